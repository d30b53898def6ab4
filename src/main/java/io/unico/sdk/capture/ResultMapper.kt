package io.unico.sdk.capture

/** Reads an operation's result as a plain boolean (no result: false). */
object ResultMapper {
    @JvmStatic
    fun toBoolean(result: OperationResult?): Boolean = result?.isSuccessful() ?: false
}
