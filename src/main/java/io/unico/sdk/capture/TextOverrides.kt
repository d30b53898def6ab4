package io.unico.sdk.capture

/** Texts set over the defaults; null where none was set. */
interface TextOverrides {
    fun reset()

    fun getStyle(): TextStyle

    fun getMessage(): String?

    fun getTexts(mode: CaptureMode?): Pair<String, String>?
}
