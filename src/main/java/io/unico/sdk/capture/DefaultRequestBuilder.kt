/*
 * Builds a signed request string: buildRequest stores the options payload in the parameter map
 * under a key produced by decode, then hands the map and the options' API method to the inherited
 * sign. decode copies chars from a table and maps each one through static helper methods found by
 * reflection. These helpers are cached in ReflectionCache.methodCache under fixed int keys. decode
 * then rotates, reverses and shifts the chars. The names of the reflected methods come from
 * decodeName, which reads nameBytes. The init block must fill both tables before its first decode
 * call, because both decoders read them.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

object DefaultRequestBuilder : ClaimsSigner() {
    /**
     * Byte table read by decodeName; initNameBytes sets it together with nameSeed, which feeds one
     * decodeName call inside decode.
     */
    private var nameBytes: ByteArray? = null
    private var nameSeed = 0
    /**
     * Char table that decode copies from; when it is non-null, each char is first mapped through a
     * reflected helper that takes one int.
     */
    private var encodedChars: CharArray? = null
    private var decodeCounterA = 0
    private var decodeCounterB = 0
    /**
     * Each update takes a sum mod 128, so these counters stay in 0..127.
     */
    private var counterA = 0
    private var counterB = 0
    private val decodedText: String

    init {
        nameSeed = 0
        // Runs before decode below, since decode reads encodedChars and calls decodeName, which
        // reads nameBytes.
        initNameBytes()
        decodeCounterA = 0
        decodeCounterB = 1
        counterA = 0
        counterB = 1
        initEncodedChars()
        val out = arrayOfNulls<Any>(1)
        decode(null, intArrayOf(), true, out)
        // Interning makes equal decoded strings share one instance.
        decodedText = (out[0] as String).intern()
        val next = counterB + 19
        counterA = next % 128
    }

    @JvmStatic
    fun buildRequest(parameters: MutableMap<String, Any>, options: RequestOptions): String {
        val step = counterB + 73
        counterA = step % 128
        val apiMethod: String = options.apiMethod()
        val out = arrayOfNulls<Any>(1)
        decode(null, intArrayOf(), true, out)
        parameters[(out[0] as String).intern()] = options.payload()
        val result: String = sign(apiMethod, parameters)
        val next = counterA + 95
        counterB = next % 128
        // an even counter value fails on purpose
        if (next % 2 == 0) {
            throw NullPointerException()
        }
        return result
    }

    // Decodes a string from the char table; helper methods are looked up by reflection and cached.
    private fun decode(encoded: String?, params: IntArray, reverse: Boolean, out: Array<Any?>) {
        // ISO-8859-1 maps each char in the range 0..255 to one byte, so bytes holds one flag per
        // char of encoded.
        val bytes = encoded?.toByteArray(charset("ISO-8859-1"))
        val state = DecodeState()
        // params must hold at least four entries: offset, length, shift and rotation, in that
        // order.
        val offset = params[0]
        val length = params[1]
        val shift = params[2]
        val rotation = params[3]
        var table = encodedChars
        if (table != null) {
            val step = decodeCounterA + 73
            decodeCounterB = step % 128
            val size = table.size
            val unpacked = CharArray(size)
            // Each table char is mapped on its own through the reflected static method, which
            // takes an int and returns a Char.
            for (index in 0 until size) {
                val current = table[index]
                val value: Char
                try {
                    // The Method is looked up only on the first cache miss; later calls reuse the
                    // cached one.
                    var method = ReflectionCache.methodCache.get(192865687)
                    if (method == null) {
                        val type = ReflectionCache.loadClass(28 - Color.red(0),
                                2762 - ((Process.getThreadPriority(0) + 20) shr 6),
                                (KeyEvent.getMaxKeyCode() shr 16).toChar()) as Class<*>
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeName(55, 0, 0.toShort(), nameOut)
                        method = type.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache.put(192865687, method)
                    }
                    value = (method as Method).invoke(null, current.code) as Char
                } catch (e: Throwable) {
                    // Rethrows the cause, so callers see the helper's own exception instead of the
                    // reflection wrapper around it.
                    throw e.cause ?: e
                }
                unpacked[index] = value
            }
            table = unpacked
        }
        var chars = CharArray(length)
        // Copies length chars starting at offset; offset + length must not exceed the table size.
        System.arraycopy(table, offset, chars, 0, length)
        if (bytes != null) {
            val step = decodeCounterA + 61
            decodeCounterB = step % 128
            val decoded: CharArray
            var key: Char
            if (step % 2 == 0) {
                decoded = CharArray(length)
                state.index = 1
                key = '\u0001'
            } else {
                decoded = CharArray(length)
                state.index = 0
                key = '\u0000'
            }
            while (state.index < length) {
                val loopStep = decodeCounterB + 3
                decodeCounterA = loopStep % 128
                // A flag byte of 1 selects the second reflected helper, and any other byte selects
                // the first; both take the current char and the key.
                if (bytes[state.index].toInt() != 1) {
                    val position = state.index
                    val current = chars[state.index]
                    val value: Char
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = key.code
                        args[0] = current.code
                        var method = ReflectionCache.methodCache.get(1875659467)
                        if (method == null) {
                            val first = KeyEvent.keyCodeFromString("") + 29
                            val threadTime = SystemClock.currentThreadTimeMillis()
                            val complex = TypedValue.complexToFloat(0)
                            val type = ReflectionCache.loadClass(first,
                                    (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) + 3112,
                                    (26766 - (if (complex > 0.0f) 1 else if (complex == 0.0f) 0 else -1)).toChar()) as Class<*>
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeName(54, 0, 0.toShort(), nameOut)
                            method = type.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(1875659467, method)
                        }
                        value = (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    decoded[position] = value
                } else {
                    val position = state.index
                    val current = chars[state.index]
                    val value: Char
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = key.code
                        args[0] = current.code
                        var method = ReflectionCache.methodCache.get(-906496827)
                        if (method == null) {
                            val first = 53 - (ViewConfiguration.getTapTimeout() shr 16)
                            val maxVolume = AudioTrack.getMaxVolume()
                            val type = ReflectionCache.loadClass(first,
                                    2388 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
                                    (38561 - ExpandableListView.getPackedPositionGroup(0L)).toChar()) as Class<*>
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeName((nameSeed or 0x20).toByte().toInt(), 0, 0.toShort(), nameOut)
                            method = type.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(-906496827, method)
                        }
                        value = (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    decoded[position] = value
                }
                // Each decoded char becomes the key for the next position, so every output char
                // depends on the one before it.
                key = decoded[state.index]
                // advances the decode state
                try {
                    // Both arguments are the same DecodeState object; the while loop ends only if
                    // this call moves state.index forward.
                    val args = arrayOfNulls<Any>(2)
                    args[1] = state
                    args[0] = state
                    var method = ReflectionCache.methodCache.get(266633811)
                    if (method == null) {
                        val type = ReflectionCache.loadClass(ExpandableListView.getPackedPositionType(0L) + 28,
                                2094 - TextUtils.lastIndexOf("", '0', 0, 0),
                                (ViewConfiguration.getMaximumDrawingCacheSize() shr 24).toChar()) as Class<*>
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 0.toShort(), nameOut)
                        method = type.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(266633811, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            chars = decoded
        }
        var index = 0
        // Rotates left by rotation, which must not exceed length. For example, length 5 and
        // rotation 2 turn abcde into cdeab.
        if (rotation > 0) {
            val copy = CharArray(length)
            System.arraycopy(chars, 0, copy, 0, length)
            val split = length - rotation
            System.arraycopy(copy, 0, chars, split, rotation)
            System.arraycopy(copy, rotation, chars, 0, split)
        }
        // Fills a new array back to front, so abc becomes cba.
        if (reverse) {
            val reversed = CharArray(length)
            while (true) {
                state.index = index
                if (state.index >= length) {
                    chars = reversed
                    break
                }
                reversed[state.index] = chars[length - state.index - 1]
                index = state.index + 1
            }
        }
        // Subtracts shift from every char code; for example, shift 3 turns 'd' into 'a'.
        if (shift > 0) {
            var position = 0
            while (true) {
                state.index = position
                if (state.index >= length) {
                    break
                }
                val step = decodeCounterB + 7
                decodeCounterA = step % 128
                chars[state.index] = (chars[state.index].code - params[2]).toChar()
                position = state.index + 1
            }
        }
        out[0] = String(chars)
    }

    private fun initEncodedChars() {
        encodedChars = charArrayOf()
    }

    // Builds a short name from the name byte table.
    private fun decodeName(start: Int, lengthFactor: Int, offsetFactor: Short, out: Array<Any?>) {
        val source = nameBytes
        // Every call in this code passes lengthFactor 0, which gives size 1 - 0 * 3 = 1.
        val size = 1 - lengthFactor * 3
        // The first byte is start + 65, so start 0 gives 65; each later byte subtracts the next
        // source byte from the running value.
        var value = start + 65
        var position = 4 - offsetFactor * 2
        val result = ByteArray(size)
        val last = size - 1
        var index = 0
        // When there is no table, value becomes position - value and position moves on by one;
        // with start 0 this gives 4 - 65 = -61.
        if (source == null) {
            value = -value + position
            position++
        }
        while (true) {
            result[index] = value.toByte()
            val next = index + 1
            // Returns once index reaches last, so a one-byte result returns before source is ever
            // read.
            if (index == last) {
                out[0] = String(result, Charsets.ISO_8859_1)
                return
            }
            value = -source!![position] + value
            position++
            index = next
        }
    }

    private fun initNameBytes() {
        nameBytes = byteArrayOf()
        // decode ORs nameSeed with 0x20, so 24 becomes 56, which is the start passed to
        // decodeName.
        nameSeed = 24
    }
}
