/*
 * Error callback that logs an OzException with its full stack trace through OzLogger and does
 * nothing else. As an object, one instance serves every caller.
 */
package io.unico.liveness.sdk.network

import io.unico.liveness.sdk.exceptions.OzException
import io.unico.liveness.sdk.logging.OzLogger

internal object UpdateAbFlagsOnError: (OzException) -> Unit {
    override fun invoke(exception: OzException) {
        OzLogger.logError(
            "error by retrieving ABTesting Configuration: ${exception.stackTraceToString()}"
        )
    }
}
