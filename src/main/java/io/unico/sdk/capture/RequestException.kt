package io.unico.sdk.capture

/** A request that the server answered with an error status. */
class RequestException(private val url: String?, private val code: Int) : Exception("HTTP $code: $url") {
    fun url(): String? = url

    fun code(): Int = code
}
