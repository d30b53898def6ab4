/*
 * Turns a string into Base64 text by encoding its UTF-8 bytes with the NO_WRAP flag, so the result
 * is one line with no line breaks.
 */
package io.unico.sdk.capture

import android.util.Base64

object Base64Text {
    @JvmStatic
    fun encode(str: String): String {
        return Base64.encodeToString(
            str.toByteArray(java.nio.charset.StandardCharsets.UTF_8),
            Base64.NO_WRAP
        )
    }
}
