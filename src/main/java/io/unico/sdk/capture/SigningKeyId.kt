package io.unico.sdk.capture

data class SigningKeyId(val firstPart: String, val secondPart: String)
