package io.unico.sdk.capture

data class ErrorDetail(val message: String = "")
