/*
 * Converts a string's UTF-8 bytes to single-line Base64 text.
 */
package io.unico.sdk.capture

import android.util.Base64

object Base64Encoder {
    @JvmStatic
    fun encode(input: String): String {
        return Base64.encodeToString(input.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
    }
}
