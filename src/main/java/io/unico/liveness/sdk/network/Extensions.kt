/*
 * Wraps a coroutine Job as a Cancelable whose cancel() simply cancels that Job.
 */
package io.unico.liveness.sdk.network

import io.unico.liveness.sdk.core.Cancelable
import kotlinx.coroutines.Job

/**
 * Converts a [Job] to [Cancelable]
 */
internal fun Job.toOzCancelable(): Cancelable {
    return object : Cancelable {
        override fun cancel() {
            this@toOzCancelable.cancel()
        }
    }
}
