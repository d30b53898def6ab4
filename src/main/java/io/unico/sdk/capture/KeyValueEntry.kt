/*
 * Holds one key and value pair and turns it into a two-entry map, a string form and equality
 * checks, with the field labels produced at run time by a decoder in the companion object. The
 * decoder first maps every character of a shared table and a grid width through a static method
 * that is looked up by reflection and cached under a numeric id. It then rewrites the input two
 * characters at a time by row and column rules on that grid, and finally XORs each character.
 * Companion counters are shared by all instances and are stepped modulo 128 on most calls. The
 * companion init runs initCipher once, before any decode.
 */
package io.unico.sdk.capture

import android.os.Process
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

class KeyValueEntry(
    private val key: String,
    private val value: Any,
) {

    fun asMap(): Map<String, Any> {
        // Adding a constant and reducing modulo 128 keeps the shared counters in 0..127; for
        // example, stateB 1 gives 38.
        val i = stateB + 37
        stateA = i % 128
        val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
        // The packed position is collapsed to its sign (-1, 0 or 1) and 5 is added, so the first
        // label length is 4, 5 or 6.
        val firstLength = (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1) + 5
        val firstKey = (91 - TextUtils.getOffsetBefore("", 0)).toByte()
        // The decoded label is interned so that repeated calls share one String instance, and it
        // becomes the key that maps to this entry's key.
        val first = decode(firstLength, "", firstKey).intern() to key
        // Shifting right by 16 turns any fling velocity below 65536 into 0, which gives a length
        // of 5.
        val secondLength = 5 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)
        val secondKey = (37 - TextUtils.getOffsetBefore("", 0)).toByte()
        val second = decode(secondLength, "", secondKey).intern() to value
        // mapOf keeps insertion order. If both labels decode to the same text, the second pair
        // replaces the first and the map holds a single entry.
        val map = mapOf(first, second)
        val j = stateB + 9
        stateA = j % 128
        if (j % 2 != 0) {
            // Trap branch: throws ArithmeticException
            74 / 0
        }
        return map
    }

    companion object {
        /**
         * Source bytes that decodeName adds up one at a time. initCipher sets them.
         */
        private var cipherBytes: ByteArray? = null

        private var cipherSeed: Int = 0

        /**
         * flipIndex and flipStep are stepped modulo 128 inside decode, but they never feed into
         * the decoded characters.
         */
        private var flipIndex: Int = 0

        private var flipStep: Int = 1

        /**
         * stateA and stateB are shared counters stepped by the instance methods. Their parity
         * chooses the branches in asMap, hashCode and toString.
         */
        private var stateA: Int = 0

        private var stateB: Int = 1

        /**
         * A grid of characters read row-major. decode maps each one before use, and the grid must
         * be large enough for every row * width + column that decode indexes.
         */
        private var charTable: CharArray = charArrayOf()

        /**
         * This value is mapped through the same reflective method as the table to give the grid
         * width used for all row and column arithmetic.
         */
        private var encodedWidth: Char = '\ue9a6'

        /**
         * This runs once when the companion is first loaded, so decode and decodeName always see
         * the values that initCipher sets.
         */
        init {
            initCipher()
        }

        @JvmStatic
        internal fun initCipher() {
            cipherBytes = byteArrayOf()
            cipherSeed = 203
        }

        // Decodes an obfuscated string with a grid cipher over the character table.
        private fun decode(length: Int, encoded: String, key: Byte): String {
            val chars = encoded.toCharArray()
            // The state object is passed to the looked-up methods. decode never assigns the rows
            // and only adjusts the columns in the same-row case, so the other row and column
            // values come through those calls.
            val state = GridCipherState()
            val source = charTable
            // Each table character is translated into a fresh array on every call, so charTable
            // itself is never changed.
            val table = CharArray(source.size)
            for (index in source.indices) {
                val mapped = try {
                    // On a cache miss, the class is loaded, the static single-int method is found
                    // by its decoded name and stored under this id, so later iterations skip the
                    // reflection lookup.
                    var method = ReflectiveLoader.methodCache.get(2012443835)
                    if (method == null) {
                        val type = ReflectiveLoader.loadClass(
                            (ViewConfiguration.getTouchSlop() shr 8) + 29,
                            TextUtils.indexOf("", '0', 0) + 3001,
                            (Process.getGidForName("") + 1).toChar(),
                        ) as Class<*>
                        method = type.getMethod(decodeName(0, 0x38, 0), Int::class.javaPrimitiveType)
                        ReflectiveLoader.methodCache.put(2012443835, method)
                    }
                    (method as Method).invoke(null, source[index].code) as Char
                } catch (e: Throwable) {
                    // Method.invoke wraps anything the target throws in InvocationTargetException.
                    // Rethrowing the cause therefore surfaces the original exception, and a
                    // throwable with no cause is rethrown as it is.
                    throw e.cause ?: e
                }
                table[index] = mapped
            }
            // The width uses the same cache id as the table mapping, so it reuses the method
            // cached by the first table character and only loads it itself when the table is
            // empty.
            val width = try {
                var method = ReflectiveLoader.methodCache.get(2012443835)
                if (method == null) {
                    val type = ReflectiveLoader.loadClass(
                        TextUtils.indexOf("", '0', 0, 0) + 30,
                        TextUtils.getCapsMode("", 0, 0) + 3000,
                        TextUtils.indexOf("", "", 0, 0).toChar(),
                    ) as Class<*>
                    method = type.getMethod(decodeName(0, 0x38, 0), Int::class.javaPrimitiveType)
                    ReflectiveLoader.methodCache.put(2012443835, method)
                }
                (method as Method).invoke(null, encodedWidth.code) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val result = CharArray(length)
            val pairedLength: Int
            // An odd length leaves one character without a partner. That last character is shifted
            // down by key alone, and the pairs cover length - 1; for example, length 5 gives pairs
            // 0-1 and 2-3 plus a single character at 4.
            if (length % 2 != 0) {
                val k = flipStep + 111
                flipIndex = k % 128
                pairedLength = length - 1
                result[pairedLength] = (chars[pairedLength].code - key).toChar()
            } else {
                pairedLength = length
            }
            // A length of 0 or 1 contains no pair, so the loop is skipped.
            if (pairedLength > 1) {
                state.index = 0
                while (state.index < pairedLength) {
                    state.firstChar = chars[state.index]
                    state.secondChar = chars[state.index + 1]
                    // Two equal characters in a pair are each shifted down by key on their own
                    // instead of being placed on the grid.
                    if (state.firstChar == state.secondChar) {
                        result[state.index] = (state.firstChar.code - key).toChar()
                        result[state.index + 1] = (state.secondChar.code - key).toChar()
                    } else {
                        // The 13-argument helper receives the state and the width. When its Int
                        // result equals secondColumn, the first of the three pair branches below
                        // is taken.
                        val lookup = try {
                            val w = width.code
                            val args = arrayOf<Any>(
                                state, state, w, state, state, w, state, state, w, state, state, w, state,
                            )
                            var method = ReflectiveLoader.methodCache.get(-1628500186)
                            if (method == null) {
                                val type = ReflectiveLoader.loadClass(
                                    KeyEvent.getModifierMetaStateMask().toByte() + 30,
                                    3113 - TextUtils.getTrimmedLength(""),
                                    (View.resolveSizeAndState(0, 0, 0) + 26766).toChar(),
                                ) as Class<*>
                                method = type.getMethod(
                                    decodeName(0, 0, 0),
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java,
                                )
                                ReflectiveLoader.methodCache.put(-1628500186, method)
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        if (lookup == state.secondColumn) {
                            val firstIndex = try {
                                val w = width.code
                                val args = arrayOf<Any>(
                                    state, state, w, w, state, state, w, w, state, w, state,
                                )
                                var method = ReflectiveLoader.methodCache.get(649808315)
                                if (method == null) {
                                    val type = ReflectiveLoader.loadClass(
                                        27 - KeyEvent.keyCodeFromString(""),
                                        (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 2633,
                                        KeyEvent.normalizeMetaState(0).toChar(),
                                    ) as Class<*>
                                    method = type.getMethod(
                                        decodeName(0, 5, 0),
                                        Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                        Any::class.java, Int::class.javaPrimitiveType, Any::class.java,
                                    )
                                    ReflectiveLoader.methodCache.put(649808315, method)
                                }
                                (method as Method).invoke(null, *args) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            // Only the first index comes from the helper. The second is the plain
                            // row-major cell; for example, row 2, column 3 and width 5 give 13.
                            val secondIndex = state.secondRow * width.code + state.secondColumn
                            result[state.index] = table[firstIndex]
                            result[state.index + 1] = table[secondIndex]
                        } else if (state.firstRow != state.secondRow) {
                            val firstIndex = state.firstRow * width.code + state.secondColumn
                            val secondIndex = state.secondRow * width.code + state.firstColumn
                            result[state.index] = table[firstIndex]
                            result[state.index + 1] = table[secondIndex]
                        } else {
                            val k = flipStep + 77
                            flipIndex = k % 128
                            // When both characters share a row, both columns move one step left
                            // with wrap-around. Adding width - 1 before the modulo keeps the
                            // result non-negative, so column 0 in a width-5 grid becomes 4.
                            state.firstColumn = (state.firstColumn + width.code - 1) % width.code
                            state.secondColumn = (state.secondColumn + width.code - 1) % width.code
                            val firstIndex = state.firstRow * width.code + state.firstColumn
                            val secondIndex = state.secondRow * width.code + state.secondColumn
                            result[state.index] = table[firstIndex]
                            result[state.index + 1] = table[secondIndex]
                        }
                    }
                    // Pairs advance by two. pairedLength is always even, so index + 1 stays below
                    // it.
                    state.index += 2
                }
            }
            val k = flipIndex + 9
            flipStep = k % 128
            for (position in 0 until length) {
                // Every output character, including the odd trailing one and the equal pairs, is
                // XORed with 0x359a as the last step, so the values written above are only
                // intermediate.
                result[position] = (result[position].code xor 0x359a).toChar()
            }
            return String(result)
        }

        /**
         * Builds a byte string as a running sum. The first byte is base + 66, and each later byte
         * adds the next source byte to the previous value, stored truncated to a byte. The length
         * is 1 - 3 * lengthKey, so lengthKey 0 yields one byte and reads no source bytes.
         */
        private fun decodeName(offset: Short, base: Int, lengthKey: Short): String {
            val length = 1 - lengthKey * 3
            val source = cipherBytes
            var current = base + 66
            var position = offset * 4 + 4
            val out = ByteArray(length)
            val last = length - 1
            var index = 0
            // With no source, the start value becomes position + last instead of base + 66.
            if (source == null) {
                current = position + last
                position++
            }
            while (true) {
                out[index] = current.toByte()
                val next = index + 1
                if (index == last) {
                    // ISO-8859-1 maps each byte to the character with the same code from 0 to 255,
                    // so the name has exactly length characters.
                    return String(out, Charsets.ISO_8859_1)
                }
                val step = source!![position]
                position++
                index = next
                current = step + current
            }
        }
    }

    /**
     * Identity returns true at once. Otherwise, another KeyValueEntry is equal only when its key
     * and its value are both equal by their own equals, and the counter updates along the way
     * never change the answer.
     */
    override fun equals(other: Any?): Boolean {
        if (this !== other) {
            if (other !is KeyValueEntry) {
                val i = stateB + 91
                stateA = i % 128
                val j = stateA + 17
                stateB = j % 128
                return false
            }
            if (key != other.key) {
                val current = stateA
                stateB = (current + 77) % 128
                stateB = (current + 21) % 128
                return false
            }
            if (value != other.value) {
                return false
            }
        }
        return true
    }

    override fun hashCode(): Int {
        val i = stateB + 123
        stateA = i % 128
        return if (i % 2 == 0) {
            key.hashCode() * 31 + value.hashCode()
        } else {
            key.hashCode() * 99 shr value.hashCode()
        }
    }

    /**
     * The text is a decoded prefix, the key, a decoded separator and the value, in that order,
     * with both labels interned.
     */
    override fun toString(): String {
        val firstLength = TextUtils.indexOf("", '0') + 16
        val firstKey = (116 - KeyEvent.keyCodeFromString("")).toByte()
        val prefix = decode(firstLength, "", firstKey).intern()
        val timeout = ViewConfiguration.getZoomControlsTimeout()
        // The timeout's sign gives -1, 0 or 1, so the separator length is 6, 7 or 8.
        val secondLength = (if (timeout < 0L) -1 else if (timeout == 0L) 0 else 1) + 7
        // Any scroll delay below 65536 shifts to 0, which leaves the key at 51.
        val secondKey = (51 - (ViewConfiguration.getScrollDefaultDelay() shr 16)).toByte()
        val result = prefix + key + decode(secondLength, "", secondKey).intern() + value + ""
        val i = stateA + 65
        stateB = i % 128
        if (i % 2 != 0) {
            return result
        }
        throw NullPointerException()
    }
}
