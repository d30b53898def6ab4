package io.unico.sdk.capture

/** Keeps the state data that a capture step's result carries. */
fun interface StateSaver {
    fun saveState(state: Any?)
}
