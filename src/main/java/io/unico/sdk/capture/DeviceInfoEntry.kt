/*
 * DeviceInfoEntry pairs a DeviceInfoResult with an arbitrary payload and gives the pair
 * value-style equality, hashing and a text form. Reading either property, and calling equals,
 * hashCode or toString, steps the counters stateA and stateB in the companion object, so all
 * instances share and change that static state. toString builds its literal text at run time
 * through decryptString. decryptString maps each char through a method looked up by reflection and
 * cached in ReflectionCache, then can rotate and reverse the result. decodeName produces the names
 * of those methods from the nameBytes table, which is set up when the companion object is
 * initialized.
 */
package io.unico.sdk.capture

import android.graphics.PointF
import android.media.AudioTrack
import android.os.Process
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

/**
 * Both values are fixed at construction; neither property has a setter, so an entry can only be
 * replaced, not changed.
 */
class DeviceInfoEntry(private val deviceInfoField: DeviceInfoResult, private val payloadField: Any) {

    val deviceInfo: DeviceInfoResult
        get() {
            // The result of the getter depends on the parity of stateB + 37; with the initial
            // stateB of 1 the sum is 38, which is even, so the field is returned and stateA
            // becomes 38.
            val i = stateB + 37
            stateA = i % 128
            if ((if (i % 2 != 0) 21 else 14) != 21) {
                return deviceInfoField
            }
            throw NullPointerException()
        }

    val payload: Any
        get() {
            // stateA is read once, so both updates to stateB start from the same snapshot and only
            // the second one stays; for example, stateA 0 leaves stateB at 69.
            val state = stateA
            val i = state + 19
            stateB = i % 128
            val i1 = i % 2
            val value = payloadField
            val i2 = state + 69
            stateB = i2 % 128
            val i3 = i2 % 2
            return value
        }

    override fun equals(other: Any?): Boolean {
        if ((if (this === other) 0 else 1) != 1) {
            val i = stateB + 121
            stateA = i % 128
            val i1 = i % 2
            val i3 = stateA + 109
            stateB = i3 % 128
            val i4 = i3 % 2
            return true
        }
        if (other !is DeviceInfoEntry) {
            val i = stateA + 17
            stateB = i % 128
            return i % 2 == 0
        }
        val other2 = other
        // The device info is compared by reference, so two equal but distinct DeviceInfoResult
        // objects make the entries unequal.
        if (deviceInfoField !== other2.deviceInfoField) {
            val i = stateB + 55
            stateA = i % 128
            val i1 = i % 2
            return false
        }
        // The payload, unlike the device info, is compared structurally through its own equals.
        return (if (payloadField != other2.payloadField) 0 else 1) == 1
    }

    override fun hashCode(): Int {
        val i = stateB + 101
        stateA = i % 128
        val i2 = i % 2
        // This is the usual 31-multiplier combination, and Int overflow wraps silently; for
        // example, hashes 2 and 5 give 2 * 31 + 5 = 67.
        var i3 = deviceInfoField.hashCode() * 31
        val i4 = payloadField.hashCode() + i3
        i3 = stateA + 7
        stateB = i3 % 128
        if ((if (i3 % 2 == 0) 1 else 0) != 0) {
            throw NullPointerException()
        }
        return i4
    }

