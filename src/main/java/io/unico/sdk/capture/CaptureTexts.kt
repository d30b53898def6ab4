package io.unico.sdk.capture

/** The texts of a capture session: each text by its key, the message, the title pair and its style. */
interface CaptureTexts {
    fun getText(key: TextKey): String

    fun reset()

    fun getStyle(): TextStyle

    fun getMessage(): String

    fun getTexts(mode: CaptureMode?): Pair<String, String>
}
