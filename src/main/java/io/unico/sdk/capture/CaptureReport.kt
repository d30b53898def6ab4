/*
 * Holds a capture report made of one optional section and three optional entry lists, and turns it
 * into a key-value map, a text form, and structural equality and hashing. toMap and toString build
 * each key or label at call time with the companion's decode routine. decode shifts characters,
 * passes each one through a Method found by reflection and cached in ReflectionCache, and can then
 * rotate and reverse the result. Nested parts are converted through ReportSection.toMap, and the
 * lists through toMapList over ReportEntry.toMap. Every instance method and the helpers advance
 * counters kept in the companion object, so all instances share them, each call changes what the
 * next call sees, and the parity of these counters picks which branch runs.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.ImageFormat
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import java.lang.reflect.Method

/**
 * All four fields are nullable. toMap renders a null list as an empty list, toString prints it as
 * null, and equals and hashCode treat null as a value of its own.
 */
class CaptureReport(private val section: ReportSection?, private val firstEntries: List<ReportEntry>?, private val secondEntries: List<ReportEntry>?, private val thirdEntries: List<ReportEntry>?) {

    /**
     * Builds a map with four keys. The section key maps to the section's own map, and one key per
     * entry list maps to a list of entry maps. Key text is never stored; it is produced by decode
     * on each call and interned.
     */
    fun toMap(): Map<String, Any?> {
        // Advances the shared counter to (sequence + 11) mod 128, and its parity picks the branch.
        // With sequence at its start value 1, step is 12, which is even, so the second branch
        // runs.
        val step = sequence + 11
        sequenceStep = step % 128
        val pairs: Array<Pair<String, Any?>?>
        val sectionKey: String
        val section: ReportSection?
        val sectionMap: Map<String, Any?>?
        if (step % 2 != 0) {
            pairs = arrayOfNulls(3)
            val threadTime = SystemClock.currentThreadTimeMillis()
            val rotation = 3 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1)
            val offset = 18587 shl (ViewConfiguration.getScrollBarSize() % 96)
            val length = 51 % TextUtils.getOffsetAfter("", 1)
            val keyOut = arrayOfNulls<Any>(1)
            decode(rotation, false, "", offset, length, keyOut)
            // decode writes its result into slot 0 of the one-element array. Interning makes
            // repeated calls hand back the same String instance for equal key text.
            sectionKey = (keyOut[0] as String).intern()
            section = this.section
            sectionMap = section?.toMap()
        } else {
            // Four slots, one for each pair assigned below.
            pairs = arrayOfNulls(4)
            val threadTime = SystemClock.currentThreadTimeMillis()
            val rotation = (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) + 3
            val offset = (ViewConfiguration.getScrollBarSize() shr 8) + 297
            val length = 13 - TextUtils.getOffsetAfter("", 0)
            val keyOut = arrayOfNulls<Any>(1)
            decode(rotation, true, "", offset, length, keyOut)
            sectionKey = (keyOut[0] as String).intern()
            section = this.section
            sectionMap = section?.toMap()
        }
        // The section key is always present; its value is null when there is no section, because
        // of the safe call above.
        pairs[0] = sectionKey to sectionMap

        // The remaining three keys follow the same pattern: compute the decode arguments from
        // platform calls, decode into a fresh out array, then pair the interned key with the
        // converted list. Here the length is 5 - Color.red(0), and the red channel of color 0 is
        // 0, so it is 5.
        val firstRotation = 5 - TextUtils.indexOf("", "")
        val firstOffset = 299 - (KeyEvent.getMaxKeyCode() shr 16)
        val firstLength = 5 - Color.red(0)
        val firstOut = arrayOfNulls<Any>(1)
        decode(firstRotation, false, "", firstOffset, firstLength, firstOut)
        // toMapList turns a null list into an empty list, so readers of the map see an empty list
        // rather than null for missing entries.
        pairs[1] = (firstOut[0] as String).intern() to toMapList(firstEntries)

