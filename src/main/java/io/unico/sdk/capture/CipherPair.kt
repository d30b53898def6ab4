/*
 * Holds a nullable first string and a required second string, with value-based equals and hashCode
 * and a toString that places runtime-built label text around both values. The label text comes
 * from decryptInto2, which runs characters through a grid whose cell table and width come from
 * static methods looked up by reflection and cached in ReflectionCache by integer key; decodeKey
 * builds the method names. Counters in the companion object are shared by every instance and are
 * advanced modulo 128 on most calls. They feed only parity checks and never enter a returned
 * value.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.media.AudioTrack
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

/**
 * Both values are fixed at construction; equals, hashCode and toString read them directly.
 */
class CipherPair(private val firstText: String?, private val secondText: String) {

    companion object {
        /**
         * decodeKey reads this array by index while building names, and a null value changes its
         * starting value instead.
         */
        private var keyBytes: ByteArray? = byteArrayOf()
        private const val keyMask = 63
        /**
         * stateA and stateB stay in 0..127 because every assignment takes a remainder by 128;
         * decryptInto2 checks the parity of stateB on entry.
         */
        private var stateA = 0
        private var stateB = 1
        private var indexX        = 0
        private var indexZ        = 1
        /**
         * Source of the cell table: decryptInto2 maps each entry through a reflected method, and
         * pair lookups index the mapped copy.
         */
        private var charTable     = charArrayOf()
        /**
         * Mapped through the same reflected method as the table, this character's resulting code
         * becomes the grid width.
         */
        private var separator     = '\ue9a6'

        /**
         * Decodes `length` characters of `encoded` with a byte `shift` and stores the resulting
         * String in result[0], since the method itself returns nothing.
         */
        private fun decryptInto2(length: Int, encoded: String, shift: Byte, result: Array<Any?>) {
            val entry = stateB + 19
            stateA = entry % 128
            if (entry % 2 != 0) {
                // Never taken while stateB stays odd
                throw NullPointerException()
            }
            val chars = encoded.toCharArray()
            val state = CipherState()
            try {
                // Map every grid character through the reflected transform
                val table = CharArray(charTable.size)
                for (position in charTable.indices) {
                    // The method is resolved once and then reused from the cache under this key.
                    var method = ReflectionCache.methodCache[2012443835]
                    if (method == null) {
                        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        val packed = ExpandableListView.getPackedPositionForChild(0, 0)
                        val owner = ReflectionCache.loadClass(
                            (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 29,
                            (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 3000,
                            (-1 - (if (packed < 0L) -1 else if (packed == 0L) 0 else 1)).toChar()
                        ) as Class<*>
                        val zero: Byte = 0
                        val nameHolder = arrayOfNulls<Any>(1)
                        // With a zero length seed, decodeKey builds a one-byte name and returns
                        // before it reads keyBytes.
                        decodeKey(zero, zero.toInt(), zero.toShort(), nameHolder)
                        method = owner.getMethod(nameHolder[0] as String, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache.put(2012443835, method)
                    }
                    // A null receiver calls a static method, which takes the character code and
                    // returns a Char.
                    table[position] = (method as Method).invoke(null, charTable[position].code) as Char
                }
                val exit = stateB + 101
                stateA = exit % 128

                // The separator character yields the grid width
                var keyMethod = ReflectionCache.methodCache[2012443835]
                // This lookup uses the same cache key as the table loop, so when charTable is
                // empty the method is first resolved here.
                if (keyMethod == null) {
                    val uptime = SystemClock.uptimeMillis()
                    val owner = ReflectionCache.loadClass(
                        30 - (if (uptime < 0L) -1 else if (uptime == 0L) 0 else 1),
                        MotionEvent.axisFromString("") + 3001,
                        (ViewConfiguration.getScrollDefaultDelay() shr 16).toChar()
                    ) as Class<*>
                    val zero: Byte = 0
                    val nameHolder = arrayOfNulls<Any>(1)
                    decodeKey(zero, zero.toInt(), zero.toShort(), nameHolder)
                    keyMethod = owner.getMethod(nameHolder[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache.put(2012443835, keyMethod)
                }
                val width = ((keyMethod as Method).invoke(null, separator.code) as Char).code

                val output = CharArray(length)
                val pairLength: Int
                // With length 5, pairLength is 4: positions 0-1 and 2-3 are decoded as pairs, and
                // position 4 is only shifted back by `shift`.
                if (length % 2 != 0) {
                    // An odd trailing character is only shifted
                    pairLength = length - 1
                    output[pairLength] = (chars[pairLength].code - shift).toChar()
                } else {
                    pairLength = length
                }
                // Only full pairs are visited, so the loop reads at most index pairLength - 1 and
                // never past the input.
                if (pairLength > 1) {
                    state.index = 0
                    while (state.index < pairLength) {
                        state.firstChar = chars[state.index]
                        state.secondChar = chars[state.index + 1]
                        // Identical characters cannot be placed as a pair in the grid, so both are
                        // only shifted.
                        if (state.firstChar == state.secondChar) {
                            output[state.index] = (state.firstChar.code - shift).toChar()
                            output[state.index + 1] = (state.secondChar.code - shift).toChar()
                        } else {
                            // The reflected method gets the shared CipherState several times along
                            // with the width; the branches below read its row and column fields,
                            // which this loop never assigns itself.
                            val pairArgs = arrayOf<Any?>(
                                state, state, width, state, state, width, state,
                                state, width, state, state, width, state
                            )
                            var pairMethod = ReflectionCache.methodCache[-1628500186]
                            if (pairMethod == null) {
                                val owner = ReflectionCache.loadClass(
                                    View.resolveSizeAndState(0, 0, 0) + 29,
                                    3113 - TextUtils.getOffsetBefore("", 0),
                                    (26766 - KeyEvent.getDeadChar(0, 0)).toChar()
                                ) as Class<*>
                                val zero: Byte = 0
                                val nameHolder = arrayOfNulls<Any>(1)
                                decodeKey(zero, (zero.toInt() or 0x38).toByte().toInt(), zero.toShort(), nameHolder)
                                pairMethod = owner.getMethod(
                                    nameHolder[0] as String,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java
                                )
                                ReflectionCache.methodCache.put(-1628500186, pairMethod)
                            }
                            val pairValue = (pairMethod as Method).invoke(null, *pairArgs) as Int
                            // When the result matches the second column, another reflected method
                            // gives the first cell index, and the second index uses the usual row
                            // * width + column formula.
                            if (pairValue == state.secondColumn) {
                                val columnArgs = arrayOf<Any?>(
                                    state, state, width, width, state, state,
                                    width, width, state, width, state
                                )
                                var columnMethod = ReflectionCache.methodCache[649808315]
                                if (columnMethod == null) {
                                    val maxVolume = AudioTrack.getMaxVolume()
                                    val packed = ExpandableListView.getPackedPositionForChild(0, 0)
                                    val owner = ReflectionCache.loadClass(
                                        27 - KeyEvent.getDeadChar(0, 0),
                                        (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 2632,
                                        (-1 - (if (packed < 0L) -1 else if (packed == 0L) 0 else 1)).toChar()
                                    ) as Class<*>
                                    val zero: Byte = 0
                                    val nameHolder = arrayOfNulls<Any>(1)
                                    decodeKey(zero, (zero.toInt() or 0x33).toByte().toInt(), zero.toShort(), nameHolder)
                                    columnMethod = owner.getMethod(
                                        nameHolder[0] as String,
                                        Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                        Any::class.java, Int::class.javaPrimitiveType, Any::class.java
                                    )
                                    ReflectionCache.methodCache.put(649808315, columnMethod)
                                }
                                val firstIndex = (columnMethod as Method).invoke(null, *columnArgs) as Int
                                // With width 5, row 2 and column 3 give index 2 * 5 + 3 = 13.
                                val secondIndex = state.secondRow * width + state.secondColumn
                                output[state.index] = table[firstIndex]
                                output[state.index + 1] = table[secondIndex]
                            } else if (state.firstRow == state.secondRow) {
                                // Same row: step both columns back by one
                                state.firstColumn = (state.firstColumn + width - 1) % width
                                // Adding width before the remainder keeps it non-negative: column
                                // 0 with width 5 gives (0 + 4) % 5 = 4, the last column.
                                state.secondColumn = (state.secondColumn + width - 1) % width
                                val firstIndex = state.firstRow * width + state.firstColumn
                                val secondIndex = state.secondRow * width + state.secondColumn
                                output[state.index] = table[firstIndex]
                                output[state.index + 1] = table[secondIndex]
                            } else {
                                // Different row and column: swap the columns
                                val firstIndex = state.firstRow * width + state.secondColumn
                                val secondIndex = state.secondRow * width + state.firstColumn
                                output[state.index] = table[firstIndex]
                                output[state.index + 1] = table[secondIndex]
                            }
                        }
                        // Steps by two because every iteration fills a pair of output slots.
                        state.index += 2
                    }
                }
                var position = 0
                while (position < length) {
                    // The XOR applies to every output character, including shifted pairs and an
                    // odd trailing character. Because XOR undoes itself, the same mask can both
                    // add and remove this layer.
                    output[position] = (output[position].code xor 0x359a).toChar()
                    position++
                    stateB = (stateA + 39) % 128
                }
                // The string is built from the whole output array, so its length always equals
                // `length`.
                result[0] = String(output)
            } catch (e: Throwable) {
                // Method.invoke wraps a failure in InvocationTargetException, so rethrowing the
                // cause surfaces the target's own exception.
                throw e.cause ?: e
            }
        }

        /**
         * Builds a name byte by byte into result[0]. Each byte after the first is the previous
         * value minus the next key byte.
         */
        private fun decodeKey(lengthSeed: Byte, start: Int, offset: Short, result: Array<Any?>) {
            val key = keyBytes
            var value = 122 - start
            // The size is 1 - 3 * lengthSeed, so a zero seed gives exactly one byte.
            val size = 1 - lengthSeed * 3
            var keyIndex = 3 - offset * 3
            val bytes = ByteArray(size)
            val last = size - 1
            var position = 0
            // Without a key, the start value is lowered by the initial key index instead.
            if (key == null) {
                value += -keyIndex
            }
            while (true) {
                bytes[position] = value.toByte()
                if (position == last) {
                    // ISO-8859-1 maps each byte to one character, so the string length equals the
                    // byte count.
                    result[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                keyIndex++
                position++
                value += -key!![keyIndex]
            }
        }
    }

    /**
     * Returns the nullable first value unchanged; the counter updates do not affect it.
     */
    fun getFirst(): String? {
        val current = indexX
        indexZ = (current + 35) % 128
        val value = firstText
        val exit = current + 97
        indexZ = exit % 128
        if (exit % 2 == 0) {
            // Never taken while indexX stays even
            87 / 0
        }
        return value
    }

    /**
     * Returns the non-null second value unchanged.
     */
    fun getSecond(): String {
        val entry = indexZ + 7
        indexX = entry % 128
        val value = secondText
        if (entry % 2 != 0) {
            // Never taken while indexZ stays odd
            47 / 0
        }
        return value
    }

    /**
     * Two pairs are equal when both first values and both second values are equal. An object of
     * any other type is never equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CipherPair) {
            indexX = (indexZ + 125) % 128
            return false
        }
        // Kotlin's != compares by equals and handles null, so two null first values count as
        // equal.
        if (firstText != other.firstText) {
            return false
        }
        if (secondText != other.secondText) {
            indexZ = (indexX + 87) % 128
            return false
        }
        return true
    }

    /**
     * A null first value adds 0, so the result is then just the hash of the second value; equal
     * pairs always produce equal hashes.
     */
    override fun hashCode(): Int {
        var i = 0
        if (this.firstText != null) {
            i = this.firstText.hashCode()
        } else {
            val current = indexZ
            indexX = (current + 19) % 128
            indexX = (current + 109) % 128
        }
        return i * 31 + this.secondText.hashCode()
    }

    /**
     * Builds prefix + first + middle + second, with prefix and middle decoded at call time and
     * interned.
     */
    override fun toString(): String {
        val keyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
        // A positive timeout gives a prefix length of 15, a zero timeout gives 14, and a negative
        // one gives 13.
        val prefixLength = (if (keyTimeout < 0L) -1 else if (keyTimeout == 0L) 0 else 1) + 14
        val prefixShift = Color.green(0).toByte()
        val prefixHolder = arrayOfNulls<Any>(1)
        decryptInto2(prefixLength, "", prefixShift, prefixHolder)
        val prefix = (prefixHolder[0] as String).intern()
        val first = firstText
        // A touch slop below 256 leaves the middle length at 7.
        val middleLength = 7 - (ViewConfiguration.getTouchSlop() shr 8)
        val middleShift = ((android.os.Process.getThreadPriority(0) + 20 shr 6) + 17).toByte()
        val middleHolder = arrayOfNulls<Any>(1)
        decryptInto2(middleLength, "", middleShift, middleHolder)
        val middle = (middleHolder[0] as String).intern()
        val second = secondText
        // StringBuilder appends a null first value as the text "null".
        val text = StringBuilder().append(prefix).append(first).append(middle).append(second).append("").toString()
        indexZ = (indexX + 113) % 128
        return text
    }
}
