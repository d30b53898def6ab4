/*
 * ThemeValue is a Gson-mapped pair of strings, dataValue and extraValue, with equals and hashCode
 * based on both fields. toString joins a prefix, dataValue, a separator, extraValue and a closing
 * parenthesis. The prefix and separator are not literals: decode builds them at runtime from a
 * character table, using keys, offsets and lengths computed from platform calls. decode turns each
 * character into a value through methods looked up by reflection and cached in ReflectionRegistry,
 * and decodeName builds the names of those methods.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Method

/** Theme value model class*/
class ThemeValue(
    @SerializedName("dataValue")
    private val dataValue: String,
    @SerializedName("extraValue")
    private val extraValue: String
){

    /**
     * Compares the two strings by value, so two instances with equal dataValue and extraValue are
     * equal even when they are different objects.
     */
    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        other !is ThemeValue -> false
        dataValue != other.dataValue -> false
        extraValue != other.extraValue -> false
        else -> true
    }

    /**
     * Consistent with equals because it uses the same two fields. Int overflow wraps silently,
     * which does not affect correctness.
     */
    override fun hashCode() = dataValue.hashCode() * 31 + extraValue.hashCode()

    override fun toString(): String {
        val firstKey = TextUtils.getTrimmedLength("").toChar()
        val elapsedCpuTime = Process.getElapsedCpuTime()
        // Maps the sign of the CPU time to an offset: negative gives -2, zero gives -1 and
        // positive gives 0.
        val firstOffset = (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1) - 1
        val firstLength = 41 - Drawable.resolveOpacity(0, 0)
        val prefix = arrayOfNulls<Any>(1)
        // decode writes its result into prefix[0], and the cast on the next line throws if decode
        // left the slot null.
        decode(firstKey, firstOffset, firstLength, prefix)
        val prefixText = (prefix[0] as String).intern()
        val secondKey = (Process.myTid() shr 22).toChar()
        val secondOffset = 41 - Color.green(0)
        val secondLength = 13 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)
        val separator = arrayOfNulls<Any>(1)
        decode(secondKey, secondOffset, secondLength, separator)
        // The result has the shape prefix, dataValue, separator, extraValue, ")". The two runtime
        // strings are interned, so repeated calls share one pooled instance of each.
        return prefixText + dataValue + (separator[0] as String).intern() + extraValue + ")"
    }

    companion object {
        // Encoded character table, key and method name bytes used by the string decoder
        private val encodedChars = charArrayOf()
        /**
         * This key goes into the second reflective call together with each character's value, its
         * position and the per-call key.
         */
        private const val DECODE_KEY = -7334058107853827445L
        private val encodedNames: ByteArray? = byteArrayOf()

        /** Decodes [length] characters of [encodedChars] starting at [offset] into out[0]. */
        private fun decode(key: Char, offset: Int, length: Int, out: Array<Any?>) {
            val cursor = DecodeCursor()
            val values = LongArray(length)
            cursor.index = 0
            while (cursor.index < length) {
                val index = cursor.index
                // offset + index must stay inside encodedChars, or the array access throws.
                val encoded = encodedChars[offset + cursor.index]
                val charValue = try {
                    val args = arrayOf<Any?>(encoded.code)
                    // Looks up a cached Method under a fixed Int key. On a miss, it loads the
                    // class through ReflectionRegistry.loadClass, gets the method name from
                    // decodeName, resolves the method and caches it, so later characters skip the
                    // lookup.
                    var method = ReflectionRegistry.methodCache[1526814333]
                    if (method == null) {
                        val first = 51 - (ViewConfiguration.getDoubleTapTimeout() shr 16)
                        val maxVolume = AudioTrack.getMaxVolume()
                        val type = ReflectionRegistry.loadClass(
                            first,
                            (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 866,
                            (TextUtils.lastIndexOf("", '0', 0, 0) + 30726).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 1, name)
                        method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        ReflectionRegistry.methodCache[1526814333] = method
                    }
                    (method as Method).invoke(null, *args) as Long
                } catch (e: Throwable) {
                    // Method.invoke wraps exceptions from the callee in InvocationTargetException.
                    // Rethrowing the cause lets the callee's own exception reach the caller.
                    throw e.cause ?: e
                }
                // The position is converted to Long to match the Long parameters of the second
                // method.
                val position = cursor.index.toLong()
                val mixedValue = try {
                    val args = arrayOf<Any?>(charValue, position, DECODE_KEY, key.code)
                    var method = ReflectionRegistry.methodCache[790308448]
                    if (method == null) {
                        val type = ReflectionRegistry.loadClass(
                            47 - View.MeasureSpec.getSize(0),
                            TextUtils.getOffsetBefore("", 0) + 645,
                            Gravity.getAbsoluteGravity(0, 0).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 0, name)
                        method = type.getMethod(
                            name[0] as String,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionRegistry.methodCache[790308448] = method
                    }
                    (method as Method).invoke(null, *args) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // index was captured before the cursor call because that call may change
                // cursor.index.
                values[index] = mixedValue
                try {
                    val args = arrayOf<Any?>(cursor, cursor)
                    var method = ReflectionRegistry.methodCache[-1779552714]
                    if (method == null) {
                        val first = ExpandableListView.getPackedPositionGroup(0L) + 55
                        val second = (ViewConfiguration.getScrollDefaultDelay() shr 16) + 52
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        method = (ReflectionRegistry.loadClass(
                            first,
                            second,
                            ((if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 16896).toChar()
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        ReflectionRegistry.methodCache[-1779552714] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // In the second pass, toInt().toChar() keeps only the low 16 bits of each Long value.
            val chars = CharArray(length)
            cursor.index = 0
            while (cursor.index < length) {
                chars[cursor.index] = values[cursor.index].toInt().toChar()
                try {
                    val args = arrayOf<Any?>(cursor, cursor)
                    // Uses the same cache key as the first pass, so whichever loop resolves the
                    // method first supplies it to the other.
                    var method = ReflectionRegistry.methodCache[-1779552714]
                    if (method == null) {
                        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                        method = (ReflectionRegistry.loadClass(
                            (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1) + 54,
                            52 - KeyEvent.getDeadChar(0, 0),
                            (16945 - AndroidCharacter.getMirror('0').code).toChar()
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        ReflectionRegistry.methodCache[-1779552714] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            out[0] = String(chars)
        }

        /** Decodes a reflective method name from [encodedNames] into out[0]. */
        private fun decodeName(seed: Byte, length: Short, start: Int, out: Array<Any?>) {
            val bytes = encodedNames
            val size = length * 4 + 1
            var position = 4 - seed * 3
            var value = start * 4 + 97
            val result = ByteArray(size)
            val last = size - 1
            var index = 0
            // A null table moves the read position one step forward and lowers the starting value
            // by last before the loop starts.
            if (bytes == null) {
                position++
                value = -last + value
            }
            while (true) {
                result[index] = value.toByte()
                val next = index + 1
                // The method returns right after writing the final byte, so the table is read
                // exactly size - 1 times. With length 0, nothing is read.
                if (index == last) {
                    // Each byte maps to the char with the same low 8 bits
                    out[0] = String(result, 0, result.size, Charsets.ISO_8859_1)
                    return
                }
                val delta = bytes!![position]
                position++
                index = next
                value = -delta + value
            }
        }
    }
}
