package io.unico.sdk.capture

/** Decrypts the capture's values, and decodes a request body into the body sent and its request metadata. */
interface Decoder {
    fun decrypt(key: String, value: String): String?

    fun decode(body: Any): Pair<Any, RequestMeta?>
}
