package io.unico.sdk.capture

/** The SDK injections of a seed: the token that dates them and the payload they carry. */
class SdkInjections(
    private val token: String,
    private val payload: String,
) {
    fun token(): String = token

    fun payload(): String = payload
}
