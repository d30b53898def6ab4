package io.unico.sdk.capture

data class DispatchResult(val data: Any?)
