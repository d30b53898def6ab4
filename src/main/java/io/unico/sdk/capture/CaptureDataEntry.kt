/*
 * Builds a text form of a capture entry from its data and name, with the text placed around them
 * produced at run time by a character decoder. decode reads a slice of a packed character array in
 * two passes. The first pass turns each character into a long through two methods found by
 * reflection and kept in a shared cache keyed by integer. The second pass narrows each long back
 * to a character. A shared state object carries the current position, and advance, itself a
 * reflective call, moves it on, while methodName rebuilds the reflective method names from a byte
 * table.
 */
package io.unico.sdk.capture

import android.os.Process
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import java.lang.reflect.Method

data class CaptureDataEntry constructor(
    val data: CaptureData,
    val name: String
) {
    private companion object {
        /** Table the reflective method names are rebuilt from. */
        private val METHOD_NAME_TABLE: ByteArray = byteArrayOf()

        /** Encoded characters of the strings this class shows. */
        private val ENCODED_CHARS: CharArray = charArrayOf()

        /** Seed of the string decoder. */
        private const val KEY: Long = 806202555915430351L

        /** Runs a reflective call and rethrows the cause of any failure it wraps. */
        private inline fun <T> unwrapInvocation(block: () -> T): T =
            try {
                block()
            } catch (e: Throwable) {
                // Method.invoke wraps a failure of the target in an InvocationTargetException, so
                // taking the cause surfaces the target's own exception; a failure without a cause
                // is rethrown unchanged.
                throw e.cause ?: e
            }

        /**
         * Returns length characters taken from ENCODED_CHARS starting at offset, so offset through
         * offset + length - 1 must lie inside that array; key is mixed into every character, so
         * the same slice read with a different key gives different text.
         */
        private fun decode(key: Char, offset: Int, length: Int): String {
            val state = CharDecodeState()
            // Holds one long per output character; the first pass fills it and the second pass
            // narrows it.
            val values = LongArray(length)
            state.position = 0
            while (state.position < length) {
                val index = state.position
                val encoded = ENCODED_CHARS[offset + state.position]
                val expanded = unwrapInvocation {
                    // The method is resolved once and stored under a fixed integer key, so later
                    // characters and later decode calls reuse it without loading the class or
                    // rebuilding the name again.
                    val method = MethodCache.methods[1526814333] as Method? ?: (MethodCache.loadClass(
                        View.resolveSize(0, 0) + 51,
                        ((Process.getThreadPriority(0) + 20) shr 6) + 867,
                        (30725 - (ViewConfiguration.getWindowTouchSlop() shr 8)).toChar()
                    ) as Class<*>).getMethod(
                        methodName(0, 0, 0),
                        Int::class.javaPrimitiveType
                    ).also { MethodCache.methods[1526814333] = it }
                    // A static call, since the receiver is null, taking the character's code as an
                    // Int and returning a Long.
                    method.invoke(null, encoded.code) as Long
                }
                val position = state.position.toLong()
                values[index] = unwrapInvocation {
                    val method = MethodCache.methods[790308448] as Method? ?: (MethodCache.loadClass(
                        java.lang.Long.signum(ViewConfiguration.getZoomControlsTimeout()) + 46,
                        646 - java.lang.Long.signum(ViewConfiguration.getGlobalActionKeyTimeout()),
                        KeyEvent.keyCodeFromString("").toChar()
                    ) as Class<*>).getMethod(
                        methodName(0, 1, 0),
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    ).also { MethodCache.methods[790308448] = it }
                    // Combines the expanded value, the character's position, KEY and the caller's
                    // key into the final code for this slot.
                    method.invoke(null, expanded, position, KEY, key.code) as Long
                }
                // state.position changes only through this call, so the loop ends only if advance
                // moves it forward.
                advance(state)
            }
            val chars = CharArray(length)
            // The position is reset so the second pass can reuse the same state object and
            // advance.
            state.position = 0
            while (state.position < length) {
                // toInt().toChar() keeps only the low 16 bits of each long.
                chars[state.position] = values[state.position].toInt().toChar()
                advance(state)
            }
            return String(chars)
        }

        /** Moves the state on to the next character. */
        private fun advance(state: CharDecodeState) {
            unwrapInvocation {
                val method = MethodCache.methods[-1779552714] as Method? ?: (MethodCache.loadClass(
                    55 - TextUtils.getOffsetBefore("", 0),
                    52 - View.getDefaultSize(0, 0),
                    (16896 - TextUtils.indexOf("", '0', 0, 0)).toChar()
                ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                    .also { MethodCache.methods[-1779552714] = it }
                method.invoke(null, state, state)
            }
        }

        /**
         * Builds count * 3 + 1 bytes: the first is 101 - shift * 4, and each later byte subtracts
         * the next table byte from the previous value, while start moves the first table index
         * read back by two per step. With count 0 the result is the single byte 101 - shift * 4,
         * and the table is never read.
         */
        private fun methodName(count: Int, shift: Int, start: Int): String {
            var position = 3 - start * 2
            val bytes = ByteArray(count * 3 + 1)
            var value = 101 - shift * 4
            var index = 0
            while (true) {
                // Incremented before any read, so with start 0 the first table index used is 4.
                position++
                bytes[index] = value.toByte()
                if (index == bytes.size - 1) break
                // value is an Int, so the subtraction does not wrap here, and the next toByte
                // store keeps only its low 8 bits.
                value -= METHOD_NAME_TABLE[position]
                index++
            }
            // Each byte becomes one character with a zero high byte.
            return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
        }
    }

    /**
     * Joins a decoded prefix, data, a second decoded piece, name and a closing parenthesis. The
     * two decoded pieces come from different offsets and lengths of the same packed array, and
     * intern() shares each of them through the JVM string pool.
     */
    override fun toString(): String = decode(
        (ViewConfiguration.getWindowTouchSlop() shr 8).toChar(),
        TextUtils.indexOf("", "", 0),
        23 - (ViewConfiguration.getScrollBarSize() shr 8)
    ).intern() + data + decode(
        (ViewConfiguration.getTouchSlop() shr 8).toChar(),
        23 - (KeyEvent.getMaxKeyCode() shr 16),
        4 - TextUtils.indexOf("", '0')
    ).intern() + name + ")"
}
