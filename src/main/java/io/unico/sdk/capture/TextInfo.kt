package io.unico.sdk.capture

/** The wrapped text of a capture step's result, as an event report carries it. */
data class TextInfo(val text: String?)
