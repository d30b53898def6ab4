/*
 * Builds three strings when the companion is first initialized, and builds joined strings on
 * request by placing the caller's strings between three pieces produced by decode. decode turns
 * the byte form of its input into characters: it indexes a character table with each byte plus an
 * offset, then subtracts a shift. The table's characters, the shift and the step that moves
 * through each character all come from static methods that are found by reflection and cached in
 * ReflectionCache.methods. decodeName produces the names of those methods from nameKey.
 * initNameKey and initTables must run before any decode, because decode reads charTable, tableKey
 * and reverseBytes, and decodeName reads nameKey. The counters are mutable companion state,
 * rewritten on every call and shared by all callers with no synchronization.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.os.Process
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

/**
 * Only the companion object holds members, so everything here is reached through the class, and
 * the companion's init runs once when the class is first initialized.
 */
class DecodedStrings {
    companion object {
        /**
         * Bytes that decodeName reads as successive deltas to subtract; initNameKey sets them.
         */
        private var nameKey: ByteArray? = null
        private var nameKeySeed = 0
        /**
         * When true, decode reads the byte form of its input from last to first and returns from
         * that branch; initTables sets it.
         */
        private var reverseBytes = false
        /**
         * Character table that decode indexes; each entry is first remapped through a reflected
         * method before it is used.
         */
        private var charTable: CharArray? = null
        /**
         * Argument passed to the reflected method that returns decode's shift.
         */
        private var tableKey = 0
        /**
         * Selects decode's char-array branch, which decode checks only after reverseBytes.
         */
        private var readChars = false
        /**
         * counterA and counterB are mod-128 counters that decode rewrites; the parity of each step
         * picks a branch. On first load counterA is 0, so the step is 71, which is odd, and the
         * byte path goes on instead of throwing.
         */
        private var counterA = 0
        private var counterB = 0
        /**
         * stepA and stepB play the same role for init and join; stepA is set to 1 in init and no
         * code in this class changes it afterwards.
         */
        private var stepA = 0
        private var stepB = 0

        /**
         * Filled by the first decode in init and interned, so equal text shares one instance.
         */
        @Deprecated("")
        lateinit var primaryText: String

        @Deprecated("")
        lateinit var secondaryText: String

        @Deprecated("")
        lateinit var tertiaryText: String

        /**
         * initNameKey and initTables run before any decode because decode and decodeName read the
         * state they set; the counters are reset here so the first decode takes its non-throwing
         * branch.
         */
        init {
            initNameKey()
            counterA = 0
            counterB = 1
            stepB = 0
            stepA = 1
            initTables()
            // normalizeMetaState(0) yields 0, so the offset is 127.
            val offset = 127 - KeyEvent.normalizeMetaState(0)
            val out = arrayOfNulls<Any>(1)
            decode(null, offset, null, "", out)
            primaryText = (out[0] as String).intern()
            // Color.rgb(0, 0, 0) is 0xFF000000, which is -16777216, so -16777089 minus it gives
            // 127, the same offset as the other two.
            val offset1 = -16777089 - Color.rgb(0, 0, 0)
            val out1 = arrayOfNulls<Any>(1)
            decode(null, offset1, null, "", out1)
            secondaryText = (out1[0] as String).intern()
            // Color.alpha(0) is 0, which gives an offset of 127 again.
            val offset2 = 127 - Color.alpha(0)
            val out2 = arrayOfNulls<Any>(1)
            decode(null, offset2, null, "", out2)
            tertiaryText = (out2[0] as String).intern()
            // stepA is 1 here, so step is 106 and stepB becomes 106; parity is computed but never
            // read.
            val step = stepA + 105
            stepB = step % 128
            val parity = step % 2
        }

        /**
         * Returns prefix + first + separator + second + the third piece + third; the three pieces
         * come from decode, and the caller's strings are inserted unchanged between them.
         */
        @JvmStatic
        fun join(first: String, second: String, third: String): String {
            val offset = TextUtils.getTrimmedLength("") + 127
            val out = arrayOfNulls<Any>(1)
            decode(null, offset, null, "", out)
            val prefix = (out[0] as String).intern()
            // complexToFraction of 0 gives 0.0, so the sign maps to 0 and offset1 is 127.
            val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
            val offset1 = (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1) + 127
            val out1 = arrayOfNulls<Any>(1)
            decode(null, offset1, null, "", out1)
            val separator = (out1[0] as String).intern()
            val offset2 = TextUtils.indexOf("", "", 0, 0) + 127
            val out2 = arrayOfNulls<Any>(1)
            decode(null, offset2, null, "", out2)
            val result = prefix + first + separator + second + (out2[0] as String).intern() + third
            // With stepA at 1, step is 14, which is even, so the 38 branch returns result; an odd
            // step would throw NullPointerException instead.
            val step = stepA + 13
            stepB = step % 128
            if ((if (step % 2 != 0) 49 else 38) == 38) {
                return result
            }
            throw NullPointerException()
        }

        /** Decodes an encoded string and stores the result in out[0]. */
        private fun decode(codes: IntArray?, offset: Int, chars: String?, bytes: String?, out: Array<Any?>) {
            // The result goes into out[0] rather than being returned; each caller passes a
            // one-element array and casts that element to String.
            var encoded: Any? = bytes
            // Only a non-null bytes argument is converted. On an even step the conversion runs and
            // then a NullPointerException is thrown; on an odd step the converted bytes replace
            // encoded.
            if ((if (bytes != null) 80 else 13) == 80) {
                val step = counterA + 71
                counterB = step % 128
                if ((if (step % 2 == 0) 66 else 26) != 26) {
                    (bytes as java.lang.String).getBytes("")
                    throw NullPointerException()
                }
                encoded = (bytes as java.lang.String).getBytes("")
            }
            val byteCodes = encoded as ByteArray?
            val charCodes = chars?.toCharArray()
            // state holds length and index for the loops below and is handed to the reflected call
            // that moves each loop forward.
            val state = DecodeState()
            var table = charTable
            // When charTable is set, a remapped copy replaces it for this call only; charTable
            // itself is left unchanged.
            if (table != null) {
                val step = counterB + 99
                counterA = step % 128
                val length: Int
                val decoded: CharArray
                var index: Int
                if (step % 2 != 0) {
                    length = table.size
                    decoded = CharArray(length)
                    index = 1
                } else {
                    length = table.size
                    decoded = CharArray(length)
                    index = 0
                }
                while (index < length) {
                    val counter = counterA + 81
                    counterB = counter % 128
                    val parity = counter % 2
                    val c = table[index]
                    val charValue: Char
                    try {
                        val args = arrayOf<Any?>(c.code)
                        // The Method is cached under a fixed int key, so the class lookup and name
                        // decoding happen only on the first use of that key.
                        var method = ReflectionCache.methods[1989253885]
                        if (method == null) {
                            val cls = ReflectionCache.loadClass(
                                View.getDefaultSize(0, 0) + 27,
                                (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 2440,
                                (ViewConfiguration.getScrollBarSize() shr 8).toChar()
                            ) as Class<*>
                            val seed: Byte = 0
                            val seedCopy = seed
                            val name = arrayOfNulls<Any>(1)
                            decodeName(seed, seedCopy.toShort(), (seedCopy + 2).toByte().toShort(), name)
                            method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methods[1989253885] = method
                        }
                        // Each table entry is passed by its char code to a reflected static method
                        // that takes an int, and the Char it returns goes into decoded at the same
                        // index.
                        charValue = (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // Method.invoke wraps an exception from the callee in
                        // InvocationTargetException; rethrowing its cause brings the original
                        // exception back out, and any other failure, such as a missing method, is
                        // rethrown as it is.
                        throw e.cause ?: e
                    }
                    decoded[index] = charValue
                    index++
                }
                table = decoded
            }
            val key = tableKey
            val shift: Int
            try {
                val args = arrayOf<Any?>(key)
                var method = ReflectionCache.methods[2121126195]
                if (method == null) {
                    val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                    val cls = ReflectionCache.loadClass(
                        59 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1),
                        1722 - Color.red(0),
                        ExpandableListView.getPackedPositionType(0L).toChar()
                    ) as Class<*>
                    val seed: Byte = 0
                    val seedCopy = seed
                    val name = arrayOfNulls<Any>(1)
                    decodeName(seed, seedCopy.toShort(), (seedCopy + 1).toByte().toShort(), name)
                    method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.methods[2121126195] = method
                }
                // shift is the Int that a reflected static method returns for tableKey; it is
                // subtracted from every table character below.
                shift = (method as Method).invoke(null, *args) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // initTables sets reverseBytes, so this branch handles the input. Character i is read
            // from table at byteCodes[length-1-i] + offset, so with length 3, i = 0 reads
            // byteCodes[2] and the last byte gives the first character.
            if ((if (reverseBytes) 1 else 0) != 0) {
                state.length = byteCodes!!.size
                val result = CharArray(state.length)
                state.index = 0
                // The loop body never increments state.index; it depends on the reflected call,
                // which gets state as both arguments, to move it forward.
                while (state.index < state.length) {
                    result[state.index] =
                        (table!![byteCodes[state.length - 1 - state.index] + offset].code - shift).toChar()
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = state
                        args[0] = state
                        var method = ReflectionCache.methods[-511316555]
                        if (method == null) {
                            val cls = ReflectionCache.loadClass(
                                (KeyEvent.getMaxKeyCode() shr 16) + 34,
                                2818 - (ViewConfiguration.getTouchSlop() shr 8),
                                (ViewConfiguration.getKeyRepeatDelay() shr 16).toChar()
                            ) as Class<*>
                            val seed: Byte = 0
                            val seedCopy = seed
                            val name = arrayOfNulls<Any>(1)
                            decodeName(seed, seedCopy.toShort(), seedCopy.toShort(), name)
                            // The method name comes from decodeName with all three keys at zero,
                            // so its single byte is 111.
                            method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methods[-511316555] = method
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                out[0] = String(result)
                return
            }
            if (readChars) {
                state.length = charCodes!!.size
                val result = CharArray(state.length)
                state.index = 0
                while (state.index < state.length) {
                    val step = counterA + 7
                    counterB = step % 128
                    if (step % 2 == 0) {
                        result[state.index] =
                            (table!![charCodes[(state.length shr 1) * state.index].code shr offset].code - shift).toChar()
                        try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = state
                            args[0] = state
                            var method = ReflectionCache.methods[-511316555]
                            if (method == null) {
                                val cls = ReflectionCache.loadClass(
                                    View.getDefaultSize(0, 0) + 34,
                                    2817 - TextUtils.indexOf("", '0', 0, 0),
                                    (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar()
                                ) as Class<*>
                                val seed: Byte = 0
                                val seedCopy = seed
                                val name = arrayOfNulls<Any>(1)
                                decodeName(seed, seedCopy.toShort(), seedCopy.toShort(), name)
                                method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                                ReflectionCache.methods[-511316555] = method
                            }
                            (method as Method).invoke(null, *args)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    } else {
                        result[state.index] =
                            (table!![charCodes[state.length - 1 - state.index].code - offset].code - shift).toChar()
                        try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = state
                            args[0] = state
                            var method = ReflectionCache.methods[-511316555]
                            if (method == null) {
                                val priority = ((Process.getThreadPriority(0) + 20) shr 6) + 34
                                val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                                val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
                                val cls = ReflectionCache.loadClass(
                                    priority,
                                    2819 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1),
                                    (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1).toChar()
                                ) as Class<*>
                                val seed: Byte = 0
                                val seedCopy = seed
                                val name = arrayOfNulls<Any>(1)
                                decodeName(seed, seedCopy.toShort(), seedCopy.toShort(), name)
                                method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                                ReflectionCache.methods[-511316555] = method
                            }
                            (method as Method).invoke(null, *args)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                }
                out[0] = String(result)
                return
            }
            state.length = codes!!.size
            val result = CharArray(state.length)
            state.index = 0
            while (state.index < state.length) {
                result[state.index] = (table!![codes[state.length - 1 - state.index] - offset].code - shift).toChar()
                state.index++
            }
            out[0] = String(result)
        }

        /** Fills the lookup table used by [decode]. */
        @JvmStatic
        fun initTables() {
            // Both flags are set, but decode tests reverseBytes first, so the byte-reversal branch
            // is the one that runs.
            readChars = true
            reverseBytes = true
            charTable = charArrayOf()
            tableKey = 224901064
        }

        /** Decodes a reflectively looked-up method name and stores it in out[0]. */
        private fun decodeName(lengthKey: Byte, offsetKey: Short, valueKey: Short, out: Array<Any?>) {
            // value is 111 - valueKey, length is 1 - 3 * lengthKey, and keyIndex starts at 4 - 2 *
            // offsetKey. Every caller passes 0 for lengthKey and offsetKey, so length is 1; for
            // example, valueKey 2 gives a single byte of 109.
            var value = 111 - valueKey
            val key = nameKey
            val length = 1 - lengthKey * 3
            var keyIndex = 4 - offsetKey * 2
            val result = ByteArray(length)
            val last = length - 1
            var index: Int
            if (key == null) {
                val start = keyIndex
                index = 0
                keyIndex++
                value = last + -start
            } else {
                index = 0
            }
            // Each pass stores value as a byte and stops once the last index is written; otherwise
            // it subtracts the next nameKey byte from value and moves on.
            while (true) {
                result[index] = value.toByte()
                if (index == last) {
                    // java.lang.String(bytes, hibyte) builds each char from the byte's low eight
                    // bits with a high byte of 0.
                    out[0] = java.lang.String(result, 0).toString()
                    return
                }
                index++
                val delta = key!![keyIndex]
                keyIndex++
                value += -delta
            }
        }

        /**
         * Sets the nameKey that decodeName reads; the companion's init calls this before anything
         * else.
         */
        @JvmStatic
        fun initNameKey() {
            nameKey = byteArrayOf()
            nameKeySeed = 204
        }
    }
}
