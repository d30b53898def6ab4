package io.unico.sdk.capture

/** Executes a request of two values to its text outcome, as [RequestUseCase] calls it. */
interface OutcomeRequestExecutor {
    suspend fun execute(first: String?, second: String?): Outcome<String>
}
