/*
 * Supplies a WebChromeClientFactory on demand. invoke steps two shared counters and delegates to
 * lookup, which wraps the registered CacheHintDependency in a WebChromeClientFactoryImpl. When no
 * dependency is registered, lookup throws a NotImplementedError whose message ends with text from
 * decodeText. decodeText runs a 16-round transform over two-char blocks, calling reflected methods
 * that are cached in ReflectionCache under fixed ids and named by decodeName. The companion's init
 * sets every key, counter and the byte table before creating instance, and decodeText reads the
 * keys on every call.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration

import java.lang.reflect.Method

import kotlin.NotImplementedError

/**
 * Resolves the registered [CacheHintDependency] and builds a [WebChromeClientFactory] around it.
 */
internal class CacheHintLookup : () -> WebChromeClientFactory {

    /**
     * Builds a new factory on every call; DependencyRegistry is queried each time.
     */
    fun lookup(): WebChromeClientFactory {
        val dependency = DependencyRegistry.find(CacheHintDependency::class)
        if (dependency == null) {
            val simpleName = CacheHintDependency::class.simpleName
            val length = (ViewConfiguration.getFadingEdgeLength() shr 16) + 28
            // decodeText reports its text only through slot 0 of this array.
            val result = arrayOfNulls<Any>(1)
            decodeText("", length, result)
            // The message is the dependency's simple name followed by the decoded text.
            throw NotImplementedError(simpleName + (result[0] as String).intern())
        }
        // The cast to CacheHintDependency fails with ClassCastException if the registry returns
        // another type.
        return WebChromeClientFactoryImpl(dependency as CacheHintDependency) as WebChromeClientFactory
    }

    /**
     * The counter updates do not change which client factory is built.
     */
    override fun invoke(): WebChromeClientFactory {
        val entry = flagC + 57
        flagA = entry % 128
        // flagC is odd, so entry is even: the first call gives entry 58 and exit 85, which is odd,
        // so the client is returned and flagC becomes 85. Because 57 is odd and 27 is odd, flagC
        // stays odd on every later call.
        if (entry % 2 == 0) {
            val client = lookup()
            val exit = flagA + 27
            flagC = exit % 128
            if (exit % 2 != 0) {
                return client
            }
            throw NullPointerException()
        }
        // In this branch lookup still runs, so a missing dependency surfaces as
        // NotImplementedError before the NullPointerException.
        lookup()
        throw NullPointerException()
    }

