/*
 * Holds a name with an optional SdkInjectionType and an optional InjectionDrawable, and exposes
 * them through getters, equals, hashCode and toString. Each of these methods also updates at least
 * one of two counters, indexState and lastState, which live in the companion object and are shared
 * by all instances. Several methods branch on the parity of an updated counter, and either return
 * normally or throw. toString builds its text from fragments produced by decryptChars, which looks
 * up helper methods by reflection, caches them in ReflectionCache.methods and gets their names
 * from getDecodeKey. Results can therefore depend on earlier calls made on any instance.
 */
package io.unico.sdk.capture

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

class SdkInjection(
    private val nameValue: String,
    private val injectionsValue: SdkInjectionType? = null,
    private val drawableValue: InjectionDrawable? = null
) {

    public fun getName(): String {
        // Always returns nameValue. The first write to lastState is overwritten, so the call
        // leaves lastState at (indexState + 71) % 128, for example 72 when indexState is 1.
        val state = indexState
        lastState = (state + 113) % 128
        val name = nameValue
        lastState = (state + 71) % 128
        return name
    }

    public fun getInjections(): SdkInjectionType? {
        // The injections are returned only when next is even. With the initial lastState of 0,
        // current is 73 and next is 144, so the call returns and leaves lastState at 16. An odd
        // next throws ArithmeticException instead.
        val current = (lastState + 73) % 128
        indexState = current
        val injections = injectionsValue
        val next = current + 71
        lastState = next % 128
        if (next % 2 == 0) {
            return injections
        }
        throw ArithmeticException("/ by zero")
    }

    public fun getDrawable(): InjectionDrawable? {
        // Same pattern as getInjections with the counters' roles swapped. With indexState at 1,
        // current is 30 and next is 153, which is odd, so the drawable is returned and indexState
        // becomes 25. An even next throws NullPointerException.
        val current = (indexState + 29) % 128
        lastState = current
        val drawable = drawableValue
        val next = current + 123
        indexState = next % 128
        if (next % 2 != 0) {
            return drawable
        }
        throw NullPointerException()
    }

    override fun equals(other: Any?): Boolean {
        var state = indexState
        var current = (state + 45) % 128
        lastState = current
        // Identity returns true before any field is compared.
        if (this === other) {
            current += 115
            indexState = current % 128
            return true
        }
        // Any other type, and null, is unequal.
        if (other !is SdkInjection) {
            state += 13
            lastState = state % 128
            return false
        }
        if (this.nameValue != other.nameValue) {
            indexState = (lastState + 39) % 128
            return false
        }
        // Injections are compared by reference and drawables with ==, so two instances holding
        // equal but distinct SdkInjectionType objects never reach the drawable check.
        if (this.injectionsValue === other.injectionsValue) {
            if (this.drawableValue == other.drawableValue) {
                return true
            }
            lastState = (indexState + 63) % 128
            return false
        }
        // When the injections are different references, the answer comes from the parity of
        // indexState + 13 and not from the fields: odd gives true.
        val next = indexState + 13
        lastState = next % 128
        return next % 2 != 0
    }

    override fun hashCode(): Int {
        // The name's contribution depends on counter parity. With lastState 0, step is 93, which
        // is odd, so the name hash is multiplied by 31; an even step adds 125 instead. The same
        // object can therefore hash differently on successive calls.
        val step = lastState + 93
        indexState = step % 128
        val result = if (step % 2 != 0) {
            this.nameValue.hashCode() * 31
        } else {
            this.nameValue.hashCode() + 125
        }
        val injectionsResult: Int
        // A null injection contributes 0.
        if (this.injectionsValue == null) {
            indexState = (lastState + 107) % 128
            injectionsResult = 0
        } else {
            injectionsResult = this.injectionsValue.hashCode()
        }
        // Combines as (name part + injections hash) * 31 + drawable hash, and a null drawable
        // contributes 0.
        val result3 = (result + injectionsResult) * 31
        var drawableResult3 = 0
        if (this.drawableValue == null) {
            lastState = (indexState + 115) % 128
        } else {
            drawableResult3 = this.drawableValue.hashCode()
        }
        return result3 + drawableResult3
    }

    override fun toString(): String {
        // Each offset mixes a constant with a value read from the Android platform. It is passed
        // to decryptChars, which uses it to shift the indices into its decode table.
        val firstOffset = Drawable.resolveOpacity(0, 0) + 127
        val first = arrayOfNulls<Any>(1)
        decryptChars(null, firstOffset, null, "", first)
        // intern returns the pooled canonical copy of each decoded fragment.
        val prefix = (first[0] as String).intern()
        val name = this.nameValue
        val secondOffset = 127 - (KeyEvent.getMaxKeyCode() shr 16)
        val second = arrayOfNulls<Any>(1)
        decryptChars(null, secondOffset, null, "", second)
        val separator = (second[0] as String).intern()
        // On a null injectionsValue, Kotlin's nullable toString extension yields the text null,
        // and drawableValue is concatenated the same way.
        val injections = this.injectionsValue.toString()
        val cpuTime = android.os.Process.getElapsedCpuTime()
        // Maps the sign of the elapsed CPU time to -1, 0 or 1 before adding 126.
        val thirdOffset = (if (cpuTime < 0L) -1 else if (cpuTime == 0L) 0 else 1) + 126
        val third = arrayOfNulls<Any>(1)
        decryptChars(null, thirdOffset, null, "", third)
        val text = prefix + name + separator + injections + (third[0] as String).intern() + this.drawableValue + ""
        val step = indexState + 27
        lastState = step % 128
        // With indexState at 1, step is 28, which is even, so the text is returned. An odd step
        // throws NullPointerException after the string has already been built.
        if (step % 2 != 0) {
            throw NullPointerException()
        }
        return text
    }

    private companion object {
        // Counters that steer the obfuscated branches of the instance methods
        private var indexState = 1
        private var lastState = 0

        // Counters that steer the obfuscated branches of decryptChars
        private val decodeIndexState = 1
        private var decodeLastState = 0

        /**
         * decryptChars checks decodeFromBytes before decodeFromChars, so together these flags
         * select the input that decryptChars decodes.
         */
        private val decodeFromChars = true
        private val decodeFromBytes = true
        private val decodeTable: CharArray? = charArrayOf()
        private val decodeKey = 224901069
        /**
         * getDecodeKey reads its per-byte steps from this array after it writes the first output
         * byte.
         */
        private val encodedBytes: ByteArray? = byteArrayOf()

        // Decodes an obfuscated string into out[0]
        private fun decryptChars(
            encodedInts: IntArray?,
            offset: Int,
            encodedChars: String?,
            encodedText: String?,
            out: Array<Any?>
        ) {
            // When encodedText is given, its bytes become the input; otherwise bytes stays null.
            var bytesSource: Any? = encodedText
            if (encodedText != null) {
                decodeLastState = (decodeIndexState + 99) % 128
                bytesSource = (encodedText as java.lang.String).getBytes("")
            }
            val bytes = bytesSource as ByteArray?
            val chars = encodedChars?.toCharArray()
            // cursor carries the current index and length, and is handed to the reflected step
            // method inside the decode loop.
            val cursor = DecodeCursor()
            var table = decodeTable
            if (table != null) {
                val step = decodeIndexState + 63
                decodeLastState = step % 128
                val length = table.size
                val decoded = CharArray(length)
                // The starting index depends on counter parity. When it starts at 1, decoded[0]
                // keeps the default char value.
                var index = if (step % 2 != 0) 1 else 0
                while (index < length) {
                    val source = table[index]
                    val value = try {
                        val args = arrayOf<Any?>(source.code)
                        // The reflected method is looked up once per cache key. On a miss, the
                        // class is loaded through ReflectionCache.loadClass, the method name comes
                        // from getDecodeKey, and the Method is stored back under the same key for
                        // later calls.
                        var method = ReflectionCache.methods.get(1989253885)
                        if (method == null) {
                            val type = ReflectionCache.loadClass(
                                27 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                                2439 - android.os.Process.getGidForName(""),
                                KeyEvent.getDeadChar(0, 0).toChar()
                            ) as Class<*>
                            val methodName = arrayOfNulls<Any>(1)
                            getDecodeKey(0, 2, 0, methodName)
                            method = type.getMethod(methodName[0] as String, Int::class.java)
                            ReflectionCache.methods.put(1989253885, method)
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // Method.invoke wraps exceptions thrown by the target in
                        // InvocationTargetException, so the cause is rethrown to surface the
                        // original error.
                        throw e.cause ?: e
                    }
                    decoded[index] = value
                    index++
                }
                table = decoded
            }
            val key = decodeKey
            // keyValue is subtracted from every decoded character.
            val keyValue = try {
                val args = arrayOf<Any?>(key)
                var method = ReflectionCache.methods.get(2121126195)
                if (method == null) {
                    val first = 59 - (ViewConfiguration.getTouchSlop() shr 8)
                    val cpuTime = android.os.Process.getElapsedCpuTime()
                    val type = ReflectionCache.loadClass(
                        first,
                        (if (cpuTime < 0L) -1 else if (cpuTime == 0L) 0 else 1) + 1721,
                        TextUtils.getOffsetAfter("", 0).toChar()
                    ) as Class<*>
                    val methodName = arrayOfNulls<Any>(1)
                    getDecodeKey(0, 1, 0, methodName)
                    method = type.getMethod(methodName[0] as String, Int::class.java)
                    ReflectionCache.methods.put(2121126195, method)
                }
                (method as Method).invoke(null, *args) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            if (decodeFromBytes) {
                // Characters are produced in reverse order. Output position i takes input byte
                // length - 1 - i, adds offset, uses the sum as an index into table, then subtracts
                // keyValue.
                cursor.length = bytes!!.size
                val decoded = CharArray(cursor.length)
                cursor.index = 0
                while (cursor.index < cursor.length) {
                    decoded[cursor.index] =
                        (table!![bytes[cursor.length - 1 - cursor.index] + offset].code - keyValue).toChar()
                    // The loop never changes cursor.index itself. It ends only if the reflected
                    // method, which receives the cursor as both arguments, advances the index.
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = cursor
                        args[0] = cursor
                        var method = ReflectionCache.methods.get(-511316555)
                        if (method == null) {
                            val first = 34 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)
                            val scale = TypedValue.complexToFloat(0)
                            val position = ExpandableListView.getPackedPositionForChild(0, 0)
                            val type = ReflectionCache.loadClass(
                                first,
                                (if (scale > 0.0f) 1 else if (scale == 0.0f) 0 else -1) + 2818,
                                ((if (position < 0L) -1 else if (position == 0L) 0 else 1) + 1).toChar()
                            ) as Class<*>
                            val methodName = arrayOfNulls<Any>(1)
                            getDecodeKey(0, 0, 0, methodName)
                            method = type.getMethod(methodName[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methods.put(-511316555, method)
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                out[0] = String(decoded)
                return
            }
            if (decodeFromChars) {
                cursor.length = chars!!.size
                val decoded = CharArray(cursor.length)
                cursor.index = 0
                while (cursor.index < cursor.length) {
                    decoded[cursor.index] =
                        (table!![chars[cursor.length - 1 - cursor.index].code - offset].code - keyValue).toChar()
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = cursor
                        args[0] = cursor
                        var method = ReflectionCache.methods.get(-511316555)
                        if (method == null) {
                            val type = ReflectionCache.loadClass(
                                MotionEvent.axisFromString("") + 35,
                                (ViewConfiguration.getLongPressTimeout() shr 16) + 2818,
                                (-1 - TextUtils.lastIndexOf("", '0', 0)).toChar()
                            ) as Class<*>
                            val methodName = arrayOfNulls<Any>(1)
                            getDecodeKey(0, 0, 0, methodName)
                            method = type.getMethod(methodName[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methods.put(-511316555, method)
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                out[0] = String(decoded)
                return
            }
            var next = 0
            cursor.length = encodedInts!!.size
            val decoded = CharArray(cursor.length)
            while (true) {
                cursor.index = next
                if (cursor.index >= cursor.length) {
                    break
                }
                decoded[cursor.index] =
                    (table!![encodedInts[cursor.length - 1 - cursor.index] - offset].code - keyValue).toChar()
                next = cursor.index + 1
            }
            out[0] = String(decoded)
        }

        // Builds a reflected method name from encodedBytes into out[0]
        private fun getDecodeKey(start: Int, base: Int, count: Byte, out: Array<Any?>) {
            val source = encodedBytes
            // The output has count * 3 + 1 bytes. With count 0 there is one byte, and the loop
            // returns before it reads encodedBytes.
            val length = count * 3 + 1
            var value = 111 - base
            var position = 4 - start * 2
            val result = ByteArray(length)
            val last = length - 1
            // A null source lowers the starting value by last and starts one position later.
            if (source == null) {
                value += -last
                position++
            }
            var index = 0
            while (true) {
                // Each later byte equals the previous value minus source[position], and position
                // advances by one per byte.
                result[index] = value.toByte()
                val following = index + 1
                if (index == last) {
                    // Bytes are read as unsigned, so each char falls in 0..255.
                    out[0] = String(CharArray(result.size) { (result[it].toInt() and 0xff).toChar() })
                    return
                }
                value += -source!![position]
                position++
                index = following
            }
        }
    }
}
