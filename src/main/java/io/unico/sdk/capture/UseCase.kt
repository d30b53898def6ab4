package io.unico.sdk.capture

interface UseCase<P, R> {
    suspend fun execute(self: P): R
}
