package io.unico.sdk.capture

fun interface CodeValidator {
    fun validateCode(code: String?): OperationResult?
}
