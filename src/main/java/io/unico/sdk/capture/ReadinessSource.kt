package io.unico.sdk.capture

/** Answers whether something is ready. */
interface ReadinessSource {
    fun isReady(): Boolean
}
