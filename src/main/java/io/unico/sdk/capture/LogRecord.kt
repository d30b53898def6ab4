package io.unico.sdk.capture

/** A result logged by [ResultLogger]: the name of its result and the entry it came with. */
data class LogRecord(val name: String, val entry: String)
