/*
 * Turns Base64 text into raw bytes through the Nimbus JOSE Base64 utility.
 */
package io.unico.sdk.capture

import com.nimbusds.jose.util.Base64

object Base64Decoder {
    @JvmStatic
    fun decodeBase64(image: String): ByteArray = Base64(image).decode()
}
