package io.unico.sdk.capture

abstract class SafeApiCaller {
    protected suspend fun <T> safeCall(call: suspend () -> T): Outcome<T> {
        return try {
            Outcome.Success(call())
        } catch (e: Exception) {
            Outcome.Failure(ErrorDetail(message = e.message ?: ""))
        }
    }
}
