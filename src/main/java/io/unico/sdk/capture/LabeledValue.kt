/*
 * Holds an integer code, a text label and an optional value, fixed at construction, with equality,
 * hashing and a text form over all three. Every getter and override also reads and rewrites two
 * counters in the companion object, so all instances share them and each call shifts them modulo
 * 128. toString gets its three text pieces from decode. For each character, decode runs two static
 * methods resolved by reflection through DynamicLoader and cached by id, and mixes seedValue into
 * the result. tag builds the method names that decode looks up.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.media.AudioTrack
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

class LabeledValue(private val codeField: Int, private val labelField: String, private val valueField: Any?) {

    /**
     * Sets indexState to (hintState + 63) % 128 and checks parity twice before returning
     * codeField. From the initial hintState 0, i is 63 and state becomes 117, both odd, so the
     * field comes back.
     */
    val code: Int
        get() {
            var state = hintState
            val i = state + 63
            indexState = i % 128
            if (i % 2 != 0) {
                val result = codeField
                state += 117
                indexState = state % 128
                if (state % 2 != 0) {
                    return result
                }
                throw NullPointerException()
            }
            throw NullPointerException()
        }

    /**
     * Moves both counters. From hintState 0, indexState becomes 61 and next becomes 138, so
     * hintState is set to 10 and the even next lets labelField come back unchanged.
     */
    val label: String
        get() {
            val i = hintState + 61
            indexState = i % 128
            return labelField.also {
                val next = indexState + 77
                hintState = next % 128
                if (next % 2 != 0) {
                    throw NullPointerException()
                }
            }
        }

    /**
     * Has no parity branch and always returns valueField. It first sets indexState to (hintState +
     * 115) % 128 and then hintState to (indexState + 107) % 128; from 0 that gives 115 and then
     * 94.
     */
    val value: Any?
        get() {
            val i = hintState + 115
            indexState = i % 128
            return valueField.also {
                hintState = (indexState + 107) % 128
            }
        }

    /**
     * Identity gives true. Another LabeledValue is equal only when code, label and value all match
     * by ==, which treats two null values as equal. Any other type gives false.
     */
    override fun equals(other: Any?): Boolean {
        val i = indexState + 43
        var state = i % 128
        // hintState is overwritten before any comparison, so even a false result changes the
        // shared counters.
        hintState = state
        if (this === other) {
            state += 57
            indexState = state % 128
            return true
        }
        if (other is LabeledValue) {
            if (codeField != other.codeField) {
                state += 85
                indexState = state % 128
                return false
            }
            return labelField == other.labelField && valueField == other.valueField
        }
        state += 71
        indexState = state % 128
        return false
    }

    /**
     * Uses the 31-multiplier combination of code, label hash and value hash, with a null value
     * counting as 0. For code 2, an empty label (hash 0) and a null value, the result is
     * (2*31+0)*31+0 = 1922.
     */
    override fun hashCode(): Int {
        val result = (codeField * 31 + labelField.hashCode()) * 31 + (valueField?.hashCode() ?: run {
            // The null branch also updates indexState before it yields 0.
            indexState = (hintState + 43) % 128
            0
        })
        val r = hintState + 63
        indexState = r % 128
        // The hash is returned only when hintState + 63 is odd, which means when hintState is
        // even.
        if ((r % 2).equals(1)) {
            return result
        }
        throw NullPointerException()
    }

    /**
     * Concatenates, in order, the first decoded text, codeField, the second decoded text,
     * labelField, the third decoded text and valueField. Each text comes from decode with a key
     * computed from platform calls.
     */
    override fun toString(): String {
        val codePrefix = arrayOfNulls<Any>(1)
        decode("", 2266 - ExpandableListView.getPackedPositionChild(0L), codePrefix)
        // When decode returns normally it has already written out[0], so this cast reads the
        // string it produced; the string is then interned.
        val codeText = (codePrefix[0] as String).intern()
        val labelPrefix = arrayOfNulls<Any>(1)
        decode("", 14891 - (android.os.Process.myPid() shr 22), labelPrefix)
        val labelText = (labelPrefix[0] as String).intern()
        val valuePrefix = arrayOfNulls<Any>(1)
        decode("", ExpandableListView.getPackedPositionChild(0L) + 31884, valuePrefix)
        // A null valueField appears as "null" in the concatenated text.
        val text = codeText + codeField + labelText + labelField + (valuePrefix[0] as String).intern() + valueField + ""
        val i = indexState + 13
        hintState = i % 128
        // The text is returned only when indexState + 13 is even; hintState has been updated
        // either way.
        if (i % 2 == 0) {
            return text
        }
        throw ArithmeticException("/ by zero")
    }

    companion object {
        /**
         * Byte table that tag reads only when it needs more than one byte.
         */
        private val keyBytes: ByteArray? = byteArrayOf()
        private val keyOffset: Int = 94
        /**
         * slotA and slotB are used only inside decode, where their parity picks the branch each
         * step takes.
         */
        private var slotA: Int = 0
        private var slotB: Int = 1
        /**
         * hintState and indexState are shared by every LabeledValue instance and are read and
         * rewritten by the getters, equals, hashCode and toString.
         */
        private var hintState: Int = 0
        private var indexState: Int = 1
        /**
         * Mixed into each character's raw value: multiplied after subtracting a constant on one
         * branch, and xored with a fixed mask on the other.
         */
        private var seedValue: Long = 336295682387460403L

        // Decodes an obfuscated string through reflectively resolved helper methods; the result goes to out[0].
        private fun decode(source: String?, key: Int, out: Array<Any?>) {
            // A null source leaves chars null, and the !! below then throws NullPointerException.
            // toString always passes a non-null string.
            val chars: CharArray?
            if (source != null) {
                val i = slotB + 21
                slotA = i % 128
                if (i % 2 == 0) {
                    chars = source.toCharArray()
                } else {
                    chars = source.toCharArray()
                    throw ArithmeticException("/ by zero")
                }
            } else {
                chars = null
            }
            // The same DecodeState, carrying the key and the running index, is passed as both
            // object arguments to each reflective method, so those methods can read and change it.
            val state = DecodeState()
            state.key = key
            val length = chars!!.size
            // First pass: one Long per input character, filled from the first reflective method
            // and then combined with seedValue.
            val scrambled = LongArray(length)
            state.index = 0
            // The loop body never increments state.index itself, so each step depends on the
            // second reflective call to move it forward.
            while (state.index < chars.size) {
                val i = slotA + 115
                slotB = i % 128
                // The parity of slotA + 115 chooses how the raw value is combined with seedValue.
                // Both branches resolve the same two cached methods.
                if (i % 2 == 0) {
                    val index = state.index
                    val c = chars[state.index]
                    val scrambledValue: Long = try {
                        // The Method is looked up by numeric id in DynamicLoader.methodCache. Only
                        // on a miss is it resolved from the class that loadClass returns, using
                        // the name tag writes, and then cached so later characters skip the
                        // lookup.
                        var method = DynamicLoader.methodCache.get(-1189392097)
                        if (method == null) {
                            val type = DynamicLoader.loadClass(27 - KeyEvent.keyCodeFromString(""),
                                TextUtils.getTrimmedLength("") + 2633,
                                (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar()) as Class<*>
                            val nameOut = arrayOfNulls<Any>(1)
                            tag(0, 0, 0, nameOut)
                            // The signature is a primitive int followed by two Object parameters.
                            // It is invoked with a null receiver as a static method, passing the
                            // char code and the state twice, and its result is cast to Long.
                            method = type.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                            DynamicLoader.methodCache.put(-1189392097, method)
                        }
                        (method as Method).invoke(null, c.code, state, state) as Long
                    } catch (e: Throwable) {
                        // Reflection wraps exceptions thrown by the target, so the cause is
                        // rethrown when present to surface the original error.
                        throw e.cause ?: e
                    }
                    // Long multiplication wraps on overflow without raising an error.
                    scrambled[index] = scrambledValue * (seedValue - -5685376740604022358L)
                    try {
                        var method = DynamicLoader.methodCache.get(-731638236)
                        if (method == null) {
                            val type = DynamicLoader.loadClass(Color.blue(0) + 46,
                                2716 - View.MeasureSpec.makeMeasureSpec(0, 0),
                                (45116 - ImageFormat.getBitsPerPixel(0)).toChar()) as Class<*>
                            val nameOut = arrayOfNulls<Any>(1)
                            tag(0, 0, 1, nameOut)
                            // The second method takes only the state twice, and its return value
                            // is ignored.
                            method = type.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                            DynamicLoader.methodCache.put(-731638236, method)
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                } else {
                    val index = state.index
                    val c = chars[state.index]
                    val scrambledValue: Long = try {
                        var method = DynamicLoader.methodCache.get(-1189392097)
                        if (method == null) {
                            val type = DynamicLoader.loadClass(27 - KeyEvent.normalizeMetaState(0),
                                View.resolveSize(0, 0) + 2633,
                                (Color.rgb(0, 0, 0) + 16777216).toChar()) as Class<*>
                            val nameOut = arrayOfNulls<Any>(1)
                            tag(0, 0, 0, nameOut)
                            method = type.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                            DynamicLoader.methodCache.put(-1189392097, method)
                        }
                        (method as Method).invoke(null, c.code, state, state) as Long
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // The unsigned literal is converted to a signed Long with the same bits so it
                    // can be xored.
                    scrambled[index] = scrambledValue xor (seedValue xor 0xb1197bfa120771aaUL.toLong())
                    try {
                        var method = DynamicLoader.methodCache.get(-731638236)
                        if (method == null) {
                            val pidPart = (android.os.Process.myPid() shr 22) + 46
                            val pointLength = PointF.length(0.0f, 0.0f)
                            val maxVolume = AudioTrack.getMaxVolume()
                            val type = DynamicLoader.loadClass(pidPart,
                                (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1) + 2716,
                                (45118 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)).toChar()) as Class<*>
                            val nameOut = arrayOfNulls<Any>(1)
                            tag(0, 0, 1, nameOut)
                            method = type.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                            DynamicLoader.methodCache.put(-731638236, method)
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
            }
            // Second pass: each Long is narrowed to Int and then to Char, which keeps only its low
            // 16 bits.
            val result = CharArray(length)
            state.index = 0
            while (state.index < chars.size) {
                val i = slotA + 71
                slotB = i % 128
                if (i % 2 == 0) {
                    result[state.index] = scrambled[state.index].toInt().toChar()
                    try {
                        var method = DynamicLoader.methodCache.get(-731638236)
                        if (method == null) {
                            val type = DynamicLoader.loadClass(TextUtils.indexOf("", "", 0, 0) + 46,
                                KeyEvent.keyCodeFromString("") + 2716,
                                (45117 - TextUtils.indexOf("", "", 0, 0)).toChar()) as Class<*>
                            val nameOut = arrayOfNulls<Any>(1)
                            tag(0, 0, 1, nameOut)
                            method = type.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                            DynamicLoader.methodCache.put(-731638236, method)
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    throw ArithmeticException("/ by zero")
                }
                result[state.index] = scrambled[state.index].toInt().toChar()
                try {
                    var method = DynamicLoader.methodCache.get(-731638236)
                    if (method == null) {
                        val type = DynamicLoader.loadClass(46 - (KeyEvent.getMaxKeyCode() shr 16),
                            2716 - TextUtils.getTrimmedLength(""),
                            (45117 - TextUtils.indexOf("", "")).toChar()) as Class<*>
                        val nameOut = arrayOfNulls<Any>(1)
                        tag(0, 0, 1, nameOut)
                        method = type.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                        DynamicLoader.methodCache.put(-731638236, method)
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            val text = String(result)
            val i = slotA + 31
            slotB = i % 128
            // The string goes back through the caller's one-element array, not as a return value.
            out[0] = text
        }

        // Builds a short name from keyBytes; the result goes to out[0].
        private fun tag(firstXor: Int, baseIndex: Int, threshold: Short, out: Array<Any?>) {
            // Fills size bytes, starting from threshold plus a fixed offset and then adding
            // successive keyBytes entries from cursor onward. With baseIndex 0 the size is 1, so
            // the loop stops after the first byte without reading keyBytes.
            val localKeyBytes = keyBytes
            var cursor = 3 - firstXor * 3
            val size = 1 - baseIndex * 4
            var value = threshold + 67
            val target = ByteArray(size)
            var i = -1
            val last = size - 1
            if (localKeyBytes == null) {
                value = cursor + last
                i = -1
            }
            while (true) {
                i += 1
                target[i] = value.toByte()
                if (i == last) {
                    // Each byte is masked with 0xff, so bytes above 127 become chars 128 to 255
                    // instead of negative codes.
                    out[0] = String(CharArray(target.size) { (target[it].toInt() and 0xff).toChar() })
                    return
                }
                cursor += 1
                value += localKeyBytes!![cursor]
            }
        }
    }
}
