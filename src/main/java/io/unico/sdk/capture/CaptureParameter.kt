/*
 * Wraps one nullable string and exposes it as a single-entry map, a prefixed text form, and
 * value-based equality and hashing. The map key and the text prefix come from decode, which slices
 * a char table and runs it through fixed stages in order: a per-character transform, a chained
 * transform steered by input bytes, a left rotation, an optional reversal and a key subtraction.
 * The transform methods are looked up reflectively, with names rebuilt by decodeString, and cached
 * in ClassResolver.methodCache under fixed ids. Companion counters are shared by all instances,
 * step modulo 128 on every call, and their parity picks branches.
 */
package io.unico.sdk.capture

import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import java.lang.reflect.Method

/**
 * equals and hashCode look only at value, so two instances holding equal strings, or both holding
 * null, compare equal.
 */
class CaptureParameter(private val value: String?) {

    /**
     * Returns a one-entry map whose key is decode's output, produced with isReverse false, and
     * whose value is the wrapped string, which may be null.
     */
    fun getPages(): Map<String, Any?> {
        // Steps the shared counters modulo 128, keeping them in 0..127; for example, a stateHigh
        // of 1 gives a stateLow of 98.
        stateLow = (stateHigh + 97) % 128
        stateLow % 2
        val results = arrayOfNulls<Any>(1)
        decode("", intArrayOf(), false, results)
        // intern() makes equal decoded keys share one canonical String instance across calls.
        return mapOf((results[0] as String).intern() to value).also {
            stateLow = (stateHigh + 9) % 128
            stateLow % 2
        }
    }

    override fun equals(other: Any?): Boolean {
        // The identity shortcut returns true without comparing value, which also covers comparing
        // an instance with itself.
        if (this !== other) {
            if (other !is CaptureParameter) {
                return false
            }
            // Kotlin's != on String? compares contents and treats two nulls as equal, so
            // null-valued instances match each other.
            if (value != other.value) {
                return false
            }
        }
        stateLow = (stateHigh + 95) % 128
        stateLow % 2
        return true
    }

    override fun hashCode(): Int {
        // With the starting stateLow of 0, stateHigh becomes 41, which is odd, so the hashing
        // branch runs.
        stateHigh = (stateLow + 41) % 128
        if (stateHigh % 2 != 0) {
            var result = 0
            if (value != null) {
                // A null value hashes to 0 and any other value to the string's own hash, so equal
                // values get equal hashes, as equals requires.
                result = value.hashCode()
                stateHigh = (stateLow + 35) % 128
                stateHigh % 2
            }
            return result
        }
        throw NullPointerException()
    }

    override fun toString(): String {
        val results = arrayOfNulls<Any>(1)
        // Unlike getPages, this call passes isReverse true, so the decoded prefix goes through the
        // reversal stage.
        decode("", intArrayOf(), true, results)
        // A null value is printed as "null" because Kotlin string concatenation renders null that
        // way.
        return ((results[0] as String).intern() + value + "").also {
            stateLow = (stateHigh + 57) % 128
            stateLow % 2
        }
    }

