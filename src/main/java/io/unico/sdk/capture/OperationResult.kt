package io.unico.sdk.capture

/** Whether an operation went through. */
class OperationResult(private val successful: Boolean) {
    fun isSuccessful(): Boolean = successful
}
