package io.unico.sdk.capture

data class AccessKey(val first: String, val second: String)
