/*
 * Wraps a String with equality and hashing based only on that text, and builds its toString prefix
 * through a char-decoding routine in the companion object. decrypt copies a slice of cachedKey
 * after passing each char through a static method looked up by reflection. It then optionally
 * transforms the slice char by char through one of two further reflective methods, each fed the
 * previous output char. Finally it rotates, reverses and shifts the result. Every reflective
 * lookup is cached in DynamicLoader.methodCache under a fixed integer key, and its method name
 * comes from buildString.
 */
package io.unico.sdk.capture

import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

class StringValue(val value: String) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StringValue) return false

        if (value != other.value) return false

        return true
    }
    override fun hashCode(): Int {
        return value.hashCode()
    }
    /**
     * The prefix comes from decrypt with reverse set, is interned, and is followed by value and a
     * closing parenthesis.
     */
    override fun toString(): String {
        val decrypted = arrayOfNulls<Any>(1)
        decrypt("", intArrayOf(), true, decrypted)
        return (decrypted[0] as String).intern() + value + ")"
    }
    companion object {
        private val keyBytes: ByteArray? = byteArrayOf()
        private val cachedKey: CharArray? = charArrayOf()

        /**
         * Reads params as offset, length, subtrahend and rotation, in that order, and returns its
         * result in out[0] because the function itself returns nothing.
         */
        private fun decrypt(data: String?, params: IntArray, reverse: Boolean, out: Array<Any?>) {
            // ISO_8859_1 turns each char of data into one byte, so secret[i] lines up with
            // position i of the copied slice.
            val secret = data?.toByteArray(Charsets.ISO_8859_1)
            val state = DecodeState()

            val offset = params[0]
            val length = params[1]
            val subtrahend = params[2]
            val rotation = params[3]

            var key = cachedKey

            // The stored key is decoded char by char through a dynamically loaded method
            if (key != null) {
                // Each stored char goes through a one-int static method; the reflective lookup
                // runs once, and later calls take the method from DynamicLoader.methodCache.
                val decodedKey = CharArray(key.size)
                for (i in key.indices) {
                    decodedKey[i] = try {
                        var method = DynamicLoader.methodCache[192865687]
                        if (method == null) {
                            // The three loadClass arguments are computed from framework calls
                            // rather than written as literals.
                            val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                            val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                            val loaderClass = DynamicLoader.loadClass(
                                28 - packedPositionForGroup.compareTo(0L),
                                (ViewConfiguration.getWindowTouchSlop() shr 8) + 2762,
                                (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1).toChar()
                            ) as Class<*>
                            val methodName = arrayOfNulls<Any>(1)
                            // Each lookup asks buildString for its method name with a different
                            // valueSeed: 0x37 here, and 0x38, 0x36 and 0 below.
                            buildString(0, 0, 0x37, methodName)
                            method = loaderClass.getMethod(methodName[0] as String, Int::class.javaPrimitiveType)
                            DynamicLoader.methodCache[192865687] = method
                        }
                        (method as Method).invoke(null, key[i].code) as Char
                    } catch (e: Throwable) {
                        // Method.invoke wraps exceptions thrown by the target, so rethrowing the
                        // cause surfaces the original exception to the caller.
                        throw e.cause ?: e
                    }
                }
                key = decodedKey
            }

            // Copies length chars starting at offset, so offset + length must not exceed the key's
            // size.
            var clonedKey = CharArray(length)
            System.arraycopy(key, offset, clonedKey, 0, length)

            // When data is null, the per-char stage is skipped and the raw slice goes straight to
            // rotation.
            if (secret != null) {
                val decoded = CharArray(length)
                state.index = 0
                var previous = '\u0000'
                while (state.index < length) {
                    val position = state.index
                    val current = clonedKey[state.index]
                    if (secret[state.index].toInt() == 1) {
                        decoded[position] = try {
                            var method = DynamicLoader.methodCache[-906496827]
                            if (method == null) {
                                val loaderClass = DynamicLoader.loadClass(
                                    53 - View.resolveSize(0, 0),
                                    2386 - TextUtils.lastIndexOf("", '0', 0),
                                    (38561 - TextUtils.indexOf("", "", 0, 0)).toChar()
                                ) as Class<*>
                                val methodName = arrayOfNulls<Any>(1)
                                buildString(0, 0, 0x38, methodName)
                                method = loaderClass.getMethod(
                                    methodName[0] as String,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                DynamicLoader.methodCache[-906496827] = method
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    } else {
                        decoded[position] = try {
                            var method = DynamicLoader.methodCache[1875659467]
                            if (method == null) {
                                val loaderClass = DynamicLoader.loadClass(
                                    29 - View.combineMeasuredStates(0, 0),
                                    (ViewConfiguration.getScrollBarSize() shr 8) + 3113,
                                    (26766 - View.MeasureSpec.getMode(0)).toChar()
                                ) as Class<*>
                                val methodName = arrayOfNulls<Any>(1)
                                buildString(0, 0, 0x36, methodName)
                                method = loaderClass.getMethod(
                                    methodName[0] as String,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                DynamicLoader.methodCache[1875659467] = method
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    // previous must be set before state advances, because it is read from the
                    // position just written.
                    previous = decoded[state.index]
                    // Advances the decode state
                    try {
                        var method = DynamicLoader.methodCache[266633811]
                        if (method == null) {
                            val complexToFloat = TypedValue.complexToFloat(0)
                            val loaderClass = DynamicLoader.loadClass(
                                (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) + 28,
                                2095 - KeyEvent.getDeadChar(0, 0),
                                (ViewConfiguration.getMaximumDrawingCacheSize() shr 24).toChar()
                            ) as Class<*>
                            val methodName = arrayOfNulls<Any>(1)
                            buildString(0, 0, 0, methodName)
                            method = loaderClass.getMethod(methodName[0] as String, Any::class.java, Any::class.java)
                            DynamicLoader.methodCache[266633811] = method
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                clonedKey = decoded
            }

            // Rotates the chars left by the given amount
            if (rotation > 0) {
                val copy = CharArray(length)
                System.arraycopy(clonedKey, 0, copy, 0, length)
                val split = length - rotation
                System.arraycopy(copy, 0, clonedKey, split, rotation)
                System.arraycopy(copy, rotation, clonedKey, 0, split)
            }

            // Writes the chars in reverse order, so "cdeab" becomes "baedc".
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    reversed[state.index] = clonedKey[length - state.index - 1]
                    state.index = state.index + 1
                }
                clonedKey = reversed
            }

            // Lowers every char code by params[2], for example 'd' (100) minus 3 gives 'a' (97).
            // toChar keeps only the low 16 bits, so codes below zero wrap around.
            if (subtrahend > 0) {
                state.index = 0
                while (state.index < length) {
                    clonedKey[state.index] = (clonedKey[state.index].code - params[2]).toChar()
                    state.index = state.index + 1
                }
            }

            out[0] = String(clonedKey)
        }

        /**
         * Builds a byte string whose first byte is valueSeed + 65, with each later byte being the
         * previous value minus the next keyBytes entry. size is 1 - 3 * lengthSeed, so with
         * lengthSeed 0 the loop writes that single byte and returns before reading source.
         */
        private fun buildString(indexSeed: Int, lengthSeed: Int, valueSeed: Int, out: Array<Any?>) {
            var value = valueSeed + 65
            val source = keyBytes
            val size = 1 - lengthSeed * 3
            var sourceIndex = 3 - indexSeed * 4
            val result = ByteArray(size)
            var position = -1
            val last = size - 1
            // With no source bytes, value restarts from last - sourceIndex instead of the seed.
            if (source == null) {
                value = last + -sourceIndex
                position = -1
            }
            while (true) {
                sourceIndex++
                position++
                result[position] = value.toByte()
                if (position == last) {
                    // Each byte maps to the char with the same low byte
                    out[0] = String(result, Charsets.ISO_8859_1)
                    return
                }
                // sourceIndex was already incremented at the loop's top, so the first entry read
                // is at index 4 - 4 * indexSeed; toByte then keeps only the low 8 bits of value.
                value += -source!![sourceIndex]
            }
        }
    }
}
