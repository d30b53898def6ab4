package io.unico.sdk.capture

/** How a capture ended: with its result, or failed with a status code. */
sealed class CaptureOutcome {
    abstract fun isSuccessful(): Boolean

    class Success(private val result: Any?) : CaptureOutcome() {
        fun result(): Any? = result

        override fun isSuccessful(): Boolean = true
    }

    class Failure(private val code: Int) : CaptureOutcome() {
        fun code(): Int = code

        override fun isSuccessful(): Boolean = false
    }
}
