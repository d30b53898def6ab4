/*
 * Supplies a ContextHolder wrapping the Context registered with ServiceLocator, and throws
 * NotImplementedError when none is registered. That error's message is the class name plus a
 * suffix built by decryptString. decryptString resolves helper methods by reflection through
 * ReflectionLoader, caching each one by an integer key in ReflectionLoader.cache. It then maps
 * character pairs through a table before a final XOR. decodeBytes builds the method names for
 * those lookups from byteKeys, while charTable and charFallback feed decryptString.
 */
package io.unico.sdk.capture

import android.content.Context
import android.graphics.Color
import android.graphics.PointF
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import java.lang.reflect.Method

internal object ContextLookup : () -> ContextHolder {

    /**
     * Per-byte increments that decodeBytes adds up, one after each emitted byte, to build the
     * reflective method names.
     */
    private var byteKeys: ByteArray? = byteArrayOf()

    /**
     * Source table for the pair rules; decryptString maps each entry through a reflective
     * Int-to-Char helper before indexing into it, and skips building the table when this is null.
     */
    private var charTable: CharArray? = charArrayOf()

    /**
     * Mapped through the same Int-to-Char helper to give the table width used in all row and
     * column arithmetic.
     */
    private var charFallback: Char = '\ue9a7'

    override fun invoke(): ContextHolder {
        val ctx = ServiceLocator.resolve(Context::class)
        return if (ctx != null) {
            ContextHolder(ctx as Context)
        } else {
            // The suffix's length and key arguments are computed from platform calls at run time
            // rather than written as literals.
            throw NotImplementedError(
                Context::class.simpleName + decryptString(
                    (KeyEvent.getMaxKeyCode() shr 16) + 28,
                    "",
                    ((ViewConfiguration.getScrollBarSize() shr 8) + 12).toByte()
                ).intern()
            )
        }
    }

    // Returns the cached reflective method for the key, resolving and caching it on a miss.
    private inline fun cachedMethod(key: Int, resolve: () -> Method): Method {
        var method = ReflectionLoader.cache[key]
        if (method == null) {
            method = resolve()
            ReflectionLoader.cache[key] = method
        }
        return method as Method
    }

    // Rethrows the underlying cause of a failed reflective call when there is one.
    private inline fun <T> unwrapping(block: () -> T): T =
        try {
            block()
        } catch (e: Throwable) {
            // A reflective invoke wraps the helper's exception in InvocationTargetException, so
            // rethrowing the cause surfaces the helper's own failure.
            throw e.cause ?: e
        }

