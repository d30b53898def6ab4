package io.unico.sdk.capture

/** Builds the upload's payload from the session configuration. */
fun interface PayloadBuilder {
    fun buildPayload(config: Map<String, Any?>): String?
}
