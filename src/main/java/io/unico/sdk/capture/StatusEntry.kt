/*
 * Holds a named entry with its type and status, and renders it as text whose fixed label pieces
 * are rebuilt on every call by decode. decode walks a span of charTable and transforms each char
 * through methods it looks up by reflection and keeps in ReflectionCache.methods under integer
 * keys. It then hands the resulting String back through a one-slot array. decodeName supplies the
 * looked-up method names from keyBytes. Each toString call runs decode three times, but the
 * lookups are skipped once the cache holds a method for that key.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.media.AudioTrack
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

internal data class StatusEntry(
    val name: String,
    val type: EntryType,
    val status: EntryStatus
) {
    /**
     * Each label's key char, offset and length are computed from platform values at call time,
     * such as the sign of the scroll friction or ViewConfiguration values shifted right by 16.
     */
    override fun toString(): String {
        val scrollFriction = ViewConfiguration.getScrollFriction()
        // decode writes its result into slot 0 of this array instead of returning it.
        val prefix = arrayOfNulls<Any>(1)
        decode(
            (11442 - (if (scrollFriction > 0f) 1 else if (scrollFriction == 0f) 0 else -1)).toChar(),
            View.MeasureSpec.getMode(0),
            (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 20,
            prefix
        )
        val typeLabel = arrayOfNulls<Any>(1)
        decode(
            (Color.alpha(0) + 56831).toChar(),
            (ViewConfiguration.getDoubleTapTimeout() shr 16) + 20,
            9 - (ViewConfiguration.getEdgeSlop() shr 16),
            typeLabel
        )
        val maxVolume = AudioTrack.getMaxVolume()
        val statusLabel = arrayOfNulls<Any>(1)
        decode(
            (ViewConfiguration.getTapTimeout() shr 16).toChar(),
            (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 29,
            (if (maxVolume > 0f) 1 else if (maxVolume == 0f) 0 else -1) + 10,
            statusLabel
        )
        // intern returns the pooled instance of each decoded label, and the text ends with a
        // literal closing parenthesis after status.
        return (prefix[0] as String).intern() + name + (typeLabel[0] as String).intern() + type +
            (statusLabel[0] as String).intern() + status + ")"
    }

    private companion object {
        private val keyBytes: ByteArray? = byteArrayOf()
        /**
         * Passed unchanged as the third argument of the mix method for every character.
         */
        private val longKey: Long = 4612027079033709822L
        private val charTable: CharArray = charArrayOf()

        // Builds the name of a reflectively resolved method from the key bytes.
        fun decodeName(indexSeed: Short, lengthSeed: Byte, valueSeed: Int): String {
            // Output length is lengthSeed * 3 + 1, the read offset is indexSeed * 2 + 4 and the
            // first byte is valueSeed * 4 + 97; each later byte subtracts the next keyBytes entry
            // from the running value. For decodeName(0, 0, 1) the length is 1, so the loop returns
            // after writing the first byte and never reads keyBytes.
            var length = lengthSeed * 3 + 1
            var index = indexSeed * 2 + 4
            var value = valueSeed * 4 + 97
            val source = keyBytes
            val result = ByteArray(length)
            var position = 0
            // length now holds the last index, which is the loop's exit test.
            length -= 1
            if (source == null) {
                position = 0
                value = index - value
                index++
            }
            while (true) {
                result[position] = value.toByte()
                if (position == length) {
                    // ISO-8859-1 maps each byte to one char, so the name has exactly as many chars
                    // as bytes.
                    return String(result, Charsets.ISO_8859_1)
                }
                position++
                value = -source!![index] + value
                index++
            }
        }

        // Decodes a string from the char table; each step is performed by methods resolved through reflection.
        fun decode(key: Char, offset: Int, length: Int, out: Array<Any?>) {
            // For position i, the char charTable[offset + i] is widened to a Long by the expand
            // method, then combined with i, longKey and the key's code by the mix method and
            // stored. A second pass truncates each Long to a char.
            try {
                val counter = IndexCounter()
                val values = LongArray(length)
                counter.index = 0
                while (counter.index < length) {
                    val position = counter.index
                    val encoded = charTable[offset + counter.index]
                    // Resolved only on a cache miss: the class comes from
                    // ReflectionCache.loadClass and the method name from decodeName.
                    var expandMethod = ReflectionCache.methods.get(1526814333)
                    if (expandMethod == null) {
                        val holder = ReflectionCache.loadClass(
                            51 - KeyEvent.normalizeMetaState(0),
                            867 - TextUtils.indexOf("", "", 0),
                            ((ViewConfiguration.getEdgeSlop() shr 16) + 30725).toChar()
                        ) as Class<*>
                        expandMethod = holder.getMethod(decodeName(0, 0, 1), Int::class.javaPrimitiveType)
                        ReflectionCache.methods.put(1526814333, expandMethod)
                    }
                    // The method is static, so invoke receives null as its target.
                    val expanded = (expandMethod as Method).invoke(null, encoded.code) as Long

                    val index = counter.index.toLong()
                    var mixMethod = ReflectionCache.methods.get(790308448)
                    if (mixMethod == null) {
                        val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                        val holder = ReflectionCache.loadClass(
                            packedPosition.compareTo(0L) + 48,
                            Color.argb(0, 0, 0, 0) + 645,
                            TextUtils.getTrimmedLength("").toChar()
                        ) as Class<*>
                        mixMethod = holder.getMethod(
                            decodeName(0, 0, 0),
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionCache.methods.put(790308448, mixMethod)
                    }
                    values[position] = (mixMethod as Method).invoke(null, expanded, index, longKey, key.code) as Long

                    // Both loops move forward only through this method acting on counter, so each
                    // ends only once it brings counter.index up to length.
                    var advanceMethod = ReflectionCache.methods.get(-1779552714)
                    if (advanceMethod == null) {
                        val pointLength = PointF.length(0f, 0f)
                        advanceMethod = (ReflectionCache.loadClass(
                            55 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                            52 - (if (pointLength > 0f) 1 else if (pointLength == 0f) 0 else -1),
                            (ImageFormat.getBitsPerPixel(0) + 16898).toChar()
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        ReflectionCache.methods.put(-1779552714, advanceMethod)
                    }
                    (advanceMethod as Method).invoke(null, counter, counter)
                }
                val chars = CharArray(length)
                counter.index = 0
                while (counter.index < length) {
                    // Keeps only the low 16 bits of each mixed value.
                    chars[counter.index] = values[counter.index].toInt().toChar()
                    var advanceMethod = ReflectionCache.methods.get(-1779552714)
                    if (advanceMethod == null) {
                        val complexValue = TypedValue.complexToFloat(0)
                        advanceMethod = (ReflectionCache.loadClass(
                            54 - TextUtils.lastIndexOf("", '0'),
                            (if (complexValue > 0f) 1 else if (complexValue == 0f) 0 else -1) + 52,
                            (16897 - TextUtils.indexOf("", "", 0, 0)).toChar()
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        ReflectionCache.methods.put(-1779552714, advanceMethod)
                    }
                    (advanceMethod as Method).invoke(null, counter, counter)
                }
                // The caller gets the result only through out[0].
                out[0] = String(chars)
            } catch (e: Throwable) {
                // Method.invoke wraps failures of the called method in InvocationTargetException;
                // rethrowing the cause surfaces the original exception, and other failures pass
                // through unchanged.
                throw e.cause ?: e
            }
        }
    }
}
