package io.unico.sdk.capture

/** What authentication ended with: its value, or the error that stopped it. */
sealed class AuthResult {
    class Success(private val value: Any?) : AuthResult() {
        fun getValue(): Any? = value
    }

    class Failure(private val error: Throwable) : AuthResult() {
        fun getError(): Throwable = error
    }
}
