package io.unico.sdk.capture

/** Loads the SDK injections for a seed. */
interface SdkLoader {
    suspend fun loadSdk(seed: String): SdkResult<SdkInjections>?
}
