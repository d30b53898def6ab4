/*
 * Encodes bytes as one Base64 string with no line breaks inserted.
 */
package io.unico.sdk.capture

import android.util.Base64

internal fun ByteArray.encodeBase64(): String = Base64.encodeToString(this, Base64.NO_WRAP)
