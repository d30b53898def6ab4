/*
 * Encrypts text with a public key taken from the KeyProvider's PUBLIC_KEY entry and returns the
 * ciphertext as Base64, or null for blank text. The companion object holds state shared by every
 * instance: counters stateA to stateD, four key chars, a byte table and a salt. The class
 * initialiser must run initData before any name is built and initKeyChars before decode, because
 * decode's rounds read the key chars. decode turns char pairs through 16 rounds of mixing, and
 * encryptWithKey uses it for the KeyFactory and Cipher names. The mixing and index-advance steps
 * are methods loaded through DynamicLoader and cached in methodCache under fixed keys.
 */
package io.unico.sdk.capture

import android.media.AudioTrack
import android.os.Process
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.nimbusds.jose.util.Base64
import java.lang.reflect.Method
import java.nio.charset.StandardCharsets
import java.security.KeyFactory
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

/**
 * Holds only the injected provider, so all instances share the companion's counters and cached
 * methods.
 */
class RsaTextEncryptor(
    private val insets: KeyProvider,
) : TextEncryptor {

    /**
     * Sets stateD to (stateC + 65) % 128 and branches on the parity of that sum. For example, with
     * stateC at 48 after class init, step is 113, stateD becomes 113 and the odd branch runs.
     */
    override fun encrypt(text: String): String? {
        val step = stateC + 65
        stateD = step % 128
        if (step % 2 != 0) {
            var result: String? = null
            if (text.isBlank()) {
                // Blank text, whether empty or whitespace only, returns null but still moves
                // stateC; from stateD 113 it becomes (113 + 81) % 128 = 66.
                val next = stateD + 81
                stateC = next % 128
            } else {
                result = encryptWithKey(insets.getKey(KeyName.PUBLIC_KEY).encodedKey, text)
            }
            return result
        }
        text.isBlank()
        throw NullPointerException()
    }

    companion object {
        // 0xfcc25b32ffb13905 as a signed long; only its low 16 bits reach the round keys
        private const val KEY_MASK = -0x033DA4CD004EC6FBL

        /**
         * The byte table that decodeName reads; initData sets it before any name is built.
         */
        private var dataBytes: ByteArray? = null
        /**
         * decode reduces this with and 5 to pick the seed for the advance method's name; 187 and 5
         * gives 1.
         */
        private var saltSeed: Int = 0
        private var keyChar3: Char = '\u0000'
        private var keyChar1: Char = '\u0000'
        private var keyChar2: Char = '\u0000'
        private var keyChar4: Char = '\u0000'
        /**
         * Every update applies % 128, so these counters stay in the range 0..127.
         */
        private var stateA: Int = 0
        private var stateB: Int = 0
        private var stateC: Int = 0
        private var stateD: Int = 0

        /**
         * Both are decoded and interned once during companion init.
         */
        lateinit var longText: String
        lateinit var shortText: String

        init {
            saltSeed = 0
            initData()
            stateA = 0
            stateB = 1
            stateC = 0
            stateD = 1
            initKeyChars()
            val maxVolume = AudioTrack.getMaxVolume()
            // The sign of the max volume, as -1, 0 or 1, is added to 36, so a positive max volume
            // gives a length of 37.
            longText = decode("", (if (maxVolume > 0f) 1 else if (maxVolume == 0f) 0 else -1) + 36).intern()
            shortText = decode("", KeyEvent.getDeadChar(0, 0) + 3).intern()
            // Leaves stateC at (1 + 47) % 128 = 48 for the first encrypt call.
            stateC = (stateD + 47) % 128
        }

        /**
         * Base64-decodes the key and parses it as an X.509-encoded public key. It encrypts the
         * UTF-8 bytes in one doFinal call and Base64-encodes the result. Failures from key parsing
         * or algorithm lookup propagate to the caller.
         */
        private fun encryptWithKey(encodedKey: String, text: String): String {
            val keyBytes = Base64(encodedKey).decode()
            val spec = X509EncodedKeySpec(keyBytes)
            // Any pid below 4194304 gives shr 22 = 0, so the length is 3.
            val key = KeyFactory.getInstance(decode("", 3 - (Process.myPid() shr 22)).intern()).generatePublic(spec)
            // Any fading-edge length under 65536 gives shr 16 = 0, so the length is 37.
            val cipher = Cipher.getInstance(decode("", (ViewConfiguration.getFadingEdgeLength() shr 16) + 37).intern())
            cipher.init(Cipher.ENCRYPT_MODE, key)
            val charset = StandardCharsets.UTF_8
            val encrypted = Base64.encode(cipher.doFinal(text.toByteArray(charset))).toString()
            stateC = (stateD + 63) % 128
            return encrypted
        }

        // Decodes a string table entry: each char pair goes through 16 mixing rounds,
        // the mixing and index advance being done by reflectively loaded methods.
        private fun decode(encoded: String?, length: Int): String {
            // A null input leaves chars null, and chars!! below then throws.
            val chars: CharArray? = if (encoded != null) {
                val step = stateB + 21
                stateA = step % 128
                if (step % 2 != 0) {
                    encoded.toCharArray()
                    throw NullPointerException()
                }
                encoded.toCharArray()
            } else {
                null
            }
            // Nothing in this loop changes state.index except the reflective advance call, so the
            // loop only ends through it.
            val state = CipherState()
            val result = CharArray(chars!!.size)
            state.index = 0
            // Chars are taken two at a time and chars[index + 1] is read without a check, so the
            // input must have an even length.
            val pair = CharArray(2)
            while (state.index < chars.size) {
                pair[0] = chars[state.index]
                pair[1] = chars[state.index + 1]
                // sum falls by 40503 each round; after two rounds it is 58224 - 81006 = -22782.
                var sum = 58224
                var round = 0
                while (round < 16) {
                    stateA = (stateB + 17) % 128
                    val second = pair[1]
                    val first = pair[0]
                    // Mixes pair[0] with sum and with the low 16 bits of keyChar4 xor KEY_MASK.
                    val firstMix = (first.code + sum) xor
                        ((first.code shl 4) + ((keyChar4.code.toLong() xor KEY_MASK).toInt() and 0xFFFF))
                    val firstShift = first.code ushr 5
                    val firstKey = keyChar2
                    val mixedSecond = try {
                        // Both half-rounds use key 622510083, so whichever block runs first does
                        // the reflective lookup and the other reuses it.
                        var cached = DynamicLoader.methodCache[622510083]
                        if (cached == null) {
                            val loaded = DynamicLoader.loadClass(
                                ((Process.getThreadPriority(0) + 20) shr 6) + 44,
                                517 - View.getDefaultSize(0, 0),
                                (ViewConfiguration.getKeyRepeatDelay() shr 16).toChar(),
                            ) as Class<*>
                            // Seed, sizeSeed and offsetSeed of zero give decodeName a size of 1.
                            // It writes one byte and returns without reading dataBytes.
                            val nameByte: Byte = 0
                            cached = loaded.getMethod(
                                decodeName(nameByte, nameByte.toShort(), nameByte.toShort()),
                                Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE,
                            )
                            DynamicLoader.methodCache[622510083] = cached
                        }
                        (cached as Method).invoke(null, second.code, firstMix, firstShift, firstKey.code) as Char
                    } catch (e: Throwable) {
                        // Unwraps the invocation wrapper so the loaded method's own exception
                        // reaches the caller.
                        throw e.cause ?: e
                    }
                    // The mixed result replaces the second char, and the next half-round mixes it
                    // back into the first.
                    pair[1] = mixedSecond
                    val other = pair[0]
                    // Uses the updated second char with keyChar3, and passes keyChar1 as the
                    // fourth argument.
                    val secondMix = (mixedSecond.code + sum) xor
                        ((mixedSecond.code shl 4) + ((keyChar3.code.toLong() xor KEY_MASK).toInt() and 0xFFFF))
                    val secondShift = mixedSecond.code ushr 5
                    val secondKey = keyChar1
                    val mixedFirst = try {
                        var cached = DynamicLoader.methodCache[622510083]
                        if (cached == null) {
                            val classIndex = 44 - (ViewConfiguration.getDoubleTapTimeout() shr 16)
                            val fraction = TypedValue.complexToFraction(0, 0f, 0f)
                            val zoomTimeout = ViewConfiguration.getZoomControlsTimeout()
                            val loaded = DynamicLoader.loadClass(
                                classIndex,
                                (if (fraction > 0f) 1 else if (fraction == 0f) 0 else -1) + 517,
                                (1 - (if (zoomTimeout < 0L) -1 else if (zoomTimeout == 0L) 0 else 1)).toChar(),
                            ) as Class<*>
                            val nameByte: Byte = 0
                            cached = loaded.getMethod(
                                decodeName(nameByte, nameByte.toShort(), nameByte.toShort()),
                                Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE,
                            )
                            DynamicLoader.methodCache[622510083] = cached
                        }
                        (cached as Method).invoke(null, other.code, secondMix, secondShift, secondKey.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    pair[0] = mixedFirst
                    sum -= 40503
                    round++
                    stateA = (stateB + 1) % 128
                }
                // After 16 rounds the mixed pair goes to the same positions in result.
                result[state.index] = pair[0]
                result[state.index + 1] = pair[1]
                try {
                    var advance = DynamicLoader.methodCache[1070087820]
                    if (advance == null) {
                        val classIndex = 27 - KeyEvent.getModifierMetaStateMask().toByte()
                        val classOffset = 2852 - View.resolveSize(0, 0)
                        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val loaded = DynamicLoader.loadClass(
                            classIndex,
                            classOffset,
                            ((if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1) + 25904).toChar(),
                        ) as Class<*>
                        // With saltSeed 187, nameByte is 1 and nameShort is 0. decodeName then
                        // also gets size 1 and builds a one-byte name.
                        val nameByte = (saltSeed and 5).toByte()
                        val nameShort = (nameByte - 1).toByte()
                        advance = loaded.getMethod(
                            decodeName(nameByte, nameShort.toShort(), nameShort.toShort()),
                            Any::class.java, Any::class.java,
                        )
                        DynamicLoader.methodCache[1070087820] = advance
                    }
                    (advance as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Keeps only the first length chars, so length must not exceed the input size.
            return String(result, 0, length)
        }

        /**
         * keyChar4 and keyChar3 enter the shift-add terms through KEY_MASK. keyChar2 and keyChar1
         * are passed as the mixing method's fourth argument.
         */
        private fun initKeyChars() {
            keyChar1 = '\u75de'
            keyChar3 = '\ud337'
            keyChar4 = '\u32bd'
            keyChar2 = '\u380b'
        }

        // Builds a reflective method name from the byte table
        private fun decodeName(seed: Byte, sizeSeed: Short, offsetSeed: Short): String {
            // Starts at seed + 99. Each later byte is the previous value minus the next table
            // entry.
            var value = seed + 99
            // index is incremented before each read, so the first entry read is 4 - 3 *
            // offsetSeed.
            var index = 3 - offsetSeed * 3
            // A negative sizeSeed gives a longer name; the size must be at least 1 for out[0] to
            // exist.
            val size = 1 - sizeSeed * 4
            val data = dataBytes
            val out = ByteArray(size)
            var pos = 0
            if (data == null) {
                value = -value + size
            }
            while (true) {
                index++
                val nextPos = pos + 1
                out[pos] = value.toByte()
                if (nextPos == size) {
                    // ISO-8859-1 maps each byte to exactly one char.
                    return String(out, Charsets.ISO_8859_1)
                }
                value = -data!![index] + value
                pos = nextPos
            }
        }

        /**
         * Called first in the companion init, so dataBytes and saltSeed are set before decode
         * needs them.
         */
        private fun initData() {
            dataBytes = byteArrayOf()
            saltSeed = 187
        }
    }
}
