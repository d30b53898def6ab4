package io.unico.sdk.capture

/** Turns the session texts into the engine's dynamic strings: each [TextKey]'s name to its text. */
object DynamicStringsMapper {
    fun map(info: CaptureTexts): Map<String, String> {
        return TextKey.values().associate { key -> key.name to info.getText(key) }
    }
}
