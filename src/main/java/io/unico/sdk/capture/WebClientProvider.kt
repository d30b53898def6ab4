/*
 * Supplies the WebClient for lazy delegation: invoke resolves it through ServiceLocator and, when
 * there is none, throws NotImplementedError naming the class followed by text from decode. decode
 * processes its input in pairs of chars. Each pair goes through 16 rounds, in which both halves
 * are updated by the same cached reflective four-int method, and a running sum drops by 40503 each
 * round. After each pair, a reflective call on the BlockCursor moves it on. maskKey turns the key
 * constants into 16-bit values by XOR with KEY_MASK.
 */
package io.unico.sdk.capture

import android.os.Process
import android.os.SystemClock
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method
import kotlin.math.sign

internal object WebClientProvider : () -> WebClient {

    private const val FIRST_KEY = '\ud8ab'
    private const val FIRST_SALT = '\u673e'
    private const val SECOND_KEY = '\udd6a'
    private const val SECOND_SALT = '\ue8d4'
    private const val KEY_MASK = -0x033da4cd004ec6fbL

    // Bytes from which the reflective method names are built.
    private val nameBytes: ByteArray? = byteArrayOf()

    override fun invoke(): WebClient {
        val instance = ServiceLocator.resolve(WebClient::class)
            ?: throw NotImplementedError("${WebClient::class.simpleName}${decode("", 29 - SystemClock.uptimeMillis().sign)}")
        return instance as WebClient
    }

    /**
     * XOR with the Long mask, then truncation to Int and Char, keeps the result in 0..65535.
     */
    private fun maskKey(key: Char): Int = (key.code.toLong() xor KEY_MASK).toInt().toChar().code

    // Decrypts a string two characters at a time in 16 rounds; each half step is resolved by reflection.
    private fun decode(encoded: String, length: Int): String {
        val input = encoded.toCharArray()
        // The loop never increments cursor.position itself; the call at 497, which receives the
        // cursor, must advance it.
        val cursor = BlockCursor()
        val output = CharArray(input.size)
        cursor.position = 0
        val block = CharArray(2)
        while (cursor.position < input.size) {
            // sum restarts at 58224 for each pair; after 16 rounds it reaches 58224 - 16 * 40503 =
            // -589824.
            var sum = 58224
            block[0] = input[cursor.position]
            // Reads two chars per pair, so the input length must be even.
            block[1] = input[cursor.position + 1]
            for (round in 0 until 16) {
                val right = block[1]
                val left = block[0]
                // The new right half depends on the current left half, the round sum and the
                // masked first key.
                val leftMix = (left.code + sum) xor ((left.code shl 4) + maskKey(FIRST_KEY))
                block[1] = reflective {
                    var method = ReflectionCache.methods[622510083]
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                            (ViewConfiguration.getScrollBarSize() shr 8) + 44,
                            517 - ((Process.getThreadPriority(0) + 20) shr 6),
                            (ViewConfiguration.getLongPressTimeout() shr 16).toChar()
                        ) as Class<*>
                        method = owner.getMethod(
                            methodName(0, 1, 0),
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionCache.methods[622510083] = method
                    }
                    (method as Method).invoke(null, right.code, leftMix, left.code ushr 5, FIRST_SALT.code) as Char
                }
                val updated = block[1]
                val current = block[0]
                // Uses the block[1] just updated, so the two half steps must run in this order.
                val rightMix = (updated.code + sum) xor ((updated.code shl 4) + maskKey(SECOND_KEY))
                block[0] = reflective {
                    var method = ReflectionCache.methods[622510083]
                    if (method == null) {
                        // This branch runs only if the entry cached at 456 is missing.
                        val owner = ReflectionCache.loadClass(
                            44 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                            View.MeasureSpec.makeMeasureSpec(0, 0) + 517,
                            (ViewConfiguration.getKeyRepeatTimeout() shr 16).toChar()
                        ) as Class<*>
                        method = owner.getMethod(
                            methodName(0, 1, 0),
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionCache.methods[622510083] = method
                    }
                    (method as Method).invoke(null, current.code, rightMix, updated.code ushr 5, SECOND_SALT.code) as Char
                }
                sum -= 40503
            }
            // Writes the finished pair back at the same position it was read from, so output keeps
            // the input layout.
            output[cursor.position] = block[0]
            output[cursor.position + 1] = block[1]
            reflective {
                var method = ReflectionCache.methods[1070087820]
                if (method == null) {
                    val owner = ReflectionCache.loadClass(
                        ExpandableListView.getPackedPositionGroup(0L) + 28,
                        2852 - View.MeasureSpec.getSize(0),
                        ((ViewConfiguration.getTapTimeout() shr 16) + 25905).toChar()
                    ) as Class<*>
                    method = owner.getMethod(methodName(0, 0, 0), Any::class.java, Any::class.java)
                    ReflectionCache.methods[1070087820] = method
                }
                (method as Method).invoke(null, cursor, cursor)
            }
        }
        // length trims the output, so it must not exceed the input size.
        return String(output, 0, length)
    }

    /**
     * With first 0, the name is a single byte, 100 - second; the loop returns before nameBytes is
     * read.
     */
    private fun methodName(first: Int, second: Int, third: Int): String {
        var index = 4 - third * 3
        var value = 100 - second
        val size = 1 - first * 2
        val source = nameBytes
        val bytes = ByteArray(size)
        val last = size - 1
        var position = 0
        if (source == null) {
            value -= index
            index++
        }
        while (true) {
            bytes[position] = value.toByte()
            if (position == last) {
                return String(bytes, Charsets.ISO_8859_1)
            }
            position++
            value -= source!![index]
            index++
        }
    }

    // Runs a reflective call and rethrows the underlying cause of a failure.
    private inline fun <R> reflective(call: () -> R): R =
        try {
            call()
        } catch (e: Throwable) {
            // A failure inside the target method surfaces as its own exception, not as
            // InvocationTargetException.
            throw e.cause ?: e
        }
}
