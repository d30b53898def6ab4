/*
 * Builds FocusedRect instances for the service locator by resolving a TransformProvider and
 * wrapping it. When that dependency is not registered, creation fails with a NotImplementedError
 * whose message ends with a string that decrypt produces at runtime. decrypt makes two passes over
 * the input characters, sharing one CipherState between two static methods found by reflection and
 * cached in MethodCache.methods under fixed keys. The first pass maps each character to a masked
 * long, and the second narrows those longs back to characters. methodName supplies the reflected
 * method names from a start value plus byte deltas.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.os.Process
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import java.lang.reflect.Method

import kotlin.NotImplementedError

/**
 * Implements Function0 so an instance can be handed directly to ServiceLocator.registerFactory as
 * the FocusedRect factory, with invoke simply delegating to create.
 */
class FocusedRectFactory: Function0<FocusedRect> {
    override fun invoke(): FocusedRect {
        return create()
    }

    private fun create(): FocusedRect {
        // Fails fast when no TransformProvider is registered, and the error message is the
        // provider's simple class name followed by whatever decrypt returns.
        val dependency = ServiceLocator.resolve(TransformProvider::class)
            ?: throw NotImplementedError(
                TransformProvider::class.simpleName +
                        decrypt("", View.combineMeasuredStates(0, 0) + 28027).intern()
            )
        return FocusedRect(dependency as TransformProvider)
    }

    private companion object {
        private const val CIPHER_KEY = 2693906127367326937L

        private val methodNameBytes = byteArrayOf()

        // Decodes an obfuscated string through methods looked up at runtime.
        private fun decrypt(encoded: String, key: Int): String {
            // state.index is the shared loop cursor, and neither loop increments it itself, so
            // each pass ends only because the reflected advance method moves it forward.
            val chars = encoded.toCharArray()
            val state = CipherState()
            state.key = key
            val length = chars.size
            val decoded = LongArray(length)
            state.index = 0
            try {
                while (state.index < chars.size) {
                    val position = state.index
                    val symbol = chars[state.index]
                    // The transform Method is found once through MethodCache.loadClass and
                    // getMethod, then cached under a fixed key so later characters and later calls
                    // skip the reflection.
                    var transform = MethodCache.methods[-1189392097]
                    if (transform == null) {
                        val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                        val type = MethodCache.loadClass(
                            View.resolveSizeAndState(0, 0, 0) + 27,
                            (ViewConfiguration.getScrollDefaultDelay() shr 16) + 2633,
                            (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1).toChar()
                        ) as Class<*>
                        transform = type.getMethod(
                            methodName(1, 0, 0),
                            Int::class.javaPrimitiveType,
                            Any::class.java,
                            Any::class.java
                        )
                        MethodCache.methods[-1189392097] = transform
                    }
                    val value = (transform as Method).invoke(null, symbol.code, state, state) as Long
                    // The XOR of the two constants is one fixed mask, applied to every value the
                    // transform returns.
                    decoded[position] = value xor (CIPHER_KEY xor 0xb1197bfa120771aaUL.toLong())

                    var advance = MethodCache.methods[-731638236]
                    if (advance == null) {
                        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        val type = MethodCache.loadClass(
                            47 - (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1),
                            2716 - Color.argb(0, 0, 0, 0),
                            ((if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 45116).toChar()
                        ) as Class<*>
                        advance = type.getMethod(methodName(0, 0, 0), Any::class.java, Any::class.java)
                        MethodCache.methods[-731638236] = advance
                    }
                    (advance as Method).invoke(null, state, state)
                }

                val result = CharArray(length)
                state.index = 0
                while (state.index < chars.size) {
                    // Only the low 16 bits of each decoded long survive the narrowing to Char.
                    result[state.index] = decoded[state.index].toInt().toChar()
                    // The first loop has already cached this method under the same key whenever
                    // there are characters to process, so this lookup normally hits the cache.
                    var advance = MethodCache.methods[-731638236]
                    if (advance == null) {
                        val type = MethodCache.loadClass(
                            Color.red(0) + 46,
                            2715 - Process.getGidForName(""),
                            (45117 - Color.alpha(0)).toChar()
                        ) as Class<*>
                        advance = type.getMethod(methodName(0, 0, 0), Any::class.java, Any::class.java)
                        MethodCache.methods[-731638236] = advance
                    }
                    (advance as Method).invoke(null, state, state)
                }
                return String(result)
            } catch (e: Throwable) {
                // Method.invoke wraps failures in InvocationTargetException, so rethrowing the
                // cause surfaces the exception raised inside the reflected method.
                throw e.cause ?: e
            }
        }

        /**
         * Builds a name of 2*second+1 characters, where the first code is 68 - first and each
         * later code adds the next methodNameBytes entry starting at index 2*third+4. With second
         * = 0, as in both calls here, length is 1, so the loop returns after storing one character
         * and never reads the array.
         */
        private fun methodName(first: Short, second: Short, third: Int): String {
            var index = third * 2 + 4
            val length = second * 2 + 1
            var value = 68 - first
            val bytes = ByteArray(length)
            var position = 0
            while (true) {
                val next = position + 1
                bytes[position] = value.toByte()
                if (next == length) {
                    // Masking with 0xff reads each byte as unsigned before it becomes a Char.
                    return String(CharArray(length) { (bytes[it].toInt() and 0xff).toChar() })
                }
                value += methodNameBytes[index]
                position = next
                index++
            }
        }
    }
}
