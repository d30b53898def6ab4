package io.unico.sdk.capture

interface ValidationResult {
    fun isValid(): Boolean
}
