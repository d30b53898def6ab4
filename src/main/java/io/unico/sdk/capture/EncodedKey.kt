package io.unico.sdk.capture

/** A key as its provider holds it: X.509 encoded, in Base64. */
data class EncodedKey(val encodedKey: String)
