package io.unico.sdk.capture

interface Condition {
    fun isMet(): Boolean
}
