package io.unico.sdk.capture

data class SourceName(val value: String)