    companion object {
        /**
         * decodeName reads this table only for names longer than one byte.
         */
        private var encodedBytes: ByteArray? = null
        private var keyOffset: Int = 0

        /**
         * keyD and keyA enter the shifted-left terms; keyB and keyC are passed to the reflected
         * method.
         */
        private var keyA: Char = '\u0000'
        private var keyB: Char = '\u0000'
        private var keyC: Char = '\u0000'
        private var keyD: Char = '\u0000'

        /**
         * counterA and counterB are only stepped in decodeText and do not affect its output.
         */
        private var counterA: Int = 0
        private var counterB: Int = 0
        private var flagA: Int = 0
        private var flagC: Int = 0

        val instance: CacheHintLookup

        init {
            encodedBytes = ByteArray(0)
            keyOffset = 137
            counterA = 0
            counterB = 1
            flagA = 0
            flagC = 1
            keyC = '\uc18f'
            keyA = '\ud576'
            keyD = '\u2fdb'
            keyB = '\u63c2'
            instance = CacheHintLookup()
            // With flagC at 1, check is 14, which is even, so init completes and leaves flagA at
            // 14.
            val check = flagC + 13
            flagA = check % 128
            if (check % 2 != 0) {
                throw NullPointerException()
            }
        }

        /**
         * Decodes [encoded] two chars at a time over 16 rounds and stores the first [length] chars in [out].
         */
        private fun decodeText(encoded: String?, length: Int, out: Array<Any?>) {
            // This counter step happens before the null check, so it runs even when encoded is
            // null.
            counterA = (counterB + 41) % 128
            val input: CharArray?
            if (encoded != null) {
                input = encoded.toCharArray()
                counterB = (counterA + 79) % 128
            } else {
                input = null
            }
            val cursor = CipherCursor()
            // A null encoded leaves input null, and !! then throws NullPointerException.
            val output = CharArray(input!!.size)
            cursor.position = 0
            val block = CharArray(2)
            // Two chars are consumed per pass, so the input length must be even; only the
            // reflected call at the end of the pass moves cursor.position, and the loop depends on
            // it to end.
            while (cursor.position < input.size) {
                block[0] = input[cursor.position]
                block[1] = input[cursor.position + 1]
                // sum goes 58224, 17721, -22782, … in steps of -40503 and reaches -589824 after 16
                // rounds.
                var sum = 58224
                var round = 0
                while (round < 16) {
                    val high = block[1]
                    val low = block[0]
                    // keyD is XORed with the 64-bit constant and truncated to 16 bits, added to
                    // low shifted left by 4, then XORed with low plus sum.
                    val lowMix = (low.code + sum) xor
                        ((low.code shl 4) + (keyD.code.toLong() xor 0xfcc25b32ffb13905uL.toLong()).toInt().toChar().code)
                    // low.code is at most 65535, so this keeps its upper 11 bits.
                    val lowShift = low.code ushr 5
                    val lowKey = keyB
                    val newHigh: Char
                    try {
                        val args = arrayOfNulls<Any>(4)
                        args[3] = lowKey.code
                        args[2] = lowShift
                        args[1] = lowMix
                        args[0] = high.code
                        // Both half-rounds look up the same id, so the class is loaded and the
                        // name decoded at most once while the cache keeps the entry.
                        var method = ReflectionCache.methods.get(622510083)
                        if (method == null) {
                            val first = 44 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)
                            val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                            val cls = ReflectionCache.loadClass(
                                first,
                                518 - (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1),
                                (ViewConfiguration.getJumpTapTimeout() shr 16).toChar()
                            ) as Class<*>
                            val nameFirst: Byte = 0
                            val nameSecond = nameFirst
                            val name = arrayOfNulls<Any>(1)
                            // The argument order differs from the other lookup class: first, then
                            // count, then second; zeros give a one-byte name built without reading
                            // encodedBytes.
                            decodeName(nameFirst.toInt(), nameSecond.toShort(), nameSecond, name)
                            method = cls.getMethod(
                                name[0] as String,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.methods.put(622510083, method)
                        }
                        // Called as other half, mix, shift, key; a non-Char result fails the cast.
                        newHigh = (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // Rethrows the invoked method's own exception in place of the reflection
                        // wrapper.
                        throw e.cause ?: e
                    }
                    // The new high char must be stored before highMix reads it, so the two halves
                    // stay in sequence.
                    block[1] = newHigh
                    val currentLow = block[0]
                    // Uses keyA in the shifted term and passes keyC as the key, mirroring the
                    // first half with its own keys.
                    val highMix = (newHigh.code + sum) xor
                        ((newHigh.code shl 4) + (keyA.code.toLong() xor 0xfcc25b32ffb13905uL.toLong()).toInt().toChar().code)
                    val highShift = newHigh.code ushr 5
                    val highKey = keyC
                    val newLow: Char
                    try {
                        val args = arrayOfNulls<Any>(4)
                        args[3] = highKey.code
                        args[2] = highShift
                        args[1] = highMix
                        args[0] = currentLow.code
                        var method = ReflectionCache.methods.get(622510083)
                        if (method == null) {
                            val first = View.MeasureSpec.getSize(0) + 44
                            val second = 517 - View.MeasureSpec.makeMeasureSpec(0, 0)
                            val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                            val cls = ReflectionCache.loadClass(
                                first,
                                second,
                                ((if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1) - 1).toChar()
                            ) as Class<*>
                            val nameFirst: Byte = 0
                            val nameSecond = nameFirst
                            val name = arrayOfNulls<Any>(1)
                            decodeName(nameFirst.toInt(), nameSecond.toShort(), nameSecond, name)
                            method = cls.getMethod(
                                name[0] as String,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.methods.put(622510083, method)
                        }
                        newLow = (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    block[0] = newLow
                    // Both halves of a round share one sum; it changes only here.
                    sum -= 40503
                    round++
                }
                // The block is written back at the current position before the cursor advances.
                output[cursor.position] = block[0]
                output[cursor.position + 1] = block[1]
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = cursor
                    args[0] = cursor
                    // The cursor goes in as both arguments; this call must advance position for
                    // the outer loop to end.
                    var method = ReflectionCache.methods.get(1070087820)
                    if (method == null) {
                        val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val cls = ReflectionCache.loadClass(
                            28 - (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1),
                            2852 - KeyEvent.normalizeMetaState(0),
                            (25905 - Color.argb(0, 0, 0, 0)).toChar()
                        ) as Class<*>
                        val nameFirst: Byte = 0
                        val nameSecond = nameFirst
                        val name = arrayOfNulls<Any>(1)
                        // Passing second as 1 starts the name's single byte one higher than in the
                        // half-round lookups.
                        decodeName(nameFirst.toInt(), nameSecond.toShort(), (nameSecond + 1).toByte(), name)
                        method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methods.put(1070087820, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // length must not exceed the input length, or the String constructor throws
            // IndexOutOfBoundsException.
            out[0] = String(output, 0, length)
        }

        /** Builds a method name from [encodedBytes], one char per byte. */
        private fun decodeName(first: Int, count: Short, second: Byte, out: Array<Any?>) {
            // index is incremented before each read, so the first table byte read is at 4 - first
            // × 2.
            var index = 3 - first * 2
            val source = encodedBytes
            var value = second + 99
            // The name is 3 × count + 1 bytes long; count 0 yields one byte.
            val size = count * 3 + 1
            val bytes = ByteArray(size)
            val last = size - 1
            var position: Int
            if (source == null) {
                // With no table, the starting index is added to value before the first byte.
                value = index + value
                position = 0
            } else {
                position = 0
            }
            while (true) {
                bytes[position] = value.toByte()
                index++
                val next = position + 1
                if (position == last) {
                    // ISO_8859_1 turns each byte into one char, so the name has size chars.
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                // A running sum of table bytes; toByte() wraps each stored value to 8 bits.
                value += source!![index]
                position = next
            }
        }
    }
}
