/*
 * Holds a paint style and a list of strings, and gives them accessors, equality, hashing and a
 * text form. Every accessor and override also steps two shared counters in the companion object
 * modulo 128, and some results depend on the parity of those counters. Outcomes therefore change
 * with the order of calls made across all instances. The text form builds its prefix and separator
 * at run time through decodeChars. decodeChars loads helper methods by reflection, caches them in
 * ReflectionLoader.cache and feeds each encoded char through them.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import java.lang.reflect.Method

class PaintedItems(private val paint: PaintStyle, private val items: List<String>) {

    @JvmName(name = "paint")
    fun paint(): PaintStyle {
        // Returns paint only when dataIndex + 99 is even, that is when dataIndex is odd, and
        // throws NullPointerException otherwise. For example, the initial dataIndex 1 gives 100,
        // the branch picks 20 and paint is returned, leaving displayHint at (1 + 31) % 128 = 32.
        var current = dataIndex
        val next = current + 99
        displayHint = next % 128
        if ((if (next % 2 != 0) 95 else 20) == 20) {
            val result = paint
            current += 31
            displayHint = current % 128
            val parity = current % 2
            return result
        }
        throw NullPointerException()
    }

    @JvmName(name = "items")
    fun items(): List<String> {
        // Always returns items and only advances dataIndex, leaving it at (displayHint + 27) %
        // 128; for example, displayHint 32 gives 59. The parity values are computed but never
        // read.
        val current = displayHint
        val next = current + 115
        dataIndex = next % 128
        val parity = next % 2
        val result = items
        val after = current + 27
        dataIndex = after % 128
        val afterParity = after % 2
        return result
    }

    public override fun equals(other: Any?): Boolean {
        // Identical references are equal at once, and that path only steps dataIndex.
        if ((if (this === other) 1 else 0) != 1) {
            if (other !is PaintedItems) {
                val next = dataIndex + 117
                displayHint = next % 128
                val parity = next % 2
                return false
            }
            // paint is compared by reference, so two instances holding equal but distinct
            // PaintStyle objects compare unequal.
            if ((if (paint !== other.paint) 0 else 1) != 1) {
                val next = displayHint + 57
                dataIndex = next % 128
                if (next % 2 == 0) {
                    val quotient = 40 / 0
                    return false
                }
                return false
            }
            // items is compared structurally with List.equals, so both the elements and their
            // order must match.
            if (items != other.items) {
                return false
            }
            return true
        }
        val next = displayHint + 59
        dataIndex = next % 128
        val parity = next % 2
        return true
    }

    public override fun hashCode(): Int {
        val next = dataIndex + 89
        displayHint = next % 128
        // The formula is chosen by the parity of dataIndex + 89. When it is even, as with
        // dataIndex 1 giving 90, the result is paint.hashCode() * 31 + items.hashCode(). When it
        // is odd, a shifted product is returned instead, so the hash of one instance depends on
        // the shared counter state.
        return if ((if (next % 2 != 0) 96 else 29) != 96) paint.hashCode() * 31 + items.hashCode()
        else paint.hashCode() * 38 shr items.hashCode()
    }

    public override fun toString(): String {
        // The key, offset and length for decodeChars come from platform calls on fixed inputs, and
        // decodeChars writes its string into prefix[0], which is then interned.
        val prefixKey = (ViewConfiguration.getTapTimeout() shr 16).toChar()
        val prefixOffset = TextUtils.lastIndexOf("", '0', 0) + 1
        val prefixLength = KeyEvent.getDeadChar(0, 0) + 25
        val prefix = arrayOfNulls<Any>(1)
        decodeChars(prefixKey, prefixOffset, prefixLength, prefix)
        val prefixText = (prefix[0] as String).intern()
        val paintText = paint.toString()
        val separatorKey = (MotionEvent.axisFromString("") + 1).toChar()
        val separatorOffset = KeyEvent.getDeadChar(0, 0) + 25
        val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
        // Takes the sign of the thread CPU time (-1, 0 or 1) and adds 13, so a positive time gives
        // a length of 14 and zero gives 13.
        val separatorLength = (if (currentThreadTimeMillis < -1L) -1 else if (currentThreadTimeMillis == -1L) 0 else 1) + 13
        val separator = arrayOfNulls<Any>(1)
        decodeChars(separatorKey, separatorOffset, separatorLength, separator)
        // Joins the prefix, paint's text, the separator, the list's own toString and a closing
        // parenthesis, in that order.
        val text = prefixText + paintText + (separator[0] as String).intern() + items + ")"
        val next = dataIndex + 9
        displayHint = next % 128
        val parity = next % 2
        return text
    }

    /**
     * Holds the step counters, the key material and the seed used for decoding, all static and
     * shared by every PaintedItems.
     */
    private companion object {
        /**
         * stateA and stateB are stepped only inside decodeChars, and its branch choice depends on
         * the parity of stateB.
         */
        private var stateA = 0

        private var stateB = 1

        /**
         * displayHint and dataIndex are stepped by the instance methods, and each update keeps
         * them in 0..127 by taking % 128 of a non-negative sum.
         */
        private var displayHint = 0

        private var dataIndex = 1

        private var keySeed: Int = 0

        /**
         * Supplies the increments that decodeName adds; init0 sets it to an empty array.
         */
        private var keyBytes: ByteArray? = null

        private var seedValue = -1691997425514649374L

        /**
         * decodeChars reads this array at positions derived from its offset and the cursor index.
         */
        private var encodedChars = kotlin.CharArray(0)

        init {
            // init0 runs first, so keyBytes and keySeed are set before the counters and the
            // decoding data are assigned.
            init0()
            stateA = 0
            stateB = 1
            displayHint = 0
            dataIndex = 1
            encodedChars = kotlin.CharArray(0)
            seedValue = -1691997425514649374L
        }

        private fun init0() {
            keyBytes = kotlin.ByteArray(0)
            keySeed = 149
        }

        // Decodes a reflective method name from keyBytes into result[0].
        private fun decodeName(sizeKey: Int, seedKey: Short, offsetKey: Short, result: Array<Any?>) {
            // Each output byte is a running sum that starts from 101 - seedKey * 4 and then adds
            // keyBytes at successive positions after offsetKey + 4. The output length is 1 -
            // sizeKey * 2, so a sizeKey of 0 gives a single byte, and the method returns before it
            // reads keyBytes at all.
            var nextValue = 101 - seedKey * 4
            var position = offsetKey + 4
            val bytes = keyBytes
            val size = 1 - sizeKey * 2
            val out = ByteArray(size)
            var i1 = -1
            val last = size - 1
            // When there are no key bytes, the start value is replaced by last + position.
            if (bytes == null) {
                nextValue = last + position
                i1 = -1
            }
            while (true) {
                i1++
                position++
                out[i1] = nextValue.toByte()
                if (i1 == last) {
                    // ISO-8859-1 maps each byte to the char with the same code, so the name keeps
                    // exactly one char per byte.
                    result[0] = String(out, Charsets.ISO_8859_1)
                    return
                }
                nextValue += bytes!![position]
            }
        }

        // Decodes a string from encodedChars through reflectively loaded helpers into result[0].
        private fun decodeChars(
            key: Char,
            offset: Int,
            len: Int,
            result: Array<Any?>,
        ) {
            // Works in two passes over len positions. The first pass turns each encoded char into
            // a Long through two reflected static methods and stores it in out. The second pass
            // narrows each Long to a char. Nothing here increments cursor.index, so each pass
            // relies on the reflected method invoked with the cursor to move it forward.
            val cursor = DecodeCursor()
            val out = LongArray(len)
            cursor.index = 0
            var failure: Throwable? = null
            // An exception in any reflected call records failure and leaves this loop, which ends
            // in the rethrow at the bottom.
            outer@ while (true) {
                if (cursor.index >= len) {
                    val chars = CharArray(len)
                    cursor.index = 0
                    while (cursor.index < len) {
                        chars[cursor.index] = out[cursor.index].toInt().toChar()
                        try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = cursor
                            args[0] = cursor
                            // Reflected methods are cached in ReflectionLoader.cache under fixed
                            // integer keys. A class is loaded and its method looked up only when
                            // that key is missing, and later calls reuse the cached Method.
                            var method = ReflectionLoader.cache.get(-1779552714)
                            if (method == null) {
                                val classKey = 55 - Color.alpha(0)
                                val elapsedRealtime = SystemClock.elapsedRealtime()
                                method = (ReflectionLoader.loadClass(
                                    classKey,
                                    53 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1),
                                    (16896 - KeyEvent.getModifierMetaStateMask().toByte()).toChar()
                                ) as Class<*>)
                                    .getMethod("", Any::class.java, Any::class.java)
                                ReflectionLoader.cache.put(-1779552714, method)
                            }
                            (method as Method).invoke(null, *args)
                        } catch (e: Throwable) {
                            failure = e
                            break@outer
                        }
                        val next = stateA + 117
                        stateB = next % 128
                        val parity = next % 2
                    }
                    // Reached only after the second pass covers every position, so all len chars
                    // have been filled.
                    result[0] = String(chars)
                    return
                }
                val next = stateB + 49
                stateA = next % 128
                // The branch depends on the parity of stateB + 49. Both branches call methods
                // under the same cache keys and differ in how they index encodedChars and in the
                // expressions passed to loadClass.
                if ((if (next % 2 != 0) 0 else 1) != 1) {
                    val index = cursor.index
                    val encoded = encodedChars[offset / cursor.index]
                    val charValue: Long = try {
                        val args = arrayOf<Any?>(encoded.code)
                        var method = ReflectionLoader.cache.get(1526814333)
                        if (method == null) {
                            val loaded = ReflectionLoader.loadClass(
                                TextUtils.getTrimmedLength("") + 51,
                                867 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                                ((ViewConfiguration.getDoubleTapTimeout() shr 16) + 30725).toChar()
                            ) as Class<*>
                            val nameBase: Byte = 0
                            val nameSeed: Byte = nameBase
                            val name = arrayOfNulls<Any>(1)
                            decodeName(nameBase.toInt(), nameSeed.toShort(), (nameSeed - 1).toByte().toShort(), name)
                            method = loaded.getMethod(name[0] as String, Int::class.java)
                            ReflectionLoader.cache.put(1526814333, method)
                        }
                        (method as Method).invoke(null, *args) as Long
                    } catch (e: Throwable) {
                        failure = e
                        break
                    }
                    val position = cursor.index.toLong()
                    val mixSeed = seedValue
                    // The second helper combines the char's value with its position, seedValue and
                    // the code of the key char, and its Long result becomes out[index].
                    val decoded: Long = try {
                        val args = arrayOfNulls<Any>(4)
                        args[3] = key.code
                        args[2] = mixSeed
                        args[1] = position
                        args[0] = charValue
                        var method = ReflectionLoader.cache.get(790308448)
                        if (method == null) {
                            val classKey = 47 - (ViewConfiguration.getTapTimeout() shr 16)
                            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            val length = PointF.length(0.0f, 0.0f)
                            val loaded = ReflectionLoader.loadClass(
                                classKey,
                                645 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1),
                                (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1).toChar()
                            ) as Class<*>
                            val nameBase: Byte = 0
                            val nameSeed: Byte = (nameBase + 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(nameBase.toInt(), nameSeed.toShort(), (-nameSeed).toByte().toShort(), name)
                            method = loaded.getMethod(name[0] as String, Long::class.java, Long::class.java, Long::class.java, Int::class.java)
                            ReflectionLoader.cache.put(790308448, method)
                        }
                        (method as Method).invoke(null, *args) as Long
                    } catch (e: Throwable) {
                        failure = e
                        break
                    }
                    out[index] = decoded
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = cursor
                        args[0] = cursor
                        var method = ReflectionLoader.cache.get(-1779552714)
                        if (method == null) {
                            method = (ReflectionLoader.loadClass(
                                Process.getGidForName("") + 56,
                                TextUtils.indexOf("", "", 0, 0) + 52,
                                (16897 - Drawable.resolveOpacity(0, 0)).toChar()
                            ) as Class<*>)
                                .getMethod("", Any::class.java, Any::class.java)
                            ReflectionLoader.cache.put(-1779552714, method)
                        }
                        (method as Method).invoke(null, *args)
                        // continue moves on to the next position, so the break after this block is
                        // reached only when the cursor call failed.
                        continue
                    } catch (e: Throwable) {
                        failure = e
                    }
                } else {
                    val index = cursor.index
                    // Reads encodedChars at offset + index, outside any try. If offset + len
                    // exceeds encodedChars.size, an ArrayIndexOutOfBoundsException leaves
                    // decodeChars directly instead of going through failure.
                    val encoded = encodedChars[offset + cursor.index]
                    val charValue: Long = try {
                        val args = arrayOf<Any?>(encoded.code)
                        var method = ReflectionLoader.cache.get(1526814333)
                        if (method == null) {
                            val loaded = ReflectionLoader.loadClass(
                                51 - TextUtils.getOffsetBefore("", 0),
                                867 - KeyEvent.normalizeMetaState(0),
                                (30725 - (ViewConfiguration.getTapTimeout() shr 16)).toChar()
                            ) as Class<*>
                            val nameBase: Byte = 0
                            val nameSeed: Byte = nameBase
                            val name = arrayOfNulls<Any>(1)
                            decodeName(nameBase.toInt(), nameSeed.toShort(), (nameSeed - 1).toByte().toShort(), name)
                            method = loaded.getMethod(name[0] as String, Int::class.java)
                            ReflectionLoader.cache.put(1526814333, method)
                        }
                        (method as Method).invoke(null, *args) as Long
                    } catch (e: Throwable) {
                        failure = e
                        break
                    }
                    val position = cursor.index.toLong()
                    val mixSeed = seedValue
                    val decoded: Long = try {
                        val args = arrayOfNulls<Any>(4)
                        args[3] = key.code
                        args[2] = mixSeed
                        args[1] = position
                        args[0] = charValue
                        var method = ReflectionLoader.cache.get(790308448)
                        if (method == null) {
                            val loaded = ReflectionLoader.loadClass(
                                46 - ImageFormat.getBitsPerPixel(0),
                                (ViewConfiguration.getScrollDefaultDelay() shr 16) + 645,
                                TextUtils.getCapsMode("", 0, 0).toChar()
                            ) as Class<*>
                            val nameBase: Byte = 0
                            val nameSeed: Byte = (nameBase + 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(nameBase.toInt(), nameSeed.toShort(), (-nameSeed).toByte().toShort(), name)
                            method = loaded.getMethod(name[0] as String, Long::class.java, Long::class.java, Long::class.java, Int::class.java)
                            ReflectionLoader.cache.put(790308448, method)
                        }
                        (method as Method).invoke(null, *args) as Long
                    } catch (e: Throwable) {
                        failure = e
                        break
                    }
                    out[index] = decoded
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = cursor
                        args[0] = cursor
                        var method = ReflectionLoader.cache.get(-1779552714)
                        if (method == null) {
                            method = (ReflectionLoader.loadClass(
                                54 - TextUtils.lastIndexOf("", '0', 0, 0),
                                (ViewConfiguration.getLongPressTimeout() shr 16) + 52,
                                (View.combineMeasuredStates(0, 0) + 16897).toChar()
                            ) as Class<*>)
                                .getMethod("", Any::class.java, Any::class.java)
                            ReflectionLoader.cache.put(-1779552714, method)
                        }
                        (method as Method).invoke(null, *args)
                        continue
                    } catch (e: Throwable) {
                        failure = e
                    }
                }
                break
            }
            // failure is always set when control gets here, because every break in the loop
            // follows a catch that assigns it.
            val thrown = failure!!
            val cause = thrown.cause
            // Method.invoke wraps an exception thrown by a helper in InvocationTargetException, so
            // the cause is rethrown when present to surface the helper's own error.
            if (cause != null) {
                throw cause
            }
            throw thrown
        }
    }
}
