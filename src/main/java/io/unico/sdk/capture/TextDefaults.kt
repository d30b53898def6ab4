package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

/**
 * Supplies three pieces of text from the wrapped TextSource and, when the source returns null for
 * one of them, builds a fallback with the private decode routine and interns it. Each reader
 * passes decode an offset computed from platform calls, an empty byte text and a one-slot result
 * array, then casts result[0] to String. Decode maps a shared character table through a
 * reflectively loaded method, turns constantKey into an integer through a second reflected method,
 * and fills the output by walking its input in reverse. The counters and tables live in the
 * companion object, so every instance reads and updates the same state.
 */
class TextDefaults constructor(private val source: TextSource) {
    /**
     * Returns the source's text when it is non-null; the counter writes only move shared counters
     * whose parity later steers readStates, readHint and decode.
     */
    fun readBackgroundPaint(): String {
        counterB = (counterA + 67) % 128
        var value: String? = this.source.backgroundPaintText()
        if (value == null) {
            counterB = (counterA + 119) % 128
            // The offset is 126 minus the sign of the packed child position compared with zero.
            val offset: Int = 126 - ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L)
            val result = arrayOfNulls<Any>(1)
            decode(null, offset, null, "", result)
            // intern returns the pooled canonical instance, so repeated fallbacks with equal
            // content share one String object.
            value = (result[0] as String).intern()
            counterA = (counterB + 45) % 128
        }
        return value
    }

    fun readStates(): String {
        val sum = counterA + 69
        counterB = sum % 128
        // The path depends on the parity of counterA + 69, for example counterA = 1 gives 70,
        // even, which takes the lookup-and-fallback path.
        if (sum % 2 == 0) {
            var value: String? = source.statesText()
            if (value == null) {
                val offset: Int = TextUtils.indexOf("", "", 0) + 127
                val result = arrayOfNulls<Any>(1)
                decode(null, offset, null, "", result)
                value = (result[0] as String).intern()
                counterB = (counterA + 91) % 128
            }
            // The counter update runs whether or not the fallback was needed.
            counterB = (counterA + 43) % 128
            return value
        }
        source.statesText()
        throw NullPointerException()
    }

    fun readHint(): String {
        var value: String? = this.source.hintText()
        // Only a null hint reaches the fallback; the parity of counterB + 17 then picks which
        // offset formula is used.
        if (value == null) {
            val sum = counterB + 17
            counterA = sum % 128
            value = (if (sum % 2 != 0) {
                // This branch's offset is 8 minus the window touch slop, while the other branch
                // adds the slop shifted right by eight to 127.
                val offset: Int = 56 - (ViewConfiguration.getWindowTouchSlop() + 48)
                val result = arrayOfNulls<Any>(1)
                decode(null, offset, null, "", result)
                result[0]
            } else {
                val offset: Int = (ViewConfiguration.getWindowTouchSlop() shr 8) + 127
                val result = arrayOfNulls<Any>(1)
                decode(null, offset, null, "", result)
                result[0]
            } as String).intern()
        }
        // counterA is updated on every call, including when the source supplied the hint.
        counterA = (counterB + 75) % 128
        return value
    }

    // Decodes an encoded string into result[0], using the char table shifted by a key obtained via reflection.
    private fun decode(codes: IntArray?, offset: Int, chars: String?, bytesText: String?, result: Array<Any?>) {
        var bytes: ByteArray? = null
        val entry = rotationB + 31
        rotationA = entry % 128
        if (entry % 2 != 0) {
            val quotient = 83 / 0
            if (bytesText != null) {
                bytes = (bytesText as java.lang.String).getBytes("")
            }
        } else if (bytesText != null) {
            bytes = (bytesText as java.lang.String).getBytes("")
        }
        val charArray: CharArray? = chars?.toCharArray()
        val cursor = DecodeCursor()
        // The mapping below builds a new array of the same size and only the local reference is
        // swapped, so the shared charTable itself is left unchanged.
        var table: CharArray? = charTable
        if (table != null) {
            rotationB = (rotationA + 25) % 128
            val length = table.size
            val mapped = CharArray(length)
            for (position in 0 until length) {
                rotationB = (rotationA + 67) % 128
                val original = table[position]
                val mappedChar: Char = try {
                    // The Method is looked up once and stored in ReflectionHelper.methodCache
                    // under a fixed integer key, so later characters and calls skip loadClass and
                    // getMethod.
                    var method: Any? = ReflectionHelper.methodCache.get(1989253885)
                    if (method == null) {
                        val type = ReflectionHelper.loadClass(-16777189 - Color.rgb(0, 0, 0),
                                TextUtils.indexOf("", "", 0) + 2440, Drawable.resolveOpacity(0, 0).toChar()) as Class<*>
                        method = type.getMethod(decodeMethodName(0, 2, 0), Int::class.javaPrimitiveType)
                        ReflectionHelper.methodCache.put(1989253885, method)
                    }
                    (method as Method).invoke(null, original.code) as Char
                } catch (e: Throwable) {
                    // Method.invoke wraps exceptions from the target in InvocationTargetException;
                    // rethrowing its cause surfaces the original exception, and failures with no
                    // cause are rethrown as they are.
                    throw e.cause ?: e
                }
                mapped[position] = mappedChar
            }
            rotationB = (rotationA + 67) % 128
            table = mapped
        }
        val key = constantKey
        // intValue is the result of passing constantKey through a second reflected single-int
        // method and is subtracted from every output char in the paths below.
        val intValue: Int = try {
            var method: Any? = ReflectionHelper.methodCache.get(2121126195)
            if (method == null) {
                val type = ReflectionHelper.loadClass((ViewConfiguration.getLongPressTimeout() shr 16) + 59,
                        Color.alpha(0) + 1722, (KeyEvent.getMaxKeyCode() shr 16).toChar()) as Class<*>
                method = type.getMethod(decodeMethodName(0, 1, 0), Int::class.javaPrimitiveType)
                ReflectionHelper.methodCache.put(2121126195, method)
            }
            (method as Method).invoke(null, key) as Int
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
        // flagB is a constant true, so this byte-text path is the one that fills result and
        // returns.
        if (flagB) {
            val sum = rotationB + 123
            rotationA = sum % 128
            val output: CharArray
            if (sum % 2 != 0) {
                // Output length equals the byte count, and both parity branches set it the same
                // way.
                cursor.length = bytes!!.size
                output = CharArray(cursor.length)
            } else {
                cursor.length = bytes!!.size
                output = CharArray(cursor.length)
            }
            cursor.index = 0
            while (cursor.index < cursor.length) {
                // Input is read from the end, so with three bytes index 0 reads bytes[2]; each
                // byte plus offset indexes the mapped table, and intValue is subtracted from that
                // char's code.
                output[cursor.index] = (table!![bytes[cursor.length - 1 - cursor.index] + offset].code - intValue).toChar()
                try {
                    var method: Any? = ReflectionHelper.methodCache.get(-511316555)
                    if (method == null) {
                        val type = ReflectionHelper.loadClass(34 - KeyEvent.keyCodeFromString(""),
                                2818 - Drawable.resolveOpacity(0, 0), Gravity.getAbsoluteGravity(0, 0).toChar()) as Class<*>
                        method = type.getMethod(decodeMethodName(0, 0, 0), Any::class.java, Any::class.java)
                        ReflectionHelper.methodCache.put(-511316555, method)
                    }
                    (method as Method).invoke(null, cursor, cursor)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                rotationA = (rotationB + 91) % 128
            }
            result[0] = String(output)
            return
        }
        // Char-input path: same reverse walk over the chars, with the parity of rotationB + 87
        // choosing the index formula on each iteration.
        if (flagA) {
            cursor.length = charArray!!.size
            val output = CharArray(cursor.length)
            cursor.index = 0
            while (cursor.index < cursor.length) {
                val sum = rotationB + 87
                rotationA = sum % 128
                if (sum % 2 != 0) {
                    output[cursor.index] = (table!![charArray[(cursor.length % 1) shr cursor.index].code % offset].code shr intValue).toChar()
                    try {
                        var method: Any? = ReflectionHelper.methodCache.get(-511316555)
                        if (method == null) {
                            val minVolume = AudioTrack.getMinVolume()
                            val type = ReflectionHelper.loadClass(34
                                    - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
                                    Drawable.resolveOpacity(0, 0) + 2818,
                                    (ViewConfiguration.getKeyRepeatTimeout() shr 16).toChar()) as Class<*>
                            method = type.getMethod(decodeMethodName(0, 0, 0), Any::class.java, Any::class.java)
                            ReflectionHelper.methodCache.put(-511316555, method)
                        }
                        (method as Method).invoke(null, cursor, cursor)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                } else {
                    // Here offset is subtracted from the char code before indexing the table, the
                    // reverse of the byte path where it is added.
                    output[cursor.index] = (table!![charArray[cursor.length - 1 - cursor.index].code - offset].code - intValue).toChar()
                    try {
                        var method: Any? = ReflectionHelper.methodCache.get(-511316555)
                        if (method == null) {
                            val first = KeyEvent.getModifierMetaStateMask().toByte() + 35
                            val second = 2818 - (ViewConfiguration.getScrollDefaultDelay() shr 16)
                            val scrollFriction = ViewConfiguration.getScrollFriction()
                            val type = ReflectionHelper.loadClass(first, second,
                                    ((if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) - 1).toChar()) as Class<*>
                            method = type.getMethod(decodeMethodName(0, 0, 0), Any::class.java, Any::class.java)
                            ReflectionHelper.methodCache.put(-511316555, method)
                        }
                        (method as Method).invoke(null, cursor, cursor)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
            }
            result[0] = String(output)
            return
        }
        // Int-code path: indexes the table with codes read in reverse minus offset, and unlike the
        // other paths advances the index itself through next rather than through the reflected
        // call.
        var next = 0
        cursor.length = codes!!.size
        val output = CharArray(cursor.length)
        while (true) {
            cursor.index = next
            if (cursor.index >= cursor.length) {
                break
            }
            output[cursor.index] = (table!![codes[cursor.length - 1 - cursor.index] - offset].code - intValue).toChar()
            next = cursor.index + 1
        }
        result[0] = String(output)
    }

    // Rebuilds a reflected method name from the key bytes.
    private fun decodeMethodName(indexSeed: Int, valueSeed: Short, lengthSeed: Int): String {
        // With both seeds at zero, index starts at 3 and length at 1, so the loop writes a single
        // byte and returns; value is 111 minus valueSeed, so valueSeed 2 gives 109.
        var index = 3 - indexSeed * 3
        val length = 1 - lengthSeed * 3
        var value = 111 - valueSeed
        val key: ByteArray? = keyBytes
        val output = ByteArray(length)
        var position = -1
        val last = length - 1
        if (key == null) {
            position = -1
            value = index + value
        }
        while (true) {
            index++
            position++
            output[position] = value.toByte()
            if (position == last) {
                // ISO-8859-1 maps each byte to the char with the same unsigned value, so the bytes
                // become the name unchanged.
                return String(output, Charsets.ISO_8859_1)
            }
            // Each further byte adds the next key byte to the running sum; index is incremented
            // before the read, so the first key byte used is at index 4.
            value = key!![index] + value
        }
    }

    companion object {

        /**
         * Source of the running-sum increments read by decodeMethodName for names longer than one
         * byte.
         */
        private var keyBytes: ByteArray? = byteArrayOf()

        /**
         * rotationA and rotationB are updated mod 128 inside decode, and their parity picks
         * between branches there.
         */
        private var rotationA = 0

        private var rotationB = 1

        private val seed: Int = 188

        /**
         * Character table that decode maps through the reflected method and then indexes to
         * produce output chars.
         */
        private var charTable: CharArray? = charArrayOf()

        private var flagA = true

        /**
         * Input to the reflected int method whose result is subtracted from each decoded char.
         */
        private var constantKey = 224900894

        /**
         * counterA and counterB are shared by all instances and kept in 0..127 by the mod 128
         * updates in the readers.
         */
        private var counterA = 0

        private var counterB = 1

        /**
         * Fixed true, which makes decode take its byte-text branch.
         */
        private val flagB: Boolean = true
    }
}
