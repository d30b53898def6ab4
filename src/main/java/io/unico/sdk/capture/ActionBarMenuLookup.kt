/*
 * Supplies an InternalMenuFactory on demand. invoke steps two shared counters and delegates to
 * lookup. lookup wraps the registered MenuDependency; when none is registered it throws a
 * NotImplementedError whose message ends with text from decodeText. decodeText runs a 16-round
 * transform over two-char blocks, and each half-round calls a method loaded by reflection and
 * cached in ReflectionCache; a second cached method moves a CipherCursor to the next block.
 * decodeName builds those methods' names from encodedBytes, and the companion's init sets all
 * keys, counters and the byte table before creating instance.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.ImageFormat
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.ViewConfiguration

import java.lang.reflect.Method

import kotlin.NotImplementedError

/**
 * Resolves the registered [MenuDependency] and builds an [InternalMenuFactory] around it.
 */
internal class ActionBarMenuLookup : () -> InternalMenuFactory {

    /**
     * Returns a new InternalMenuFactoryImpl on each call; nothing is cached, so every call queries
     * DependencyRegistry again.
     */
    fun lookup(): InternalMenuFactory {
        val dependency = DependencyRegistry.find(MenuDependency::class)
        // A missing registration is treated as an unrecoverable setup error: no default factory is
        // built.
        if (dependency == null) {
            val simpleName = MenuDependency::class.simpleName
            val length = 28 - (KeyEvent.getMaxKeyCode() shr 16)
            val result = arrayOfNulls<Any>(1)
            // decodeText returns nothing; its text comes back in slot 0 of this one-element array.
            decodeText("", length, result)
            // The message is the dependency's simple name followed by the decoded text; intern()
            // returns the pooled copy of that text.
            throw NotImplementedError(simpleName + (result[0] as String).intern())
        }
        return InternalMenuFactoryImpl(dependency)
    }

    /**
     * The counter updates around lookup do not change which factory is produced.
     */
    override fun invoke(): InternalMenuFactory {
        val entry = flagC + 31
        flagA = entry % 128
        val menu = lookup()
        val exit = flagA + 9
        flagC = exit % 128
        // Worked trace: flagC starts at 1, so entry is 32 and exit is 41, which is odd, so the
        // menu is returned. Adding 31 and then 9 adds 40 in total, and reducing mod 128 keeps
        // parity, so flagC keeps its parity and stays odd across calls.
        if (exit % 2 != 0) {
            return menu
        }
        throw NullPointerException()
    }

