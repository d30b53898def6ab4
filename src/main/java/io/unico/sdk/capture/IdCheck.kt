package io.unico.sdk.capture

interface IdCheck {
    fun checkId(id: String): ValidationResult
}
