/*
 * Implements DateCalculator by parsing text with a pattern that decode builds at runtime, and by
 * counting whole minutes until a date after a one-minute margin. decode runs a 16-round cipher
 * over pairs of chars. Each half-round is computed by a method found through reflection and cached
 * by id in ClassResolver.methodCache. A second reflective method moves the shared DecodeCursor to
 * the next pair. The companion's keys must be set before any decode call.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.PointF
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.ExpandableListView

import java.lang.reflect.Method
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlin.math.sign

internal class DefaultDateCalculator : DateCalculator {

    companion object {
        private const val ROUND_METHOD_ID = 622510083
        private const val ADVANCE_METHOD_ID = 1070087820

        // Seed bytes for the reflectively resolved method names
        private val nameBytes = ByteArray(0)

        // Keys of the string cipher
        private var key0 = '\u0000'
        private var key1 = '\u0000'
        private var key2 = '\u0000'
        private var key3 = '\u0000'

        /**
         * Companion members initialize in declaration order, so this block must stay above
         * decodedText; otherwise decode would run before the keys are assigned.
         */
        init {
            initKeys()
        }

        @JvmField val decodedText = decode("", 26 - (android.view.ViewConfiguration.getEdgeSlop() shr 16)).intern()

        private fun initKeys() {
            key3 = '\ufb2f'
            key2 = '\u7284'
            key0 = '\ued18'
            key1 = '\u31a2'
        }

        /**
         * XORs the key code with a fixed 64-bit constant and keeps only the low 16 bits through
         * toInt().toChar(), so the result is always in 0..65535.
         */
        private fun maskKey(key: Char): Int = (key.code.toLong() xor 0xfcc25b32ffb13905uL.toLong()).toInt().toChar().code

        // Runs a reflective call and rethrows the underlying cause of a failure
        private fun unwrapped(action: () -> Any?): Any? =
            try {
                action()
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

        /**
         * The load lambda runs only on a cache miss. Both half-round steps share ROUND_METHOD_ID,
         * so whichever step runs first fills the entry that the other then reuses.
         */
        private fun cachedMethod(id: Int, load: () -> Method): Method {
            var method = ClassResolver.methodCache.get(id)
            if (method == null) {
                method = load()
                ClassResolver.methodCache.put(id, method)
            }
            return method as Method
        }

        // Decrypts the input two chars at a time, 16 rounds per block
        private fun decode(encoded: String, length: Int): String {
            val input = encoded.toCharArray()
            val cursor = DecodeCursor()
            val output = CharArray(input.size)
            // Only the reflective advance call at the end of each block moves position; the loop
            // ends once that call takes it to input.size or beyond.
            cursor.position = 0
            val block = CharArray(2)
            while (cursor.position < input.size) {
                block[0] = input[cursor.position]
                // Reads chars in pairs, so input must have an even length; output matches the
                // input size and is cut to length at the end, which needs length no greater than
                // input.size.
                block[1] = input[cursor.position + 1]
                // sum stays fixed across both half-steps of a round and changes only after both
                // have run.
                var sum = 58224
                for (round in 0 until 16) {
                    val right = block[1]
                    val left = block[0]
                    val mixed = (left.code + sum) xor ((left.code shl 4) + maskKey(key0))
                    // For example, a left char with code 65 gives 65 ushr 5 = 2.
                    val shifted = left.code ushr 5
                    block[1] = unwrapped {
                        val method = cachedMethod(ROUND_METHOD_ID) {
                            val length = PointF.length(0.0f, 0.0f)
                            val cls = ClassResolver.resolveClass(
                                43 - KeyEvent.getModifierMetaStateMask().toByte(),
                                TextUtils.getCapsMode("", 0, 0) + 517,
                                (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1).toChar()
                            ) as Class<*>
                            cls.getMethod(methodName(-1, 0, 0), Int::class.java, Int::class.java, Int::class.java, Int::class.java)
                        }
                        method.invoke(null, right.code, mixed, shifted, key1.code)
                    } as Char

                    // This step reads the block[1] value just produced, so swapping the order of
                    // the two half-steps would change every result.
                    val current = block[0]
                    val mixedNext = (block[1].code + sum) xor ((block[1].code shl 4) + maskKey(key2))
                    val shiftedNext = block[1].code ushr 5
                    block[0] = unwrapped {
                        val method = cachedMethod(ROUND_METHOD_ID) {
                            val elapsedRealtime = SystemClock.elapsedRealtime()
                            val cls = ClassResolver.resolveClass(
                                45 - elapsedRealtime.sign,
                                Color.red(0) + 517,
                                ExpandableListView.getPackedPositionGroup(0L).toChar()
                            ) as Class<*>
                            cls.getMethod(methodName(-1, 0, 0), Int::class.java, Int::class.java, Int::class.java, Int::class.java)
                        }
                        method.invoke(null, current.code, mixedNext, shiftedNext, key3.code)
                    } as Char
                    sum -= 40503
                }
                // The pair is written back before the cursor call, since that call changes
                // position.
                output[cursor.position] = block[0]
                output[cursor.position + 1] = block[1]
                // Moves the cursor on to the next block
                unwrapped {
                    val method = cachedMethod(ADVANCE_METHOD_ID) {
                        val cls = ClassResolver.resolveClass(
                            TextUtils.getOffsetBefore("", 0) + 28,
                            2852 - View.MeasureSpec.getSize(0),
                            (25905 - View.resolveSizeAndState(0, 0, 0)).toChar()
                        ) as Class<*>
                        cls.getMethod(methodName(-1, 1, 0), Any::class.java, Any::class.java)
                    }
                    // The same cursor is passed as both arguments.
                    method.invoke(null, cursor, cursor)
                }
            }
            return String(output, 0, length)
        }

        // Builds a method name from the seed bytes, one char per byte
        private fun methodName(offsetSeed: Byte, valueSeed: Byte, lengthSeed: Short): String {
            // With lengthSeed 0 the length is 1, and the loop returns after the first char without
            // reading nameBytes. Each later char adds the next seed byte to the previous value.
            var index = offsetSeed + 4
            val length = 1 - lengthSeed * 3
            var value = valueSeed + 99
            val out = ByteArray(length)
            var pos = -1
            val last = length - 1
            while (true) {
                pos++
                out[pos] = value.toByte()
                index++
                if (pos == last) {
                    // Masking with 0xff maps each byte to a char in 0..255 instead of a
                    // sign-extended value.
                    return String(CharArray(length) { (out[it].toInt() and 0xff).toChar() })
                }
                // index is incremented before this read, so the first byte used is at offsetSeed +
                // 5.
                value += nameBytes[index]
            }
        }
    }

    override fun parseDate(text: String): Date? {
        return try {
            // The length argument is 27 minus the sign of elapsed CPU time. A new SimpleDateFormat
            // is built on each call with the current default locale.
            SimpleDateFormat(decode("", 27 - android.os.Process.getElapsedCpuTime().sign)
                    .intern(), Locale.getDefault()).parse(text)
        } catch (ex: ParseException) {
            null
        }
    }

    // Minutes left until the date, keeping a one-minute margin
    override fun minutesUntil(date: Date): Long {
        val now = Date()
        // This Int of 60000 is widened to Long when added to now.time.
        val timeLimitMillis = 60 * 1000
        val limitDate = now.time + timeLimitMillis
        // Integer division truncates toward zero. A date 5 min 30 s ahead gives (330000 − 60000) /
        // 1000 / 60 = 4. A date 30 s ahead gives −30 / 60 = 0, so the result turns negative only
        // after a full minute past the margin.
        return (date.time - limitDate) / 1000 / 60
    }
}
