package io.unico.sdk.capture

/** Fetches the SDK injections that a token grants. */
interface LivenessRepository {
    suspend fun fetch(token: String): Outcome<UnicoCheckSdkInjections>
}
