@file:JvmName("StatusListenerKt")

package io.unico.liveness.sdk.core

import io.unico.liveness.sdk.exceptions.OzException

/**
 * Used to wrap the lambda to the class [StatusListener]
 *
 * @returns [StatusListener] object
 */
fun <T> statusListener(
    onSuccess: (T) -> Unit,
    onFailure: (OzException) -> Unit,
    onStatusChanged: (status: String) -> Unit = {}
) = object : StatusListener<T> {
    // Each override forwards to its lambda. onStatusChanged defaults to a no-op, so callers may
    // supply only success and failure.
    override fun onSuccess(result: T) {
        onSuccess.invoke(result)
    }

    override fun onError(error: OzException) {
        onFailure.invoke(error)
    }

    override fun onStatusChanged(status: String) {
        onStatusChanged.invoke(status)
    }
}
