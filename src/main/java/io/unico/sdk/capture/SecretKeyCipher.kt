/*
 * Encrypts text and decrypts bytes with a javax.crypto Cipher whose transformation, key algorithm
 * and charset names are rebuilt at runtime from encoded strings. encrypt always takes the key and
 * IV from the injected KeyProvider through loadKeyMaterial and returns the ciphertext as Base64
 * text. decrypt chooses the key and IV by CipherKeyType and uses the provider's material for any
 * other type, including null. The companion init runs decodeDatabase first, so charKey and longKey
 * are set before any string is decoded. Every string helper calls methods found by reflection and
 * cached in MethodCache under a fixed integer id.
 */
package io.unico.sdk.capture

import com.nimbusds.jose.util.Base64
import java.lang.reflect.Method
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Holds no key material itself and asks insets for keys on every call that needs the provider's
 * key and IV.
 */
class SecretKeyCipher(private val insets: KeyProvider) :
    SearchProvider {

    /**
     * These IVs are paired with keyType.keyBytes() when decrypt gets PRIMARY or SECONDARY.
     */
    private val primaryIv = byteArrayOf()
    private val secondaryIv = byteArrayOf()

    override fun encrypt(
        plainText: String
    ): String {
        // Key material is loaded on each call, so a key changed in the provider applies to the
        // next call. Cipher.getInstance gives a new cipher each time, so no cipher state is shared
        // between calls.
        val keyMaterial = loadKeyMaterial()
        val cipher = Cipher.getInstance(unscrambleString(5, true, "", 157, 20).intern())
        cipher.init(
            Cipher.ENCRYPT_MODE,
            SecretKeySpec(
                keyMaterial.key(),
                decodeString("", 36899).intern()
            ),
            IvParameterSpec(keyMaterial.iv())
        )
        // The plain text is turned into bytes with the charset whose name is decoded here. The
        // nimbusds Base64 wrapper's toString returns the encoded text.
        val charset = Charset.forName(decodeString("", 7103).intern())
        return Base64.encode(cipher.doFinal(plainText.toByteArray(charset)))
            .toString()
    }

    override fun decrypt(cipherText: ByteArray,
                         keyType: CipherKeyType?): String? {
        // If decryption fails, decryptBytes returns null instead of throwing. In the else branch,
        // loadKeyMaterial runs outside that try, so a missing provider key still throws.
        return when (keyType) {
            CipherKeyType.PRIMARY -> decryptBytes(cipherText, keyType.keyBytes(), primaryIv)
            CipherKeyType.SECONDARY -> decryptBytes(cipherText, keyType.keyBytes(), secondaryIv)
            else -> loadKeyMaterial().run {
                decryptBytes(cipherText, key(), iv())
            }
        }
    }

    private fun loadKeyMaterial(): KeyMaterial {
        val keys = insets.loadKeys()
        // A null secretKey() or initVector() throws NullPointerException with the same decoded
        // message, so KeyMaterial is never built half filled.
        val secretKey = keys.secretKey()
            ?: throw NullPointerException(unscrambleString(45, false, "", 173, 53).intern())
        val keyBytes = secretKey.toByteArray()
        val initVector = keys.initVector()
            ?: throw NullPointerException(unscrambleString(45, false, "", 173, 53).intern())
        return KeyMaterial(
            keyBytes,
            initVector.toByteArray()
        )
    }

    /**
     * The accessors return the stored arrays themselves, so a caller that changes them changes
     * this instance's key or IV.
     */
    inner class KeyMaterial(
        private val keyBytes: ByteArray,
        private val ivBytes: ByteArray
    ) {
        fun key() =
            keyBytes

        fun iv() =
            ivBytes
    }

    companion object {
        /**
         * decodeBytes reads methodNameBytes, and the string decoders mix charKey and longKey into
         * each char.
         */
        private var methodNameBytes: ByteArray? = byteArrayOf()
        private var charKey: Int = 0
        private var longKey: Long = 0L

        /**
         * Computed once in init and exposed as Java static fields. encrypt and decryptBytes decode
         * the same names again on every call instead of reading these fields.
         */
        @JvmField
        var charsetName: String
        @JvmField
        var transformation: String
        private val keyAlgorithm: String

        init {
            // This must run before the three decode calls below, because they read charKey and
            // longKey. With the default zeros the decoded names would differ.
            decodeDatabase()
            charsetName = decodeString("", 7103).intern()
            transformation = unscrambleString(5, true, "", 157, 20).intern()
            keyAlgorithm = decodeString("", 36899).intern()
        }

        @JvmStatic
        fun decodeDatabase() {
            charKey = -1870008759
            longKey = -373913448505102450L
        }

        /**
         * Any Exception from getInstance, init or doFinal, such as a wrong key or bad padding,
         * becomes a null result.
         */
        private fun decryptBytes(
            data: ByteArray,
            key: ByteArray,
            iv: ByteArray
        ): String? = try {
            val cipher = Cipher.getInstance(unscrambleString(5, true, "", 157, 20).intern())
            cipher.init(
                Cipher.DECRYPT_MODE,
                SecretKeySpec(
                    key,
                    decodeString("", 36899).intern()
                ),
                IvParameterSpec(iv)
            )
            String(cipher.doFinal(data), StandardCharsets.UTF_8)
        } catch (e: Exception) {
            null
        }

        // Each char is turned into a long by a reflectively loaded helper, then xor-ed with the key.
        private fun decodeString(source: String, seed: Int): String {
            val chars = source.toCharArray()
            // state holds the seed and index between reflective calls. The loops end only because
            // advanceDecodeState moves state.index forward.
            val state = CharDecodeState()
            state.seed = seed
            val length = chars.size
            val decoded = LongArray(length)
            state.index = 0
            while (state.index < chars.size) {
                val index = state.index
                val value = try {
                    // The class is loaded and getMethod is called only when the id is not yet
                    // cached. The method name comes from decodeBytes.
                    var method = MethodCache.methods[-1189392097]
                    if (method == null) {
                        val cls = MethodCache.loadClass(27, 2633, 0.toChar()) as Class<*>
                        method = cls.getMethod(
                            decodeBytes((-1).toShort(), 0, 0),
                            Int::class.javaPrimitiveType,
                            Any::class.java,
                            Any::class.java
                        )
                        MethodCache.methods[-1189392097] = method
                    }
                    (method as Method).invoke(null, chars[index].code, state, state) as Long
                } catch (e: Throwable) {
                    // Reflection wraps what the helper throws. Rethrowing the cause passes the
                    // helper's own exception to the caller.
                    throw e.cause ?: e
                }
                // The mask is longKey xor a constant, so it is the same for every char once
                // decodeDatabase has run.
                decoded[index] = value xor (longKey xor 0xb1197bfa120771aaUL.toLong())
                advanceDecodeState(state)
            }
            val result = CharArray(length)
            state.index = 0
            while (state.index < chars.size) {
                // toInt().toChar() keeps only the low 16 bits of each decoded long. An empty
                // source gives an empty string.
                result[state.index] = decoded[state.index].toInt().toChar()
                advanceDecodeState(state)
            }
            return String(result)
        }

        private fun advanceDecodeState(state: CharDecodeState) {
            try {
                var method = MethodCache.methods[-731638236]
                if (method == null) {
                    val cls = MethodCache.loadClass(46, 2716, 45117.toChar()) as Class<*>
                    method = cls.getMethod(
                        decodeBytes((-1).toShort(), 0, 1),
                        Any::class.java,
                        Any::class.java
                    )
                    MethodCache.methods[-731638236] = method
                }
                (method as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        // Shifts each char by the offset, transforms it reflectively, then optionally rotates and reverses the result.
        private fun unscrambleString(
            rotation: Int,
            reverse: Boolean,
            source: String,
            offset: Int,
            length: Int
        ): String {
            val chars = source.toCharArray()
            val state = CharShiftState()
            var result = CharArray(length)
            state.index = 0
            while (state.index < length) {
                state.current = chars[state.index]
                // Each char is first offset, for example offset 157 and char code 10 give 167. The
                // helper then transforms the result together with charKey.
                result[state.index] = (offset + state.current.code).toChar()
                val index = state.index
                val c = result[index]
                val shifted = try {
                    var method = MethodCache.methods[-636811389]
                    if (method == null) {
                        val cls = MethodCache.loadClass(27, 2578, 0.toChar()) as Class<*>
                        method = cls.getMethod(
                            decodeBytes((-1).toShort(), 0, 40),
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        MethodCache.methods[-636811389] = method
                    }
                    (method as Method).invoke(null, c.code, charKey) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                result[index] = shifted
                advanceShiftState(state)
            }
            // This rotates the result left. With length 20 and rotation 5, result[15..19] takes
            // copy[0..4] and result[0..14] takes copy[5..19]. A rotation larger than length makes
            // arraycopy throw.
            if (rotation > 0) {
                state.rotation = rotation
                val copy = CharArray(length)
                System.arraycopy(result, 0, copy, 0, length)
                System.arraycopy(copy, 0, result, length - state.rotation, state.rotation)
                System.arraycopy(copy, state.rotation, result, 0, length - state.rotation)
            }
            // The reversal loop also depends on advanceShiftState to move state.index forward.
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    reversed[state.index] = result[length - state.index - 1]
                    advanceShiftState(state)
                }
                result = reversed
            }
            return String(result)
        }

        private fun advanceShiftState(state: CharShiftState) {
            try {
                var method = MethodCache.methods[698798718]
                if (method == null) {
                    val cls = MethodCache.loadClass(44, 1271, 0.toChar()) as Class<*>
                    method = cls.getMethod(
                        decodeBytes((-1).toShort(), 0, 41),
                        Any::class.java,
                        Any::class.java
                    )
                    MethodCache.methods[698798718] = method
                }
                (method as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        // Builds a method name from running sums over the method name bytes.
        private fun decodeBytes(
            start: Short,
            count: Int,
            base: Int
        ): String {
            val source = methodNameBytes
            // value starts at base + 67, and position starts at start + 4 and is increased before
            // each read. Each output byte is the running value, and then the next source byte is
            // added to it.
            var value = base + 67
            var position = start + 4
            // Because size is 1 - count * 2, a count of 0 gives one byte. The loop then returns
            // right after writing it and never reads source.
            val size = 1 - count * 2
            val result = ByteArray(size)
            val last = size - 1
            var index = 0
            if (source == null) {
                // When methodNameBytes is null, the starting value is shifted by last.
                value = last + value
            }
            while (true) {
                position++
                result[index] = value.toByte()
                val next = index + 1
                if (index == last) {
                    // ISO_8859_1 maps each byte to exactly one char from 0 to 255, so the string
                    // length equals size.
                    return String(result, Charsets.ISO_8859_1)
                }
                val b = source!![position]
                index = next
                value += b
            }
        }
    }
}
