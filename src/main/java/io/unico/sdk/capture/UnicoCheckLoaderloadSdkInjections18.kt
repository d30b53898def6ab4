package io.unico.sdk.capture

/** A body to encrypt or fetch, with the key kind it goes with (none by default). */
class UnicoCheckLoaderloadSdkInjections18(
    private val body: String,
    private val key: UnicoCheckLoaderloadSdkInjections19? = null
) {
    fun getBody(): String = body

    fun getKey(): UnicoCheckLoaderloadSdkInjections19? = key
}
