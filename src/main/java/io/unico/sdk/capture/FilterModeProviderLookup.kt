/*
 * Looks up the registered FilterModeProvider through ServiceLocator and throws NotImplementedError
 * when none is registered, appending a string from decodeString to the class's simple name.
 * decodeString feeds each char through methods fetched by reflection from classes that
 * ClassProvider loads, and caches each Method in ClassProvider.methodCache. decode builds those
 * method names from encodedStrings. The init block sets encodedStrings and seedValue, and both
 * helpers read them.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.ImageFormat
import android.os.Process
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

object FilterModeProviderLookup {
    /**
     * Table of byte steps read by decode. When it is null, decode starts one position later and
     * adds the last index to the first byte.
     */
    private var encodedStrings: kotlin.ByteArray? = null
    private var stringSeed = 0
    private var seedValue = 0L

    init {
        initStrings()
        initSeed()
    }

    @JvmStatic
    fun resolve(): FilterModeProvider {
        val instance = ServiceLocator.find(FilterModeProvider::class)
            ?: throw NotImplementedError(
                FilterModeProvider::class.simpleName +
                    decodeString("", 1583 - View.MeasureSpec.getSize(0)).intern()
            )
        return instance
    }

    // Decodes an obfuscated string through methods of a dynamically loaded class.
    private fun decodeString(encoded: String, key: Int): String {
        val chars = encoded.toCharArray()
        // Shared cursor and key that the reflected methods receive and update; both loops below
        // use state.index as their position.
        val state = LongCipherState()
        state.key = key
        val length = chars.size
        val values = LongArray(length)
        state.index = 0
        while (state.index < chars.size) {
            val position = state.index
            val c = chars[state.index]
            val value = try {
                // Each Method is resolved once and stored under a fixed key, so later chars skip
                // class loading and getMethod.
                var method = ClassProvider.methodCache[-1189392097]
                if (method == null) {
                    val cls = ClassProvider.loadClass(
                        TextUtils.lastIndexOf("", '0', 0) + 28,
                        KeyEvent.getModifierMetaStateMask().toByte() + 2634,
                        (-1 - Process.getGidForName("")).toChar()
                    ) as Class<*>
                    method = cls.getMethod(
                        decode(0, 1, 0),
                        Int::class.javaPrimitiveType,
                        Any::class.java,
                        Any::class.java
                    )
                    ClassProvider.methodCache[-1189392097] = method
                }
                (method as Method).invoke(null, c.code, state, state) as Long
            } catch (e: Throwable) {
                // Method.invoke wraps exceptions in InvocationTargetException, so the underlying
                // cause is rethrown when there is one.
                throw e.cause ?: e
            }
            // Each value from the first reflected method is XORed with seedValue and a fixed mask
            // before it is kept.
            values[position] = value xor (seedValue xor 0xb1197bfa120771aauL.toLong())
            // Neither loop increments state.index itself, so each loop advances and ends only
            // through this second reflected call.
            try {
                var method = ClassProvider.methodCache[-731638236]
                if (method == null) {
                    val cls = ClassProvider.loadClass(
                        Process.getElapsedCpuTime().compareTo(0L) + 45,
                        2716 - Color.alpha(0),
                        ((ViewConfiguration.getDoubleTapTimeout() shr 16) + 45117).toChar()
                    ) as Class<*>
                    method = cls.getMethod(decode(0, 0, 0), Any::class.java, Any::class.java)
                    ClassProvider.methodCache[-731638236] = method
                }
                (method as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        val result = CharArray(length)
        state.index = 0
        while (state.index < chars.size) {
            // Only the low 16 bits of each stored value survive toInt().toChar().
            result[state.index] = values[state.index].toInt().toChar()
            try {
                var method = ClassProvider.methodCache[-731638236]
                if (method == null) {
                    val cls = ClassProvider.loadClass(
                        45 - ImageFormat.getBitsPerPixel(0),
                        ExpandableListView.getPackedPositionGroup(0L) + 2716,
                        (((Process.getThreadPriority(0) + 20) shr 6) + 45117).toChar()
                    ) as Class<*>
                    method = cls.getMethod(decode(0, 0, 0), Any::class.java, Any::class.java)
                    ClassProvider.methodCache[-731638236] = method
                }
                (method as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        return String(result)
    }

    // Builds a name from the encoded byte table; each byte maps to one char.
    private fun decode(sizeFactor: Int, base: Short, start: Int): String {
        val table = encodedStrings
        var value = 68 - base
        // The name length is 1 - sizeFactor * 3, so sizeFactor 0 gives one byte and the method
        // returns before it reads the table.
        val size = 1 - sizeFactor * 3
        var position = 4 - start * 2
        val bytes = ByteArray(size)
        val last = size - 1
        var index = 0
        if (table == null) {
            position++
            value += last
        }
        while (true) {
            bytes[index] = value.toByte()
            if (index == last) {
                return String(bytes, Charsets.ISO_8859_1)
            }
            index++
            value += table!![position]
            position++
        }
    }

    private fun initSeed() {
        seedValue = 9222210146490642528
    }

    private fun initStrings() {
        encodedStrings = byteArrayOf()
        stringSeed = 120
    }
}