    companion object {
        /**
         * keyBytes is the byte source that decodeString walks. It and offset are set by
         * initStatics from the init block.
         */
        private var keyBytes: ByteArray? = null
        private var offset: Int = 0

        /**
         * Companion initializers run in textual order, so this block must follow the keyBytes and
         * offset declarations; if it came first, their initializers would overwrite what
         * initStatics sets.
         */
        init {
            initStatics()
        }

        /**
         * Both pairs of counters are read and rewritten on every call, always modulo 128. decode
         * checks the parity of counterA and counterB, and hashCode checks the parity of stateHigh.
         */
        private var counterA: Int = 0
        private var counterB: Int = 1
        private var stateLow: Int = 0
        private var stateHigh: Int = 1

        /**
         * chars is the table that decode slices. When it is non-null, each char first passes
         * through the single-argument transform.
         */
        private var chars: CharArray? = charArrayOf()

        // Builds a string from the key bytes, starting at the given seed value.
        private fun decodeString(
            stringLen: Short,
            stringAdjustedOffset: Int,
            stringOffset: Byte,
            results: Array<Any?>
        ) {
            // Rebuilds a byte string: its length is 1 - 2 * stringAdjustedOffset, its first byte
            // is stringOffset + 65, and each later byte subtracts the next source byte, read from
            // index stringLen * 4 + 4 onward.
            val source = keyBytes
            val size = 1 - stringAdjustedOffset * 2
            var value = stringOffset + 65
            var index = stringLen * 4 + 4
            val bytes = ByteArray(size)
            var position = -1
            // With stringAdjustedOffset 0 the length is 1 and last is 0, so the loop stops after
            // writing the first byte and reads no source bytes.
            val last = size - 1
            if (source == null) {
                index++
                value = last + -value
            }
            while (true) {
                position++
                bytes[position] = value.toByte()
                if (position == last) {
                    // The String(byte[], hibyte) constructor with hibyte 0 turns each byte into
                    // the char with that byte's unsigned value.
                    results[0] = java.lang.String(bytes, 0).toString()
                    return
                }
                val current = source!![index]
                index++
                value += -current
            }
        }

        /**
         * offset is set to 2, so every seed computed as offset - 2 in decode is 0.
         */
        private fun initStatics() {
            keyBytes = byteArrayOf()
            offset = 2
        }

        // Decodes an encoded string; the per-character transforms are resolved
        // reflectively and cached by id.
        private fun decode(
            encodedString: String?,
            encodingArray: IntArray,
            isReverse: Boolean,
            results: Array<Any?>
        ) {
            // Only an even counterA enters the decoding body. With the starting counterB of 1,
            // counterA becomes 32.
            counterA = (counterB + 31) % 128
            if (counterA % 2 == 0) {
                val bytes: ByteArray? =
                    if (encodedString != null) (encodedString as java.lang.String).getBytes("") else null
                // The cursor is a shared mutable position holder. It is passed to a reflective
                // call that advances it, so the position lives in this object rather than in a
                // local variable.
                val cursor = DecodeCursor()
                // encodingArray is read as start, count, key and shift, in that order; each later
                // stage works on exactly count chars.
                val start: Int = encodingArray[0]
                val count: Int = encodingArray[1]
                val key: Int = encodingArray[2]
                val shift: Int = encodingArray[3]
                try {
                    var source: CharArray? = chars
                    if (source != null) {
                        counterB = (counterA + 121) % 128
                        val length = source.size
                        val transformed = CharArray(length)
                        for (i in 0 until length) {
                            val args = arrayOf<Any?>(source[i].code)
                            // The Method is cached under its id after the first lookup, so later
                            // characters and later calls skip the reflective lookup.
                            var method: Any? = ClassResolver.methodCache[192865687]
                            if (method == null) {
                                val type = ClassResolver.resolveClass(
                                    28 - Gravity.getAbsoluteGravity(0, 0),
                                    2762 - (ViewConfiguration.getPressedStateDuration() shr 16),
                                    (ViewConfiguration.getKeyRepeatTimeout() shr 16).toChar()
                                ) as Class<*>
                                val seed = (offset - 2).toByte()
                                val nameHolder = arrayOfNulls<Any>(1)
                                decodeString(seed.toShort(), seed.toInt(), (seed.toInt() or 0x37).toByte(), nameHolder)
                                method = type.getMethod(nameHolder[0] as String, Int::class.javaPrimitiveType)
                                ClassResolver.methodCache[192865687] = method
                            }
                            transformed[i] = (method as Method).invoke(null, *args) as Char
                        }
                        source = transformed
                    }
                    var result = CharArray(count)
                    // Copies count chars of the transformed table, beginning at start, into the
                    // working buffer.
                    System.arraycopy(source, start, result, 0, count)
                    // Each char is combined with the previously decoded char, so every output
                    // depends on all earlier ones and the positions must be processed in order.
                    if (bytes != null) {
                        val decoded = CharArray(count)
                        cursor.position = 0
                        var previous = '\u0000'
                        while (cursor.position < count) {
                            // An input byte equal to 1 selects the method cached under -906496827;
                            // any other byte selects the one under 1875659467. Both take the
                            // current char and the previous decoded char.
                            if (bytes[cursor.position].toInt() == 1) {
                                counterA = (counterB + 89) % 128
                                if (counterA % 2 != 0) {
                                    val index = cursor.position
                                    val current = result[cursor.position]
                                    val args = arrayOf<Any?>(current.code, previous.code)
                                    var method: Any? = ClassResolver.methodCache[-906496827]
                                    if (method == null) {
                                        val first = 52 - MotionEvent.axisFromString("")
                                        val second = 2387 - (ViewConfiguration.getKeyRepeatDelay() shr 16)
                                        val elapsedCpuTime = Process.getElapsedCpuTime()
                                        val type = ClassResolver.resolveClass(
                                            first,
                                            second,
                                            (38562 - (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1)).toChar()
                                        ) as Class<*>
                                        val seed = (offset - 2).toByte()
                                        val nameHolder = arrayOfNulls<Any>(1)
                                        decodeString(seed.toShort(), seed.toInt(), (seed.toInt() or 0x38).toByte(), nameHolder)
                                        method = type.getMethod(
                                            nameHolder[0] as String,
                                            Int::class.javaPrimitiveType,
                                            Int::class.javaPrimitiveType
                                        )
                                        ClassResolver.methodCache[-906496827] = method
                                    }
                                    decoded[index] = (method as Method).invoke(null, *args) as Char
                                    throw NullPointerException()
                                }
                                // This path uses the same cache id, -906496827, as the branch
                                // above, so whichever path runs first fills the slot both of them
                                // read.
                                val index = cursor.position
                                val current = result[cursor.position]
                                val args = arrayOf<Any?>(current.code, previous.code)
                                var method: Any? = ClassResolver.methodCache[-906496827]
                                if (method == null) {
                                    val first = TextUtils.lastIndexOf("", '0', 0) + 54
                                    val second = View.MeasureSpec.makeMeasureSpec(0, 0) + 2387
                                    val uptimeMillis = SystemClock.uptimeMillis()
                                    val type = ClassResolver.resolveClass(
                                        first,
                                        second,
                                        ((if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1) + 38560).toChar()
                                    ) as Class<*>
                                    val seed = (offset - 2).toByte()
                                    val nameHolder = arrayOfNulls<Any>(1)
                                    decodeString(seed.toShort(), seed.toInt(), (seed.toInt() or 0x38).toByte(), nameHolder)
                                    method = type.getMethod(
                                        nameHolder[0] as String,
                                        Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType
                                    )
                                    ClassResolver.methodCache[-906496827] = method
                                }
                                decoded[index] = (method as Method).invoke(null, *args) as Char
                            } else {
                                val index = cursor.position
                                val current = result[cursor.position]
                                val args = arrayOf<Any?>(current.code, previous.code)
                                var method: Any? = ClassResolver.methodCache[1875659467]
                                if (method == null) {
                                    val first = 29 - (ViewConfiguration.getLongPressTimeout() shr 16)
                                    val second = View.MeasureSpec.makeMeasureSpec(0, 0) + 3113
                                    val threadTime = SystemClock.currentThreadTimeMillis()
                                    val type = ClassResolver.resolveClass(
                                        first,
                                        second,
                                        ((if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) + 26765).toChar()
                                    ) as Class<*>
                                    val seed = (offset - 2).toByte()
                                    val nameHolder = arrayOfNulls<Any>(1)
                                    decodeString(seed.toShort(), seed.toInt(), (seed.toInt() or 0x36).toByte(), nameHolder)
                                    method = type.getMethod(
                                        nameHolder[0] as String,
                                        Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType
                                    )
                                    ClassResolver.methodCache[1875659467] = method
                                }
                                decoded[index] = (method as Method).invoke(null, *args) as Char
                            }
                            // previous is updated before the cursor moves, so the next position's
                            // transform receives this position's decoded char.
                            previous = decoded[cursor.position]
                            // Advances the cursor to the next character.
                            val args = arrayOf<Any?>(cursor, cursor)
                            // The while condition reads cursor.position and nothing else in this
                            // loop changes it, so the loop ends only through this reflective call.
                            var method: Any? = ClassResolver.methodCache[266633811]
                            if (method == null) {
                                val type = ClassResolver.resolveClass(
                                    (ViewConfiguration.getTouchSlop() shr 8) + 28,
                                    2095 - (ViewConfiguration.getPressedStateDuration() shr 16),
                                    (ViewConfiguration.getScrollBarFadeDuration() shr 16).toChar()
                                ) as Class<*>
                                val seed = (offset - 2).toByte()
                                val nameHolder = arrayOfNulls<Any>(1)
                                decodeString(seed.toShort(), seed.toInt(), seed, nameHolder)
                                method = type.getMethod(nameHolder[0] as String, Any::class.java, Any::class.java)
                                ClassResolver.methodCache[266633811] = method
                            }
                            (method as Method).invoke(null, *args)
                        }
                        result = decoded
                    }
                    // This is a left rotation by shift. For example, count 5 and shift 2 give
                    // split 3, and "abcde" becomes "cdeab".
                    if (shift > 0) {
                        val copy = CharArray(count)
                        System.arraycopy(result, 0, copy, 0, count)
                        val split = count - shift
                        System.arraycopy(copy, 0, result, split, shift)
                        System.arraycopy(copy, shift, result, 0, split)
                    }
                    // The reversal runs after the rotation, so the two stages are not
                    // interchangeable. "cdeab" reversed becomes "baedc".
                    if (isReverse) {
                        val reversed = CharArray(count)
                        cursor.position = 0
                        while (cursor.position < count) {
                            reversed[cursor.position] = result[count - cursor.position - 1]
                            cursor.position = cursor.position + 1
                        }
                        result = reversed
                    }
                    if (key > 0) {
                        cursor.position = 0
                        counterA = (counterB + 87) % 128
                        counterA % 2
                        while (cursor.position < count) {
                            // Subtracting an Int from a Char yields a Char, so a key of 3 turns
                            // 'd' into 'a'.
                            result[cursor.position] = result[cursor.position] - key
                            cursor.position++
                        }
                    }
                    val decodedString = String(result)
                    // The decoded string is stored in results[0] only when counterB comes out odd.
                    // With counterA at 32, counterB becomes 55.
                    counterB = (counterA + 23) % 128
                    if (counterB % 2 != 0) {
                        results[0] = decodedString
                        return
                    }
                    throw NullPointerException()
                } catch (e: Throwable) {
                    val cause: Throwable? = e.cause
                    if (null != cause) {
                        throw cause
                    }
                    throw e
                }
            } else {
                throw NullPointerException()
            }
        }
    }
}
