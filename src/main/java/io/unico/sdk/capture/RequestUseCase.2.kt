package io.unico.sdk.capture

class RequestUseCase(
    private val target: RequestExecutor,
) {

    suspend fun execute(
        first: String?,
        second: String?,
    ): Outcome<String> = target.execute(first, second)
}