    /**
     * The result is the first decoded literal, then deviceInfoField.toString(), then the second
     * decoded literal, then the payload; the numeric arguments to decryptString come from platform
     * calls rather than constants.
     */
    override fun toString(): String {
        val i = Gravity.getAbsoluteGravity(0, 0) + 5
        val i1 = TextUtils.indexOf("", "", 0) + 274
        val i2 = KeyEvent.getModifierMetaStateMask().toByte() + 9
        val arrayOfObject = arrayOfNulls<Any>(1)
        decryptString(i, true, "", i1, i2, arrayOfObject)
        // intern returns the pooled instance, so repeated calls share one String for each literal.
        val string = (arrayOfObject[0] as String).intern()
        val deviceInfo = deviceInfoField.toString()
        val i3 = 10 - ExpandableListView.getPackedPositionType(0L)
        val i4 = 280 - (ViewConfiguration.getTouchSlop() shr 8)
        val minVolume = AudioTrack.getMinVolume()
        val i5 = 14 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)
        val arrayOfObject2 = arrayOfNulls<Any>(1)
        decryptString(i3, false, "", i4, i5, arrayOfObject2)
        val result = "$string$deviceInfo${(arrayOfObject2[0] as String).intern()}$payloadField"
        val i6 = stateB + 25
        stateA = i6 % 128
        if (i6 % 2 != 0) {
            val i7 = 1 / 0
        }
        return result
    }

    companion object {
        /**
         * This table is read by decodeName when it builds reflected method names; it stays null
         * until initNameTable runs.
         */
        private var nameBytes: ByteArray? = null
        private var nameSeed = 0

        /**
         * Kotlin runs companion initializers in textual order, so this block must stay after the
         * nameBytes declaration; otherwise that declaration's null initializer would overwrite the
         * table.
         */
        init {
            initNameTable()
        }

        private var decodeCounter = 0
        private var decodeMirror = 1
        private var stateA = 0
        private var stateB = 1
        /**
         * This is passed as the second int argument to the reflected per-char method in
         * decryptString.
         */
        private var charKey = -1870008644

        /**
         * Decodes an obfuscated string: shifts each char by [offset], transforms it through a
         * reflectively loaded method, then optionally rotates by [shift] and reverses it.
         * The result is stored in `out[0]`.
         */
        private fun decryptString(
            shift: Int,
            reverse: Boolean,
            source: String?,
            offset: Int,
            length: Int,
            out: Array<Any?>,
        ) {
            val i2 = decodeCounter + 9
            decodeMirror = i2 % 128
            if (i2 % 2 == 0) {
                val i3 = 88 / 0
            }
            // A null source only works when length is 0, because the loop dereferences chars with
            // !!.
            val chars = source?.toCharArray()
            val state = DecodeState()
            var result = CharArray(length)
            state.index = 0
            // The loop never increments state.index itself; progress depends on the second
            // reflected call, which receives the shared DecodeState.
            while (state.index < length) {
                val i3 = decodeCounter + 79
                decodeMirror = i3 % 128
                val i4 = i3 % 2
                state.current = chars!![state.index]
                // Each source char is shifted by offset before the reflected transform;
                // Int-to-Char conversion keeps only the low 16 bits.
                result[state.index] = (offset + state.current.code).toChar()
                val index = state.index
                val c = result[index]
                val key = charKey
                val charValue = try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = key
                    args[0] = c.code
                    // Methods are cached by an int key, so only the first char pays for class
                    // loading, name decoding and getMethod; later chars reuse the cached Method.
                    var method: Any? = ReflectionCache.methodCache.get(-636811389)
                    if (method == null) {
                        val cls = ReflectionCache.loadClass(
                            26 - TextUtils.indexOf("", '0', 0, 0),
                            2578 - (ViewConfiguration.getTouchSlop() shr 8),
                            (-1 - Process.getGidForName("")).toChar()
                        ) as Class<*>
                        val b: Byte = 0
                        val b1: Byte = b
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeName(b.toShort(), b1, (b1 - 1).toByte().toInt(), nameOut)
                        method = cls.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache.put(-636811389, method)
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    // Method.invoke wraps exceptions thrown by the target, so the cause is
                    // rethrown to surface the real error; with no cause, the original throwable is
                    // rethrown.
                    throw e.cause ?: e
                }
                result[index] = charValue
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = state
                    args[0] = state
                    // This second lookup reuses cache key 698798718, which the reverse loop
                    // shares, so whichever path runs first fills the entry for the others.
                    var method: Any? = ReflectionCache.methodCache.get(698798718)
                    if (method == null) {
                        val packed = ExpandableListView.getPackedPositionForChild(0, 0)
                        val packed1 = ExpandableListView.getPackedPositionForChild(0, 0)
                        val cls = ReflectionCache.loadClass(
                            (if (packed < 0L) -1 else if (packed == 0L) 0 else 1) + 45,
                            1270 - (if (packed1 < 0L) -1 else if (packed1 == 0L) 0 else 1),
                            TextUtils.getTrimmedLength("").toChar()
                        ) as Class<*>
                        val b: Byte = 0
                        val b1 = (b + 1).toByte()
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeName(b.toShort(), b1, -b1, nameOut)
                        method = cls.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(698798718, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val i5 = decodeMirror + 69
                decodeCounter = i5 % 128
                val i6 = i5 % 2
            }
            // This is a left rotation by shift: with "abcde" and shift 2, "ab" moves to the end,
            // giving "cdeab". A shift larger than length makes arraycopy throw.
            if (shift > 0) {
                state.shift = shift
                // The copy is needed because both arraycopy calls read the original order while
                // they overwrite result.
                val copy = CharArray(length)
                System.arraycopy(result, 0, copy, 0, length)
                System.arraycopy(copy, 0, result, length - state.shift, state.shift)
                System.arraycopy(copy, state.shift, result, 0, length - state.shift)
            }
            // The reversed array replaces result only after the loop ends; for example, "cdeab"
            // becomes "baedc".
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    val i3 = decodeMirror + 61
                    decodeCounter = i3 % 128
                    if (i3 % 2 != 0) {
                        reversed[state.index] = result[length / state.index / 1]
                        try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = state
                            args[0] = state
                            var method: Any? = ReflectionCache.methodCache.get(698798718)
                            if (method == null) {
                                val cls = ReflectionCache.loadClass(
                                    44 - TextUtils.getOffsetAfter("", 0),
                                    1271 - TextUtils.getOffsetBefore("", 0),
                                    View.MeasureSpec.getMode(0).toChar()
                                ) as Class<*>
                                val b: Byte = 0
                                val b1 = (b + 1).toByte()
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeName(b.toShort(), b1, -b1, nameOut)
                                method = cls.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                                ReflectionCache.methodCache.put(698798718, method)
                            }
                            (method as Method).invoke(null, *args)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    } else {
                        // The index mirrors from the end: position i reads result[length - i - 1],
                        // and again the reflected call advances state.index.
                        reversed[state.index] = result[length - state.index - 1]
                        try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = state
                            args[0] = state
                            var method: Any? = ReflectionCache.methodCache.get(698798718)
                            if (method == null) {
                                val i4 = 44 - (ViewConfiguration.getEdgeSlop() shr 16)
                                val pointLength = PointF.length(0.0f, 0.0f)
                                val maxVolume = AudioTrack.getMaxVolume()
                                val cls = ReflectionCache.loadClass(
                                    i4,
                                    (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1) + 1271,
                                    ((if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) - 1).toChar()
                                ) as Class<*>
                                val b: Byte = 0
                                val b1 = (b + 1).toByte()
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeName(b.toShort(), b1, -b1, nameOut)
                                method = cls.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                                ReflectionCache.methodCache.put(698798718, method)
                            }
                            (method as Method).invoke(null, *args)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                }
                result = reversed
            }
            // The caller reads the decoded text from out[0] and casts it to String.
            out[0] = String(result)
        }

        /** Builds a method name from [nameBytes] and stores it in `out[0]`. */
        private fun decodeName(s: Short, b: Byte, i: Int, out: Array<Any?>) {
            // The first output byte starts at b + 107. When nameBytes is null, it is lowered by i
            // + 4 instead.
            var i1 = b + 107
            var i2 = i + 4
            // The output size is s * 4 + 1. With s = 0, the only caller value, one byte is written
            // and the method returns before nameBytes is ever indexed.
            val i3 = s * 4 + 1
            val bs = nameBytes
            val bs1 = ByteArray(i3)
            val i4 = i3 - 1
            var i5: Int
            if (bs == null) {
                i1 += -i2
                i5 = 0
            } else {
                i5 = 0
            }
            while (true) {
                // A Kotlin Int-to-Byte conversion keeps only the low 8 bits, so running values
                // outside the byte range wrap.
                bs1[i5] = i1.toByte()
                val i6 = i5 + 1
                if (i5 == i4) {
                    // Each byte becomes one char with a zero high byte
                    out[0] = String(CharArray(bs1.size) { (bs1[it].toInt() and 0xff).toChar() })
                    return
                }
                i2++
                i1 += -bs!![i2]
                i5 = i6
            }
        }

        private fun initNameTable() {
            // With this empty table, only one-byte names can be produced, since building any
            // longer name would read past its end.
            nameBytes = byteArrayOf()
            nameSeed = 39
        }
    }
}
