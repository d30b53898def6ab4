package io.unico.sdk.capture

/** Values to encode, with the format and mode they are encoded in. */
data class EncodingRequest(
    val format: Format,
    val mode: Mode,
    val values: Map<Any, Any>
) {
    enum class Format {
        STANDARD
    }

    enum class Mode {
        STANDARD
    }
}
