package io.unico.sdk.capture

interface HookCheck {
    fun isHookDetected(): Boolean
}