        val threadTime = SystemClock.currentThreadTimeMillis()
        // This is -1 below -1, 0 at exactly -1, and 1 otherwise, so any non-negative thread time
        // gives a rotation of 1.
        val secondRotation = if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1
        val secondOffset = 302 - View.combineMeasuredStates(0, 0)
        val secondLength = 4 - Color.green(0)
        val secondOut = arrayOfNulls<Any>(1)
        decode(secondRotation, false, "", secondOffset, secondLength, secondOut)
        pairs[2] = (secondOut[0] as String).intern() to toMapList(secondEntries)

        val thirdRotation = (ViewConfiguration.getPressedStateDuration() shr 16) + 3
        val thirdOffset = (ViewConfiguration.getTouchSlop() shr 8) + 304
        val minVolume = AudioTrack.getMinVolume()
        // The length is 3 plus the sign of the minimum volume: 3 when it is 0, 4 when it is
        // positive.
        val thirdLength = (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 3
        val thirdOut = arrayOfNulls<Any>(1)
        decode(thirdRotation, true, "", thirdOffset, thirdLength, thirdOut)
        pairs[3] = (thirdOut[0] as String).intern() to toMapList(thirdEntries)

        // The cast needs every slot filled. mapOf keeps insertion order, and if two decoded keys
        // came out equal, the later pair would replace the earlier one.
        @Suppress("UNCHECKED_CAST")
        val map = mapOf(*(pairs as Array<Pair<String, Any?>>))
        // Stores (sequenceStep + 71) mod 128 back into sequence for the next caller.
        val end = sequenceStep + 71
        sequence = end % 128
        if (end % 2 == 0) {
            val trap = 8 / 0
            return map
        }
        return map
    }

    /**
     * Compares the four fields with ==. For lists this means element-by-element equality, so
     * reports built from equal data are equal even when they are distinct objects.
     */
    override fun equals(other: Any?): Boolean {
        // The branch is chosen by the parity of (sequence + 69), and the stored step stays in
        // 0..127.
        var current = sequence
        val step = current + 69
        sequenceStep = step % 128
        if (step % 2 == 0) {
            if (this === other) {
                return true
            }
            if (other !is CaptureReport) {
                current += 77
                sequenceStep = current % 128
                return current % 2 != 0
            }
            // Fields are checked in declaration order and the check stops at the first mismatch.
            if (this.section == other.section && this.firstEntries == other.firstEntries && this.secondEntries == other.secondEntries) {
                if (this.thirdEntries != other.thirdEntries) {
                    return false
                }
                return true
            }
            return false
        }
        throw NullPointerException()
    }

    /**
     * Combines the fields in declaration order with the multiplier 31: ((s * 31 + f) * 31 + g) *
     * 31 + t, wrapping on Int overflow. For example, hashes 2, 3, 5 and 7 give
     * ((2*31+3)*31+5)*31+7 = 62627.
     */
    override fun hashCode(): Int {
        val section = this.section
        var firstHash = 1
        var thirdHash = 0
        val sectionHash: Int
        // For a null section the contribution comes from counter parity: 1 for an even step, 0 for
        // an odd one.
        if (section == null) {
            val step = sequenceStep + 111
            sequence = step % 128
            sectionHash = if (step % 2 == 0) 1 else 0
        } else {
            sectionHash = section.hashCode()
        }
        val partial = sectionHash * 31
        val firstEntries = this.firstEntries
        // firstHash starts at 1 and is set to 0 for a null list only when the step is odd.
        if (firstEntries == null) {
            val step = sequenceStep + 67
            sequence = step % 128
            if (step % 2 != 0) {
                firstHash = 0
            }
        } else {
            firstHash = firstEntries.hashCode()
        }
        val withFirst = (partial + firstHash) * 31
        val secondEntries = this.secondEntries
        // A null second list contributes 0.
        val withSecond = (withFirst + (secondEntries?.hashCode() ?: 0)) * 31
        val thirdEntries = this.thirdEntries
        // A null third list leaves thirdHash at 0; the other branch only advances the counters.
        if (thirdEntries != null) {
            thirdHash = thirdEntries.hashCode()
        } else {
            val current = sequence
            val firstStep = current + 55
            sequenceStep = firstStep % 128
            firstStep % 2
            val secondStep = current + 43
            sequenceStep = secondStep % 128
            secondStep % 2
        }
        return withSecond + thirdHash
    }

