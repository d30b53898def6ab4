package io.unico.sdk.capture

interface ValidityCheck {
    fun checkValidity(validity: Validity): ValidationResult
}
