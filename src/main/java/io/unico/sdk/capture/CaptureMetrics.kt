/*
 * Holds three optional capture measures and exposes them as a map and as text, with every key and
 * label produced at run time by decode. decode asks StringCipherState.prepare for a character
 * array built from a derived key, the input text and a seed. It rewrites each character from index
 * 4 onward through a cached reflective method and returns the array without its first four
 * characters. A shared StringCipherState carries the index and offset, a second reflective call
 * advances it, and methodName rebuilds the reflective method names from a byte table.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.os.Process
import android.os.SystemClock
import android.text.AndroidCharacter
import android.view.View
import android.view.ViewConfiguration
import java.lang.reflect.Method

data class CaptureMetrics constructor(
    private val primary: Int?,
    private val secondary: Int?,
    private val measure: Double?
) {
    /**
     * mapOf keeps insertion order, so the entries appear as primary, secondary, measure. Null
     * measures stay as null values, and if two decoded keys were equal, the later value would
     * replace the earlier one.
     */
    fun toMap(): Map<String, Any?> = mapOf(
        decode("", java.lang.Long.signum(SystemClock.uptimeMillis())).intern() to primary,
        decode("", java.lang.Long.signum(Process.getElapsedCpuTime())).intern() to secondary,
        decode("", java.lang.Long.signum(SystemClock.elapsedRealtimeNanos())).intern() to measure
    )

    private companion object {
        /** Table the reflective method names are rebuilt from. */
        private val METHOD_NAME_TABLE: ByteArray = byteArrayOf()

        /** Seed of the string decoder. */
        private const val KEY: Long = 5857528213657990190L

        /** Runs a reflective call and rethrows the cause of any failure it wraps. */
        private inline fun <T> unwrapInvocation(block: () -> T): T =
            try {
                block()
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

        private fun decode(text: String, seed: Int): String {
            val state = StringCipherState()
            // Only this call gets KEY XORed with a second constant; the per-character method below
            // receives KEY unchanged.
            val chars = StringCipherState.prepare(KEY xor 0xc6df1a4dd63d7407uL.toLong(), text.toCharArray(), seed)
            // The first four characters serve as a block that later characters are mixed against;
            // the loop never writes them, and the result never includes them.
            state.index = 4
            while (state.index < chars.size) {
                // offset is the character's position within the returned string, for example 0 for
                // array index 4.
                state.offset = state.index - 4
                val index = state.index
                // Each character is XORed with one of the first four, chosen by index % 4; for
                // example, index 9 is mixed with chars[1].
                val mixed = (chars[state.index].code xor chars[state.index % 4].code).toLong()
                val offset = state.offset.toLong()
                chars[index] = unwrapInvocation {
                    val method = MethodCache.methods[-1754741379] as Method? ?: (MethodCache.loadClass(
                        92 - AndroidCharacter.getMirror('0').code,
                        java.lang.Long.signum(ViewConfiguration.getGlobalActionKeyTimeout()) + 719,
                        View.resolveSizeAndState(0, 0, 0).toChar()
                    ) as Class<*>).getMethod(
                        methodName(0, 1, 0),
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType
                    ).also { MethodCache.methods[-1754741379] = it }
                    // Static call with the mixed value, output position and KEY, returning the
                    // replacement character.
                    method.invoke(null, mixed, offset, KEY) as Char
                }
                // Moves the state on to the next character.
                unwrapInvocation {
                    // state.index changes only through this call, so the loop ends only if it
                    // moves the index forward; it is cached under its own key, apart from the
                    // method above.
                    val method = MethodCache.methods[1104599672] as Method? ?: (MethodCache.loadClass(
                        29 - java.lang.Long.signum(ViewConfiguration.getZoomControlsTimeout()),
                        java.lang.Long.signum(SystemClock.uptimeMillis()) + 2276,
                        View.getDefaultSize(0, 0).toChar()
                    ) as Class<*>).getMethod(
                        methodName(0, 0, 0),
                        Any::class.java,
                        Any::class.java
                    ).also { MethodCache.methods[1104599672] = it }
                    method.invoke(null, state, state)
                }
            }
            // Drops the four-character prefix, so the result is four characters shorter than the
            // prepared array.
            return String(chars, 4, chars.size - 4)
        }

        // Builds count * 2 + 1 bytes: the first is 106 - shift * 4, and each later one subtracts
        // the table byte at start * 2 + 4 onward, with position advancing after each read. With
        // count 0 the result is the single byte 106 - shift * 4, and the table is never read.
        private fun methodName(count: Int, shift: Int, start: Int): String {
            var value = 106 - shift * 4
            val bytes = ByteArray(count * 2 + 1)
            var position = start * 2 + 4
            var index = 0
            while (true) {
                bytes[index] = value.toByte()
                if (index == bytes.size - 1) break
                index++
                value -= METHOD_NAME_TABLE[position]
                position++
            }
            // Each byte becomes one character with a zero high byte.
            return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
        }
    }

    /**
     * Interleaves three decoded labels with primary, secondary and measure. String concatenation
     * writes a null value as the text null, and the trailing empty string adds nothing.
     */
    override fun toString(): String = decode("", Color.rgb(0, 0, 0) + 16777217).intern() + primary + decode("", 1 - (ViewConfiguration.getKeyRepeatDelay() shr 16)).intern() + secondary + decode("", (ViewConfiguration.getKeyRepeatDelay() shr 16) + 1).intern() + measure + ""
}
