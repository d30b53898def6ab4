package io.unico.sdk.capture

/** Gives the text that is encoded into the request's header. */
interface PayloadProvider {
    fun provide(): String
}
