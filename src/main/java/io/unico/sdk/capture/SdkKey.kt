/*
 * Gson-mapped key record holding key, keyBody, expiresAt and expiresAtTimestamp, exposed through
 * getters, field-wise equals and hashCode, and a toString that interleaves the fields with labels
 * built by decodeText. Every accessor and override also updates the companion counters accessCount
 * and accessStep modulo 128, and several choose between returning and throwing by the parity of
 * those counters. Results therefore depend on the order of earlier calls on any SdkKey. decodeText
 * builds each label from a base offset plus source characters through reflectively resolved
 * methods cached in MethodRegistry.cache, with method names supplied by decodeName over nameBytes.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.PointF
import android.media.AudioTrack
import android.os.Process
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Method

class SdkKey {
    /**
     * SerializedName fixes the JSON key independently of the Kotlin name. With the no-argument
     * constructor, Gson runs these initializers, so a field missing from the JSON keeps 0L or
     * null.
     */
    @SerializedName("expiresAtTimestamp")
    private var expiresAtTimestamp = 0L

    @SerializedName("expiresAt")
    private var expiresAt: String? = null

    @SerializedName("keyBody")
    private var keyBody: String? = null

    @SerializedName("key")
    private var key: String? = null

    fun getKey(): String? {
        // Parity comes from accessStep as read on entry. Starting from 1, next is 24, which is
        // even, so key is returned and accessCount ends at 24. An even accessStep on entry makes
        // next odd and ends in the throw below.
        val step = accessStep
        accessCount = (step + 107) % 128
        val value = key
        val next = step + 23
        accessCount = next % 128
        if (next % 2 == 0) {
            return value
        }
        throw ArithmeticException("/ by zero")
    }

    fun getExpiresAt(): String? {
        // Returns expiresAt only when accessCount on entry is even. From 0, next is 55, so
        // accessStep becomes 55 and accessCount becomes 76; an odd accessCount leads to the
        // NullPointerException.
        val next = accessCount + 55
        var step = next % 128
        accessStep = step
        if (next % 2 != 0) {
            val value = expiresAt
            step += 21
            accessCount = step % 128
            return value
        }
        throw NullPointerException()
    }

    fun getExpiresAtTimestamp(): Long {
        val count = accessCount
        // Both writes derive from the entry value of accessCount, so the first is overwritten;
        // this getter always returns the field.
        accessStep = (count + 99) % 128
        val value = expiresAtTimestamp
        accessStep = (count + 69) % 128
        return value
    }

    fun getKeyBody(): String? {
        // Always returns keyBody. From accessStep 1, accessCount becomes 74 and accessStep becomes
        // (74 + 91) % 128 = 37.
        val count = (accessStep + 73) % 128
        accessCount = count
        val value = keyBody
        accessStep = (count + 91) % 128
        return value
    }

    override fun equals(other: Any?): Boolean {
        if (this !== other) {
            // Fields are compared in the order key, expiresAt, expiresAtTimestamp, keyBody.
            // Kotlin's != on String? handles null, so two null fields count as equal.
            if (other !is SdkKey) {
                return false
            }
            if (key != other.key) {
                accessStep = (accessCount + 109) % 128
                return false
            }
            // On an expiresAt mismatch, adding 3 and then 53 modulo 128 keeps the parity of
            // accessStep + 56. The method returns false when accessStep on entry is odd and throws
            // otherwise.
            if (expiresAt != other.expiresAt) {
                val count = (accessStep + 3) % 128
                accessCount = count
                val next = count + 53
                accessStep = next % 128
                if (next % 2 != 0) {
                    return false
                }
                throw NullPointerException()
            }
            if (expiresAtTimestamp != other.expiresAtTimestamp) {
                return false
            }
            return keyBody == other.keyBody
        }
        val step = accessStep + 67
        accessCount = step % 128
        return step % 2 == 0
    }

    override fun hashCode(): Int {
        // Combines the four fields with the multiply-by-31 scheme, in the same order equals
        // compares them. Each !! throws NullPointerException when key, expiresAt or keyBody is
        // null, and the Long hash folds the high and low 32 bits of the timestamp.
        accessStep = (accessCount + 87) % 128
        val result = ((key!!.hashCode() * 31 + expiresAt!!.hashCode()) * 31 + expiresAtTimestamp.hashCode()) * 31 +
            keyBody!!.hashCode()
        val step = accessCount + 19
        accessStep = step % 128
        // The hash is returned when accessCount + 19 is odd, that is, when accessCount is even on
        // entry.
        if (step % 2 != 0) {
            return result
        }
        throw NullPointerException()
    }

    override fun toString(): String {
        // Text is assembled as label1 + key + label2 + expiresAt + label3 + expiresAtTimestamp +
        // label4 + keyBody, with each label produced by decodeText. The rotation, base and length
        // arguments come from platform calls with fixed inputs; for example, PointF.length(0f, 0f)
        // is 0, so firstLength is 21.
        val maxVolume = AudioTrack.getMaxVolume()
        val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
        val firstBase = (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1) + 266
        val pointLength = PointF.length(0.0f, 0.0f)
        val firstLength = (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1) + 21
        val firstPart = arrayOfNulls<Any>(1)
        decodeText(if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1, true, "", firstBase, firstLength, firstPart)
        val first = (firstPart[0] as String).intern()
        val keyValue = key
        // TextUtils.lastIndexOf on an empty string finds nothing and returns -1, making the
        // rotation 11.
        val secondRotation = TextUtils.lastIndexOf("", '0', 0) + 12
        val secondBase = (ViewConfiguration.getScrollBarSize() shr 8) + 258
        val secondLength = (ViewConfiguration.getPressedStateDuration() shr 16) + 12
        val secondPart = arrayOfNulls<Any>(1)
        decodeText(secondRotation, false, "", secondBase, secondLength, secondPart)
        val second = (secondPart[0] as String).intern()
        val expiresAtValue = expiresAt
        val thirdRotation = KeyEvent.keyCodeFromString("") + 13
        val thirdBase = (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 264
        val thirdLength = 20 - TextUtils.indexOf("", '0', 0, 0)
        val thirdPart = arrayOfNulls<Any>(1)
        decodeText(thirdRotation, true, "", thirdBase, thirdLength, thirdPart)
        val third = (thirdPart[0] as String).intern()
        val timestampValue = expiresAtTimestamp
        val fourthRotation = 7 - TextUtils.getOffsetAfter("", 0)
        // indexOf of an empty needle at 0 gives 0, so fourthBase is 254.
        val fourthBase = TextUtils.indexOf("", "", 0) + 254
        val fourthLength = 10 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)
        val fourthPart = arrayOfNulls<Any>(1)
        decodeText(fourthRotation, false, "", fourthBase, fourthLength, fourthPart)
        // String concatenation renders null fields as the text null rather than failing.
        val text = first + keyValue + second + expiresAtValue + third + timestampValue +
            (fourthPart[0] as String).intern() + keyBody + ""
        // Returns when accessCount + 107 is odd, that is, when accessCount is even on entry.
        val step = accessCount + 107
        accessStep = step % 128
        if (step % 2 != 0) {
            return text
        }
        throw NullPointerException()
    }

    companion object {
        /**
         * Table read by the companion's decodeName; it is assigned only by initNameBytes.
         */
        private var nameBytes: ByteArray? = null
        private var nameKey = 0

        /**
         * Runs in declaration order after nameBytes and nameKey, so their initializers cannot
         * overwrite what initNameBytes sets.
         */
        init {
            initNameBytes()
        }

        private var decodeCount = 0
        private var decodeStep = 1
        /**
         * Counters shared by every SdkKey instance. Each update adds a positive constant to a
         * value in 0..127 and takes % 128, so both stay in 0..127 and only their parity decides
         * the branches above.
         */
        private var accessCount = 0
        private var accessStep = 1
        /**
         * Passed as the second argument to the shift method for every character.
         */
        private val charKey = -1870008658

        // Decodes an obfuscated string through reflectively resolved helper methods.
        private fun decodeText(rotation: Int, reverse: Boolean, source: String?, base: Int, length: Int, result: Array<Any?>) {
            var counter = (decodeStep + 103) % 128
            decodeCount = counter
            val sourceChars: CharArray?
            if (source != null) {
                counter += 65
                decodeStep = counter % 128
                sourceChars = source.toCharArray()
            } else {
                sourceChars = null
            }
            val state = TextDecodeState()
            // Each character starts as base + source code, truncated to 16 bits by toChar. The
            // shift method's result for that code and charKey then replaces it.
            var chars = CharArray(length)
            state.position = 0
            while (true) {
                if (state.position >= length) {
                    // Rotates left by rotation, moving the first shift chars to the end; for
                    // example, abcde with 2 becomes cdeab. arraycopy needs rotation <= length, and
                    // a value of 0 or less skips this step.
                    if (rotation > 0) {
                        decodeStep = (decodeCount + 85) % 128
                        state.shift = rotation
                        val copy = CharArray(length)
                        System.arraycopy(chars, 0, copy, 0, length)
                        System.arraycopy(copy, 0, chars, length - state.shift, state.shift)
                        System.arraycopy(copy, state.shift, chars, 0, length - state.shift)
                    }
                    // Reversal runs after rotation, so together abcde with rotation 2 becomes
                    // cdeab and then baedc.
                    if (reverse) {
                        decodeCount = (decodeStep + 29) % 128
                        val reversed = CharArray(length)
                        state.position = 0
                        while (state.position < length) {
                            // Reads from the end; as in the main pass, only the advance call below
                            // moves state.position.
                            reversed[state.position] = chars[length - state.position - 1]
                            try {
                                val args = arrayOf<Any?>(state, state)
                                var advance = MethodRegistry.cache.get(698798718)
                                if (advance == null) {
                                    val pointLength = PointF.length(0.0f, 0.0f)
                                    val owner = MethodRegistry.resolveClass(
                                        44 - (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1),
                                        Process.getGidForName("") + 1272, Color.argb(0, 0, 0, 0).toChar()) as Class<*>
                                    val nameByte: Byte = 0
                                    val name = arrayOfNulls<Any>(1)
                                    // nameByte is 0, so decodeName gets (0, 0, 1); its size is 1 -
                                    // 2 * 0 = 1, and the single-byte name never reads nameBytes.
                                    decodeName(nameByte.toShort(), nameByte.toInt(), (nameByte + 1).toByte().toShort(), name)
                                    advance = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                                    MethodRegistry.cache.put(698798718, advance)
                                }
                                (advance as Method).invoke(null, *args)
                            } catch (t: Throwable) {
                                throw t.cause ?: t
                            }
                            decodeCount = (decodeStep + 9) % 128
                        }
                        decodeCount = (decodeStep + 27) % 128
                        chars = reversed
                    }
                    result[0] = String(chars)
                    return
                }
                // The current source char is kept on state before the arithmetic that uses it.
                state.current = sourceChars!![state.position]
                chars[state.position] = (base + state.current.code).toChar()
                val index = state.position
                val current = chars[index]
                val key = charKey
                val decoded: Char
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = key
                    args[0] = current.code
                    var shift = MethodRegistry.cache.get(-636811389)
                    if (shift == null) {
                        val classIndex = 27 - (ViewConfiguration.getJumpTapTimeout() shr 16)
                        val classOffset = View.combineMeasuredStates(0, 0) + 2578
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        val owner = MethodRegistry.resolveClass(classIndex, classOffset,
                            ((if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) - 1).toChar()) as Class<*>
                        val nameByte: Byte = 0
                        val name = arrayOfNulls<Any>(1)
                        decodeName(nameByte.toShort(), nameByte.toInt(), nameByte.toShort(), name)
                        shift = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        MethodRegistry.cache.put(-636811389, shift)
                    }
                    // The shift result is unboxed as Char, so a helper returning any other type
                    // fails this cast.
                    decoded = (shift as Method).invoke(null, *args) as Char
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
                chars[index] = decoded
                try {
                    val args = arrayOf<Any?>(state, state)
                    // Same cache key as the reversal site; whichever lookup runs first fills it
                    // and the other reuses that Method.
                    var advance = MethodRegistry.cache.get(698798718)
                    if (advance == null) {
                        val classIndex = View.getDefaultSize(0, 0) + 44
                        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val owner = MethodRegistry.resolveClass(classIndex,
                            (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1) + 1271,
                            (Process.getGidForName("") + 1).toChar()) as Class<*>
                        val nameByte: Byte = 0
                        val name = arrayOfNulls<Any>(1)
                        decodeName(nameByte.toShort(), nameByte.toInt(), (nameByte + 1).toByte().toShort(), name)
                        advance = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        MethodRegistry.cache.put(698798718, advance)
                    }
                    (advance as Method).invoke(null, *args)
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
            }
        }

        // Builds a method name from the name bytes.
        private fun decodeName(first: Short, second: Int, third: Short, result: Array<Any?>) {
            // Output size is 1 - 2 * second, so second must be 0 or negative; a positive value
            // makes the size negative, and the ByteArray allocation throws
            // NegativeArraySizeException. Each later byte adds nameBytes[index] to the previous
            // value, with index pre-incremented from 3 - 3 * first, so the first table read is at
            // 4 - 3 * first.
            var index = 3 - first * 3
            val bytes = nameBytes
            var value = third + 107
            val size = 1 - second * 2
            val out = ByteArray(size)
            var position = 0
            // With no table, value is raised by size before the first write.
            if (bytes == null) {
                value = size + value
            }
            while (true) {
                out[position] = value.toByte()
                position++
                index++
                if (position == size) {
                    // ISO-8859-1 turns each byte into one char with the same unsigned code.
                    result[0] = String(out, Charsets.ISO_8859_1)
                    return
                }
                value = bytes!![index] + value
            }
        }

        /**
         * Called once, from the companion's init block.
         */
        private fun initNameBytes() {
            nameBytes = byteArrayOf()
            nameKey = 220
        }
    }
}