    /**
     * Builds the text as a prefix, then the section, then a label and value for each list in
     * declaration order. The labels come from decode like the map keys, and nullable fields print
     * as null.
     */
    override fun toString(): String {
        val prefixOut = arrayOfNulls<Any>(1)
        decode((ViewConfiguration.getMaximumFlingVelocity() shr 16) + 25, true,
                "",
                View.resolveSize(0, 0) + 291, View.MeasureSpec.getMode(0) + 29, prefixOut)
        val prefix = (prefixOut[0] as String).intern()
        val sectionText = section.toString()

        val firstLabelOut = arrayOfNulls<Any>(1)
        decode(Gravity.getAbsoluteGravity(0, 0) + 7, true, "", (ViewConfiguration.getTapTimeout() shr 16) + 276, MotionEvent.axisFromString("") + 9, firstLabelOut)
        val firstLabel = (firstLabelOut[0] as String).intern()
        val firstText = firstEntries.toString()

        val elapsed = SystemClock.elapsedRealtime()
        val secondLabelOut = arrayOfNulls<Any>(1)
        decode(5 - (ViewConfiguration.getMaximumFlingVelocity() shr 16), false, "", 273 - ImageFormat.getBitsPerPixel(0), 8 - (if (elapsed < 0L) -1 else if (elapsed == 0L) 0 else 1), secondLabelOut)
        val secondLabel = (secondLabelOut[0] as String).intern()
        val secondText = secondEntries.toString()

        val thirdLabelOut = arrayOfNulls<Any>(1)
        decode((ViewConfiguration.getWindowTouchSlop() shr 8) + 4, false, "", 271 - (ViewConfiguration.getPressedStateDuration() shr 16), (ViewConfiguration.getLongPressTimeout() shr 16) + 6, thirdLabelOut)
        val text = prefix + sectionText + firstLabel + firstText + secondLabel + secondText + (thirdLabelOut[0] as String).intern() + thirdEntries + ""

        // Advances the shared counter before returning, as toMap does.
        val step = sequenceStep + 1
        sequence = step % 128
        if (step % 2 == 0) {
            val trap = 3 / 0
            return text
        }
        return text
    }

