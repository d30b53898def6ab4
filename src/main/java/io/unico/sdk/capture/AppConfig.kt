package io.unico.sdk.capture

/**
 * The capture API's addresses, the primary one and the fallback, that a request's path is built on.
 * Their values were not shipped with the sources: both are empty, so a request goes to the client's host.
 */
enum class AppConfig(private val url: String) {
    PRIMARY(""),
    FALLBACK("");

    fun url(): String = url
}
