/*
 * Immutable pair of optional primary and secondary components with value-based equality and
 * hashing, plus a toString that joins both between a prefix and a separator. Those two strings are
 * rebuilt at runtime by a character decoder that calls two reflected static methods per character.
 * Each reflected method is looked up once, stored in a shared cache under a fixed key and reused
 * by later calls. The method names come from a small builder that accumulates bytes from a table.
 */
package io.unico.sdk.capture

import android.os.Process
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import java.lang.reflect.Method

internal class CaptureComponents(
    val primary: PrimaryComponent? = null,
    val secondary: SecondaryComponent? = null
) {
    /**
     * Two instances are equal only when both components match, and two nulls count as a match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CaptureComponents) return false
        if (primary != other.primary) return false
        if (secondary != other.secondary) return false
        return true
    }

    /**
     * A null component adds 0, so equal instances hash alike; for example, primary hash 5 with no
     * secondary gives 31*5+0 = 155.
     */
    override fun hashCode(): Int {
        var result = primary?.hashCode() ?: 0
        result = 31 * result + (secondary?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        val prefix = decode("", -1 - KeyEvent.getModifierMetaStateMask().toByte()).intern()
        val separator = decode("", KeyEvent.normalizeMetaState(0)).intern()
        // A null component prints as "null" through Kotlin's nullable toString.
        return prefix + primary.toString() + separator + secondary + ""
    }

    private companion object {
        private val nameTable: ByteArray? = byteArrayOf()
        private const val NAME_SEED = 29
        private const val STRING_KEY = -8340338384755344385L

        // Decodes an encrypted string; each character is restored through reflected helper methods.
        private fun decode(data: String, seed: Int): String {
            val state = CipherState()
            val chars = CipherState.initialize(STRING_KEY xor 0xc6df1a4dd63d7407uL.toLong(), data.toCharArray(), seed)
            // The first four characters act as a key block: each later character is XORed with
            // chars[index % 4], so index 6 uses chars[2], and offset counts from 0 at index 4.
            state.index = 4
            while (state.index < chars.size) {
                state.offset = state.index - 4
                val position = state.index
                val mixed = (chars[position].code xor chars[position % 4].code).toLong()
                val offset = state.offset.toLong()
                try {
                    // On a cache miss, this loads the owner class, resolves a static method taking
                    // three longs and caches it, so later characters skip the lookup.
                    var method = MethodCache.methods.get(-1754741379)
                    if (method == null) {
                        val owner = MethodCache.loadClass(
                            (Process.myTid() shr 22) + 44,
                            720 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                            TextUtils.indexOf("", "", 0, 0).toChar()
                        ) as Class<*>
                        val selector = (NAME_SEED and 3).toByte()
                        val step = (selector - 1).toByte()
                        // With NAME_SEED 29 the selector is 1 and the step is 0, so the length is
                        // 0 and the name is a single byte built from the base alone.
                        val name = methodName(selector.toInt(), step, step.toShort())
                        method = owner.getMethod(
                            name,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType
                        )
                        MethodCache.methods.put(-1754741379, method)
                    }
                    // The null receiver means a static call, and its Char result overwrites the
                    // character in place.
                    chars[position] = (method as Method).invoke(null, mixed, offset, STRING_KEY) as Char

                    // Advances the decoder state to the next character.
                    var advance = MethodCache.methods.get(1104599672)
                    if (advance == null) {
                        val owner = MethodCache.loadClass(
                            (ViewConfiguration.getScrollDefaultDelay() shr 16) + 28,
                            2277 - View.MeasureSpec.makeMeasureSpec(0, 0),
                            (ViewConfiguration.getScrollDefaultDelay() shr 16).toChar()
                        ) as Class<*>
                        val name = methodName(0, 0, 0)
                        advance = owner.getMethod(name, Any::class.java, Any::class.java)
                        MethodCache.methods.put(1104599672, advance)
                    }
                    (advance as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    // Reflection wraps thrown errors in InvocationTargetException, so the
                    // underlying cause is rethrown instead.
                    throw e.cause ?: e
                }
            }
            // The four key characters are dropped from the result.
            return String(chars, 4, chars.size - 4)
        }

        // Builds a reflected method name from the name table.
        private fun methodName(base: Int, step: Byte, length: Short): String {
            val table = nameTable
            // Each byte after the first adds one table entry to a running value; for length 0,
            // size is 1 and the table is never read.
            val size = length * 4 + 1
            var tableIndex = 4 - step * 3
            var value = 106 - base * 4
            val bytes = ByteArray(size)
            var out = 0
            if (table == null) {
                value = tableIndex + size
                tableIndex++
            }
            while (true) {
                val next = out + 1
                bytes[out] = value.toByte()
                if (next == size) {
                    // ISO-8859-1 maps each byte to exactly one character.
                    return String(bytes, Charsets.ISO_8859_1)
                }
                value += table!![tableIndex]
                tableIndex++
                out = next
            }
        }
    }
}
