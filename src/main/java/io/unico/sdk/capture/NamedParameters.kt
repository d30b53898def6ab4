/*
 * Pairs a name with a parameter map, exposes both through accessors, and provides equality,
 * hashing and a string form whose labels are decoded at run time. The decoder expands the input
 * with a seeded key and then walks every character after the first four. Each such character is
 * mixed with one of those four and mapped through a reflectively loaded method together with its
 * offset and the seed, and then the shared state is passed to a second reflective call. Companion
 * counters are shared by all instances and are stepped modulo 128 on most calls. initCipher runs
 * once from the companion init, before any decode.
 */
package io.unico.sdk.capture

import android.os.Process
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import java.lang.reflect.Method

class NamedParameters(
    private val name: String,
    private val params: Map<String, Any>,
) {

    fun name(): String {
        val i = stateA + 47
        var next = i % 128
        stateB = next
        if (i % 2 == 0) {
            val result = this.name
            next += 91
            stateA = next % 128
            return result
        }
        throw NullPointerException()
    }

    /**
     * Returns the stored map reference given to the constructor.
     */
    fun params(): Map<String, Any> {
        val i = stateB + 47
        stateA = i % 128
        val result = this.params
        val j = stateA + 59
        stateB = j % 128
        return result
    }

    companion object {
        private var cipherBytes: ByteArray? = null

        private var cipherSeed: Int = 0

        private var flipIndex: Int = 0

        private var flipStep: Int = 1

        private var stateB: Int = 0

        private var stateA: Int = 1

        /**
         * XORed with a fixed constant only for prepare, while the unmodified value is passed to
         * every character-mapping call.
         */
        private var seedKey: Long = 5718397264345771918L

        init {
            initCipher()
        }

        @JvmStatic
        internal fun initCipher() {
            cipherBytes = byteArrayOf()
            cipherSeed = 192
        }

        // Decodes an obfuscated string with a seeded key stream.
        private fun decode(encoded: String, length: Int): String {
            val i = flipIndex + 57
            flipStep = i % 128
            val chars = encoded.toCharArray()
            val k = flipIndex + 3
            flipStep = k % 128
            val state = StreamCipherState()
            // prepare receives the XORed seed, the input characters and the requested length. The
            // first four entries of the array it returns act as the mixing key and are never
            // mapped themselves.
            val decoded = StreamCipherState.prepare(seedKey xor 0xc6df1a4dd63d7407UL.toLong(), chars, length)
            state.index = 4
            // The loop moves forward only if the second reflective call advances state.index,
            // because nothing else in this loop changes it.
            while (state.index < decoded.size) {
                // The offset counts from 0 at the first mapped character, so index 4 gives offset
                // 0.
                state.offset = state.index - 4
                val position = state.index
                // Each character is XORed with one of the first four entries chosen by index % 4:
                // index 4 uses entry 0, index 5 uses entry 1, and index 8 uses entry 0 again.
                val mixed = (decoded[state.index].code xor decoded[state.index % 4].code).toLong()
                val offset = state.offset.toLong()
                val seed = seedKey
                val mapped = try {
                    // The three-long mapping method is cached under its own id, so the class load
                    // and getMethod happen at most once while the cache keeps it.
                    var method = ReflectiveLoader.methodCache.get(-1754741379)
                    if (method == null) {
                        val type = ReflectiveLoader.loadClass(
                            (Process.myPid() shr 22) + 44,
                            720 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                            (ViewConfiguration.getScrollBarSize() shr 8).toChar(),
                        ) as Class<*>
                        method = type.getMethod(
                            decodeName(0, -1, 0),
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                        )
                        ReflectiveLoader.methodCache.put(-1754741379, method)
                    }
                    (method as Method).invoke(null, mixed, offset, seed) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Mapped characters overwrite in place only at indexes 4 and above, so later index
                // % 4 lookups still see the original first four entries.
                decoded[position] = mapped
                try {
                    var method = ReflectiveLoader.methodCache.get(1104599672)
                    if (method == null) {
                        val type = ReflectiveLoader.loadClass(
                            MotionEvent.axisFromString("") + 29,
                            View.MeasureSpec.getMode(0) + 2277,
                            TextUtils.getOffsetAfter("", 0).toChar(),
                        ) as Class<*>
                        method = type.getMethod(decodeName(0, -1, 1), Any::class.java, Any::class.java)
                        ReflectiveLoader.methodCache.put(1104599672, method)
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The four key characters are dropped; a decoded array of size 4 gives an empty
            // string.
            return String(decoded, 4, decoded.size - 4)
        }

        /**
         * Builds a byte string as a running difference. The length is 2 * lengthKey + 1 and the
         * first byte is base * 4 + 102. Each later byte subtracts the next source byte, read from
         * offset + 5 onward because position is incremented before the first read. lengthKey 0
         * returns a single byte without reading the source, and with no source the start value is
         * position - last.
         */
        private fun decodeName(lengthKey: Int, offset: Int, base: Byte): String {
            val length = lengthKey * 2 + 1
            var position = offset + 4
            val source = cipherBytes
            var current = base * 4 + 102
            val out = ByteArray(length)
            val last = length - 1
            var index = 0
            if (source == null) {
                current = position + -last
            }
            while (true) {
                position++
                out[index] = current.toByte()
                val next = index + 1
                if (index == last) {
                    return String(out, Charsets.ISO_8859_1)
                }
                current += -source!![position]
                index = next
            }
        }
    }

    /**
     * Identity returns true at once. Otherwise, another NamedParameters is equal only when the
     * names match and the maps are equal, and Map equality compares entries regardless of order.
     */
    override fun equals(other: Any?): Boolean {
        if (this !== other) {
            if (other !is NamedParameters) {
                val i = stateB + 35
                stateA = i % 128
                return false
            }
            if (name != other.name) {
                val i = stateB + 77
                stateA = i % 128
                return false
            }
            if (params != other.params) {
                return false
            }
        }
        return true
    }

    override fun hashCode(): Int {
        val i = stateA + 47
        stateB = i % 128
        val result = if (i % 2 != 0) {
            (name.hashCode() shl 48) shr params.hashCode()
        } else {
            name.hashCode() * 31 + params.hashCode()
        }
        val j = stateB + 93
        stateA = j % 128
        if (j % 2 != 0) {
            return result
        }
        throw NullPointerException()
    }

    /**
     * The name and the params are joined between two decoded labels, and the params part comes
     * from the map's own toString.
     */
    override fun toString(): String {
        // Any double-tap timeout below 65536 shifts to 0, which gives a prefix length of 1.
        val firstLength = 1 - (ViewConfiguration.getDoubleTapTimeout() shr 16)
        val prefix = decode("", firstLength).intern()
        val secondLength = View.resolveSizeAndState(0, 0, 0) + 1
        val result = prefix + name + decode("", secondLength).intern() + params + ""
        val i = stateA + 105
        stateB = i % 128
        return result
    }
}
