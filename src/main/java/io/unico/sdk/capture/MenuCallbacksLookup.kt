/*
 * Resolves the registered MenuCallbacks through ServiceLocator, both directly and as a Function0
 * so it can serve as a no-argument factory. A missing registration throws NotImplementedError, and
 * its message ends with a string from decodeString. decodeString has XorCipherState.prepare build
 * a char array whose first four chars act as a header, then decodes the rest one char at a time
 * through reflected methods cached in ClassProvider.methodCache. decode builds those method names
 * from encodedStrings, which the init block sets.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.os.SystemClock
import android.text.TextUtils
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

internal object MenuCallbacksLookup : Function0<MenuCallbacks> {
    private var encodedStrings: kotlin.ByteArray? = null
    private var stringSeed = 0
    private var seedValue = 0L

    init {
        initStrings()
        initSeed()
    }

    override fun invoke(): MenuCallbacks = resolve()

    fun resolve(): MenuCallbacks {
        val instance = ServiceLocator.find(MenuCallbacks::class)
            ?: throw NotImplementedError(
                MenuCallbacks::class.simpleName +
                    decodeString("", SystemClock.currentThreadTimeMillis().compareTo(-1L)).intern()
            )
        return instance
    }

    // Decodes an obfuscated string through methods of a dynamically loaded class.
    private fun decodeString(encoded: String, key: Int): String {
        val state = XorCipherState()
        // prepare receives seedValue XORed with a fixed mask, the chars and the key; the final
        // String call reads from index 4, so a result shorter than four chars makes it throw.
        val chars = XorCipherState.prepare(seedValue xor 0xc6df1a4dd63d7407uL.toLong(), encoded.toCharArray(), key)
        state.index = 4
        while (state.index < chars.size) {
            // offset counts from the first char after the header, so index 4 gives offset 0.
            state.offset = state.index - 4
            val position = state.index
            // Each char is XORed with the header char at index % 4, so positions 4, 5, 6 and 7 use
            // header chars 0, 1, 2 and 3, and then the cycle repeats.
            val mixed = (chars[state.index].code xor chars[state.index % 4].code).toLong()
            val offset = state.offset.toLong()
            val decoded = try {
                var method = ClassProvider.methodCache[-1754741379]
                if (method == null) {
                    val cls = ClassProvider.loadClass(
                        Color.rgb(0, 0, 0) + 16777260,
                        (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 720,
                        (TextUtils.lastIndexOf("", '0') + 1).toChar()
                    ) as Class<*>
                    method = cls.getMethod(
                        decode(-1, 0, 1),
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType
                    )
                    ClassProvider.methodCache[-1754741379] = method
                }
                (method as Method).invoke(null, mixed, offset, seedValue) as Char
            } catch (e: Throwable) {
                // Rethrows the cause that Method.invoke wraps around a failure, or the exception
                // itself if there is no cause.
                throw e.cause ?: e
            }
            chars[position] = decoded
            // The loop never changes state.index itself; this second reflected call with state is
            // what moves it on.
            try {
                var method = ClassProvider.methodCache[1104599672]
                if (method == null) {
                    val cls = ClassProvider.loadClass(
                        29 - SystemClock.currentThreadTimeMillis().compareTo(-1L),
                        2276 - ExpandableListView.getPackedPositionChild(0L),
                        TextUtils.indexOf("", "", 0).toChar()
                    ) as Class<*>
                    method = cls.getMethod(decode(-1, 0, 0), Any::class.java, Any::class.java)
                    ClassProvider.methodCache[1104599672] = method
                }
                (method as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // The four header chars are left out of the returned string.
        return String(chars, 4, chars.size - 4)
    }

    // Builds a name from the encoded byte table; each byte maps to one char.
    private fun decode(start: Short, sizeFactor: Byte, base: Int): String {
        var value = 106 - 4 * base
        val table = encodedStrings
        var position = start + 4
        // Length is 1 + 2 * sizeFactor. index starts at -1 and position is bumped before the table
        // is read, so the first table entry used is start + 5.
        val size = 1 + 2 * sizeFactor
        val bytes = ByteArray(size)
        var index = -1
        val last = size - 1
        if (table == null) {
            value += last
        }
        while (true) {
            index++
            position++
            bytes[index] = value.toByte()
            if (index == last) {
                return String(bytes, Charsets.ISO_8859_1)
            }
            value += table!![position]
        }
    }

    private fun initSeed() {
        seedValue = 3168912791681473224
    }

    private fun initStrings() {
        encodedStrings = byteArrayOf()
        stringSeed = 187
    }
}
