package io.unico.sdk.capture

/** Answers whether something is ready. */
interface ReadyProvider {
    fun isReady(): Boolean
}
