/*
 * Pairs a display hint, returned as the name, with a map of parameters, and gives value equality
 * and hashing over both. Every method first advances the shared counters stateIndex and stateBase,
 * and the parity of the sum it works out decides whether the call returns or throws, so results
 * depend on the order of earlier calls anywhere in the process. toString gets its fixed text from
 * decryptString. decryptString runs a 16-round cipher over pairs of chars, using methods found by
 * reflection and kept in DynamicLoader.methodCache. decodeMethodName builds those methods' names.
 */
package io.unico.sdk.capture

import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import java.lang.reflect.Method

class ParameterizedEntry(
    private val displayHint: String,
    private val params: Map<String, Any>,
) : NamedEntry(displayHint) {

    /**
     * With stateBase at 1, i is 76, stateIndex becomes 76 and the even value returns displayHint;
     * an odd sum throws instead.
     */
    override fun getName(): String {
        val i = stateBase + 75
        stateIndex = i % 128
        if (i % 2 == 0) return displayHint
        throw NullPointerException()
    }

    /**
     * The parameters come back only if the first sum is even and the second is odd. Starting from
     * stateBase 1, i is 48, i1 becomes 147, stateBase becomes 19, and 19 is odd, so params is
     * returned.
     */
    fun getParamValues(): Map<String, Any> {
        val i = stateBase + 47
        var i1 = i % 128
        stateIndex = i1
        if (i % 2 == 0) {
            val params = this.params
            i1 += 99
            stateBase = i1 % 128
            if (i1 % 2 != 0) return params
            throw NullPointerException()
        }
        throw NullPointerException()
    }

    /**
     * Identity returns true at once, another type or a different name returns false, and equal
     * maps return true. When the names match but the maps differ, the counters choose the outcome:
     * with stateBase 1, i is 16, which is even, so the result is false.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            stateBase = (stateIndex + 21) % 128
            return true
        }
        if (other !is ParameterizedEntry) return false
        if (getName() != other.getName()) return false
        if (params == other.params) return true
        stateIndex = (stateBase + 79) % 128
        val i = stateBase + 15
        stateIndex = i % 128
        if (i % 2 == 0) return false
        throw NullPointerException()
    }

    /**
     * Combines the two fields the same way equals compares them, name first and then params, so
     * equal entries give equal hashes.
     */
    override fun hashCode(): Int {
        stateIndex = (stateBase + 123) % 128
        val hashCode = getName().hashCode() * 31 + params.hashCode()
        stateBase = (stateIndex + 57) % 128
        return hashCode
    }

    /**
     * Builds the text as decoded prefix, name, decoded separator, then the map. The second
     * argument of each decryptString call sets how many decoded chars are kept. With stateBase 1,
     * i is 124, which is even, so the string is returned; an odd sum throws.
     */
    override fun toString(): String {
        val prefix = arrayOfNulls<Any>(1)
        decryptString("", View.resolveSize(0, 0) + 21, prefix)
        val intern = (prefix[0] as String).intern()
        val name = getName()
        val separator = arrayOfNulls<Any>(1)
        decryptString("", TextUtils.indexOf("", "") + 9, separator)
        val intern2 = (separator[0] as String).intern()
        val str = "$intern$name$intern2$params"
        val i = stateBase + 123
        stateIndex = i % 128
        if (i % 2 != 0) throw ArithmeticException("/ by zero")
        return str
    }

    companion object {
        private var nameBytes: ByteArray? = byteArrayOf()
        private var nameSeed = 220

        // Counters advanced on every call; an odd value leads into a failing branch.
        private var cipherStateIndex = 0
        private var cipherStateBase = 1
        private var stateIndex = 0
        private var stateBase = 1

        /**
         * Key chars for the two halves of each round: the first and second parts feed the mixing
         * and the reflective call.
         */
        private val mixKeySecond = '\ucd33'
        private val roundKeySecond = '\u7abf'
        private val roundKeyFirst = '\ue180'
        private val mixKeyFirst = '\ufbb3'

        // Decodes an encrypted literal two chars at a time in 16 rounds; the round
        // function and the cursor step are resolved by reflection and cached.
        private fun decryptString(encoded: String?, length: Int, out: Array<Any?>) {
            // A null input throws at once; any other input is copied into a char array that is
            // processed in place two chars at a time.
            val source: CharArray = if (encoded != null) {
                cipherStateIndex = (cipherStateBase + 45) % 128
                encoded.toCharArray()
            } else {
                throw NullPointerException()
            }
            // Only the reflective step method moves the cursor, so the while loop depends on that
            // call to advance position and end.
            val cursor = DecodeCursor()
            val decoded = CharArray(source.size)
            cursor.position = 0
            val block = CharArray(2)
            // Each pass decodes the pair at the cursor, writes both chars to the same indexes in
            // decoded, and then advances.
            while (cursor.position < source.size) {
                val step = cipherStateBase + 15
                cipherStateIndex = step % 128
                var sum = 58224
                if (step % 2 != 0) {
                    block[0] = source[cursor.position]
                    block[0] = source[cursor.position - 1]
                } else {
                    block[0] = source[cursor.position]
                    block[1] = source[cursor.position + 1]
                }
                // Each round updates right from left and then left from the new right, in the
                // manner of a Feistel network. sum starts at 58224 and drops by 40503 per round
                // (58224, 17721, -22782, …), so every round mixes in a different constant.
                for (round in 0 until 16) {
                    val right = block[1]
                    val left = block[0]
                    // Adds sum to the left char and XORs it with the left char shifted up by 4
                    // plus a key-derived value; the reflective method receives this together with
                    // the left char shifted down by 5.
                    val mixedLeft = (left.code + sum) xor
                        ((left.code shl 4) + (roundKeyFirst.code.toLong() xor 0xfcc25b32ffb13905uL.toLong()).toInt().toChar().code)
                    val shiftedLeft = left.code ushr 5
                    val newRight: Char
                    try {
                        val args = arrayOfNulls<Any>(4)
                        args[3] = mixKeyFirst.code
                        args[2] = shiftedLeft
                        args[1] = mixedLeft
                        args[0] = right.code
                        // The round function is looked up once and cached under 622510083. Both
                        // halves read the same key, so whichever half runs first loads it and
                        // later rounds reuse it.
                        var method = DynamicLoader.methodCache.get(622510083)
                        if (method == null) {
                            val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                            val classIndex = 44 - (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1)
                            val classOffset = (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 517
                            val minVolume = AudioTrack.getMinVolume()
                            val loaded = DynamicLoader.loadClass(
                                classIndex,
                                classOffset,
                                (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeMethodName(0, 0, 1, name)
                            method = loaded.getMethod(
                                name[0] as String,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            DynamicLoader.methodCache.put(622510083, method)
                        }
                        // Method.invoke wraps failures in InvocationTargetException; the catch
                        // rethrows the underlying cause, so callers see the original exception.
                        newRight = (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    block[1] = newRight
                    val currentLeft = block[0]
                    // The same mixing as the first half, with the roles swapped, so the new right
                    // char and the second key produce the new left char.
                    val mixedRight = (newRight.code + sum) xor
                        ((newRight.code shl 4) + (roundKeySecond.code.toLong() xor 0xfcc25b32ffb13905uL.toLong()).toInt().toChar().code)
                    val shiftedRight = newRight.code ushr 5
                    val newLeft: Char
                    try {
                        val args = arrayOfNulls<Any>(4)
                        args[3] = mixKeySecond.code
                        args[2] = shiftedRight
                        args[1] = mixedRight
                        args[0] = currentLeft.code
                        var method = DynamicLoader.methodCache.get(622510083)
                        if (method == null) {
                            val complexToFloat = TypedValue.complexToFloat(0)
                            val loaded = DynamicLoader.loadClass(
                                (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) + 44,
                                (ViewConfiguration.getFadingEdgeLength() shr 16) + 517,
                                TextUtils.getCapsMode("", 0, 0).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeMethodName(0, 0, 1, name)
                            method = loaded.getMethod(
                                name[0] as String,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            DynamicLoader.methodCache.put(622510083, method)
                        }
                        newLeft = (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    block[0] = newLeft
                    // Plain Int arithmetic, so after 16 rounds sum reaches 58224 − 16 × 40503 =
                    // −589824, with no overflow.
                    sum -= 40503
                }
                // Writes the pair back at the positions it was read from, so decoded keeps the
                // layout of source.
                decoded[cursor.position] = block[0]
                decoded[cursor.position + 1] = block[1]
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = cursor
                    args[0] = cursor
                    // The step method gets the cursor as both arguments and is cached under its
                    // own key, 1070087820, apart from the round function.
                    var method = DynamicLoader.methodCache.get(1070087820)
                    if (method == null) {
                        val elapsedRealtime = SystemClock.elapsedRealtime()
                        val loaded = DynamicLoader.loadClass(
                            29 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1),
                            (ViewConfiguration.getTouchSlop() shr 8) + 2852,
                            ((ViewConfiguration.getJumpTapTimeout() shr 16) + 25905).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(0, 0, 0, name)
                        method = loaded.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        DynamicLoader.methodCache.put(1070087820, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                cipherStateIndex = (cipherStateBase + 117) % 128
            }
            // Keeps only the first length chars, so the caller decides how much of the decoded
            // buffer forms the string.
            out[0] = String(decoded, 0, length)
        }

        // Builds a reflective method name from the seed and the name table.
        private fun decodeMethodName(offset: Int, count: Int, seed: Short, out: Array<Any?>) {
            // The result holds count × 3 + 1 bytes, and reading starts at offset × 4 + 4 in the
            // table.
            val bytes = nameBytes
            var index = offset * 4 + 4
            val size = count * 3 + 1
            // The first byte is 100 minus seed. With count 0 the size is 1, so that byte alone is
            // returned and the table is never read.
            var value = 100 - seed
            val result = ByteArray(size)
            val last = size - 1
            var position = 0
            if (bytes == null) {
                value = index + -last
                index++
            }
            // Each later byte is the previous value minus the next table byte, so every char
            // depends on all the table bytes before it.
            while (true) {
                result[position] = value.toByte()
                if (position == last) {
                    // ISO-8859-1 maps each byte to exactly one char, so the name has as many chars
                    // as result has bytes.
                    out[0] = String(result, Charsets.ISO_8859_1)
                    return
                }
                position++
                value += -bytes!![index]
                index++
            }
        }
    }
}
