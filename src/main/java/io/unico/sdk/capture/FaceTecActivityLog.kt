/*
 * Holds three nullable lists of FaceTecActivity and gives them a map form, a text form, and
 * value-based equals and hashCode. The map keys and text pieces are not literals. toMap and
 * toString call decode, which builds each string from the shared charTable, a seed value fetched
 * by reflection, and a character offset from the caller, then writes it into a one-slot array.
 * decode finds its helper methods with MethodCache.resolveClass and decodeName, and stores them in
 * MethodCache.cache under fixed integer keys. The companion counters are shared by every instance
 * and updated on each call, and their parity picks the branch several methods take.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

class FaceTecActivityLog {
    /**
     * Companion state is created once per class load and is shared by all FaceTecActivityLog
     * instances and every call to decode.
     */
    companion object Init {

        /**
         * decodeName reads this array by index to build method names; initKeys sets it to an empty
         * array.
         */
        private var keyBytes: ByteArray? = null
        private var keyOffset: Int = 0
        /**
         * These four counters are rewritten with "% 128" after each step, so each stays in 0..127.
         * Whether the sum before the modulo is odd or even chooses a branch.
         */
        private var decodeCounter: Int = 0
        private var decodeSeed: Int = 1
        private var flowCounter: Int = 0
        private var flowSeed: Int = 1

        /**
         * decode checks reversed first and returns from that branch. forward is consulted only
         * when reversed is false.
         */
        private var forward: Boolean = true
        private var reversed: Boolean = true
        /**
         * seedKey is the only argument passed to the reflective seed method, and decode subtracts
         * that method's Int result from each output char.
         */
        private var seedKey = 224900795
        /**
         * decode indexes this table with shifted key values to get each output char; init sets it
         * to an empty array.
         */
        private var charTable: CharArray? = null

        /**
         * charTable is assigned before initKeys runs, so both the table and keyBytes exist before
         * any decode or decodeName call.
         */
        init {
            charTable = CharArray(0)
            initKeys()
        }

        private fun initKeys() {
            keyBytes = ByteArray(0)
            keyOffset = 169
        }

        /**
         * Converts each activity with its own toMap and keeps the list order; a null list yields
         * an empty list. For example, flowSeed 1 gives step 14, which stores flowCounter 14 and is
         * even, so the loop runs.
         */
        private fun toMapList(list: List<FaceTecActivity>?): List<Map<String, Any?>> {
            val mutableList = ArrayList<Map<String, Any?>>()
            if (list != null) {
                val step = flowSeed + 13
                flowCounter = step % 128
                if (step % 2 != 0) {
                    list.iterator()
                    throw NullPointerException()
                }
                for (activity in list) {
                    mutableList.add(activity.toMap())
                }
            } else {
                val step = flowCounter + 47
                flowSeed = step % 128
            }
            // toList returns a read-only copy, so callers cannot change the ArrayList built above.
            return mutableList.toList()
        }

        // Decodes an encoded string into result[0]; the helper methods it needs are resolved reflectively and cached.
        private fun decode(codes: IntArray?, offset: Int, chars: String?, bytes: String?, result: Array<Any?>) {
            // Reflective invoke wraps exceptions thrown by the target; the catch at the end
            // unwraps them.
            try {
                val keyBytes1 = if (bytes != null) bytes.toByteArray(charset("")) else null
                val keyString = chars?.toCharArray()
                val decodeState = DecodeState()
                // Each table char is mapped through the method cached under 1989253885 into a
                // fresh array. The shared charTable is never overwritten, and an empty table makes
                // this loop a no-op.
                var table = charTable
                if (table != null) {
                    val length = table.size
                    val charArray = CharArray(length)
                    for (index in 0 until length) {
                        val args = arrayOf<Any?>(table[index].code)
                        var method = MethodCache.cache[1989253885]
                        if (method == null) {
                            val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            // Each argument is a constant adjusted by the sign (-1, 0 or 1) of a
                            // system value, or by a shifted system value.
                            val type = MethodCache.resolveClass(
                                (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1) + 26,
                                (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 2440,
                                (ViewConfiguration.getKeyRepeatDelay() shr 16).toChar()
                            ) as Class<*>
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeName(0, 0, 0, nameOut)
                            // The method is looked up by decoded name with one int parameter and
                            // cached, so later calls skip resolveClass and decodeName; invoke
                            // passes null because it is static.
                            method = type.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                            MethodCache.cache[1989253885] = method
                        }
                        charArray[index] = (method as Method).invoke(null, *args) as Char
                    }
                    table = charArray
                }

                val seedArgs = arrayOf<Any?>(seedKey)
                // Only the Method object is cached; seedValue is recomputed on every decode call.
                var seedMethod = MethodCache.cache[2121126195]
                if (seedMethod == null) {
                    val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                    val type = MethodCache.resolveClass(
                        (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 59,
                        Drawable.resolveOpacity(0, 0) + 1722,
                        (android.os.Process.myTid() shr 22).toChar()
                    ) as Class<*>
                    val nameOut = arrayOfNulls<Any>(1)
                    decodeName(0, 1, 0, nameOut)
                    seedMethod = type.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                    MethodCache.cache[2121126195] = seedMethod
                }
                val seedValue = (seedMethod as Method).invoke(null, *seedArgs) as Int

                // The parity of decodeSeed + 93 sets the start index. For example, decodeSeed 1
                // gives 94, which is even, so decoding starts at index 0 and covers every
                // position.
                if (reversed) {
                    val step = decodeSeed + 93
                    decodeCounter = step % 128
                    val array: CharArray
                    if (step % 2 != 0) {
                        decodeState.integer = keyBytes1!!.size
                        array = CharArray(decodeState.integer)
                        decodeState.index = 1
                    } else {
                        decodeState.integer = keyBytes1!!.size
                        array = CharArray(decodeState.integer)
                        decodeState.index = 0
                    }
                    // index is not incremented in this loop. The loop ends only if the reflective
                    // call cached under -511316555, which receives decodeState twice, moves it
                    // forward.
                    while (decodeState.index < decodeState.integer) {
                        val loopStep = decodeSeed + 29
                        decodeCounter = loopStep % 128
                        if (loopStep % 2 != 0) {
                            array[decodeState.index] = (table!![keyBytes1[(decodeState.integer ushr 1) + decodeState.index].toInt() shr offset].code shr seedValue).toChar()
                            val args = arrayOf<Any?>(decodeState, decodeState)
                            var method = MethodCache.cache[-511316555]
                            if (method == null) {
                                val uptimeMillis = SystemClock.uptimeMillis()
                                val first = (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1) + 33
                                val second = (android.os.Process.getThreadPriority(0) + 20 shr 6) + 2818
                                val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                                val type = MethodCache.resolveClass(
                                    first, second,
                                    (1 - (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1)).toChar()
                                ) as Class<*>
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeName(0, 2, 0, nameOut)
                                method = type.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                                MethodCache.cache[-511316555] = method
                            }
                            (method as Method).invoke(null, *args)
                        } else {
                            // Reads the key bytes from the end, so output position i takes byte
                            // integer-1-i. With 3 bytes, position 0 reads byte 2. The byte plus
                            // offset indexes the table, and seedValue is subtracted from the
                            // result.
                            array[decodeState.index] = (table!![keyBytes1[decodeState.integer - 1 - decodeState.index] + offset].code - seedValue).toChar()
                            val args = arrayOf<Any?>(decodeState, decodeState)
                            var method = MethodCache.cache[-511316555]
                            if (method == null) {
                                val minVolume = AudioTrack.getMinVolume()
                                val type = MethodCache.resolveClass(
                                    (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 34,
                                    2818 - ExpandableListView.getPackedPositionGroup(0L),
                                    (-1 - TextUtils.lastIndexOf("", '0', 0, 0)).toChar()
                                ) as Class<*>
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeName(0, 2, 0, nameOut)
                                method = type.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                                MethodCache.cache[-511316555] = method
                            }
                            (method as Method).invoke(null, *args)
                        }
                    }
                    result[0] = String(array)
                    return
                }

                // Walks codes backwards like the branch above, but advances index itself and makes
                // no reflective call per character; codes must be non-null here.
                if (!forward) {
                    decodeState.integer = codes!!.size
                    val array = CharArray(decodeState.integer)
                    decodeState.index = 0
                    while (decodeState.index < decodeState.integer) {
                        array[decodeState.index] = (table!![codes[decodeState.integer - 1 - decodeState.index] - offset].code - seedValue).toChar()
                        decodeState.index++
                    }
                    result[0] = String(array)
                    return
                }

                // Default path: the source is the chars argument, which must be non-null, and the
                // output length equals its length.
                decodeState.integer = keyString!!.size
                val array = CharArray(decodeState.integer)
                decodeState.index = 0
                while (true) {
                    if (decodeState.index >= decodeState.integer) {
                        result[0] = String(array)
                        return
                    }
                    // Each character writes decodeSeed from decodeCounter + 63, and the parity of
                    // that sum picks one of the two per-character formulas.
                    val step = decodeCounter + 63
                    decodeSeed = step % 128
                    if (step % 2 == 0) {
                        array[decodeState.index] = (table!![keyString[decodeState.integer * 1 + decodeState.index].code % offset].code / seedValue).toChar()
                        val args = arrayOf<Any?>(decodeState, decodeState)
                        var method = MethodCache.cache[-511316555]
                        if (method == null) {
                            val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                            val first = 33 - (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1)
                            val second = 2818 - View.getDefaultSize(0, 0)
                            val maxVolume = AudioTrack.getMaxVolume()
                            val type = MethodCache.resolveClass(
                                first, second,
                                (1 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)).toChar()
                            ) as Class<*>
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeName(0, 2, 0, nameOut)
                            method = type.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                            MethodCache.cache[-511316555] = method
                        }
                        (method as Method).invoke(null, *args)
                    } else {
                        // Same reversed reading as the byte path: character integer-1-i, minus
                        // offset, indexes the table, and seedValue is subtracted.
                        array[decodeState.index] = (table!![keyString[decodeState.integer - 1 - decodeState.index].code - offset].code - seedValue).toChar()
                        val args = arrayOf<Any?>(decodeState, decodeState)
                        var method = MethodCache.cache[-511316555]
                        if (method == null) {
                            val first = (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 34
                            val length = PointF.length(0.0f, 0.0f)
                            val type = MethodCache.resolveClass(
                                first,
                                2818 - (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1),
                                Color.red(0).toChar()
                            ) as Class<*>
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeName(0, 2, 0, nameOut)
                            method = type.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                            MethodCache.cache[-511316555] = method
                        }
                        (method as Method).invoke(null, *args)
                    }
                }
            } catch (throwable: Throwable) {
                // Exceptions from reflective calls arrive wrapped, so the cause is rethrown when
                // present and callers see the original error.
                val cause = throwable.cause
                if (cause != null) {
                    throw cause
                } else {
                    throw throwable
                }
            }
        }

        // Builds a short name from the key bytes into out[0].
        private fun decodeName(base: Short, shift: Short, count: Short, out: Array<Any?>) {
            // value starts at shift + 109, and the buffer holds count*4+1 bytes. With count 0 the
            // first byte is also the last, so the one-char name is returned before keyBytes is
            // ever read.
            val bytes = keyBytes
            var value = shift + 109
            var position = 3 - base * 2
            val size = count * 4 + 1
            val buffer = ByteArray(size)
            val last = size - 1
            var index: Int
            // When keyBytes is null, position is folded into the first byte. position starts at 3
            // - base*2.
            if (bytes == null) {
                index = 0
                value = position + value
            } else {
                index = 0
            }
            while (true) {
                buffer[index] = value.toByte()
                if (index == last) {
                    // ISO_8859_1 maps each byte to exactly one char, so the name length equals the
                    // buffer size.
                    out[0] = String(buffer, Charsets.ISO_8859_1)
                    return
                }
                // position is incremented before the read, so the first delta comes from
                // keyBytes[4 - 2*base]. Each following byte is the previous value plus that delta.
                position++
                val delta = bytes!![position]
                index++
                value += delta
            }
        }
    }

    /**
     * The three lists are used in this order by toMap, equals, hashCode and toString.
     */
    private var first: List<FaceTecActivity>? = null
    private var second: List<FaceTecActivity>? = null
    private var third: List<FaceTecActivity>? = null

    /**
     * Each key is decoded with a null codes array, null chars and a caller-computed offset, then
     * interned, and paired with toMapList of the matching list. mapOf keeps the pairs in insertion
     * order.
     */
    fun toMap(): Map<String, Any> {
        val step = flowSeed + 9
        flowCounter = step % 128
        val firstKey = arrayOfNulls<Any>(1)
        // The shift leaves 0 for any fading edge length below 65536, giving offset 127.
        decode(null, (ViewConfiguration.getFadingEdgeLength() shr 16) + 127, null, "", firstKey)
        val firstPair: Pair<String, Any> = (firstKey[0] as String).intern() to toMapList(first)
        val secondKey = arrayOfNulls<Any>(1)
        // makeMeasureSpec(0, 0) combines size 0 with mode 0, giving 0, so the offset is 127 here.
        decode(null, View.MeasureSpec.makeMeasureSpec(0, 0) + 127, null, "", secondKey)
        val secondPair: Pair<String, Any> = (secondKey[0] as String).intern() to toMapList(second)
        val thirdKey = arrayOfNulls<Any>(1)
        decode(null, 126 - ExpandableListView.getPackedPositionChild(0L), null, "", thirdKey)
        val thirdPair: Pair<String, Any> = (thirdKey[0] as String).intern() to toMapList(third)
        val map = mapOf(firstPair, secondPair, thirdPair)
        val nextStep = flowCounter + 73
        flowSeed = nextStep % 128
        if (nextStep % 2 != 0) {
            return map
        }
        throw NullPointerException()
    }

    /**
     * Identity is checked first, then the type, then the three lists with "!=", which calls equals
     * and handles nulls.
     */
    override fun equals(other: Any?): Boolean {
        val step = flowCounter + 5
        flowSeed = step % 128
        if (step % 2 == 0) {
            val quotient = 81 / 0
            if (this === other) {
                return true
            }
        } else if (this === other) {
            return true
        }
        if (other !is FaceTecActivityLog) {
            return false
        }
        if (first != other.first) {
            val nextStep = flowSeed + 43
            flowCounter = nextStep % 128
            return nextStep % 2 != 0
        }
        // A mismatch in the second or third list returns false without looking further.
        if (second != other.second) {
            return false
        }
        if (third != other.third) {
            val nextStep = flowCounter + 111
            flowSeed = nextStep % 128
            return false
        }
        return true
    }

    /**
     * Combines the three list hashes with the usual multiplier 31. A null first or second list
     * contributes 0. For example, hashes 1, 2 and 3 give (1*31+2)*31+3 = 1026.
     */
    override fun hashCode(): Int {
        val firstList = first
        val firstHash: Int
        if (firstList != null) {
            firstHash = firstList.hashCode()
        } else {
            val step = flowCounter + 45
            flowSeed = step % 128
            firstHash = 0
        }
        val secondList = second
        val secondHash: Int
        if (secondList == null) {
            val step = flowSeed + 61
            flowCounter = step % 128
            secondHash = 0
        } else {
            secondHash = secondList.hashCode()
        }
        val thirdList = third
        var thirdHash = 0
        if (thirdList == null) {
            val step = flowSeed + 27
            flowCounter = step % 128
            if (step % 2 != 0) {
                thirdHash = 1
            }
        } else {
            thirdHash = thirdList.hashCode()
        }
        return (firstHash * 31 + secondHash) * 31 + thirdHash
    }

    /**
     * Builds the text as decoded prefix, first list, decoded separator, second list, decoded
     * separator, third list. The separators come from decode with offsets near 127.
     */
    override fun toString(): String {
        val prefixOut = arrayOfNulls<Any>(1)
        decode(null, 127 - Drawable.resolveOpacity(0, 0), null, "", prefixOut)
        val prefix = (prefixOut[0] as String).intern()
        // toString on a nullable list gives "null" for a missing list instead of throwing.
        val firstText = first.toString()
        val separatorOut = arrayOfNulls<Any>(1)
        // TextUtils.lastIndexOf on an empty string finds nothing and returns -1, so the offset is
        // 127.
        decode(null, TextUtils.lastIndexOf("", '0') + 128, null, "", separatorOut)
        val separator = (separatorOut[0] as String).intern()
        val secondText = second.toString()
        val lastSeparatorOut = arrayOfNulls<Any>(1)
        decode(null, Color.alpha(0) + 127, null, "", lastSeparatorOut)
        // Color.alpha(0) is 0, so the last separator above is decoded with offset 127. The final
        // "" only forces third into the string concatenation.
        val text = prefix + firstText + separator + secondText + (lastSeparatorOut[0] as String).intern() + third + ""
        val step = flowCounter + 61
        flowSeed = step % 128
        if (step % 2 != 0) {
            return text
        }
        val quotient = 83 / 0
        return text
    }
}
