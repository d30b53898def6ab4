/*
 * Holds one serialized keyBody string and builds its toString prefix at run time through a decoder
 * in the companion. That decoder maps a shared char table through a method found by reflection and
 * gets an integer key from a second reflected call. It then walks the chosen input and turns each
 * element into a table char minus the key. Most of its read paths go from the last element to the
 * first. Reflected Method objects are cached in DecodeRuntime.methodCache under fixed int keys, so
 * each is looked up once, and their names come from decodeName over nameBytes.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration

import com.google.gson.annotations.SerializedName

import java.lang.reflect.Method

/**
 * Gson reads and writes the single field under the name keyBody; because equals, hashCode and
 * toString are written out below, Kotlin generates none of the data-class versions of them.
 */
data class KeyBody(
        @SerializedName("keyBody") private val keyBody: String
) {

    /**
     * Everything here is static and shared by every KeyBody instance, so each decode call updates
     * the same counters.
     */
    companion object {

        // Byte source for the names of the decoder methods.
        private val nameBytes: ByteArray? = byteArrayOf()
        /**
         * Cast to a byte and passed as both leading arguments of decodeName; the third argument is
         * this seed plus 0, 1 or 2, which selects one of three method names.
         */
        private val nameSeed: Int = 0
        /**
         * Updated modulo 128 during decoding; in the byte branch, the parity of flowCounter plus
         * 65 picks the index formula.
         */
        private var flowCounter = 0
        private var flowStep = 1
        /**
         * Pick the input: byte input wins when its flag is set, char input comes next, and the int
         * array is used only when both flags are false.
         */
        private var useCharInput = true
        private var useByteInput = true
        /**
         * Lookup table indexed by input codes; each decode works on a converted local copy and
         * never reassigns this field.
         */
        private var charTable: CharArray? = charArrayOf()
        /**
         * Passed to a reflected method whose Int result is the key subtracted from every looked-up
         * char.
         */
        private var tableKey = 224900785

        // Decodes an encoded string literal, reading from the byte, char or int input.
        private fun decodeString(codes: IntArray?, offset: Int, chars: String?, bytes: String?): String {
            // ISO-8859-1 turns each char up to 0xFF into exactly one byte; Kotlin bytes are
            // signed, so values above 127 read as negative when offset is added later.
            val input = bytes?.toByteArray(Charsets.ISO_8859_1)
            val charInput: CharArray?
            if (chars == null) {
                charInput = null
            } else {
                val step = flowStep + 53
                flowCounter = step % 128
                if (step % 2 != 0) {
                    charInput = chars.toCharArray()
                    // Throws ArithmeticException on this branch.
                    @Suppress("DIVISION_BY_ZERO", "UNUSED_VARIABLE")
                    val failure = 53 / 0
                } else {
                    charInput = chars.toCharArray()
                }
            }
            // A single state object carries length and index; it is handed to the reflected step
            // method as both arguments.
            val state = DecodeState()
            var table = charTable
            // With a null table the conversion is skipped and every later table!! lookup throws
            // NullPointerException.
            if (table != null) {
                val step = flowCounter + 19
                flowStep = step % 128
                val length = table.size
                val converted = CharArray(length)
                var index = if (step % 2 == 0) 1 else 0
                while (index < length) {
                    val inner = flowStep + 35
                    flowCounter = inner % 128
                    val c = table[index]
                    converted[index] = try {
                        // The Method is fetched from the cache by a fixed key; it is resolved by
                        // reflection only when absent and then stored back under the same key.
                        var method: Any? = DecodeRuntime.methodCache.get(1989253885)
                        if (method == null) {
                            val type = DecodeRuntime.loadClass(TextUtils.indexOf("", "") + 27,
                                    (KeyEvent.getMaxKeyCode() shr 16) + 2440,
                                    TextUtils.indexOf("", "").toChar()) as Class<*>
                            val seed = nameSeed.toByte()
                            method = type.getMethod(decodeName(seed.toShort(), seed.toShort(), (seed + 2).toByte()),
                                    Int::class.javaPrimitiveType)
                            DecodeRuntime.methodCache.put(1989253885, method)
                        }
                        (method as Method).invoke(null, c.code) as Char
                    } catch (e: Throwable) {
                        // Method.invoke wraps the callee's exception in InvocationTargetException,
                        // so the cause is rethrown to surface the real error; a throwable without
                        // a cause is rethrown as is.
                        throw e.cause ?: e
                    }
                    index++
                }
                table = converted
            }
            // This reflected method is invoked on every decode call, even though the lookup itself
            // is cached.
            val key: Int = try {
                var method: Any? = DecodeRuntime.methodCache.get(2121126195)
                if (method == null) {
                    val classIndex = Color.green(0) + 59
                    val threadTime = SystemClock.currentThreadTimeMillis()
                    val type = DecodeRuntime.loadClass(classIndex,
                            1723 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1),
                            (ViewConfiguration.getPressedStateDuration() shr 16).toChar()) as Class<*>
                    val seed = nameSeed.toByte()
                    method = type.getMethod(decodeName(seed.toShort(), seed.toShort(), (seed + 1).toByte()),
                            Int::class.javaPrimitiveType)
                    DecodeRuntime.methodCache.put(2121126195, method)
                }
                (method as Method).invoke(null, tableKey) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // When useByteInput is set, this branch always returns, so char and int inputs are
            // ignored; input is taken with !!, so bytes must be non-null here.
            if (useByteInput) {
                state.length = input!!.size
                val output = CharArray(state.length)
                state.index = 0
                // Nothing in the loop body changes state.index except the reflected call that
                // receives state, so that call has to advance it or the loop never ends.
                while (state.index < state.length) {
                    val step = flowCounter + 65
                    flowStep = step % 128
                    if (step % 2 == 0) {
                        output[state.index] =
                                (table!![input[state.length % 1 * state.index].toInt() shl offset].code - key).toChar()
                        try {
                            var method: Any? = DecodeRuntime.methodCache.get(-511316555)
                            if (method == null) {
                                val complexToFloat = TypedValue.complexToFloat(0)
                                val type = DecodeRuntime.loadClass(34
                                        - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1),
                                        (ViewConfiguration.getKeyRepeatDelay() shr 16) + 2818,
                                        (ViewConfiguration.getScrollBarFadeDuration() shr 16).toChar()) as Class<*>
                                val seed = nameSeed.toByte()
                                method = type.getMethod(decodeName(seed.toShort(), seed.toShort(), seed),
                                        Any::class.java, Any::class.java)
                                DecodeRuntime.methodCache.put(-511316555, method)
                            }
                            (method as Method).invoke(null, state, state)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    } else {
                        // Reads input back to front: with length 3, output[0] comes from input[2].
                        // The signed byte plus offset selects a table entry, and key is subtracted
                        // from that char's code.
                        output[state.index] =
                                (table!![input[state.length - 1 - state.index] + offset].code - key).toChar()
                        try {
                            var method: Any? = DecodeRuntime.methodCache.get(-511316555)
                            if (method == null) {
                                val type = DecodeRuntime.loadClass((ViewConfiguration.getEdgeSlop() shr 16) + 34,
                                        2818 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
                                        View.getDefaultSize(0, 0).toChar()) as Class<*>
                                val seed = nameSeed.toByte()
                                method = type.getMethod(decodeName(seed.toShort(), seed.toShort(), seed),
                                        Any::class.java, Any::class.java)
                                DecodeRuntime.methodCache.put(-511316555, method)
                            }
                            (method as Method).invoke(null, state, state)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                }
                return String(output)
            }
            // Reached only when useByteInput is false; like the byte loop, it relies on the
            // reflected call to advance state.index.
            if (useCharInput) {
                state.length = charInput!!.size
                val output = CharArray(state.length)
                state.index = 0
                while (state.index < state.length) {
                    // Here offset is subtracted from the char code rather than added; with length
                    // 4, output[1] is built from charInput[2].
                    output[state.index] =
                            (table!![charInput[state.length - 1 - state.index].code - offset].code - key).toChar()
                    try {
                        var method: Any? = DecodeRuntime.methodCache.get(-511316555)
                        if (method == null) {
                            val type = DecodeRuntime.loadClass(34 - KeyEvent.normalizeMetaState(0),
                                    2818 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                                    (ViewConfiguration.getMaximumFlingVelocity() shr 16).toChar()) as Class<*>
                            val seed = nameSeed.toByte()
                            method = type.getMethod(decodeName(seed.toShort(), seed.toShort(), seed),
                                    Any::class.java, Any::class.java)
                            DecodeRuntime.methodCache.put(-511316555, method)
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                return String(output)
            }
            // The int-array path advances position itself and makes no reflected call; codes must
            // be non-null.
            var position = 0
            state.length = codes!!.size
            val output = CharArray(state.length)
            while (true) {
                state.index = position
                if (state.index >= state.length) {
                    break
                }
                // Any code minus offset that falls outside the table throws
                // ArrayIndexOutOfBoundsException.
                output[state.index] = (table!![codes[state.length - 1 - state.index] - offset].code - key).toChar()
                position = state.index + 1
            }
            return String(output)
        }

        // Builds a decoder method name from the name byte source.
        private fun decodeName(first: Short, second: Short, shift: Byte): String {
            // Produces size = 1 - 4*first bytes: the first is 111 - shift, and each later byte
            // adds the next source byte to a running value, starting at position 4 - 2*second.
            val source = nameBytes
            var value = 111 - shift
            // For example, first = -1 gives size 5, so five bytes are written and four deltas are
            // read from source.
            val size = 1 - first * 4
            var position = 4 - second * 2
            val result = ByteArray(size)
            val last = size - 1
            var index = 0
            // Without a source, the start position and the first value both move; any size above 1
            // then fails at source!!.
            if (source == null) {
                position++
                value = last + value
            }
            while (true) {
                result[index] = value.toByte()
                val next = index + 1
                // Returns right after the last slot is written, so exactly size bytes are produced
                // and no delta is read past them.
                if (index == last) {
                    // The String(bytes, hibyte) constructor with hibyte 0 turns each byte into the
                    // char with the same unsigned value, 0 to 255.
                    return java.lang.String(result, 0).toString()
                }
                val delta = source!![position]
                position++
                index = next
                value += delta
            }
        }
    }

    /**
     * Only keyBody is compared, which matches hashCode, so equal strings give equal objects with
     * equal hashes.
     */
    override fun equals(other: Any?): Boolean {
        return this === other || other is KeyBody && keyBody == other.keyBody
    }

    override fun hashCode(): Int {
        return keyBody.hashCode()
    }

    override fun toString(): String {
        // Shifting right by 16 drops the low 16 bits, so any fling velocity below 65536 gives an
        // offset of 127.
        val offset = 127 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)
        // The decoded prefix is interned, then keyBody and a closing parenthesis are appended;
        // decoding runs again on every call, though the reflected methods stay cached.
        return decodeString(null, offset, null, "").intern() + keyBody + ")"
    }
}