    companion object {
        /**
         * decodeName reads this table only when it builds a name longer than one byte.
         */
        private var encodedBytes: ByteArray? = null
        private var keyOffset: Int = 0

        /**
         * These keys are mixed into decodeText's half-rounds: keyD and keyB enter the shifted-left
         * term, and keyC and keyA are passed to the reflected method.
         */
        private var keyA: Char = '\u0000'
        private var keyB: Char = '\u0000'
        private var keyC: Char = '\u0000'
        private var keyD: Char = '\u0000'

        /**
         * counterA and counterB are advanced mod 128 inside decodeText but never feed into the
         * decoded chars; flagA and flagC are stepped by invoke.
         */
        private var counterA: Int = 0
        private var counterB: Int = 0
        private var flagA: Int = 0
        private var flagC: Int = 0

        /**
         * Assigned in init only after every key char has been set.
         */
        val instance: ActionBarMenuLookup

        init {
            encodedBytes = ByteArray(0)
            keyOffset = 216
            counterA = 0
            counterB = 1
            flagA = 0
            flagC = 1
            keyA = '\u4371'
            keyB = '\u3787'
            keyD = '\u4bd0'
            keyC = '\u116b'
            instance = ActionBarMenuLookup()
            // With flagC at 1 this leaves flagA at 6; invoke overwrites flagA before it reads it.
            flagA = (flagC + 5) % 128
        }

        /**
         * Decodes [encoded] two chars at a time over 16 rounds and stores the first [length] chars in [out].
         */
        private fun decodeText(encoded: String?, length: Int, out: Array<Any?>) {
            val input = encoded?.toCharArray()
            val cursor = CipherCursor()
            // Output has the same length as input; a null input makes !! throw
            // NullPointerException.
            val output = CharArray(input!!.size)
            cursor.position = 0
            val block = CharArray(2)
            // Each pass reads the chars at position and position + 1, so the input needs an even
            // length. The loop ends only because the call at the end of the pass moves
            // cursor.position, since nothing else in the loop changes it.
            while (cursor.position < input.size) {
                counterA = (counterB + 75) % 128
                block[0] = input[cursor.position]
                block[1] = input[cursor.position + 1]
                // sum starts at 58224 and drops by 40503 each round (58224, 17721, -22782, …),
                // ending at -589824 after 16 rounds; it is an Int and goes negative.
                var sum = 58224
                var round = 0
                while (round < 16) {
                    val high = block[1]
                    val low = block[0]
                    // keyD is widened to Long, XORed with the 64-bit constant and cut to its low
                    // 16 bits by toInt().toChar(), then added to low shifted left by 4. The result
                    // is XORed with low plus the round's sum.
                    val lowMix = (low.code + sum) xor
                        ((low.code shl 4) + (keyD.code.toLong() xor 0xfcc25b32ffb13905uL.toLong()).toInt().toChar().code)
                    // low.code is 0 to 65535, so this keeps its upper 11 bits.
                    val lowShift = low.code ushr 5
                    val lowKey = keyC
                    val newHigh: Char
                    try {
                        val args = arrayOfNulls<Any>(4)
                        args[3] = lowKey.code
                        args[2] = lowShift
                        args[1] = lowMix
                        args[0] = high.code
                        // The method is resolved once and then reused from ReflectionCache under
                        // this id. Both half-rounds share the id, so after the first resolution
                        // neither loads the class again.
                        var method = ReflectionCache.methods.get(622510083)
                        if (method == null) {
                            val cls = ReflectionCache.loadClass(
                                (android.os.Process.myPid() shr 22) + 44,
                                517 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                                KeyEvent.getDeadChar(0, 0).toChar()
                            ) as Class<*>
                            val first: Byte = -1
                            val second = (first + 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            // decodeName writes the method name into name[0]; with count 0 it
                            // builds a one-byte name without reading encodedBytes.
                            decodeName(first, second, second.toShort(), name)
                            method = cls.getMethod(
                                name[0] as String,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.methods.put(622510083, method)
                        }
                        // Arguments go in as other half, mix, shift, key; the result must be a
                        // boxed Char, or the cast throws ClassCastException.
                        newHigh = (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // Unwraps the reflection wrapper so the invoked method's own exception
                        // reaches the caller; a throwable with no cause is rethrown unchanged.
                        throw e.cause ?: e
                    }
                    // The second half-round reads this new value, so block[1] must be updated
                    // before highMix is computed.
                    block[1] = newHigh
                    val currentLow = block[0]
                    // Mirrors lowMix with the new high char and keyB; keyA then takes the place
                    // keyC had.
                    val highMix = (newHigh.code + sum) xor
                        ((newHigh.code shl 4) + (keyB.code.toLong() xor 0xfcc25b32ffb13905uL.toLong()).toInt().toChar().code)
                    val highShift = newHigh.code ushr 5
                    val highKey = keyA
                    val newLow: Char
                    try {
                        val args = arrayOfNulls<Any>(4)
                        args[3] = highKey.code
                        args[2] = highShift
                        args[1] = highMix
                        args[0] = currentLow.code
                        var method = ReflectionCache.methods.get(622510083)
                        if (method == null) {
                            val first = 44 - Color.alpha(0)
                            val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                            val complexToFloat = TypedValue.complexToFloat(0)
                            val cls = ReflectionCache.loadClass(
                                first,
                                518 - (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1),
                                (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1).toChar()
                            ) as Class<*>
                            val nameFirst: Byte = -1
                            val nameSecond = (nameFirst + 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(nameFirst, nameSecond, nameSecond.toShort(), name)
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
                    // sum changes only after both halves, so both halves of a round use the same
                    // sum.
                    sum -= 40503
                    round++
                    counterB = (counterA + 85) % 128
                }
                // Stored before the cursor moves, because the same position indexes both input and
                // output.
                output[cursor.position] = block[0]
                output[cursor.position + 1] = block[1]
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = cursor
                    args[0] = cursor
                    // This second cached method receives the cursor as both arguments; see the
                    // loop condition for why it must advance position.
                    var method = ReflectionCache.methods.get(1070087820)
                    if (method == null) {
                        val cls = ReflectionCache.loadClass(
                            ImageFormat.getBitsPerPixel(0) + 29,
                            TextUtils.getCapsMode("", 0, 0) + 2852,
                            ((ViewConfiguration.getWindowTouchSlop() shr 8) + 25905).toChar()
                        ) as Class<*>
                        val first: Byte = -1
                        val second = (-first).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(first, second, (second - 1).toByte().toShort(), name)
                        method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methods.put(1070087820, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Keeps the first length chars, so length must not exceed the input length, or the
            // String constructor throws IndexOutOfBoundsException.
            out[0] = String(output, 0, length)
        }

        /** Builds a method name from [encodedBytes], one char per byte. */
        private fun decodeName(first: Byte, second: Byte, count: Short, out: Array<Any?>) {
            // index is incremented before each read, so the first table byte read is at first + 5.
            var index = first + 4
            var value = second + 99
            // The name is 2 × count + 1 bytes long; count 0 gives a single byte.
            val size = count * 2 + 1
            val source = encodedBytes
            val bytes = ByteArray(size)
            val last = size - 1
            var position: Int
            // With no table, value is raised by last before the first byte is written.
            if (source == null) {
                value += last
                position = 0
            } else {
                position = 0
            }
            while (true) {
                bytes[position] = value.toByte()
                index++
                val next = position + 1
                if (position == last) {
                    // ISO_8859_1 maps each byte to exactly one char, so the name has size chars.
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                // Each byte is the previous value plus the next table byte, a running sum that
                // toByte() wraps to 8 bits when stored.
                value = source!![index] + value
                position = next
            }
        }
    }
}
