package io.unico.sdk.capture

/** The extra values a capture report event carries; the report sends them as it got them. */
data class ExtraInfo(val first: Any?, val second: Any?)
