/*
 * Holds an ordered pair of strings with value equality, and renders it in toString by joining both
 * parts with a prefix and separator produced at runtime. Both come from buildDecodedString, which
 * offsets each character, maps it through a method found by reflection and cached in
 * ReflectionRegistry.methodCache, then rotates and optionally reverses the buffer.
 * decodeLookupName supplies the reflective method names. The cache and charKey are companion
 * state, shared by every instance and filled on first use.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import java.lang.reflect.Method

class TextPair(private val first: String, private val second: String) {

    fun first() = first

    fun second() = second

    /**
     * Two pairs are equal only when both parts match in order, so (a, b) differs from (b, a).
     */
    override fun equals(other: Any?): Boolean {
        return if (this === other) {
            true
        } else if (other !is TextPair) {
            false
        } else first == other.first && second == other.second
    }

    /**
     * Weights the first hash by 31 so equal pairs hash alike and order matters; ("a", "b") gives
     * 97*31+98 = 3105.
     */
    override fun hashCode(): Int {
        return first.hashCode() * 31 + second.hashCode()
    }

    override fun toString(): String {
        // Prefix and separator are each built by buildDecodedString and interned, so repeated
        // calls share one String instance per value.
        val prefix = buildDecodedString(
            AndroidCharacter.getMirror('0').code - 39,
            false,
            "",
            (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 102,
            16 - KeyEvent.normalizeMetaState(0),
        ).intern()
        // The sign of complexToFloat(0) is folded to -1, 0 or 1 and subtracted from 5 to give the
        // separator's rotation.
        val complexToFloat = TypedValue.complexToFloat(0)
        val separator = buildDecodedString(
            5 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1),
            false,
            "",
            (android.os.Process.myPid() shr 22) + 76,
            5 - (ViewConfiguration.getLongPressTimeout() shr 16),
        ).intern()
        return prefix + first + separator + second + ""
    }

    companion object {
        private const val seedValue = 21
        private var charKey: Int = -1870008830
        private val encodedBytes = byteArrayOf()

        // Builds a short lookup name from the seed and the encoded byte table.
        private fun decodeLookupName(offsetSeed: Short, sizeSeed: Short, seedStart: Int, args: Array<Any?>) {
            // Size is 1 - 4*sizeSeed, so the callers' sizeSeed of 0 yields a one-byte name; the
            // loop stores the starting seed and breaks at i == last before reading the table.
            val size = 1 - sizeSeed * 4
            val table = encodedBytes
            var seed = seedStart + 107
            var index = 3 - offsetSeed * 3
            val result = ByteArray(size)
            var i = -1
            val last = size - 1
            while (true) {
                i++
                index++
                result[i] = seed.toByte()
                if (i == last) break
                // Each further byte is the previous seed minus the next table entry; index is
                // advanced before it is read.
                seed += -table[index]
            }
            // ISO-8859-1 maps each byte to one char, so the name has exactly size characters.
            args[0] = String(result, Charsets.ISO_8859_1)
        }

        // Shifts each character, maps it through a reflectively loaded method,
        // then rotates and optionally reverses the result.
        private fun buildDecodedString(
            rotation: Int,
            reverse: Boolean,
            encoded: String,
            shift: Int,
            length: Int,
        ): String {
            val source = encoded.toCharArray()
            val cursor = DecodeCursor()
            var output = CharArray(length)
            cursor.index = 0
            // The loop body never advances cursor.index; progress depends on the second reflective
            // call, which receives the cursor.
            while (cursor.index < length) {
                cursor.current = source[cursor.index]
                // Each character is offset by shift, then replaced by the first reflective
                // method's result for that value and charKey.
                output[cursor.index] = (shift + cursor.current.code).toChar()
                val position = cursor.index
                val ch = output[position]
                val key = charKey
                output[position] = try {
                    // The Method is resolved once per cache key and reused, so later calls skip
                    // resolveClass and getMethod.
                    var method = ReflectionRegistry.methodCache[-636811389]
                    if (method == null) {
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        val owner = ReflectionRegistry.resolveClass(
                            (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 26,
                            (ViewConfiguration.getTapTimeout() shr 16) + 2578,
                            TextUtils.indexOf("", "", 0).toChar(),
                        ) as Class<*>
                        val nameHolder = arrayOfNulls<Any>(1)
                        decodeLookupName(0, 0, 0, nameHolder)
                        method = owner.getMethod(nameHolder[0] as String, Int::class.java, Int::class.java)
                        ReflectionRegistry.methodCache[-636811389] = method
                    }
                    (method as Method).invoke(null, ch.code, key) as Char
                } catch (e: Throwable) {
                    // Reflection wraps a thrown exception in InvocationTargetException; rethrowing
                    // its cause surfaces the original error, while other failures are rethrown as
                    // is.
                    throw e.cause ?: e
                }
                try {
                    var method = ReflectionRegistry.methodCache[698798718]
                    if (method == null) {
                        val owner = ReflectionRegistry.resolveClass(
                            View.MeasureSpec.getSize(0) + 44,
                            ((android.os.Process.getThreadPriority(0) + 20) shr 6) + 1271,
                            (ViewConfiguration.getWindowTouchSlop() shr 8).toChar(),
                        ) as Class<*>
                        val nameHolder = arrayOfNulls<Any>(1)
                        decodeLookupName(0, 0, 1, nameHolder)
                        method = owner.getMethod(nameHolder[0] as String, Any::class.java, Any::class.java)
                        ReflectionRegistry.methodCache[698798718] = method
                    }
                    (method as Method).invoke(null, cursor, cursor)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // A positive rotation shifts the buffer left: with length 5 and rotation 2, abcde
            // becomes cdeab. A rotation above length makes arraycopy throw.
            if (rotation > 0) {
                cursor.rotation = rotation
                val copy = CharArray(length)
                System.arraycopy(output, 0, copy, 0, length)
                System.arraycopy(copy, 0, output, length - cursor.rotation, cursor.rotation)
                System.arraycopy(copy, cursor.rotation, output, 0, length - cursor.rotation)
            }
            // Reversal fills a fresh array from the end of output, then replaces output with it.
            if (reverse) {
                val reversed = CharArray(length)
                cursor.index = 0
                while (cursor.index < length) {
                    reversed[cursor.index] = output[length - cursor.index - 1]
                    try {
                        // Shares cache key 698798718 with the main loop, so once either path
                        // resolves it the other reuses that Method and its resolveClass arguments
                        // are ignored.
                        var method = ReflectionRegistry.methodCache[698798718]
                        if (method == null) {
                            val owner = ReflectionRegistry.resolveClass(
                                Color.blue(0) + 44,
                                1270 - TextUtils.indexOf("", '0'),
                                Color.red(0).toChar(),
                            ) as Class<*>
                            val nameHolder = arrayOfNulls<Any>(1)
                            decodeLookupName(0, 0, 1, nameHolder)
                            method = owner.getMethod(nameHolder[0] as String, Any::class.java, Any::class.java)
                            ReflectionRegistry.methodCache[698798718] = method
                        }
                        (method as Method).invoke(null, cursor, cursor)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                output = reversed
            }
            return String(output)
        }
    }
}
