package io.unico.sdk.capture

interface CaptureValidator {
    fun validate(
        id: String,
        dependency: Dependency,
        validity: Validity,
    ): Boolean
}
