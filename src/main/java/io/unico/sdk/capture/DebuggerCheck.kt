package io.unico.sdk.capture

interface DebuggerCheck {
    fun isDebuggerDetected(): Boolean
}
