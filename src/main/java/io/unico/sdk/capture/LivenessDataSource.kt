package io.unico.sdk.capture

/** Fetches the SDK injections that a token grants. */
interface LivenessDataSource {
    suspend fun fetch(token: String): Outcome<UnicoCheckSdkInjections>
}
