/*
 * Supplies the CaptureService registered in ServiceLocator under CaptureServiceBinding, through
 * either invoke or resolveService, and throws NotImplementedError when nothing is registered. The
 * error text is rebuilt at run time by decode. decode runs each pair of chars through sixteen
 * rounds of two half-rounds. Each half-round is computed by a static method that is looked up
 * reflectively and kept in ReflectionCache under an integer key. decodeMethodName builds the names
 * of those methods, so it runs only on a cache miss, before getMethod.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.ImageFormat
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import java.lang.reflect.Method

// Shared singleton that exposes the [CaptureService] implementation registered
// in [ServiceLocator] under [CaptureServiceBinding].
internal object DrawableStateProvider : () -> CaptureService {

    // Byte table used to rebuild the names of the reflectively called decoder methods.
    private val nameTable: ByteArray? = byteArrayOf()
    /**
     * Only its lowest bit is used, as the seed passed to decodeMethodName for the half-round
     * method.
     */
    private val nameSeed = 199

    // Keys of the two half-rounds of the string cipher.
    private val firstMaskKey = '\u97e3'
    private val firstRoundKey = '\ud8c4'
    private val secondMaskKey = '\uaa42'
    private val secondRoundKey = '\u728e'

    /**
     * Each mask key is XORed with this value as a Long, then cut to an Int and then to a 16-bit
     * Char, so only the low 16 bits of the result reach the round arithmetic.
     */
    private val keyMask = 0xfcc25b32ffb13905UL.toLong()

    /**
     * Lets the object be passed wherever a () -> CaptureService factory is expected; each call
     * resolves the service again instead of caching it.
     */
    override fun invoke(): CaptureService = resolveService()

    fun resolveService(): CaptureService {
        val service = ServiceLocator.resolve(CaptureServiceBinding::class)
        // A null lookup means no binding was registered, so the message suffix is decoded into
        // out[0] and appended to the binding's simple name.
        if (service == null) {
            val out = arrayOfNulls<Any>(1)
            decode("", TextUtils.indexOf("", "", 0, 0) + 28, out)
            throw NotImplementedError(CaptureServiceBinding::class.simpleName + (out[0] as String).intern())
        }
        // The double cast throws ClassCastException if the registered object is not both a
        // CaptureServiceBinding and a CaptureService.
        return service as CaptureServiceBinding as CaptureService
    }

    // Decodes an encrypted string: 16 Feistel-style rounds per pair of chars,
    // each half-round computed by a method loaded through [ReflectionCache].
    @JvmStatic
    private fun decode(encoded: String?, length: Int, out: Array<Any?>) {
        // A null input fails here with a NullPointerException before any work is done.
        val chars = encoded!!.toCharArray()
        val cursor = DecodeCursor()
        val result = CharArray(chars.size)
        cursor.position = 0
        val block = CharArray(2)
        // Chars are consumed two at a time, so the input must have an even length or the second
        // read runs past the array.
        while (cursor.position < chars.size) {
            block[0] = chars[cursor.position]
            block[1] = chars[cursor.position + 1]
            // The round constant starts at 58224 and falls by 40503 each round as plain Int
            // arithmetic, so it goes 58224, 17721, -22782 and stays negative afterwards.
            var sum = 58224
            var round = 0
            while (round < 16) {
                val right = block[1]
                val left = block[0]
                // The left char, shifted and offset by the round constant and the first mask key,
                // is handed together with its right shift to the reflected method that produces
                // the new right half.
                val leftMix = (left.code + sum) xor
                    ((left.code shl 4) + (firstMaskKey.code.toLong() xor keyMask).toInt().toChar().code)
                val leftShift = left.code ushr 5
                val newRight = try {
                    val args = arrayOf<Any?>(right.code, leftMix, leftShift, firstRoundKey.code)
                    // Both half-rounds share cache key 622510083, so the class load and name
                    // rebuild happen at most once while the cache keeps the entry.
                    var method = ReflectionCache.methods.get(622510083)
                    if (method == null) {
                        val type = ReflectionCache.loadClass(
                            Color.rgb(0, 0, 0) + 16777260,
                            ExpandableListView.getPackedPositionChild(0L) + 518,
                            (-1 - TextUtils.indexOf("", '0')).toChar()
                        ) as Class<*>
                        val seed = (nameSeed and 1).toByte()
                        val count = (seed - 1).toByte()
                        val names = arrayOfNulls<Any>(1)
                        decodeMethodName(seed, count.toInt(), (count - 1).toByte(), names)
                        method = type.getMethod(
                            names[0] as String,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionCache.methods.put(622510083, method)
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    // Reflection wraps failures of the invoked method, so its cause is rethrown to
                    // surface the real exception; errors with no cause are rethrown as they are.
                    throw e.cause ?: e
                }
                // The new right half must be stored before the second half-round, because that
                // half-round mixes it into the new left half.
                block[1] = newRight
                val currentLeft = block[0]
                val rightMix = (newRight.code + sum) xor
                    ((newRight.code shl 4) + (secondMaskKey.code.toLong() xor keyMask).toInt().toChar().code)
                val rightShift = newRight.code ushr 5
                val newLeft = try {
                    val args = arrayOf<Any?>(currentLeft.code, rightMix, rightShift, secondRoundKey.code)
                    var method = ReflectionCache.methods.get(622510083)
                    if (method == null) {
                        val type = ReflectionCache.loadClass(
                            ImageFormat.getBitsPerPixel(0) + 45,
                            517 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                            Color.blue(0).toChar()
                        ) as Class<*>
                        val seed = (nameSeed and 1).toByte()
                        val count = (seed - 1).toByte()
                        val names = arrayOfNulls<Any>(1)
                        decodeMethodName(seed, count.toInt(), (count - 1).toByte(), names)
                        method = type.getMethod(
                            names[0] as String,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionCache.methods.put(622510083, method)
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                block[0] = newLeft
                // Updating the constant after both halves keeps the two half-rounds of one round
                // on the same value.
                sum -= 40503
                round++
            }
            // The pair is written back at the same offsets it was read from, so result ends up the
            // same size as the input.
            result[cursor.position] = block[0]
            result[cursor.position + 1] = block[1]
            // Advances the cursor to the next pair of chars.
            try {
                val args = arrayOf<Any?>(cursor, cursor)
                // The cursor object is passed as both arguments, and the reflected method moves
                // its position forward. Without this step the outer loop would never end.
                var method = ReflectionCache.methods.get(1070087820)
                if (method == null) {
                    val first = 28 - Gravity.getAbsoluteGravity(0, 0)
                    val threadTime = SystemClock.currentThreadTimeMillis()
                    val type = ReflectionCache.loadClass(
                        first,
                        2853 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1),
                        (-16751311 - Color.rgb(0, 0, 0)).toChar()
                    ) as Class<*>
                    val seed: Byte = 0
                    val count: Byte = seed
                    val names = arrayOfNulls<Any>(1)
                    decodeMethodName(seed, count.toInt(), (count - 1).toByte(), names)
                    method = type.getMethod(names[0] as String, Any::class.java, Any::class.java)
                    ReflectionCache.methods.put(1070087820, method)
                }
                (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // Only the first length chars are kept, so length must not exceed the number of decoded
        // chars.
        out[0] = String(result, 0, length)
    }

    @JvmStatic
    private fun decodeMethodName(seed: Byte, count: Int, offset: Byte, out: Array<Any?>) {
        // Three bytes per count plus one. With count 0, as in every call here, size is 1, so one
        // byte is stored and the method returns before nameTable is read.
        val size = count * 3 + 1
        var value = 100 - seed
        // The index is incremented before each table read, so the first table byte used is at
        // offset + 5.
        var index = offset + 4
        val table = nameTable
        val bytes = ByteArray(size)
        val last = size - 1
        var position = 0
        // With no table, the start value is raised by last. Every later byte is the previous value
        // plus the next table entry.
        if (table == null) {
            value += last
        }
        while (true) {
            index++
            bytes[position] = value.toByte()
            // The string is built only once the final position has been filled, so exactly size
            // chars are produced.
            if (position == last) {
                // Each byte becomes one char with a zero high byte.
                out[0] = String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                return
            }
            // Bytes wrap on overflow because each running value is stored through toByte and
            // masked back to 0..255 when turned into a char.
            position++
            value += table!![index]
        }
    }
}
