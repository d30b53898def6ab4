package io.unico.sdk.capture

interface SuspendUseCase<P, R> {
    suspend fun execute(params: P): R
}
