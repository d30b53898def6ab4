package io.unico.sdk.capture

interface DebuggerStatus {
    fun isDebuggerAttached(): Boolean
}
