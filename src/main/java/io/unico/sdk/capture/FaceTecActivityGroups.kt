/*
 * Turns a count and three optional lists of activities into a key/value map, a string and an
 * equality/hash identity. The map keys and the toString labels are rebuilt on every call by the
 * companion's decrypt routine, which writes each result into a one-element array. decrypt runs a
 * per-character loop whose steps are static methods found by reflection and cached by integer id.
 * The decoding of those method names uses decodeName and the byte table set up in the companion's
 * init block. Two pairs of counters are bumped on almost every path and are shared across all
 * instances through the companion object.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.PointF
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import java.lang.reflect.Method

/**
 * Holds an optional number and three optional activity lists; all four take part in toMap, equals,
 * hashCode and toString.
 */
class FaceTecActivityGroups(
    private val number: Int?,
    private val firstActivities: List<FaceTecActivity>?,
    private val secondActivities: List<FaceTecActivity>?,
    private val thirdActivities: List<FaceTecActivity>?
) {
    /**
     * Builds a four-entry map: the number under its decoded key, then each list converted by
     * toMapList under its own decoded key.
     */
    fun toMap(): Map<String, Any?> {
        // flowState is always even, so with the initial value 0 this gives 81 and flowMirror stays
        // odd.
        var step = flowState + 81
        flowMirror = step % 128

        val numberKey = arrayOfNulls<Any>(1)
        decrypt(
            ViewConfiguration.getScrollBarSize() shr 8, "", "", "",
            (4584 - TextUtils.getTrimmedLength("")).toChar(), numberKey
        )
        // The key is decoded again on each call; intern makes repeated calls share one pooled
        // String instance, and a null number is stored as a null value.
        val numberEntry = (numberKey[0] as String).intern() to number

        val firstKey = arrayOfNulls<Any>(1)
        decrypt(
            Color.red(0) + 1784084357, "", "", "",
            (17352 - (ViewConfiguration.getFadingEdgeLength() shr 16)).toChar(), firstKey
        )
        val firstEntry = (firstKey[0] as String).intern() to toMapList(firstActivities)

        // resolveSizeAndState(0, 0, 0) and the length of a zero vector both come out as 0, so the
        // char argument below is 51008 minus the sign of 0.
        val resolvedSize = View.resolveSizeAndState(0, 0, 0)
        val length = PointF.length(0.0f, 0.0f)
        val secondKey = arrayOfNulls<Any>(1)
        decrypt(
            resolvedSize, "", "", "",
            (51008 - (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1)).toChar(), secondKey
        )
        val secondEntry = (secondKey[0] as String).intern() to toMapList(secondActivities)

        val thirdSeed = 1237281030 - (ViewConfiguration.getEdgeSlop() shr 16)
        val minVolume = AudioTrack.getMinVolume()
        val thirdKey = arrayOfNulls<Any>(1)
        decrypt(
            thirdSeed, "", "", "",
            (28720 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)).toChar(), thirdKey
        )
        val thirdEntry = (thirdKey[0] as String).intern() to toMapList(thirdActivities)

        // mapOf keeps insertion order, so iteration yields the number first and then the three
        // lists in declaration order.
        val map = mapOf(numberEntry, firstEntry, secondEntry, thirdEntry)
        step = flowState + 45
        flowMirror = step % 128
        // flowState is even, so step is odd (45 from a state of 0) and the map is returned here.
        if (step % 2 != 0) {
            return map
        }
        val trap = 72 / 0
        return map
    }

    /**
     * Two instances are equal when the number and all three lists match; list equality is element
     * by element through List.equals.
     */
    override fun equals(other: Any?): Boolean {
        val step = flowState + 67
        flowMirror = step % 128
        // With an even flowState, step is odd (67 from 0), so the identity check in the else
        // branch is the one that runs.
        if (step % 2 == 0) {
            val trap = 84 / 0
            if (this === other) {
                return true
            }
        } else if (this === other) {
            return true
        }
        if (other !is FaceTecActivityGroups) {
            return false
        }
        // Boxed Int comparison uses equals, so two nulls match and null never matches a value.
        if (number != other.number) {
            val next = flowMirror + 9
            flowState = next % 128
            val after = flowState + 35
            flowMirror = after % 128
            return false
        }
        if (firstActivities != other.firstActivities) {
            return false
        }
        if (secondActivities != other.secondActivities) {
            return false
        }
        if (thirdActivities != other.thirdActivities) {
            // flowMirror is odd, so next is even and a mismatch in the third list returns false.
            val next = flowMirror + 67
            flowState = next % 128
            if (next % 2 == 0) {
                return false
            }
        }
        return true
    }

    /**
     * Combines the four hashes as ((n*31 + h1)*31 + h2)*31 + h3 with 0 for each null; for number 1
     * and all lists null this is 31, 961, 29791, then 29791 plus 0.
     */
    override fun hashCode(): Int {
        var result = (number?.hashCode() ?: 0) * 31
        val firstHash: Int
        if (firstActivities == null) {
            val step = flowState + 59
            flowMirror = step % 128
            firstHash = 0
        } else {
            firstHash = firstActivities.hashCode()
        }
        result = (result + firstHash) * 31
        result = (result + (secondActivities?.hashCode() ?: 0)) * 31
        result += thirdActivities?.hashCode() ?: 0
        // flowMirror is odd, so adding 121 is even (122 from 1) and the result is returned here.
        val step = flowMirror + 121
        flowState = step % 128
        if (step % 2 == 0) {
            return result
        }
        val trap = 88 / 0
        return result
    }

    /**
     * Joins a decoded prefix, the number, and each list behind its own decoded label.
     */
    override fun toString(): String {
        val elapsedRealtime = SystemClock.elapsedRealtime()
        val prefix = arrayOfNulls<Any>(1)
        decrypt(
            Color.blue(0), "", "", "",
            ((if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1) - 1).toChar(), prefix
        )
        val prefixText = (prefix[0] as String).intern()
        // A null number is rendered as "null" by the safe toString extension, and the same holds
        // for null lists below.
        val numberText = number.toString()

        val firstLabel = arrayOfNulls<Any>(1)
        decrypt(
            -1 - KeyEvent.getModifierMetaStateMask().toByte(), "", "", "",
            (Color.rgb(0, 0, 0) + 16777216).toChar(), firstLabel
        )
        val firstLabelText = (firstLabel[0] as String).intern()
        val firstText = firstActivities.toString()

        val scrollFriction = ViewConfiguration.getScrollFriction()
        val secondLabel = arrayOfNulls<Any>(1)
        decrypt(
            -1208945388 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1), "", "", "",
            KeyEvent.normalizeMetaState(0).toChar(), secondLabel
        )
        val secondLabelText = (secondLabel[0] as String).intern()
        val secondText = secondActivities.toString()

        val thirdLabel = arrayOfNulls<Any>(1)
        decrypt(
            KeyEvent.getModifierMetaStateMask().toByte() + 1, "", "", "",
            (38817 - Color.argb(0, 0, 0, 0)).toChar(), thirdLabel
        )
        // Appending thirdActivities and an empty string goes through string concatenation, so a
        // null third list also prints as "null".
        val text = prefixText + numberText + firstLabelText + firstText + secondLabelText + secondText +
            (thirdLabel[0] as String).intern() + thirdActivities + ""
        val step = flowMirror + 105
        flowState = step % 128
        // flowMirror is odd, so adding 105 gives an even step and the text is returned.
        if (step % 2 == 0) {
            return text
        }
        throw NullPointerException()
    }

    companion object {
        /**
         * Byte table read by decodeName; its size also seeds the first reflected method lookup in
         * decrypt.
         */
        private var nameBytes: ByteArray? = null
        private var nameSeed = 0

        // Branch counters: their parity never changes, so the trapping branches are never taken.
        private var decryptFlowState = 0
        private var decryptFlowMirror = 0
        /**
         * Updates always set one counter to the other plus an odd number mod 128, so flowState
         * stays even and flowMirror stays odd; for example 0 + 81 gives 81.
         */
        private var flowState = 0
        private var flowMirror = 0

        private var keyChar = '\u0000'
        private var keyInt = 0
        private var keyLong = 0L
        /**
         * Each of keyLong, keyInt and keyChar is XORed with this mask before it enters the
         * per-character output mix.
         */
        private const val KEY_MASK = -0x4caf86ae08760ea7L

        /**
         * Runs once on first use of the companion, so the name table and key fields are set before
         * any decrypt or decodeName call.
         */
        init {
            initNameTable()
            decryptFlowState = 0
            decryptFlowMirror = 1
            flowState = 0
            flowMirror = 1
            keyChar = '\uf159'
            keyInt = -141954727
            keyLong = 8131490067045144769L
        }

        /**
         * Maps each activity through its own toMap in list order; a null list yields an empty list
         * rather than null.
         */
        private fun toMapList(list: List<FaceTecActivity>?): List<Map<String, Any?>> {
            val result = ArrayList<Map<String, Any?>>()
            if (list != null) {
                val iterator = list.iterator()
                while (iterator.hasNext()) {
                    val step = flowState + 27
                    flowMirror = step % 128
                    val activity = iterator.next()
                    result.add(activity.toMap())
                    if (step % 2 == 0) {
                        val trap = 77 / 0
                    }
                }
                val step = flowState + 19
                flowMirror = step % 128
            }
            // toList returns a separate read-only list, so callers do not share the ArrayList
            // being filled here.
            return result.toList()
        }

        // Decodes an obfuscated string into out[0]; the mixing steps are looked up reflectively.
        private fun decrypt(offset: Int, table: String?, input: String?, key: String?, keyMask: Char, out: Array<Any?>) {
            // Key, input and table strings become char arrays, and a null string gives a null
            // array.
            val keyChars: CharArray? = if (key != null) {
                val chars = key.toCharArray()
                val step = decryptFlowMirror + 107
                decryptFlowState = step % 128
                chars
            } else {
                null
            }
            val inputChars: CharArray? = if (input != null) {
                val step = decryptFlowMirror + 39
                decryptFlowState = step % 128
                if (step % 2 != 0) {
                    input.toCharArray()
                    throw NullPointerException()
                }
                input.toCharArray()
            } else {
                null
            }
            val tableChars: CharArray? = if (table != null) {
                val step = decryptFlowMirror + 85
                decryptFlowState = step % 128
                table.toCharArray()
            } else {
                null
            }
            // Shared state handed to every reflected step: it carries the running index and the
            // char stored into keyCopy each round.
            val state = DecryptState()
            val keyLength = keyChars!!.size
            // Key and table are copied so that the per-round writes below only touch local arrays.
            val keyCopy = CharArray(keyLength)
            val tableLength = tableChars!!.size
            val tableCopy = CharArray(tableLength)
            System.arraycopy(keyChars, 0, keyCopy, 0, keyLength)
            System.arraycopy(tableChars, 0, tableCopy, 0, tableLength)
            // The first key char is XORed with keyMask and the third table char is shifted by
            // offset before the loop; these are the two call-specific inputs besides the strings.
            keyCopy[0] = (keyCopy[0].code xor keyMask.code).toChar()
            tableCopy[2] = (tableCopy[2].code + offset).toChar()
            val outputLength = inputChars!!.size
            val output = CharArray(outputLength)
            state.index = 0
            // One output char per input char, with the index advanced through state.index at the
            // end of each round.
            while (state.index < outputLength) {
                val step = decryptFlowMirror + 7
                decryptFlowState = step % 128
                val firstIndex: Int
                val secondIndex: Int
                try {
                    // Each reflected method is resolved once, on a cache miss, by loading a class,
                    // decoding its method name and calling getMethod; later rounds reuse the
                    // cached Method by the same int id.
                    var firstMethod = DynamicLoader.methodCache.get(1701627852)
                    if (firstMethod == null) {
                        val type = DynamicLoader.loadClass(
                            27 - TextUtils.getOffsetAfter("", 0),
                            TextUtils.lastIndexOf("", '0', 0) + 2013,
                            (ExpandableListView.getPackedPositionGroup(0L) + 33769).toChar()
                        ) as Class<*>
                        val base = nameBytes!!.size.toByte()
                        val start = (base - 4).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(base.toInt(), start, start.toInt(), name)
                        firstMethod = type.getMethod(name[0] as String, Any::class.java)
                        DynamicLoader.methodCache.put(1701627852, firstMethod)
                    }
                    // Both index lookups receive the same state object and must run before the
                    // step call, which reads the table char at firstIndex.
                    firstIndex = (firstMethod as Method).invoke(null, state) as Int
                    var secondMethod = DynamicLoader.methodCache.get(1686150497)
                    if (secondMethod == null) {
                        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val classSeed = (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1) + 54
                        val classOffset = 1092 - KeyEvent.normalizeMetaState(0)
                        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val type = DynamicLoader.loadClass(
                            classSeed, classOffset,
                            (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1).toChar()
                        ) as Class<*>
                        val base: Byte = 0
                        val start: Byte = base
                        val name = arrayOfNulls<Any>(1)
                        decodeName(base.toInt(), start, start.toInt(), name)
                        secondMethod = type.getMethod(name[0] as String, Any::class.java)
                        DynamicLoader.methodCache.put(1686150497, secondMethod)
                    }
                    secondIndex = (secondMethod as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    // Method.invoke wraps errors in InvocationTargetException, so the underlying
                    // cause is rethrown when there is one.
                    throw e.cause ?: e
                }
                // The key char chosen by index mod 4 is scaled by 32718 and passed with the table
                // char into the step method, which updates state.
                val keyProduct = keyCopy[state.index % 4].code * 32718
                val tableChar = tableCopy[firstIndex]
                try {
                    var stepMethod = DynamicLoader.methodCache.get(1798546916)
                    if (stepMethod == null) {
                        val type = DynamicLoader.loadClass(
                            ExpandableListView.getPackedPositionType(0L) + 28,
                            2522 - KeyEvent.normalizeMetaState(0),
                            (5643 - (ViewConfiguration.getKeyRepeatDelay() shr 16)).toChar()
                        ) as Class<*>
                        val base: Byte = 3
                        val start = (base - 3).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(base.toInt(), start, start.toInt(), name)
                        stepMethod = type.getMethod(
                            name[0] as String, Any::class.java,
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                        )
                        DynamicLoader.methodCache.put(1798546916, stepMethod)
                    }
                    (stepMethod as Method).invoke(null, state, keyProduct, tableChar.code)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val mixProduct = keyCopy[secondIndex].code * 32718
                val mixChar = tableCopy[firstIndex]
                val replacement: Char
                try {
                    var mixMethod = DynamicLoader.methodCache.get(44862285)
                    if (mixMethod == null) {
                        val type = DynamicLoader.loadClass(
                            Color.argb(0, 0, 0, 0) + 27,
                            2439 - KeyEvent.getModifierMetaStateMask().toByte(),
                            Color.blue(0).toChar()
                        ) as Class<*>
                        val base: Byte = 2
                        val start = (base - 2).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(base.toInt(), start, start.toInt(), name)
                        mixMethod = type.getMethod(
                            name[0] as String,
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                        )
                        DynamicLoader.methodCache.put(44862285, mixMethod)
                    }
                    // The mix method takes the scaled key char at secondIndex and the table char
                    // at firstIndex and returns the replacement table char.
                    replacement = (mixMethod as Method).invoke(null, mixProduct, mixChar.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Both writes must happen before the output char is built, because
                // keyCopy[secondIndex] is read again just below.
                tableCopy[secondIndex] = replacement
                keyCopy[secondIndex] = state.current
                val position = state.index
                val inputChar = inputChars[state.index]
                // The output char is the updated key char XOR the input char XOR the three masked
                // key fields; toInt().toChar() keeps only the low 16 bits.
                val mixed = (keyCopy[secondIndex].code xor inputChar.code).toLong() xor
                    (keyLong xor KEY_MASK) xor
                    (keyInt.toLong() xor KEY_MASK).toInt().toLong() xor
                    (keyChar.code.toLong() xor KEY_MASK).toInt().toChar().code.toLong()
                output[position] = mixed.toInt().toChar()
                state.index++
                val next = decryptFlowState + 115
                decryptFlowMirror = next % 128
            }
            // decryptFlowState is always even, so step is odd and the decoded text is stored in
            // out[0] for the caller.
            val text = String(output)
            val step = decryptFlowState + 39
            decryptFlowMirror = step % 128
            if (step % 2 != 0) {
                out[0] = text
                return
            }
            throw NullPointerException()
        }

        // Builds a method name from the byte table; each char takes one byte with a zero high byte.
        private fun decodeName(base: Int, start: Byte, size: Int, out: Array<Any?>) {
            // The first char is 116 - base, and each following char adds the next table byte to
            // the running value.
            var value = 116 - base
            // size 0 gives length 1, so only the starting value is emitted and the table is never
            // read.
            val length = size * 3 + 1
            var index = 3 - start * 4
            val source = nameBytes
            val result = ByteArray(length)
            var position = 0
            if (source == null) {
                value = index + length
            }
            while (true) {
                // index is incremented before the table read, so reading starts at 4 - start * 4.
                index++
                val next = position + 1
                result[position] = value.toByte()
                if (next == length) {
                    // Masking with 0xff maps each byte to a char from 0 to 255, so negative bytes
                    // do not sign-extend.
                    out[0] = String(CharArray(length) { (result[it].toInt() and 0xff).toChar() })
                    return
                }
                position = next
                value += source!![index]
            }
        }

        /**
         * Installs the name table and its seed; it is called from the companion's init block
         * before the counters and key fields are set.
         */
        private fun initNameTable() {
            nameBytes = byteArrayOf()
            nameSeed = 105
        }
    }
}
