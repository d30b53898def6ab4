/*
 * Holds seven nullable Boolean capture options fixed at construction, and gives equality, hashing
 * and a text form over all seven. Most getters return a field directly, but first and second also
 * step counters kept in the companion object, and getChildIndexFlag goes through a static
 * dispatcher. The companion holds the text-building helpers. decodeString runs a 16-round
 * transform on two-character blocks, and decode remaps, rotates and optionally reverses
 * characters. Both call methods found by reflection and cached in ReflectionCache.methodCache,
 * with decodeName and decodeBytes building the method names. The companion's init runs pattern()
 * before the later counter fields are set.
 */
package io.unico.sdk.capture

import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

/**
 * Every parameter defaults to false but may be passed as null, and null and false count as
 * different values in equals and hashCode.
 */
class CaptureFlags(
    private val firstValue: Boolean? = false,
    private val secondValue: Boolean? = false,
    private val selfie: Boolean? = false,
    private val displayHint: Boolean? = false,
    private val drawableState: Boolean? = false,
    private val childIndexFlag: Boolean? = false,
    private val deleteDatabase: Boolean? = false
) {

    /**
     * Reads counterB and writes two derived values into counterA modulo 128, so the second write
     * wins. With counterB = 1, counterA becomes 100 and then 114. Since 114 is even, the branch is
     * skipped and firstValue is returned.
     */
    val first: Boolean?
        get() {
            val counter = counterB
            val i = counter + 99
            counterA = i % 128
            var cws = firstValue
            val i2 = counter + 113
            counterA = i2 % 128
            if (i2 % 2 != 0) {
                77 / 0
            }
            return cws
        }

    /**
     * Sets counterB from counterA + 91 modulo 128, and returns secondValue only when that sum is
     * odd. With counterA = 114 the sum is 205, so counterB becomes 77 and secondValue is returned.
     */
    val second: Boolean?
        get() {
            val i3 = counterA + 91
            counterB = i3 % 128
            if (i3 % 2 != 0)
                return secondValue
            throw NullPointerException()
        }

    /**
     * Returns firstValue without touching the shared counters, unlike first.
     */
    fun getFlagX(): Boolean? =
        firstValue

    /**
     * Returns secondValue, not displayHint; displayHint is read through getDisplayHintValue.
     */
    fun getDisplayHint(): Boolean? =
        secondValue

    fun getSelfie(): Boolean? =
        selfie

    fun getDisplayHintValue(): Boolean? =
        displayHint

    fun getDrawableStateValue(): Boolean? =
        drawableState

    fun getDeleteDatabaseValue(): Boolean? =
        deleteDatabase

    /**
     * Two instances are equal only when all seven fields match pairwise, with null equal only to
     * null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is CaptureFlags) return false

        if (firstValue != other.firstValue) return false
        if (secondValue != other.secondValue) return false
        if (selfie != other.selfie) return false
        if (displayHint != other.displayHint) return false
        if (drawableState != other.drawableState) return false
        if (childIndexFlag != other.childIndexFlag) return false
        if (deleteDatabase != other.deleteDatabase) return false

        return true
    }

    /**
     * Folds the seven fields in constructor order with multiplier 31, counting null as 0, so
     * instances that are equal under equals get equal hashes. If only firstValue is non-null, the
     * result is firstValue.hashCode() times 31 to the sixth power, wrapping on Int overflow.
     */
    override fun hashCode(): Int {
        var result = firstValue?.hashCode() ?: 0
        result = result * 31 + (secondValue?.hashCode() ?: 0)
        result = result * 31 + (selfie?.hashCode() ?: 0)
        result = result * 31 + (displayHint?.hashCode() ?: 0)
        result = result * 31 + (drawableState?.hashCode() ?: 0)
        result = result * 31 + (childIndexFlag?.hashCode() ?: 0)
        result = result * 31 + (deleteDatabase?.hashCode() ?: 0)

        return result
    }

    // Read through the static dispatcher instead of the field directly.
    fun getChildIndexFlag(): Boolean? =
        readChildIndexFlag(arrayOf<Any?>(this), 1756311891, -1756311891, System.identityHashCode(this)) as Boolean?

    override fun toString(): String {
        // Before each field, decodeString writes a label into label[0], and that slot is reused
        // for every call. The second argument sets how many decoded characters the label keeps,
        // and intern() returns the pooled copy.
        val sb = StringBuilder()
        val label = arrayOfNulls<Any>(1)
        decodeString("", 12, label)
        sb.append((label[0] as String).intern())
        sb.append(firstValue)
        decodeString("", 7, label)
        sb.append((label[0] as String).intern())
        sb.append(secondValue)
        decodeString("", 12, label)
        sb.append((label[0] as String).intern())
        sb.append(selfie)
        decodeString("", 11, label)
        sb.append((label[0] as String).intern())
        sb.append(displayHint)
        decodeString("", 11, label)
        sb.append((label[0] as String).intern())
        sb.append(drawableState)
        decodeString("", 20, label)
        sb.append((label[0] as String).intern())
        sb.append(childIndexFlag)
        decodeString("", 15, label)
        sb.append((label[0] as String).intern())
        sb.append(deleteDatabase)
        sb.append("")
        return sb.toString()
    }

    /**
     * Everything here is static and shared by every CaptureFlags instance.
     */
    internal companion object {

        // Key characters of the string cipher.
        private val secondRoundKey = '\u8667'
        private val secondShiftKey = '\uec0d'
        private val firstShiftKey = '\ua242'
        private val firstRoundKey = '\u6ded'
        /**
         * Each shift key is XORed with this mask and narrowed back to a char before it enters the
         * round mix.
         */
        private const val KEY_MASK = -0x33DA4CD004EC6FBL

        /**
         * Read by decodeName; because it starts as an empty array rather than null, decodeName
         * skips its null branch.
         */
        private var byteTable: ByteArray? = ByteArray(0)
        private var byteSeed = 0x57

        /**
         * The three Int arguments are not used; the result depends only on args[0].
         */
        @JvmStatic
        fun readChildIndexFlag(args: Array<Any?>, key: Int, negatedKey: Int, identityHash: Int): Any? =
            childIndexFlagOf(args)

        /**
         * args[0] must be a CaptureFlags, or the cast throws ClassCastException.
         */
        private fun childIndexFlagOf(args: Array<Any?>): Any? {
            val flags = args[0] as CaptureFlags
            return flags.childIndexFlag
        }

        // Decrypts the input two characters at a time in 16 rounds; the round
        // function and the cursor advance are looked up reflectively and cached.
        private fun decodeString(input: String, length: Int, output: Array<Any?>) {
            val source = input.toCharArray()
            val cursor = DecodeCursor()
            val decoded = CharArray(source.size)
            cursor.index = 0
            val block = CharArray(2)
            // Each pass reads two characters, so the input length must be even or the second read
            // goes past the end of the array.
            while (cursor.index < source.size) {
                block[0] = source[cursor.index]
                block[1] = source[cursor.index + 1]
                // sum starts at 58224 and drops by 40503 each round, so the second round uses
                // 17721 and the third uses -22782.
                var sum = 58224
                var round = 0
                while (round < 16) {
                    val right = block[1]
                    val left = block[0]
                    // Mixes the left half as (left + sum) xor ((left shl 4) + masked key char).
                    // The reflected method then combines this mix with the right half, left >>> 5
                    // and firstRoundKey to produce the new right half.
                    val leftMix = (left.code + sum) xor
                        ((left.code shl 4) + (firstShiftKey.code.toLong() xor KEY_MASK).toInt().toChar().code)
                    val leftShift = left.code ushr 5
                    val newRight: Char = try {
                        // Looked up once and cached under this key, so later rounds and later
                        // calls reuse the same Method.
                        var method = ReflectionCache.methodCache[622510083]
                        if (method == null) {
                            val owner = ReflectionCache.loadClass(44, 517, '\u0000') as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeName(0, 0, 0, name)
                            method = owner.getMethod(
                                name[0] as String,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.methodCache[622510083] = method
                        }
                        (method as Method).invoke(null, right.code, leftMix, leftShift, firstRoundKey.code) as Char
                    } catch (e: Throwable) {
                        // Unwraps the cause so callers see the reflected method's own exception
                        // rather than the reflection wrapper.
                        throw e.cause ?: e
                    }
                    block[1] = newRight
                    val currentLeft = block[0]
                    // The second half mixes the freshly updated right value, so the two halves
                    // must run in this order within a round.
                    val rightMix = (newRight.code + sum) xor
                        ((newRight.code shl 4) + (secondShiftKey.code.toLong() xor KEY_MASK).toInt().toChar().code)
                    val rightShift = newRight.code ushr 5
                    val newLeft: Char = try {
                        var method = ReflectionCache.methodCache[622510083]
                        if (method == null) {
                            val owner = ReflectionCache.loadClass(44, 517, '\u0000') as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeName(0, 0, 0, name)
                            method = owner.getMethod(
                                name[0] as String,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.methodCache[622510083] = method
                        }
                        (method as Method).invoke(null, currentLeft.code, rightMix, rightShift, secondRoundKey.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    block[0] = newLeft
                    sum -= 40503
                    round++
                }

                // After 16 rounds the block is written back at the same position it was read from.
                decoded[cursor.index] = block[0]
                decoded[cursor.index + 1] = block[1]

                // Nothing else in the loop changes cursor.index, so the loop depends on this
                // reflected call to move it forward.
                try {
                    var method = ReflectionCache.methodCache[1070087820]
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(28, 2852, '\u6531') as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 1, name)
                        method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache[1070087820] = method
                    }
                    (method as Method).invoke(null, cursor, cursor)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }

            // length must not exceed the decoded size, or the String constructor throws
            // IndexOutOfBoundsException.
            output[0] = String(decoded, 0, length)
        }

        // Builds a method name from the byte table, one byte per step.
        private fun decodeName(
            length: Short,
            spread: Int,
            step: Byte,
            output: Array<Any?>
        ) {
            // Writes length*2+1 bytes. The first is step + 99, and each later byte subtracts
            // byteTable[offset] from the previous one, with offset starting at 4 - spread*2. For
            // length 2 that means 5 bytes and four table reads.
            var value = step + 99
            var offset = 4 - spread * 2
            val table = byteTable
            val size = length * 2 + 1
            val data = ByteArray(size)
            var index = -1
            val last = size - 1

            // Without a table, the start value drops by offset and offset moves on by one.
            if (table == null) {
                value -= offset
                offset++
            }

            while (true) {
                index++
                data[index] = value.toByte()
                if (index == last) {
                    // ISO-8859-1 maps each byte to exactly one char, so the name has size
                    // characters.
                    output[0] = String(data, Charsets.ISO_8859_1)
                    return
                }
                val delta = table!![offset]
                offset++
                value = -delta + value
            }
        }

        /**
         * Set by pattern() from init; key is read by decodeBytes.
         */
        private var key: ByteArray? = null
        private var startingPosition: Int = 0

        /**
         * This init sits after key and startingPosition but before the fields below it, so
         * pattern()'s writes survive. Moving it above those declarations would let their
         * initializers overwrite what pattern() sets.
         */
        init {
            pattern()
        }

        /**
         * nextIndex and next are stepped by decode but feed nothing into its output, while
         * counterA and counterB decide the branch that first and second take.
         */
        private var nextIndex: Int = 0
        private var next: Int = 1
        private var counterA: Int = 0
        private var counterB: Int = 1
        /**
         * Passed as the second argument of the per-character remap in decode.
         */
        private var charKey: Int = -1870008696

        // Decodes an obfuscated string into out[0]; each char is remapped through a reflectively loaded method.
        private fun decode(shift: Int, reverse: Boolean, encoded: String?, offset: Int, length: Int, out: Array<Any?>) {
            val i2 = next + 75
            nextIndex = i2 % 128
            // encoded may be null only when length is 0; otherwise chars!! throws
            // NullPointerException. length must also not exceed the encoded length.
            val chars = encoded?.toCharArray()
            val state = ShiftState()
            var result = CharArray(length)
            state.index = 0
            while (state.index < length) {
                val i4 = nextIndex + 19
                next = i4 % 128
                state.current = chars!![state.index]
                // Each character is first shifted by adding offset to its code, then replaced by
                // the reflected method's result for that char and charKey.
                result[state.index] = (offset + state.current.code).toChar()
                val position = state.index
                val c = result[position]
                val key = charKey
                val charValue: Char
                try {
                    val args = arrayOf<Any?>(c.code, key)
                    var method = ReflectionCache.methodCache.get(-636811389)
                    if (method == null) {
                        // The loader arguments come from platform calls, and this lookup runs only
                        // on a cache miss, since the Method is then stored under the same key.
                        val cls = ReflectionCache.loadClass(
                            TextUtils.indexOf("", '0', 0, 0) + 28,
                            (ViewConfiguration.getJumpTapTimeout() shr 16) + 2578,
                            (ViewConfiguration.getEdgeSlop() shr 16).toChar()
                        ) as Class<*>
                        val b: Byte = 0
                        val b1 = (b + 1).toByte()
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeBytes(b, b1, (b1 - 1).toShort(), nameOut)
                        method = cls.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache.put(-636811389, method)
                    }
                    charValue = (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                result[position] = charValue
                // Advances state through the reflected method; the loop relies on it because
                // nothing else here changes state.index.
                try {
                    val args = arrayOf<Any?>(state, state)
                    var method = ReflectionCache.methodCache.get(698798718)
                    if (method == null) {
                        val cls = ReflectionCache.loadClass(
                            92 - AndroidCharacter.getMirror('0').code,
                            KeyEvent.getModifierMetaStateMask().toByte() + 1272,
                            (TextUtils.indexOf("", '0', 0, 0) + 1).toChar()
                        ) as Class<*>
                        val b: Byte = 0
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeBytes(b, b, b.toShort(), nameOut)
                        method = cls.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(698798718, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Rotates left by shift, so with length 5 and shift 2, "abcde" becomes "cdeab". shift
            // must not exceed length.
            if (shift > 0) {
                val i4 = nextIndex + 107
                next = i4 % 128
                state.shift = shift
                val copy = CharArray(length)
                System.arraycopy(result, 0, copy, 0, length)
                System.arraycopy(copy, 0, result, length - state.shift, state.shift)
                System.arraycopy(copy, state.shift, result, 0, length - state.shift)
            }
            // Reversal runs after rotation, so "cdeab" would become "baedc".
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    reversed[state.index] = result[length - state.index - 1]
                    try {
                        val args = arrayOf<Any?>(state, state)
                        var method = ReflectionCache.methodCache.get(698798718)
                        if (method == null) {
                            val scrollFriction = ViewConfiguration.getScrollFriction()
                            val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                            val uptimeMillis = SystemClock.uptimeMillis()
                            val cls = ReflectionCache.loadClass(
                                (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 43,
                                (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1) + 1271,
                                (1 - (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1)).toChar()
                            ) as Class<*>
                            val b: Byte = 0
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeBytes(b, b, b.toShort(), nameOut)
                            method = cls.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(698798718, method)
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                result = reversed
            }
            out[0] = String(result)
        }

        // Builds a short method name from the key table into out[0].
        private fun decodeBytes(start: Byte, base: Byte, count: Short, out: Array<Any?>) {
            // Produces 1 - count*4 bytes starting from 108 - base, and each later byte adds
            // key[index], with index starting at 4 - start*4. A count of -1 gives 5 bytes.
            var index = 4 - start * 4
            val bytes = key
            var value = 108 - base
            val length = 1 - count * 4
            val result = ByteArray(length)
            val last = length - 1
            var position: Int
            // key is non-null once pattern() has run, so this branch runs only if key is cleared;
            // it raises the start value by index and advances index.
            if (bytes == null) {
                position = 0
                value = index + value
                index++
            } else {
                position = 0
            }
            while (true) {
                result[position] = value.toByte()
                if (position == last) {
                    out[0] = String(result, Charsets.ISO_8859_1)
                    return
                }
                position++
                value += bytes!![index]
                index++
            }
        }

        /**
         * Sets key to an empty array and startingPosition to 95; init calls it once when the
         * companion object is initialized.
         */
        internal fun pattern() {
            key = byteArrayOf()
            startingPosition = 95
        }
    }

}
