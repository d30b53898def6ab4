/*
 * Holds three strings as a value with accessors, a map view, equality, hashing and a text form,
 * and carries the helpers that turn packed integer data and byte tables into the strings it needs.
 * Map keys and toString labels are not stored as text; decodeString rebuilds them on each call by
 * expanding a key array through a reflected int-to-int method, then running a 16-round Feistel
 * network over 64-bit blocks built from the encoded ints. The helper classes and method names for
 * those reflective calls come from ReflectionLoader or ReflectionCache plus decodeName, and each
 * resolved Method is cached under a fixed integer id so later calls skip the lookup. The companion
 * counters are shared by all instances and rewritten by the accessors, asMap, equals, hashCode,
 * toString and decodeString. Several of these methods return only when a freshly computed counter
 * has a given parity, so their outcome depends on the counters that earlier calls left behind.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.media.AudioTrack
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

/**
 * Value type over three strings; equals and hashCode use all three in declaration order.
 */
class StringTriple(
    private val first: String,
    private val second: String,
    private val third: String
) {
    /**
     * Returns first only when keyFirst + 117 is odd and otherwise throws NullPointerException;
     * keySecond is set to that sum mod 128 either way. Starting from keyFirst = 0 the sum is 117,
     * so first is returned and keySecond becomes 117.
     */
    fun getFirst(): String {
        val counter = keyFirst + 117
        keySecond = counter % 128
        if (counter % 2 != 0) {
            return first
        }
        throw NullPointerException()
    }

    /**
     * Same pattern with offset 3: from keyFirst = 0 the sum 3 is odd, so second is returned and
     * keySecond becomes 3, while an even sum throws.
     */
    fun getSecond(): String {
        val counter = keyFirst + 3
        keySecond = counter % 128
        if (counter % 2 != 0) {
            return second
        }
        throw NullPointerException()
    }

    fun getThird(): String {
        // keySecond is read once, so both writes to keyFirst start from the same value and only
        // the second one (current + 69) survives and decides the result. With keySecond = 1 the
        // sum is 70, which is even, so third is returned and keyFirst ends at 70; an odd sum
        // throws ArithmeticException.
        val current = keySecond
        val counter = current + 119
        keyFirst = counter % 128
        val value = third
        val counter2 = current + 69
        keyFirst = counter2 % 128
        if (counter2 % 2 == 0) {
            return value
        }
        throw ArithmeticException("/ by zero")
    }

    /**
     * The three values as a map under their decoded keys.
     */
    fun asMap(): Map<String, Any> {
        val counter = keySecond + 43
        // This value for keyFirst is overwritten again at the end of the method.
        keyFirst = counter % 128

        // Each key comes back through a one-slot array because decodeString returns nothing; the
        // second argument is the key length in chars. KeyEvent.normalizeMetaState(0) yields 0, so
        // the first key is 4 chars long, exactly what 2 encoded ints at 2 chars each can produce.
        val firstKey = arrayOfNulls<Any>(1)
        decodeString(intArrayOf(1567170111, -506282996), 4 - KeyEvent.normalizeMetaState(0), firstKey)
        val secondKey = arrayOfNulls<Any>(1)
        decodeString(intArrayOf(), (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 7, secondKey)
        val thirdKey = arrayOfNulls<Any>(1)
        decodeString(intArrayOf(1073735369, -438708447), 4 - Color.alpha(0), thirdKey)

        // Keys are interned, and mapOf keeps insertion order; if two decoded keys were equal, the
        // later value would replace the earlier one.
        val map = mapOf(
            (firstKey[0] as String).intern() to first,
            (secondKey[0] as String).intern() to second,
            (thirdKey[0] as String).intern() to third
        )
        val counter2 = keySecond + 17
        keyFirst = counter2 % 128
        // The map is returned only when keySecond + 17 is even; otherwise NullPointerException is
        // thrown.
        if (counter2 % 2 == 0) {
            return map
        }
        throw NullPointerException()
    }

    companion object {
        /**
         * Byte table that the first decodeName overload reads as a run of increments; it starts
         * empty.
         */
        private var nameBytes: ByteArray? = byteArrayOf()
        private var nameSeed: Int = 138
        /**
         * Byte table that the second decodeName overload reads as decrements; it also starts
         * empty.
         */
        private var nameTable: ByteArray? = byteArrayOf()
        /**
         * operatorKey and operatorRes are counters written only inside decodeString, where they
         * pick the branch in the second key loop.
         */
        private var operatorKey: Int = 0
        private var operatorRes : Int = 1
        /**
         * Shared by all instances; every write takes a non-negative sum mod 128, so both counters
         * stay in 0..127.
         */
        private var keyFirst: Int = 0
        private var keySecond : Int = 1
        /**
         * Raw key material for decodeString; each entry passes through the reflected int-to-int
         * helper before use, and the cipher reads indices 0 through 17 of the result.
         */
        private var keyThird : IntArray? = intArrayOf()
        /**
         * The quantity of elements to loop in a run (index)
         */
        private const val ra : Int = 16

        /**
         * Builds a reflected method name; the result is stored in result[0].
         */
        private fun decodeName(offsetSeed: Int, lengthSeed: Short, valueSeed: Int, result: Array<Any?>) {
            // Writes 2 * lengthSeed + 1 bytes: the first is 118 - 3 * valueSeed, and each later
            // byte adds the next nameBytes entry, read from position 4 - 3 * offsetSeed onward.
            // For lengthSeed = 0 the size is 1, so the loop breaks after one byte without reading
            // the table.
            val bytes = nameBytes
            val size = lengthSeed * 2 + 1
            var index = 3 - offsetSeed * 3
            var value = 118 - valueSeed * 3
            val out = ByteArray(size)
            val last = size - 1
            var pos = 0
            // With no table, the starting value is replaced by one that depends only on the seeds.
            if (bytes == null) value = last + index
            while (true) {
                index += 1
                out[pos] = value.toByte()
                if (pos == last) break
                value += bytes!![index]
                pos += 1
            }
            // ISO-8859-1 maps each byte to the char with the same unsigned value, so the name has
            // as many chars as there are bytes.
            result[0] = String(out, Charsets.ISO_8859_1)
        }

        // Builds the name of a reflectively invoked helper method.
        private fun decodeName(s: Short, b: Byte, s1: Short, out: Array<Any?>) {
            // The byte count is 1 - 4 * s1, so s1 must be zero or negative; s1 = 0 gives one byte,
            // and the loop returns before indexing nameTable. The first byte is b + 67, and each
            // later byte subtracts the table entry at the next position, starting at 4 - 3 * s.
            val table = nameTable
            var value = b + 67
            var pos = 3 - s * 3
            val size = 1 - s1 * 4
            val bytes = ByteArray(size)
            var index: Int
            if (table == null) {
                index = 0
                value = pos + -value
            } else {
                index = 0
            }
            while (true) {
                val next = index + 1
                bytes[index] = value.toByte()
                pos++
                if (next == size) {
                    // This String constructor takes a high byte of 0, so each byte becomes the
                    // char of the same unsigned value, as with the Latin-1 overload above.
                    out[0] = java.lang.String(bytes, 0).toString()
                    return
                }
                val read = table!![pos]
                index = next
                value += -read
            }
        }

        /**
         * Calls a static (int, int) -> int helper found by reflection, passing left first and
         * right second, and returns its result. The Method is looked up once, cached in
         * ReflectionCache.methodCache under a fixed id and reused on later calls.
         */
        @JvmStatic
        public fun combine(left: Int, right: Int): Int {
            try {
                val args = arrayOfNulls<Any>(2)
                args[1] = right
                args[0] = left
                var method = ReflectionCache.methodCache.get(-788997336)
                if (method == null) {
                    // TextUtils.lastIndexOf on an empty string returns -1, so the loader gets 55
                    // and 1037 here, and resolveSizeAndState(0, 0, 0) gives char 0.
                    val type = ReflectionCache.loadClass(
                        54 - TextUtils.lastIndexOf("", '0'),
                        TextUtils.lastIndexOf("", '0', 0, 0) + 1038,
                        View.resolveSizeAndState(0, 0, 0).toChar(),
                    ) as Class<*>
                    val b: Byte = 0
                    val nameOut = arrayOfNulls<Any>(1)
                    decodeName(b.toShort(), (b.toInt() or 0x26).toByte(), b.toShort(), nameOut)
                    method = type.getMethod(
                        nameOut[0] as String,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                    )
                    ReflectionCache.methodCache.put(-788997336, method)
                }
                // Invoking with a null receiver works because the looked-up method is static.
                return (method as Method).invoke(null, *args) as Int
            } catch (e: Throwable) {
                // Rethrows the helper's own exception instead of the reflection wrapper; an error
                // without a cause is rethrown unchanged.
                throw e.cause ?: e
            }
        }
    }

    /**
     * Decodes an obfuscated string block by block; the result is stored in result[0].
     */
    private fun decodeString(encoded: IntArray, length: Int, result: Array<Any?>) {
        // Output holds two chars per encoded int, and the key schedule is rebuilt from keyThird on
        // every call before the blocks are processed.
        val state = CipherBlock()
        val block = CharArray(4)
        val output = CharArray(encoded.size * 2)

        // The first pass maps each keyThird entry through the reflected int-to-int helper; only
        // the length of its result is used later, to size roundKeys.
        var keyThirdArr: IntArray? = keyThird
        if (keyThirdArr != null) {
            val counter = operatorKey + 77
            operatorRes = counter % 128
            val keyThirdArrLength = keyThirdArr.size
            val keyThirdDecrypted = IntArray(keyThirdArrLength)
            for (id in 0 until keyThirdArrLength) {
                val key = keyThirdArr[id]
                keyThirdDecrypted[id] = try {
                    // The helper is cached under id 317792223, the same id the second pass uses,
                    // so whichever pass resolves it first serves both.
                    var method = ReflectionLoader.methodCache.get(317792223)
                    if (method == null) {
                        val nameLength = (ViewConfiguration.getFadingEdgeLength() shr 16) + 52
                        val threadTime = SystemClock.currentThreadTimeMillis()
                        val loaded = ReflectionLoader.loadClass(
                            nameLength,
                            (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) + 2122,
                            (-1 - ExpandableListView.getPackedPositionChild(0L)).toChar()
                        ) as Class<*>
                        val methodName = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 1, methodName)
                        method = loaded.getMethod(methodName[0] as String, Int::class.javaPrimitiveType)
                        ReflectionLoader.methodCache.put(317792223, method)
                    }
                    (method as Method).invoke(null, key) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            keyThirdArr = keyThirdDecrypted
        }
        val keyCount = keyThirdArr!!.size
        val roundKeys = IntArray(keyCount)

        // The second pass repeats the same mapping, and its result is what fills roundKeys. Both
        // branches of the parity test call the same helper, so the values do not depend on which
        // branch runs.
        var keyThirdArr2: IntArray? = keyThird
        if (keyThirdArr2 != null) {
            val counter = operatorKey + 45
            operatorRes = counter % 128
            val keyThirdArrLength = keyThirdArr2.size
            val keyThirdDecrypted = IntArray(keyThirdArrLength)
            var index = 0
            while (index < keyThirdArrLength) {
                val counter2 = operatorRes + 61
                operatorKey = counter2 % 128
                if (counter2 % 2 != 0) {
                    val key = keyThirdArr2[index]
                    keyThirdDecrypted[index] = try {
                        var method = ReflectionLoader.methodCache.get(317792223)
                        if (method == null) {
                            // These platform calls only feed the loader on the first lookup; once
                            // the Method is cached they are skipped.
                            val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                            val loaded = ReflectionLoader.loadClass(
                                52 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1),
                                (ViewConfiguration.getFadingEdgeLength() shr 16) + 2123,
                                (ViewConfiguration.getEdgeSlop() shr 16).toChar()
                            ) as Class<*>
                            val methodName = arrayOfNulls<Any>(1)
                            decodeName(0, 0, 1, methodName)
                            method = loaded.getMethod(methodName[0] as String, Int::class.javaPrimitiveType)
                            ReflectionLoader.methodCache.put(317792223, method)
                        }
                        (method as Method).invoke(null, key) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    index *= 1
                } else {
                    val key = keyThirdArr2[index]
                    keyThirdDecrypted[index] = try {
                        var method = ReflectionLoader.methodCache.get(317792223)
                        if (method == null) {
                            val loaded = ReflectionLoader.loadClass(
                                52 - ExpandableListView.getPackedPositionType(0L),
                                2123 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                                (ViewConfiguration.getMaximumFlingVelocity() shr 16).toChar()
                            ) as Class<*>
                            val methodName = arrayOfNulls<Any>(1)
                            decodeName(0, 0, 1, methodName)
                            method = loaded.getMethod(methodName[0] as String, Int::class.javaPrimitiveType)
                            ReflectionLoader.methodCache.put(317792223, method)
                        }
                        (method as Method).invoke(null, key) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    index++
                }
            }
            keyThirdArr2 = keyThirdDecrypted
        }
        // Copies keyCount entries, which works because both passes map keyThird entry by entry and
        // produce arrays of the same length.
        System.arraycopy(keyThirdArr2, 0, roundKeys, 0, keyCount)
        state.index = 0
        while (true) {
            // The loop ends only once state.index reaches encoded.size, and nothing in this method
            // advances it, so progress rests on the calls made on state. Each block reads index +
            // 1, so encoded must have an even length.
            if (state.index >= encoded.size) break
            // Each int yields its high and low 16 bits as two chars, and rejoining them gives the
            // same int: 0x00010002 becomes chars 1 and 2, then 65538 again.
            block[0] = (encoded[state.index] shr 16).toChar()
            block[1] = encoded[state.index].toChar()
            block[2] = (encoded[state.index + 1] shr 16).toChar()
            block[3] = encoded[state.index + 1].toChar()
            state.left = (block[0].code shl 16) + block[1].code
            state.right = (block[2].code shl 16) + block[3].code
            // prepareKeys runs on roundKeys both before and after each block's rounds.
            CipherBlock.prepareKeys(roundKeys)
            var round = 0
            // Each round XORs the left half with roundKeys[round] and feeds it through
            // roundFunction. The reflected helper combines that value with state to give the new
            // right half, while the old right half becomes the new left.
            while (round < ra) {
                val counter = operatorKey + 59
                operatorRes = counter % 128
                state.left = state.left.xor(roundKeys[round])
                val mixed = CipherBlock.roundFunction(state.left)
                val next = try {
                    // This helper receives state three times plus the mixed value, and it is
                    // cached under id 2090314269.
                    var method = ReflectionLoader.methodCache.get(2090314269)
                    if (method == null) {
                        val nameLength = (ViewConfiguration.getTapTimeout() shr 16) + 46
                        val nameOffset = 1939 - (ViewConfiguration.getPressedStateDuration() shr 16)
                        val maxVolume = AudioTrack.getMaxVolume()
                        val loaded = ReflectionLoader.loadClass(
                            nameLength,
                            nameOffset,
                            (61821 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)).toChar()
                        ) as Class<*>
                        val methodName = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 0, methodName)
                        method = loaded.getMethod(
                            methodName[0] as String,
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Any::class.java,
                            Any::class.java
                        )
                        ReflectionLoader.methodCache.put(2090314269, method)
                    }
                    (method as Method).invoke(null, state, mixed, state, state) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                state.left = state.right
                state.right = next
                round += 1
            }
            // Undoes the last round's swap, then XORs keys 16 and 17 into the halves, so roundKeys
            // needs at least 18 entries.
            val tmp = state.left
            state.left = state.right
            state.right = tmp
            state.right = state.right.xor(roundKeys[ra])
            state.left = state.left.xor(roundKeys[17])

            block[0] = (state.left ushr 16).toChar()
            block[1] = state.left.toChar()
            block[2] = (state.right ushr 16).toChar()
            block[3] = state.right.toChar()
            CipherBlock.prepareKeys(roundKeys)
            // The block starting at int index i fills chars 2i through 2i + 3, matching the
            // two-chars-per-int layout.
            output[state.index * 2] = block[0]
            output[state.index * 2 + 1] = block[1]
            output[state.index * 2 + 2] = block[2]
            output[state.index * 2 + 3] = block[3]
            try {
                // A further reflected helper takes state twice after each block; its Method is
                // cached under id -354853043.
                var method = ReflectionLoader.methodCache.get(-354853043)
                if (method == null) {
                    val nameLength = TextUtils.lastIndexOf("", '0') + 62
                    val nameOffset = View.MeasureSpec.getSize(0) + 3289
                    val maxVolume = AudioTrack.getMaxVolume()
                    method = (ReflectionLoader.loadClass(
                        nameLength,
                        nameOffset,
                        (43520 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)).toChar()
                    ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                    ReflectionLoader.methodCache.put(-354853043, method)
                }
                (method as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // Keeps only the first length chars, so length may not exceed twice encoded.size; any
        // extra chars of the last block are dropped.
        result[0] = String(output, 0, length)
    }

    override fun equals(other: Any?): Boolean {
        // Identity is checked only when keySecond + 81 is even; an odd sum throws
        // ArithmeticException before any comparison.
        var current = keySecond
        val counter = current + 81
        keyFirst = counter % 128
        if (counter % 2 == 0) {
            if (this === other) {
                return true
            }
        } else {
            throw ArithmeticException("/ by zero")
        }
        if (other !is StringTriple) {
            current += 41
            keyFirst = current % 128
            return false
        }
        if (first != other.first) {
            val counter2 = keyFirst + 57
            keySecond = counter2 % 128
            return counter2 % 2 == 0
        }
        // The second and third strings are compared by value once the first check has passed.
        if (second != other.second) {
            return false
        }
        return third == other.third
    }

    override fun hashCode(): Int {
        val counter = keyFirst + 31
        keySecond = counter % 128
        // Combines the hashes as 31 * (31 * h1 + h2) + h3; hashes 1, 2 and 3 give 31 * 33 + 3 =
        // 1026. The counter updates around this line do not affect the result.
        val hash = (31 * first.hashCode() + second.hashCode()) * 31 + third.hashCode()
        val counter2 = keySecond + 39
        keyFirst = counter2 % 128
        return hash
    }

    override fun toString(): String {
        // The text is built as a label, first, a second label, second, a third label, third and a
        // closing parenthesis; all three labels are decoded on every call.
        val prefixArr = arrayOfNulls<Any>(1)
        // Color.blue(0) is 0, so the prefix is 14 chars long.
        decodeString(intArrayOf(), 14 + Color.blue(0), prefixArr)
        val prefix = (prefixArr[0] as String).intern()

        // convertQuartSecToDecDegrees(0) is 0.0, so the sign term is 0 and the label is 10 chars
        // long.
        val degrees: Double = CdmaCellLocation.convertQuartSecToDecDegrees(0)
        val secondLabelArr = arrayOfNulls<Any>(1)
        decodeString(
            intArrayOf(),
            10 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1),
            secondLabelArr
        )
        val secondLabel = (secondLabelArr[0] as String).intern()

        val thirdLabelArr = arrayOfNulls<Any>(1)
        // A thread id below 2^22 shifts to 0, giving a length of 7.
        decodeString(intArrayOf(), 7 - (android.os.Process.myTid() shr 22), thirdLabelArr)
        val text = prefix + first + secondLabel + second + (thirdLabelArr[0] as String).intern() + third + ")"

        val counter = keySecond + 49
        keyFirst = counter % 128
        // The text is returned only when keySecond + 49 is even; otherwise NullPointerException is
        // thrown.
        if (counter % 2 == 0) {
            return text
        }
        throw NullPointerException()
    }
}