    // Decodes an obfuscated string: character pairs go through a table cipher whose helpers
    // are looked up by reflection, then every character is XOR-ed with a fixed mask.
    private fun decryptString(length: Int, encoded: String, key: Byte): String {
        val input = encoded.toCharArray()
        val state = CipherState()
        val table = charTable?.let { source ->
            CharArray(source.size) { position ->
                val entry = source[position]
                unwrapping {
                    cachedMethod(2012443835) {
                        (ReflectionLoader.loadClass(
                            TextUtils.lastIndexOf("", '0', 0, 0) + 30,
                            2999 - MotionEvent.axisFromString(""),
                            (TextUtils.lastIndexOf("", '0') + 1).toChar()
                        ) as Class<*>).getMethod(decodeBytes(56, 0, 0), Int::class.javaPrimitiveType)
                    }.invoke(null, entry.code) as Char
                }
            }
        }
        // Uses the same cache key as the table build, so this resolver runs only if that method is
        // not cached yet, for example when charTable is null.
        val width = unwrapping {
            cachedMethod(2012443835) {
                val pointLength = PointF.length(0.0f, 0.0f)
                val elapsed = SystemClock.elapsedRealtimeNanos()
                val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                (ReflectionLoader.loadClass(
                    (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1) + 29,
                    (if (elapsed < 0L) -1 else if (elapsed == 0L) 0 else 1) + 2999,
                    (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1).toChar()
                ) as Class<*>).getMethod(decodeBytes(56, 0, 0), Int::class.javaPrimitiveType)
            }.invoke(null, charFallback.code) as Char
        }.code
        // An odd length leaves the last character unpaired. It is only shifted down by key; for
        // example, length 5 gives end 4 and input[4] is handled alone.
        val eResult = CharArray(length)
        val end: Int
        if (length % 2 != 0) {
            end = length - 1
            eResult[end] = (input[end].code - key).toChar()
        } else {
            end = length
        }
        if (end > 1) {
            val objectType = Any::class.java
            val intType = Int::class.javaPrimitiveType
            state.index = 0

            // end is always even here, so index + 1 stays below end and every step reads a full
            // pair.
            while (state.index < end) {
                state.first = input[state.index]
                state.second = input[state.index + 1]
                // A pair of identical characters is only shifted by key and never touches the
                // table.
                if (state.first == state.second) {
                    eResult[state.index] = (state.first.code - key).toChar()
                    eResult[state.index + 1] = (state.second.code - key).toChar()
                } else {
                    // The helper receives the shared state and width. Its result, compared with
                    // state.secondColumn, picks which of the three pair rules below applies.
                    val computedColumn = unwrapping {
                        cachedMethod(-1628500186) {
                            (ReflectionLoader.loadClass(
                                View.getDefaultSize(0, 0) + 29,
                                3113 - Color.green(0),
                                (26766 - (ViewConfiguration.getTouchSlop() shr 8)).toChar()
                            ) as Class<*>).getMethod(
                                decodeBytes(0, 0, 0),
                                objectType, objectType, intType, objectType, objectType, intType, objectType,
                                objectType, intType, objectType, objectType, intType, objectType
                            )
                        }.invoke(
                            null,
                            state, state, width, state, state, width, state,
                            state, width, state, state, width, state
                        ) as Int
                    }
                    if (computedColumn == state.secondColumn) {
                        val computedIndex = unwrapping {
                            cachedMethod(649808315) {
                                (ReflectionLoader.loadClass(
                                    Color.argb(0, 0, 0, 0) + 27,
                                    2633 - (ViewConfiguration.getLongPressTimeout() shr 16),
                                    (-1 - TextUtils.lastIndexOf("", '0')).toChar()
                                ) as Class<*>).getMethod(
                                    decodeBytes(5, 0, 0),
                                    objectType, objectType, intType, intType, objectType, objectType,
                                    intType, intType, objectType, intType, objectType
                                )
                            }.invoke(
                                null,
                                state, state, width, width, state, state,
                                width, width, state, width, state
                            ) as Int
                        }
                        // Same-column rule: the first output comes from the helper's index, and
                        // the second from row-major position secondRow * width + secondColumn; for
                        // example, width 8, row 2 and column 3 give 19.
                        val pairIndex = state.secondRow * width + state.secondColumn
                        eResult[state.index] = table!![computedIndex]
                        eResult[state.index + 1] = table!![pairIndex]
                    } else if (state.firstRow == state.secondRow) {
                        // Same-row rule: both columns move one step left with wraparound. Adding
                        // width - 1 before the modulo keeps the result non-negative; for example,
                        // width 8 and column 0 give 7.
                        state.firstColumn = (state.firstColumn + width - 1) % width
                        state.secondColumn = (state.secondColumn + width - 1) % width
                        val firstIndex = state.firstRow * width + state.firstColumn
                        val secondIndex = state.secondRow * width + state.secondColumn
                        eResult[state.index] = table!![firstIndex]
                        eResult[state.index + 1] = table!![secondIndex]
                    } else {
                        // Otherwise each character keeps its row and takes the other's column,
                        // which gives the opposite corners of their rectangle.
                        val firstIndex = state.firstRow * width + state.secondColumn
                        val secondIndex = state.secondRow * width + state.firstColumn
                        eResult[state.index] = table!![firstIndex]
                        eResult[state.index + 1] = table!![secondIndex]
                    }
                }

                state.index += 2
            }
        }
        // The XOR covers every position, including the unpaired last character and the equal
        // pairs.
        for (position in 0 until length) {
            eResult[position] = (eResult[position].code xor 0x359a).toChar()
        }

        return String(eResult)
    }

    // Builds a short name from the byte key table, starting at the given offsets.
    private fun decodeBytes(start: Int, count: Short, offset: Short): String {
        // count 0 gives size 1, so the name is a single byte of value start + 66. Each further
        // byte adds the next byteKeys entry, starting at index 4 - offset * 4.
        val size = count * 4 + 1
        val keys = byteKeys
        var value = start + 66
        var position = 3 - offset * 4
        val bs = ByteArray(size)
        val last = size - 1
        if (keys == null) {
            value = last + position
        }
        var i4 = 0
        while (true) {
            position++
            bs[i4] = value.toByte()
            if (i4 == last) {
                // ISO-8859-1 maps each byte to exactly one character, so the string length equals
                // size.
                return String(bs, Charsets.ISO_8859_1)
            }
            i4++
            value += keys!![position]
        }
    }

}
