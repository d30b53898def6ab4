/*
 * Holds one nullable dataValue string, serialized under the "dataValue" key, and compares and
 * hashes holders by that value alone. toString builds a prefix by passing a key, offset and
 * length, each computed from platform calls, to decodeString. It then appends dataValue and a
 * closing parenthesis. decodeString fills its output through three static helpers that it finds by
 * reflection and caches in ClassResolver.methodCache. It gets two of their names from decodeBytes,
 * so every character of the prefix depends on those lookups succeeding.
 */
package io.unico.sdk.capture

import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Method
import kotlin.math.sign

class DataValueHolder {
    /**
     * Gson reads and writes this field under the "dataValue" JSON key, and the private setter
     * stops other code from assigning it directly.
     */
    @SerializedName("dataValue")
    var dataValue: String? = null
        private set

    companion object {
        /**
         * decodeBytes reads successive entries of this table to build each name, and it shifts its
         * start position only when the table is null.
         */
        private val keyBytes: ByteArray? = byteArrayOf()
        private val keyLength = 231
        /**
         * decodeString reads one character of this table per output character, starting at its
         * offset argument.
         */
        private val charTable: CharArray = charArrayOf()
        /**
         * Passed unchanged as the third argument to the second reflective helper for every
         * character.
         */
        private val seedValue: Long = -7339313276698017724L

        // Builds a short method name from the byte table.
        @JvmStatic
        private fun decodeBytes(index1: Byte, index2: Short, length: Short, out: Array<Any?>) {
            // The running seed starts at index2 * 4 + 97, and the table is read from position
            // length * 3 + 4.
            var seeds = index2 * 4 + 97
            val circleBuffer = keyBytes
            // The name has index1 * 4 + 1 bytes, so with index1 = 0, as both callers pass, it is a
            // single byte and the loop returns before reading the table.
            val bytes = ByteArray(index1 * 4 + 1)
            var retryIndex = -1
            val resultModLen = bytes.size - 1
            val keyBufferSeedBytes = circleBuffer
            var bufferIndex = length * 3 + 4

            // With a null table, start one entry later and add the last index to the seed.
            if (keyBufferSeedBytes == null) {
                bufferIndex++
                seeds += resultModLen
            }
            while (true) {
                // Each byte is the running seed narrowed to 8 bits, and every byte except the last
                // then adds the next table entry to the seed.
                bytes[++retryIndex] = seeds.toByte()
                if (retryIndex != resultModLen) {
                    seeds += keyBufferSeedBytes!![bufferIndex++]
                    continue
                }
                // ISO-8859-1 maps each byte to the char with the same unsigned value, so the name
                // has exactly one char per byte.
                out[0] = String(bytes, Charsets.ISO_8859_1)
                return
            }
        }

        // Decodes a string from the character table through reflectively resolved helpers.
        @JvmStatic
        private fun decodeString(index: Char, offset: Int, length: Int, out: Array<Any?>) {
            // Neither loop changes counter.index itself; both rely on the helper cached under
            // -1779552714, called with counter as both arguments, to move it forward.
            val counter = IndexHolder()
            // Holds one long per output character, computed in the first pass and narrowed to
            // chars in the second.
            val result = LongArray(length)
            counter.index = 0
            while (counter.index < length) {
                val position = counter.index
                val baseResult = charTable[offset + counter.index]
                val bytes = try {
                    // The first character resolves the class and method and stores them under this
                    // key, so later characters reuse the cached Method.
                    var method = ClassResolver.methodCache[1526814333]
                    if (method == null) {
                        val type = ClassResolver.resolveClass(
                            51 - (ViewConfiguration.getScrollBarSize() shr 8),
                            TextUtils.indexOf("", '0') + 868,
                            (30725 - (ViewConfiguration.getKeyRepeatDelay() shr 16)).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeBytes(0, 1, 0, name)
                        // A static method taking one int, whose name comes from decodeBytes(0, 1,
                        // 0).
                        method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        ClassResolver.methodCache[1526814333] = method
                    }
                    (method as Method).invoke(null, baseResult.code) as Long
                } catch (e: Throwable) {
                    // Method.invoke wraps a helper's exception in InvocationTargetException, so
                    // this rethrows the cause to surface the helper's own error.
                    throw e.cause ?: e
                }
                val counterValue = counter.index.toLong()
                // Combines the first helper's result, the position, seedValue and the key char's
                // code into the long kept for this position.
                val cchoxResult = try {
                    var method = ClassResolver.methodCache[790308448]
                    if (method == null) {
                        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                        val type = ClassResolver.resolveClass(
                            TextUtils.lastIndexOf("", '0', 0) + 48,
                            TextUtils.indexOf("", '0', 0) + 646,
                            (zoomControlsTimeout.sign - 1).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeBytes(0, 0, 0, name)
                        // A static method taking three longs and an int, whose name comes from
                        // decodeBytes(0, 0, 0).
                        method = type.getMethod(
                            name[0] as String,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ClassResolver.methodCache[790308448] = method
                    }
                    (method as Method).invoke(null, bytes, counterValue, seedValue, index.code) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                result[position] = cchoxResult
                try {
                    // This shares its cache key with the second loop, so whichever loop runs first
                    // resolves the method and the other reuses it.
                    var method = ClassResolver.methodCache[-1779552714]
                    if (method == null) {
                        val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                        method = (ClassResolver.resolveClass(
                            56 - elapsedCpuTime.sign,
                            51 - TextUtils.lastIndexOf("", '0'),
                            ((ViewConfiguration.getMinimumFlingVelocity() shr 16) + 16897).toChar()
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        ClassResolver.methodCache[-1779552714] = method
                    }
                    (method as Method).invoke(null, counter, counter)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            val chars = CharArray(length)
            counter.index = 0
            while (counter.index < length) {
                // toInt().toChar() keeps the low 16 bits, so for example a long of 0x10041 becomes
                // the char 0x0041.
                chars[counter.index] = result[counter.index].toInt().toChar()
                try {
                    var method = ClassResolver.methodCache[-1779552714]
                    if (method == null) {
                        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                        val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        method = (ClassResolver.resolveClass(
                            zoomControlsTimeout.sign + 54,
                            (if (currentThreadTimeMillis < -1L) -1 else if (currentThreadTimeMillis == -1L) 0 else 1) + 51,
                            ((if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 16896).toChar()
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        ClassResolver.methodCache[-1779552714] = method
                    }
                    (method as Method).invoke(null, counter, counter)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            val chars2 = String(chars)
            out[0] = chars2
        }
    }

    /**
     * Two holders are equal when both values are null or the strings match.
     */
    override fun equals(other: Any?): Boolean {
        return this === other || (other is DataValueHolder && dataValue == other.dataValue)
    }

    override fun hashCode(): Int {
        // A null value hashes to 0, so equal holders always share a hash.
        return dataValue?.hashCode() ?: 0
    }

    override fun toString(): String {
        // Key, offset and length each come from a platform call on empty or zero arguments plus a
        // constant, and decodeString reads length characters of charTable from offset.
        val key = (View.resolveSizeAndState(0, 0, 0) + 37390).toChar()
        val offset = android.os.Process.getGidForName("") + 1
        val length = TextUtils.getOffsetAfter("", 0) + 32

        val stringBuffer = kotlin.run {
            val array = arrayOfNulls<Any>(1)
            decodeString(key, offset, length, array)
            array[0] as String
        }
        // String templates render a null dataValue as "null", so a holder with no value ends in
        // "null)".
        return "${stringBuffer.intern()}${dataValue})"
    }
}
