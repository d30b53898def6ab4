/*
 * Encrypts and decrypts text payloads with a block cipher in GCM mode, carrying the ciphertext as
 * Base64; key material comes from a GcmSecrets holder or from two plain strings. The
 * transformation and key algorithm names are produced at call time by decodeString, which reshapes
 * a slice of a shared character table through static helper methods found by reflection.
 * invokeCached memoizes those Method lookups in ReflectionCache.methods by integer key, and
 * decodeMethodName supplies the helper method names.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.text.TextUtils
import android.util.Base64
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlin.math.sign

internal class GcmPayloadCipher : PayloadCipher {
    companion object {
        /**
         * Byte table of successive differences read by decodeMethodName; when it is null, that
         * method lowers the starting value instead of reading the table.
         */
        private var methodNameData: ByteArray? = byteArrayOf()
        /**
         * Shared character table that decodeString maps in full, through a reflected helper,
         * before slicing out each requested string.
         */
        private var encodedChars: CharArray? = charArrayOf()

        @JvmField
        var hint: String = decodeString("", intArrayOf(), false).intern()
        private val keyName: String = decodeString("", intArrayOf(), false).intern()

        private fun decryptPayload(payload: ByteArray, secretKey: SecretKeySpec, iv: ByteArray): String {
            val cipher = Cipher.getInstance(decodeString("", intArrayOf(), false).intern())
            // The 128 is the authentication tag length in bits; the key and IV used for encryption
            // must be given here, or doFinal rejects the tag.
            val gcmSpec = GCMParameterSpec(128, iv)
            cipher.init(Cipher.DECRYPT_MODE, secretKey, gcmSpec)
            // Input is Base64 text as bytes, matching encryptPayload's output; the plaintext bytes
            // become a String in the platform default charset.
            val decodedBytes = Base64.decode(payload, Base64.DEFAULT)
            val decryptedBytes = cipher.doFinal(decodedBytes)
            return String(decryptedBytes)
        }

        private fun encryptPayload(payload: String, secretKey: SecretKeySpec, iv: ByteArray): String {
            val cipher = Cipher.getInstance(decodeString("", intArrayOf(), false).intern())
            val gcmSpec = GCMParameterSpec(128, iv)
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, gcmSpec)
            // Plaintext bytes use the platform default charset; DEFAULT Base64 flags wrap long
            // output with line breaks, which Base64.decode in decryptPayload accepts.
            val encryptedBytes = cipher.doFinal(payload.toByteArray())
            return Base64.encodeToString(encryptedBytes, Base64.DEFAULT)
        }

        // Rebuilds a string from the shared character table: per-character transform, rotation, reversal and shift
        private fun decodeString(data: String?, params: IntArray, reverse: Boolean): String {
            // params holds, in order, the start index into the table, the slice length, a
            // per-character shift and a rotation count; the bytes of data act as per-position
            // flags choosing between two transforms.
            val flags = if (data != null) (data as java.lang.String).getBytes("") else null
            val cursor = DecodeCursor()
            val start = params[0]
            val length = params[1]
            val shift = params[2]
            val rotation = params[3]
            var table = encodedChars
            if (table != null) {
                val decoded = CharArray(table.size)
                for (position in table.indices) {
                    // Each table char code goes through a one-argument static helper whose class
                    // and name are resolved once and cached under this key.
                    decoded[position] = invokeCached(192865687, {
                        (ReflectionCache.loadClass(
                            (ViewConfiguration.getTouchSlop() shr 8) + 28,
                            2762 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                            (ViewConfiguration.getMaximumDrawingCacheSize() shr 24).toChar()
                        ) as Class<*>).getMethod(decodeMethodName(-1, 0x37, 0), Int::class.javaPrimitiveType)
                    }, table[position].code) as Char
                }
                table = decoded
            }
            var chars = CharArray(length)
            // Takes length chars beginning at start, so start plus length must not exceed the
            // table size.
            System.arraycopy(table, start, chars, 0, length)
            if (flags != null) {
                val transformed = CharArray(length)
                cursor.index = 0
                var previous = '\u0000'
                while (cursor.index < length) {
                    val position = cursor.index
                    // A flag byte of 1 selects one two-argument helper and any other value selects
                    // the other; both receive the current char and the previous output char, so
                    // each result feeds the next position.
                    if (flags[position] == 1.toByte()) {
                        transformed[position] = invokeCached(-906496827, {
                            val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
                            (ReflectionCache.loadClass(
                                53 - packedPosition.sign,
                                -16774829 - Color.rgb(0, 0, 0),
                                (38560 - TextUtils.indexOf("", '0', 0)).toChar()
                            ) as Class<*>).getMethod(
                                decodeMethodName(-1, 0x38, 0),
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                        }, chars[position].code, previous.code) as Char
                    } else {
                        transformed[position] = invokeCached(1875659467, {
                            val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                            (ReflectionCache.loadClass(
                                28 - packedPosition.sign,
                                (ViewConfiguration.getDoubleTapTimeout() shr 16) + 3113,
                                (KeyEvent.normalizeMetaState(0) + 26766).toChar()
                            ) as Class<*>).getMethod(
                                decodeMethodName(-1, 0x36, 0),
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                        }, chars[position].code, previous.code) as Char
                    }
                    previous = transformed[cursor.index]
                    // advances the cursor
                    invokeCached(266633811, {
                        val keyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        (ReflectionCache.loadClass(
                            keyTimeout.sign + 27,
                            2095 - TextUtils.getOffsetBefore("", 0),
                            (ViewConfiguration.getKeyRepeatDelay() shr 16).toChar()
                        ) as Class<*>).getMethod(decodeMethodName(-1, 0, 0), Any::class.java, Any::class.java)
                    }, cursor, cursor)
                }
                chars = transformed
            }
            // Rotates left by rotation places: with length 5 and rotation 2, "abcde" becomes
            // "cdeab", since the first two chars move to the end.
            if (rotation > 0) {
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                val split = length - rotation
                System.arraycopy(copy, 0, chars, split, rotation)
                System.arraycopy(copy, rotation, chars, 0, split)
            }
            // Reversal runs after rotation and the order matters: rotating "abcde" by 2 and then
            // reversing gives "baedc".
            if (reverse) {
                val reversed = CharArray(length)
                cursor.index = 0
                while (cursor.index < length) {
                    reversed[cursor.index] = chars[length - cursor.index - 1]
                    cursor.index++
                }
                chars = reversed
            }
            if (shift > 0) {
                cursor.index = 0
                while (cursor.index < length) {
                    // Lowers each char code by shift, so 'd' with shift 3 becomes 'a'.
                    chars[cursor.index] = chars[cursor.index] - shift
                    cursor.index++
                }
            }
            return String(chars)
        }

        // Looks up a static helper method once, caches it and calls it; failures surface their cause
        private fun invokeCached(cacheKey: Int, lookup: () -> Method, vararg args: Any?): Any? {
            try {
                // The cache is keyed only by the integer, so each key must always be paired with
                // the same lookup.
                var method = ReflectionCache.methods[cacheKey]
                if (method == null) {
                    method = lookup()
                    ReflectionCache.methods[cacheKey] = method
                }
                // The null receiver requires the resolved method to be static.
                return (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                // Reflection wraps the helper's own exception, so its cause is rethrown instead
                // when present.
                throw e.cause ?: e
            }
        }

        private fun decodeMethodName(seed: Byte, offset: Short, size: Int): String {
            val data = methodNameData
            // Difference bytes are read from index seed + 5 onward, because index is incremented
            // before the first read.
            var index = seed + 4
            var value = offset + 65
            // Output length is 1 - 4 * size; every call here passes size 0, giving one byte, so
            // the loop returns after writing the starting value and never reads the table.
            val length = 1 - size * 4
            val decoded = ByteArray(length)
            val last = length - 1
            if (data == null) {
                value -= last
            }
            var position = 0
            while (true) {
                index++
                decoded[position] = value.toByte()
                if (position == last) {
                    // ISO_8859_1 maps each byte to the char with the same unsigned code, 0 to 255.
                    return String(decoded, Charsets.ISO_8859_1)
                }
                value -= data!![index]
                position++
            }
        }
    }

    override fun decrypt(payload: ByteArray, injections: UnicoCheckLoaderloadSdkInjections19?, imageHandler: GcmSecrets?): String? {
        // Key bytes come from the secret string in the platform default charset; a null
        // imageHandler gives a null key, so the method returns null without decrypting.
        val secretKey = imageHandler?.let { SecretKeySpec(it.secretKey()!!.toByteArray(), decodeString("", intArrayOf(), false).intern()) }
        val iv = imageHandler?.let { it.iv()!!.toByteArray() }
        return secretKey?.let { decryptPayload(payload, it, iv!!) }
    }

    /**
     * Returns null unless payload is not blank, base is not null or empty and aes is not blank;
     * base supplies the key bytes and aes the IV bytes.
     */
    override fun encrypt(payload: String, base:String?, aes: String?): String? {
        if(!payload.isBlank()) {
            if (!base.isNullOrEmpty()) {
                if (!aes.isNullOrBlank()) {
                    val secretKey = base?.let { SecretKeySpec(it.toByteArray(), decodeString("", intArrayOf(), false).intern()) }
                    return secretKey?.let { encryptPayload(payload, it, aes!!.toByteArray()) }
                }
            }
        }
        return null
    }

}
