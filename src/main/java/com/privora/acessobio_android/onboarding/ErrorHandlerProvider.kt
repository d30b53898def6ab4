/*
 * Builds a new default ErrorHandler on every invocation of this zero-argument function.
 */
package com.privora.acessobio_android.onboarding

import io.unico.sdk.capture.ErrorHandler

internal object ErrorHandlerProvider : Function0<ErrorHandler> {
    override fun invoke(): ErrorHandler = ErrorHandler()
}
