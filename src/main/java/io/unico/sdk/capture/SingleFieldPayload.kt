/*
 * Wraps one nullable text value and exposes it as a single-entry map, with equality and hashing
 * based only on that text and a string form built from it. The map key and the toString prefix are
 * not literals: each call runs the companion's decode routine, which rebuilds characters in a
 * loop. That loop is driven by helper methods looked up by reflection, cached in
 * MethodCache.methods and given a shared CipherState. The helper method names come from
 * decodeName, which reads the nameBytes table that init() sets before any decode runs. The
 * companion counters opState and stateCounter are shared by all instances and are rewritten modulo
 * 128 by these methods.
 */
package io.unico.sdk.capture

import android.os.Process
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

/**
 * text may be null and is the only state an instance holds, so two payloads with equal text
 * compare equal and hash alike.
 */
public class SingleFieldPayload(
    private val text: String?,
) {
    /**
     * Returns a one-entry map whose value is text, null included; the key is whatever decode
     * writes into out[0], interned so that repeated calls share one String instance.
     */
    public fun asMap(): Map<String, Any?> {
        val i = opState + 121
        // Keeps the shared counter in 0..127; starting from the initial opState of 0, this stores
        // 121.
        stateCounter = i % 128
        val i1 = i % 2
        // offset and c come from platform calls on constant inputs and become decode's offset and
        // mask arguments.
        val offset = TextUtils.getOffsetAfter("", 0)
        val c = (25240 - TextUtils.indexOf("", "", 0, 0)).toChar()
        val out = arrayOfNulls<Any>(1)
        decode(offset, "\u0000\u0000\u0000\u0000", "", "", c, out)
        val map = mapOf((out[0] as String).intern() to text)
        val i2 = opState + 77
        stateCounter = i2 % 128
        if (i2 % 2 != 0) {
            return map
        }
        val i3 = 35 / 0
        return map
    }

    /**
     * Identity is checked first; otherwise only another SingleFieldPayload can match, and its text
     * is compared with Kotlin's null-safe structural inequality, so two null texts count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this !== other) {
            if (other is SingleFieldPayload) {
                if (text != other.text) {
                    val i = opState + 33
                    stateCounter = i % 128
                    val i1 = i % 2
                    return false
                }
                return true
            }
            val i = stateCounter + 37
            opState = i % 128
            val i1 = i % 2
            return false
        }
        val i = opState + 73
        stateCounter = i % 128
        val i2 = i % 2
        val i3 = stateCounter + 75
        opState = i3 % 128
        if (i3 % 2 == 0) {
            return true
        }
        throw NullPointerException()
    }

    /**
     * For non-null text the result is text.hashCode(), which stays consistent with equals; a null
     * text falls through to the final return of 0.
     */
    override fun hashCode(): Int {
        var counter = opState
        val i = counter + 119
        stateCounter = i % 128
        val i1 = i % 2
        val i2 = 0
        val i3 = 1
        if (i1 == 0) {
            val text = text
            val i5 = 74 / 0
            val i4 = if (text == null) 0 else i3
            if (i4 != 0) {
                return this.text.hashCode()
            }
        } else if (text != null) {
            return text.hashCode()
        }
        // Only the local copy of the counter is advanced here.
        counter += 65
        stateCounter = counter % 128
        val i4 = counter % 2
        return i2
    }

    /**
     * Joins the decoded, interned prefix with text; Kotlin's String plus turns a null text into
     * "null".
     */
    override fun toString(): String {
        val i = TextUtils.indexOf("", '0', 0) + 1
        val c = (41199 - (Process.myTid() shr 22)).toChar()
        val out = arrayOfNulls<Any>(1)
        decode(i, "\u0000\u0000\u0000\u0000", "", "", c, out)
        val s = (out[0] as String).intern() + text + ""
        val i1 = opState + 47
        stateCounter = i1 % 128
        val i2 = i1 % 2
        return s
    }

    public companion object {
        /**
         * Combined by XOR with each of longMask, intMask and charMask in decode's last step, so
         * the effective per-character mask comes from those pairs rather than from either value
         * alone.
         */
        private const val MIX_MASK: Long = -0x4caf86ae08760ea7L

        /**
         * Table of byte deltas read by decodeName; init() replaces the null start value with an
         * empty array.
         */
        private var nameBytes: ByteArray? = null
        private var nameOffset: Int
        private var decodeCountA: Int
        private var decodeCountB: Int
        /**
         * opState and stateCounter are shared by every instance, and each write reduces them
         * modulo 128.
         */
        private var opState: Int
        private var stateCounter: Int
        private var charMask: Char
        private var intMask: Int
        private var longMask: Long

        /**
         * Declaration initializers run before this block, so nameBytes starts null until init()
         * replaces it; init() also overwrites the nameOffset of 0 set just above, leaving 118.
         */
        init {
            nameOffset = 0
            init()
            decodeCountA = 0
            decodeCountB = 1
            opState = 0
            stateCounter = 1
            charMask = '\uf159'
            intMask = -18097635
            longMask = -5525783349831274151L
        }

        // Decodes an obfuscated string into out[0], using helper methods resolved by reflection.
        private fun decode(
            offset: Int,
            seed: String?,
            data: String?,
            key: String?,
            mask: Char,
            out: Array<Any?>,
        ) {
            // key, data and seed must all be non-null, because the !! checks below throw
            // otherwise; a null argument only leaves its array null until that point.
            val keySource: CharArray?
            if (key != null) {
                keySource = key.toCharArray()
                val i1 = decodeCountB + 17
                decodeCountA = i1 % 128
                val i2 = i1 % 2
            } else {
                keySource = null
            }
            val dataChars: CharArray?
            if (data != null) {
                val i1 = decodeCountA + 111
                decodeCountB = i1 % 128
                if (i1 % 2 == 0) {
                    data.toCharArray()
                    throw NullPointerException()
                }
                dataChars = data.toCharArray()
            } else {
                dataChars = null
            }
            val seedSource: CharArray?
            if (seed != null) {
                val i1 = decodeCountA + 105
                decodeCountB = i1 % 128
                val i2 = i1 % 2
                seedSource = seed.toCharArray()
            } else {
                seedSource = null
            }
            val state = CipherState()
            val keyLength = keySource!!.size
            val keyChars = CharArray(keyLength)
            val seedLength = seedSource!!.size
            val seedChars = CharArray(seedLength)
            // Working on copies keeps the arguments' arrays unchanged while key and seed
            // characters are rewritten inside the loop.
            System.arraycopy(keySource, 0, keyChars, 0, keyLength)
            System.arraycopy(seedSource, 0, seedChars, 0, seedLength)
            // The key's first character takes the mask and the seed's third character takes the
            // offset, so the seed needs at least three characters.
            keyChars[0] = (keyChars[0].code xor mask.code).toChar()
            seedChars[2] = (seedChars[2].code + offset).toChar()
            val dataLength = dataChars!!.size
            val decoded = CharArray(dataLength)
            state.index = 0
            // Runs one iteration per data character; state.index is both the loop counter and the
            // position written in decoded, and the helpers receive state on every pass.
            while (state.index < dataLength) {
                val readIndex = try {
                    // Each helper Method is resolved once and stored under a fixed integer key in
                    // MethodCache.methods; later iterations and later calls reuse it.
                    var method = MethodCache.methods[1701627852]
                    if (method == null) {
                        val owner = MethodCache.loadClass(
                            KeyEvent.getDeadChar(0, 0) + 27,
                            View.combineMeasuredStates(0, 0) + 2012,
                            (ViewConfiguration.getZoomControlsTimeout().compareTo(0L) + 33768).toChar(),
                        ) as Class<*>
                        val b: Byte = 0
                        val b1: Byte = b
                        val name = arrayOfNulls<Any>(1)
                        decodeName(b, b1.toShort(), b1.toInt(), name)
                        method = owner.getMethod(name[0] as String, Any::class.java)
                        MethodCache.methods[1701627852] = method
                    }
                    (method as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    // Reflection wraps a helper's own exception, so its cause is rethrown; an
                    // exception with no cause is rethrown unchanged.
                    throw e.cause ?: e
                }
                val writeIndex = try {
                    var method = MethodCache.methods[1686150497]
                    if (method == null) {
                        val owner = MethodCache.loadClass(
                            54 - TextUtils.indexOf("", '0'),
                            (ViewConfiguration.getKeyRepeatDelay() shr 16) + 1092,
                            (ViewConfiguration.getMaximumDrawingCacheSize() shr 24).toChar(),
                        ) as Class<*>
                        val b = nameBytes!!.size.toByte()
                        val b1 = (b - 4).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(b, b1.toShort(), b1.toInt(), name)
                        method = owner.getMethod(name[0] as String, Any::class.java)
                        MethodCache.methods[1686150497] = method
                    }
                    (method as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Key characters are chosen by state.index % 4, cycling through positions 0 to 3,
                // so the key must hold at least four characters.
                val keyProduct = keyChars[state.index % 4].code * 32718
                val seedChar = seedChars[readIndex]
                // This helper's return value is discarded; it receives state together with the key
                // product and the seed character at readIndex.
                try {
                    var method = MethodCache.methods[1798546916]
                    if (method == null) {
                        val owner = MethodCache.loadClass(
                            27 - Process.getGidForName(""),
                            2521 - TextUtils.indexOf("", '0', 0),
                            (TextUtils.getTrimmedLength("") + 5643).toChar(),
                        ) as Class<*>
                        val b: Byte = 1
                        val b1 = (b - 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(b, b1.toShort(), b1.toInt(), name)
                        method = owner.getMethod(name[0] as String, Any::class.java, Int::class.java, Int::class.java)
                        MethodCache.methods[1798546916] = method
                    }
                    (method as Method).invoke(null, state, keyProduct, seedChar.code)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val mixProduct = keyChars[writeIndex].code * 32718
                val seedChar2 = seedChars[readIndex]
                val mixed = try {
                    var method = MethodCache.methods[44862285]
                    if (method == null) {
                        val owner = MethodCache.loadClass(
                            27 - ExpandableListView.getPackedPositionGroup(0L),
                            Process.getGidForName("") + 2441,
                            View.resolveSizeAndState(0, 0, 0).toChar(),
                        ) as Class<*>
                        // With nameOffset at 118, 118 and 0xb gives 2, so b1 is 0 and decodeName
                        // builds a one-byte name.
                        val b = (nameOffset and 0xb).toByte()
                        val b1 = (b - 2).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(b, b1.toShort(), b1.toInt(), name)
                        method = owner.getMethod(name[0] as String, Int::class.java, Int::class.java)
                        MethodCache.methods[44862285] = method
                    }
                    (method as Method).invoke(null, mixProduct, seedChar2.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The mixed char replaces the seed character at writeIndex and state.current
                // replaces the key character there, so later iterations read values changed by
                // earlier ones.
                seedChars[writeIndex] = mixed
                keyChars[writeIndex] = state.current
                val index = state.index
                val dataChar = dataChars[state.index]
                // The output char is the updated key character XOR the data character XOR three
                // masks; each mask is first combined with MIX_MASK and narrowed to Int or Char,
                // and the whole result is then narrowed to Char.
                decoded[index] = ((keyChars[writeIndex].code xor dataChar.code).toLong() xor
                    (longMask xor MIX_MASK) xor
                    (intMask.toLong() xor MIX_MASK).toInt().toLong() xor
                    (charMask.code.toLong() xor MIX_MASK).toInt().toChar().code.toLong()).toInt().toChar()
                state.index++
            }
            val s3 = String(decoded)
            val i1 = decodeCountA + 109
            decodeCountB = i1 % 128
            val i2 = i1 % 2
            // The result is passed back through out[0] because decode returns nothing; callers
            // cast it to String.
            out[0] = s3
        }

        // Builds a reflective method name from the name table into out[0].
        private fun decodeName(b: Byte, s: Short, i: Int, out: Array<Any?>) {
            // The first byte is b + 112, and each later byte subtracts the next table entry from
            // the running value, reading from position s * 2 + 4 upward. For i = 1 the name has 4
            // bytes and uses table entries at s * 2 + 4, + 5 and + 6; for i = 0 it has one byte
            // and the table is never read.
            var value = b + 112
            val length = i * 3 + 1
            var pos = s * 2 + 4
            val table = nameBytes
            val bytes = ByteArray(length)
            var count: Int
            if (table == null) {
                value += -pos
                pos++
                count = 0
            } else {
                count = 0
            }
            while (true) {
                val next = count + 1
                bytes[count] = value.toByte()
                if (next == length) {
                    // The deprecated hibyte String constructor with 0 maps each byte to a char
                    // with a zero high byte.
                    out[0] = java.lang.String(bytes, 0).toString()
                    return
                }
                value += -table!![pos]
                pos++
                count = next
            }
        }

        /**
         * Called from the companion's init block before the counters and masks are assigned.
         */
        private fun init() {
            nameBytes = byteArrayOf()
            nameOffset = 118
        }
    }
}
