package io.unico.sdk.capture

/** Gives the headers that go with the capture's requests. */
fun interface HeadersProvider {
    fun getHeaders(): Map<String, String>
}
