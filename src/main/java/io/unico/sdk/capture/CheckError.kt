package io.unico.sdk.capture

class CheckError(message: String? = null) : Exception(message)
