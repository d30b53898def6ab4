/*
 * Passes an OzException to the optional status listener's onError. With no listener the error is
 * dropped.
 */
package io.unico.liveness.sdk.network

import io.unico.liveness.sdk.core.StatusListener
import io.unico.liveness.sdk.exceptions.OzException

internal class SetConnectionAsyncOnError(
    private val statusListener: StatusListener<String>?) : (OzException) -> Unit {
    override fun invoke(exception: OzException) {
        statusListener?.onError(exception)
    }
}
