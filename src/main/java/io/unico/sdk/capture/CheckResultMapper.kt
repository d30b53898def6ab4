/*
 * Turns a nullable flag into a CheckResult by running five status checks in a fixed order and
 * packing their Boolean? outcomes. map is the entry point: it casts the input, calls buildResult,
 * and then uses the companion's counters to choose between returning and throwing. When a check
 * throws, buildResult raises a new exception whose message comes from decryptString. decryptString
 * rebuilds characters through two static methods that it finds by reflection and caches by integer
 * id. decodeMethodName produces the names of those methods from the companion's byte table.
 */
package io.unico.sdk.capture

import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

internal class CheckResultMapper(
    private val firstCheck: FirstStatusCheck,
    private val secondCheck: SecondStatusCheck,
    private val thirdCheck: ThirdStatusCheck,
    private val fourthCheck: FourthStatusCheck,
    private val fifthCheck: FifthStatusCheck
) : Mapper<Any?, Any?> {
    /**
     * The input must be a Boolean or null, because the cast on the next line throws
     * ClassCastException for any other type.
     */
    override fun map(input: Any?): Any? {
        stateFlow = (stateIndex + 39) % 128
        val result = buildResult(flag = input as Boolean?)
        // buildResult has already set stateFlow to stateIndex + 95, so the 39 stored above is
        // overwritten. Starting from zero, the trace is: stateFlow 95, next 160, stateIndex 32.
        // The call after that gives stateFlow 127, next 192, stateIndex 64. Each next traced this
        // way is even.
        val next = stateFlow + 65
        stateIndex = next % 128
        if (next % 2 == 0) {
            return result
        }
        throw NullPointerException()
    }

    /**
     * flag is accepted but never read. Only the five checks decide the result.
     */
    private fun buildResult(flag: Boolean?): CheckResult {
        val result: CheckResult
        try {
            // The checks run in declaration order. Each must be a StatusCheck whose execute
            // returns a Boolean or null, or the cast throws and the catch below replaces the
            // error.
            val firstValue = (this.firstCheck as StatusCheck).execute() as Boolean?
            val secondValue = (this.secondCheck as StatusCheck).execute() as Boolean?
            val thirdValue = (this.thirdCheck as StatusCheck).execute() as Boolean?
            val fourthValue = (this.fourthCheck as StatusCheck).execute() as Boolean?
            val fifthValue = (this.fifthCheck as StatusCheck).execute() as Boolean?
            result = CheckResult(
                firstValue,
                secondValue,
                thirdValue,
                fourthValue,
                fifthValue
            )
        } catch (e: Exception) {
            // For any timeout below 65536 the shift yields 0, so length is 1.
            val length = (ViewConfiguration.getJumpTapTimeout() shr 16) + 1
            // The caught exception is appended to the message as text, not kept as the cause.
            throw Exception(decryptString("", length).intern() + e)
        }
        stateFlow = (stateIndex + 95) % 128
        return result
    }

    companion object {
        /**
         * Read by decodeMethodName. It is empty, so any read that walks into it fails with an
         * index error.
         */
        private var encodedStrings: ByteArray? = ByteArray(size = 0)
        private var stringSeed = 113
        private var seqIndex = 0
        private var seqNext = 1

        /**
         * stateIndex and stateFlow are shared by every instance and are updated without
         * synchronization.
         */
        private var stateIndex = 0
        private var stateFlow = 1
        /**
         * keyLong is used two ways: XOR-ed with a constant to seed prepare, and passed raw to each
         * per-character call.
         */
        private var keyLong = 4249932044277534474L

        // Decodes an obfuscated string: each char after the 4-char header is mapped through
        // a reflectively resolved transform keyed by its position.
        private fun decryptString(encoded: String?, length: Int): String {
            val entry = seqIndex + 61
            seqNext = entry % 128
            val source: CharArray?
            if (entry % 2 == 0) {
                throw ArithmeticException("/ by zero")
            } else if (encoded == null) {
                source = null
            } else {
                source = encoded.toCharArray()
                val step = seqNext + 125
                seqIndex = step % 128
            }
            // prepare returns the working char array. Its first four entries act as a header that
            // is mixed into the later ones and dropped from the result.
            val state = XorDecodeState()
            val decoded = XorDecodeState.prepare(keyLong xor 0xc6df1a4dd63d7407uL.toLong(), source, length)
            state.index = 4
            while (state.index < decoded.size) {
                val step = seqIndex + 3
                seqNext = step % 128
                state.position = state.index - 4
                val index = state.index
                // Each character is XOR-ed with header entry index % 4, so header slots 0 to 3
                // repeat across the string.
                val mixed = (decoded[state.index].code xor decoded[state.index % 4].code).toLong()
                val position = state.position.toLong()
                val key = keyLong
                val value: Char
                try {
                    val args = arrayOfNulls<Any>(3)
                    args[2] = key
                    args[1] = position
                    args[0] = mixed
                    // Lookups are keyed by fixed integers, so reflection and name decoding happen
                    // only on the first miss for each key.
                    var method = ReflectionCache.methods.get(-1754741379)
                    if (method == null) {
                        val type = 44 - ExpandableListView.getPackedPositionType(0L)
                        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val threadTime = SystemClock.currentThreadTimeMillis()
                        val cls = ReflectionCache.loadClass(
                            type,
                            (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1) + 720,
                            ((if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) - 1).toChar()
                        ) as Class<*>
                        val first = 0.toByte()
                        val second = first
                        // With both bytes 0, decodeMethodName computes length 1 and returns at
                        // once with the start value 102. It never reads the table.
                        val name = decodeMethodName(first, second, second.toShort())
                        method = cls.getMethod(
                            name,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType
                        )
                        ReflectionCache.methods.put(-1754741379, method)
                    }
                    // This is a static call, so the receiver is null. Its result must be a Char,
                    // or the cast throws.
                    value = (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    // Reflection wraps errors in InvocationTargetException, so the cause is
                    // rethrown to surface the real error.
                    throw e.cause ?: e
                }
                decoded[index] = value
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = state
                    args[0] = state
                    // The loop test reads state.index, and state is the only argument passed to
                    // this call, so ending the loop depends on this call.
                    var method = ReflectionCache.methods.get(1104599672)
                    if (method == null) {
                        val cls = ReflectionCache.loadClass(
                            27 - ImageFormat.getBitsPerPixel(0),
                            TextUtils.indexOf("", "", 0) + 2277,
                            Drawable.resolveOpacity(0, 0).toChar()
                        ) as Class<*>
                        // stringSeed is 113 and 113 and 7 is 1. That gives base 1 and lengthByte
                        // 0, so the name again has length 1, here with the start value 106.
                        val first = (stringSeed and 7).toByte()
                        val second = (first - 1).toByte()
                        val name = decodeMethodName(first, second, second.toShort())
                        method = cls.getMethod(name, Any::class.java, Any::class.java)
                        ReflectionCache.methods.put(1104599672, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val after = seqNext + 3
                seqIndex = after % 128
            }
            // The four header characters are skipped.
            return String(decoded, 4, decoded.size - 4)
        }

        // Rebuilds a method name from the encoded byte table.
        private fun decodeMethodName(base: Byte, lengthByte: Byte, offset: Short): String {
            var index = 4 - offset * 4
            val start = base * 4 + 102
            // A lengthByte of 0 gives length 1. Each further unit of lengthByte lowers the length
            // by 2.
            val length = 1 - lengthByte * 2
            val bytes = encodedStrings
            val out = ByteArray(length)
            val last = length - 1
            var pos: Int
            var value: Int
            if (bytes == null) {
                pos = 0
                value = last + index++
            } else {
                pos = 0
                value = start
            }
            while (true) {
                out[pos] = value.toByte()
                if (pos == last) {
                    return String(out, Charsets.ISO_8859_1)
                }
                // Each table byte is a delta added to the previous output value, so every
                // character depends on all those before it.
                val current = bytes!![index]
                pos++
                index++
                value = current + value
            }
        }
    }
}
