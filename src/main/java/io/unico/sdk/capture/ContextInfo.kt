package io.unico.sdk.capture

/** The context values a capture report event carries; the report sends them as it got them. */
data class ContextInfo(val first: Any?, val second: Any?, val third: Any?)
