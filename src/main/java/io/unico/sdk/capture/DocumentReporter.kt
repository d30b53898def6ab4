package io.unico.sdk.capture

/** Reports a captured document's values under its name; answers whether it was sent. */
interface DocumentReporter {
    fun report(name: String, map: Map<Any, Any>): Boolean
}