    /**
     * The counters below live in the companion, so every instance and every calling thread shares
     * them. Each update stores a value mod 128.
     */
    companion object {
        /**
         * The table that decodeName subtracts from its running value; it is read only when more
         * than one byte is requested.
         */
        private val nameBytes: ByteArray? = byteArrayOf()
        private val nameBase = 254
        /**
         * decodeStep and decodeSequence are advanced only by decode.
         */
        private var decodeStep = 0
        private var decodeSequence = 1
        /**
         * sequenceStep and sequence are advanced by the instance methods and by toMapList.
         */
        private var sequenceStep = 0
        private var sequence = 1
        /**
         * Passed as the second int argument to the per-character transform in decode.
         */
        private var charKey = -1870008634

        /**
         * Converts each entry with ReportEntry.toMap and keeps list order; a null list gives an
         * empty list.
         */
        @JvmStatic
        private fun toMapList(list: List<ReportEntry>?): List<Map<String, Any?>> {
            val maps = ArrayList<Map<String, Any?>>()
            if (list != null) {
                val step = sequenceStep + 41
                sequence = step % 128
                val iterator: Iterator<ReportEntry>
                if (step % 2 == 0) {
                    iterator = list.iterator()
                    val trap = 20 / 0
                } else {
                    iterator = list.iterator()
                }
                while (iterator.hasNext()) {
                    val next = sequence + 115
                    sequenceStep = next % 128
                    next % 2
                    val entry = iterator.next()
                    maps.add(entry.toMap())
                }
            }
            // toList returns a read-only copy, so callers cannot add to the internal ArrayList.
            return maps.toList()
        }

        // Decodes an obfuscated string: shifts each char, transforms it through a
        // reflectively resolved method, then optionally rotates and reverses the result.
        @JvmStatic
        private fun decode(rotation: Int, reverse: Boolean, source: String?, offset: Int, length: Int, out: Array<Any?>) {
            // Uses its own pair of counters: decodeStep receives (decodeSequence + 113) mod 128,
            // and its parity picks the working branch.
            val step = decodeSequence + 113
            var counter = step % 128
            decodeStep = counter
            if (step % 2 == 0) {
                val chars: CharArray?
                if (source == null) {
                    chars = null
                } else {
                    counter += 47
                    decodeSequence = counter % 128
                    counter % 2
                    chars = source.toCharArray()
                    val next = decodeStep + 63
                    decodeSequence = next % 128
                    next % 2
                }
                // DecodeState carries the loop index, the current source char and the rotation
                // shift. It is the object handed to the second reflective call.
                val state = DecodeState()
                // The result size comes from length, not from the source, so the source must hold
                // at least length chars.
                var result = CharArray(length)
                state.index = 0
                // The loop body never assigns state.index itself. The loop can only move on if the
                // second reflective method changes it through the shared DecodeState.
                while (state.index < length) {
                    state.current = chars!![state.index]
                    // Each char is first shifted by offset, and toChar narrows the sum into the
                    // 16-bit char range.
                    result[state.index] = (offset + state.current.code).toChar()
                    val index = state.index
                    val encoded = result[index]
                    val key = charKey
                    val decoded: Char
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = key
                        args[0] = encoded.code
                        // Each reflective method is looked up once under a fixed integer key and
                        // then reused from ReflectionCache.methods. Only the first call per key
                        // pays for loadClass, decodeName and getMethod.
                        var method: Any? = ReflectionCache.methods.get(-636811389)
                        if (method == null) {
                            val type = ReflectionCache.loadClass(Gravity.getAbsoluteGravity(0, 0) + 27,
                                    2578 - View.MeasureSpec.getSize(0),
                                    (ViewConfiguration.getKeyRepeatDelay() shr 16).toChar()) as Class<*>
                            val zero: Byte = 0
                            val one = (zero + 1).toByte()
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeName(zero, one, (-one).toByte().toShort(), nameOut)
                            // The target takes two ints and returns a char. invoke is called with
                            // a null receiver, so it must be a static method.
                            method = type.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            ReflectionCache.methods.put(-636811389, method)
                        }
                        // The arguments are the shifted char code and charKey, and the returned
                        // char replaces the shifted one in result.
                        decoded = (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // Reflection wraps errors from the invoked method in
                        // InvocationTargetException; rethrowing the cause gives the caller the
                        // original exception.
                        throw e.cause ?: e
                    }
                    result[index] = decoded
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = state
                        args[0] = state
                        // The same cache key is shared by the three lookups in this method, so
                        // whichever runs first stores the method the others reuse.
                        var method: Any? = ReflectionCache.methods.get(698798718)
                        if (method == null) {
                            val first = 44 - ExpandableListView.getPackedPositionType(0L)
                            val second = 1271 - (ViewConfiguration.getScrollDefaultDelay() shr 16)
                            val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                            val type = ReflectionCache.loadClass(first, second,
                                    (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1).toChar()) as Class<*>
                            val zero: Byte = 0
                            val same: Byte = zero
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeName(zero, same, (same - 1).toByte().toShort(), nameOut)
                            method = type.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methods.put(698798718, method)
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                // Rotates result left by rotation places, moving the first shift chars to the end.
                // For length 5 and shift 2, abcde becomes cdeab. A shift larger than length makes
                // arraycopy throw.
                if (rotation > 0) {
                    state.shift = rotation
                    // The copy is needed because both arraycopy calls read the original order
                    // while result is being overwritten.
                    val copy = CharArray(length)
                    System.arraycopy(result, 0, copy, 0, length)
                    System.arraycopy(copy, 0, result, length - state.shift, state.shift)
                    System.arraycopy(copy, state.shift, result, 0, length - state.shift)
                    val next = decodeStep + 93
                    decodeSequence = next % 128
                    next % 2
                }
                // Reversal runs after rotation, and the two steps do not commute: rotating abcde
                // by 2 and then reversing gives baedc.
                if (reverse) {
                    val reversed = CharArray(length)
                    state.index = 0
                    while (state.index < length) {
                        val next = decodeSequence + 21
                        decodeStep = next % 128
                        if (next % 2 != 0) {
                            reversed[state.index] = result[(state.index * length) ushr 0]
                            try {
                                val args = arrayOfNulls<Any>(2)
                                args[1] = state
                                args[0] = state
                                var method: Any? = ReflectionCache.methods.get(698798718)
                                if (method == null) {
                                    val type = ReflectionCache.loadClass(44 - (android.os.Process.myTid() shr 22),
                                            -16775945 - Color.rgb(0, 0, 0),
                                            ((android.os.Process.getThreadPriority(0) + 20) shr 6).toChar()) as Class<*>
                                    val zero: Byte = 0
                                    val same: Byte = zero
                                    val nameOut = arrayOfNulls<Any>(1)
                                    decodeName(zero, same, (same - 1).toByte().toShort(), nameOut)
                                    method = type.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                                    ReflectionCache.methods.put(698798718, method)
                                }
                                (method as Method).invoke(null, *args)
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                        } else {
                            // Maps index i to length - i - 1, so reversed is filled from the end
                            // of result.
                            reversed[state.index] = result[length - state.index - 1]
                            try {
                                val args = arrayOfNulls<Any>(2)
                                args[1] = state
                                args[0] = state
                                var method: Any? = ReflectionCache.methods.get(698798718)
                                if (method == null) {
                                    val type = ReflectionCache.loadClass((android.os.Process.myPid() shr 22) + 44,
                                            Gravity.getAbsoluteGravity(0, 0) + 1271, Color.red(0).toChar()) as Class<*>
                                    val zero: Byte = 0
                                    val same: Byte = zero
                                    val nameOut = arrayOfNulls<Any>(1)
                                    decodeName(zero, same, (same - 1).toByte().toShort(), nameOut)
                                    method = type.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                                    ReflectionCache.methods.put(698798718, method)
                                }
                                (method as Method).invoke(null, *args)
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                        }
                    }
                    result = reversed
                }
                // The final text goes into out[0], where callers cast it to String and intern it.
                out[0] = String(result)
                return
            }
            throw NullPointerException()
        }

        // Builds a method name from the embedded byte table.
        @JvmStatic
        private fun decodeName(first: Byte, second: Byte, third: Short, out: Array<Any?>) {
            // value starts at 108 minus second and is the first byte written.
            var value = 108 - second
            val data = nameBytes
            // size is 1 - 2 * first, so first = 0 gives a one-byte name and the table is never
            // read.
            val size = 1 - first * 2
            // position starts at third + 4 and is incremented before each table read.
            var position = third + 4
            val bytes = ByteArray(size)
            val index: Int
            if (data == null) {
                value = -size + position
                index = 0
            } else {
                index = 0
            }
            var current = index
            // Each further byte is the previous value minus the table entry at the advanced
            // position. The loop ends as soon as size bytes are written.
            while (true) {
                position++
                bytes[current] = value.toByte()
                if (++current == size) {
                    // The String(bytes, hibyte) constructor with hibyte 0 maps each byte to a char
                    // in 0..255 without using a charset.
                    out[0] = java.lang.String(bytes, 0).toString()
                    return
                }
                value = -data!![position] + value
            }
        }
    }
}
