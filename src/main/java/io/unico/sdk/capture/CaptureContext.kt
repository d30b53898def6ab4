package io.unico.sdk.capture

/** The context a capture record and its results are reported in; it carries no field of its own. */
class CaptureContext private constructor() {
    fun toMap(): Map<String, Any?> = emptyMap()

    companion object {
        private val current = CaptureContext()

        @JvmStatic
        fun current(): CaptureContext = current
    }
}
