package io.unico.sdk.capture

/** Takes the hint data that a capture step's result carries. */
fun interface AutofillTarget {
    fun applyHints(hints: Any?)
}
