package io.unico.sdk.capture

/** A payload as it is sent once encrypted. */
data class EncryptedPayload(val data: String)
