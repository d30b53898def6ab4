package io.unico.sdk.capture

/** A payload of the liveness session that the app is asked to encrypt. */
class EncryptionRequest(val payload: String)
