package io.unico.sdk.capture

class TokenException(message: String? = null) : Exception(message)
