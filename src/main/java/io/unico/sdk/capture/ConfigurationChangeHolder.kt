/*
 * Wraps either a plain value or a Token in a sealed holder whose two variants each compare and
 * hash by their single payload. Each variant's toString builds a prefix with its own private
 * decode routine and appends the payload. Decoding works one character at a time through methods
 * found by reflection. Each method is looked up once, stored in ReflectionCache.methodCache under
 * a fixed integer id, and reused on later calls. When a reflective step fails, its cause is
 * rethrown if it has one.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import java.lang.reflect.Method

/**
 * Holds either a value of type [T] ([DrawableStateHolder]) or a [Token] ([TokenHolder]).
 */
sealed class ConfigurationChangeHolder<T> {

    /**
     * Equality ignores T because generics are erased, so two DrawableStateHolder instances with
     * equal values are equal whatever their declared type argument.
     */
    class DrawableStateHolder<T>(val value: T) : ConfigurationChangeHolder<T>() {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is DrawableStateHolder<*>) return false
            return value == other.value
        }

        /**
         * A null value hashes to 0, which matches equals, where two null values are equal.
         */
        override fun hashCode(): Int = value?.hashCode() ?: 0

        override fun toString(): String {
            // The decode arguments are computed from platform calls, not literals; the second and
            // third pick the slice of encodedChars that is read.
            val prefix = decode(
                (TextUtils.lastIndexOf("", '0', 0) + 48275).toChar(),
                KeyEvent.getMaxKeyCode() shr 16,
                (ViewConfiguration.getPressedStateDuration() shr 16) + 14
            )
            // Kotlin string concatenation renders a null value as the text null, so toString does
            // not throw for a null payload.
            return prefix.intern() + value + ""
        }

        private companion object {
            private val encodedChars = charArrayOf()
            /**
             * Passed unchanged to the second reflective step for every character.
             */
            private const val CIPHER_KEY = 4990355655870114833L
            private val nameBytes = byteArrayOf()

            // Decodes a string from encodedChars through reflectively loaded cipher steps.
            private fun decode(key: Char, offset: Int, length: Int): String {
                // The loops keep their position in a shared counter object, not a local int,
                // because the reflective call at the end of each iteration receives that counter.
                val counter = DecodeCounter()
                val values = LongArray(length)
                counter.index = 0
                // This loop relies on the third reflective call to move counter.index forward,
                // because no other statement in the loop changes it.
                while (counter.index < length) {
                    val index = counter.index
                    // Reads from offset onward: with offset 3 and length 2, the chars at 3 and 4
                    // are decoded.
                    val encoded = encodedChars[offset + counter.index]
                    val mixed = try {
                        // The lookup runs only on a cache miss. After that, the Method stored
                        // under this id is reused for every character and every later decode call.
                        var method = ReflectionCache.methodCache[1526814333]
                        if (method == null) {
                            val classId = (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 51
                            val maxVolume = AudioTrack.getMaxVolume()
                            val owner = ReflectionCache.loadClass(
                                classId,
                                (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 866,
                                (View.resolveSizeAndState(0, 0, 0) + 30725).toChar()
                            ) as Class<*>
                            // With count 0, methodName builds a one-byte name, so its loop returns
                            // before it reads nameBytes.
                            method = owner.getMethod(methodName(0, 0, 1), Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache[1526814333] = method
                        }
                        (method as Method).invoke(null, encoded.code) as Long
                    } catch (e: Throwable) {
                        // Unwraps the InvocationTargetException thrown by Method.invoke so callers
                        // see the target's own exception; lookup or cast failures without a cause
                        // are rethrown as they are.
                        throw e.cause ?: e
                    }
                    // The position within the slice, starting at 0, is the step mixed into each
                    // character.
                    val step = counter.index.toLong()
                    val decoded = try {
                        var method = ReflectionCache.methodCache[790308448]
                        if (method == null) {
                            val owner = ReflectionCache.loadClass(
                                47 - (ViewConfiguration.getFadingEdgeLength() shr 16),
                                645 - TextUtils.indexOf("", "", 0, 0),
                                Color.argb(0, 0, 0, 0).toChar()
                            ) as Class<*>
                            method = owner.getMethod(
                                methodName(0, 0, 0),
                                Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.methodCache[790308448] = method
                        }
                        (method as Method).invoke(null, mixed, step, CIPHER_KEY, key.code) as Long
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    values[index] = decoded
                    try {
                        // The second loop uses the same cache id, so whichever loop loads this
                        // method first shares it with the other.
                        var method = ReflectionCache.methodCache[-1779552714]
                        if (method == null) {
                            val classId = TextUtils.indexOf("", "", 0) + 55
                            val version = (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 52
                            val cpuTime = Process.getElapsedCpuTime()
                            val owner = ReflectionCache.loadClass(
                                classId,
                                version,
                                (16898 - (if (cpuTime < 0L) -1 else if (cpuTime == 0L) 0 else 1)).toChar()
                            ) as Class<*>
                            method = owner.getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methodCache[-1779552714] = method
                        }
                        (method as Method).invoke(null, counter, counter)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                val chars = CharArray(length)
                // The reset is needed because the first loop ends with counter.index at or past
                // length.
                counter.index = 0
                while (counter.index < length) {
                    // Only the low 16 bits of each decoded Long survive the Int and Char
                    // conversions; for example, 0x10041 becomes 0x0041.
                    chars[counter.index] = values[counter.index].toInt().toChar()
                    try {
                        var method = ReflectionCache.methodCache[-1779552714]
                        if (method == null) {
                            val owner = ReflectionCache.loadClass(
                                (ViewConfiguration.getLongPressTimeout() shr 16) + 55,
                                Color.alpha(0) + 52,
                                ((ViewConfiguration.getScrollBarSize() shr 8) + 16897).toChar()
                            ) as Class<*>
                            method = owner.getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methodCache[-1779552714] = method
                        }
                        (method as Method).invoke(null, counter, counter)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                return String(chars)
            }

            // Builds a reflective method name from nameBytes.
            private fun methodName(count: Int, start: Int, seed: Int): String {
                // With count 0 the name is one byte long; each later byte would be the previous
                // value minus the next nameBytes entry.
                val length = 1 - count * 2
                var index = 3 - start * 4
                var value = seed * 4 + 97
                val bytes = ByteArray(length)
                val last = length - 1
                var position = 0
                while (true) {
                    bytes[position] = value.toByte()
                    // Index is incremented before it is used, so with start 0 the first nameBytes
                    // entry read would be index 4.
                    index++
                    if (position == last) {
                        return String(bytes, Charsets.ISO_8859_1)
                    }
                    position++
                    value -= nameBytes[index]
                }
            }
        }
    }

    /**
     * Equality and hashing follow Token's own equals and hashCode; the type argument T plays no
     * part.
     */
    class TokenHolder<T>(val token: Token) : ConfigurationChangeHolder<T>() {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is TokenHolder<*>) return false
            return token == other.token
        }

        override fun hashCode(): Int = token.hashCode()

        override fun toString(): String {
            // The offset argument comes from AndroidCharacter.getMirror, not from a literal.
            val prefix = decode("", AndroidCharacter.getMirror('0').code - 48)
            return prefix.intern() + token + ""
        }

        private companion object {
            private const val CIPHER_KEY = -6130649346795475127L
            private val nameBytes = byteArrayOf()

            // Decodes an encoded string through reflectively loaded cipher steps.
            private fun decode(encoded: String?, offset: Int): String {
                // A null encoded string reaches DecodeState.prepare as a null array.
                val chars = encoded?.toCharArray()
                val state = DecodeState()
                // DecodeState.prepare receives CIPHER_KEY xored with a second constant, while the
                // per-character step below receives CIPHER_KEY itself.
                val buffer = DecodeState.prepare(CIPHER_KEY xor 0xc6df1a4dd63d7407UL.toLong(), chars, offset)
                // The first four chars of the buffer are never rewritten. They serve as the
                // rotating xor operand and are dropped from the result.
                state.position = 4
                while (state.position < buffer.size) {
                    state.offset = state.position - 4
                    val position = state.position
                    // For example, at position 6 the char is xored with buffer[2] (6 % 4) and the
                    // step is 2; at position 4 it is xored with buffer[0] and the step is 0.
                    val mixed = (buffer[state.position].code xor buffer[state.position % 4].code).toLong()
                    val step = state.offset.toLong()
                    val decoded = try {
                        var method = ReflectionCache.methodCache[-1754741379]
                        if (method == null) {
                            val owner = ReflectionCache.loadClass(
                                TextUtils.lastIndexOf("", '0', 0, 0) + 45,
                                720 - (Process.myPid() shr 22),
                                (TextUtils.lastIndexOf("", '0') + 1).toChar()
                            ) as Class<*>
                            method = owner.getMethod(
                                methodName(1, 0, 0),
                                Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType
                            )
                            ReflectionCache.methodCache[-1754741379] = method
                        }
                        (method as Method).invoke(null, mixed, step, CIPHER_KEY) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // The decoded char is written back in place; the xor only reads slots 0 to 3,
                    // so later iterations still see their original values.
                    buffer[position] = decoded
                    // This loop relies on the call below to move state.position forward, because
                    // no other statement in the loop changes it.
                    try {
                        var method = ReflectionCache.methodCache[1104599672]
                        if (method == null) {
                            val classId = (Process.myTid() shr 22) + 28
                            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                            val owner = ReflectionCache.loadClass(
                                classId,
                                2277 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1),
                                (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1).toChar()
                            ) as Class<*>
                            method = owner.getMethod(methodName(0, 0, 0), Any::class.java, Any::class.java)
                            ReflectionCache.methodCache[1104599672] = method
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                // Returns only the chars after the first four.
                return String(buffer, 4, buffer.size - 4)
            }

            // Builds a reflective method name from nameBytes.
            private fun methodName(count: Int, start: Int, seed: Int): String {
                // With seed 0 the name is one byte, so only the starting value 106 - 4 * count is
                // written and nameBytes is not read.
                var index = 3 - start * 2
                val length = seed * 4 + 1
                var value = 106 - count * 4
                val bytes = ByteArray(length)
                var position = 0
                while (true) {
                    val next = position + 1
                    bytes[position] = value.toByte()
                    index++
                    if (next == length) {
                        return String(bytes, Charsets.ISO_8859_1)
                    }
                    // Each further byte adds the next nameBytes entry, read from index 4 onward
                    // when start is 0.
                    value += nameBytes[index]
                    position = next
                }
            }
        }
    }
}
