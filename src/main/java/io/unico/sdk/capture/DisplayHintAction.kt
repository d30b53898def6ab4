/*
 * Supplies ContextHolder instances as a zero-argument factory, and ListView registers the
 * singleton INSTANCE with ServiceLocator under ContextHolder. Each invoke call delegates to
 * create, which wraps the Context that ServiceLocator resolves. When no Context resolves, create
 * throws NotImplementedError, and decode builds the suffix of its message. decode shifts each
 * payload character, rewrites it through a method fetched by reflection and cached in
 * ReflectionCache, and can then rotate and reverse the result. decodeName builds the reflected
 * method names from nameTable, so the companion initializer must set nameTable and charKey before
 * anything calls decode.
 */
package io.unico.sdk.capture

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import java.lang.reflect.Method

import kotlin.math.sign

internal class DisplayHintAction : () -> ContextHolder {
    override fun invoke(): ContextHolder {
        val first = invokeSeed + 51
        invokeCheck = first % 128
        val holder = create()
        val second = invokeSeed + 57
        invokeCheck = second % 128
        // Only the companion initializer writes invokeSeed, and it sets it to 0. So second is 57,
        // which is odd, and the holder is always returned.
        if (second % 2 != 0) {
            return holder
        }
        throw NullPointerException()
    }

    fun create(): ContextHolder {
        val resolved = ServiceLocator.resolve(Context::class)
        // The non-null result is cast to Context, so anything other than a Context registered
        // under that key fails with ClassCastException.
        if (resolved != null) {
            return ContextHolder(resolved as Context)
        }
        val simpleName = Context::class.simpleName
        // shift, offset and length come from ViewConfiguration queries and are passed to decode
        // with reversal turned on. The decoded text follows the Context simple name in the error
        // message.
        val shift = (ViewConfiguration.getTouchSlop() shr 8) + 5
        val offset = (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 245
        val length = 28 - (ViewConfiguration.getKeyRepeatDelay() shr 16)
        val out = arrayOfNulls<Any>(1)
        decode(shift, true, "", offset, length, out)
        throw NotImplementedError(simpleName + (out[0] as String).intern())
    }

    companion object {
        /**
         * Byte table that decodeName walks when it builds names longer than one byte.
         * initNameTable resets it to an empty array.
         */
        private var nameTable: ByteArray? = null
        private var nameSeed: Int = 0
        /**
         * Key passed as the second argument to the per-character reflected transform in decode.
         */
        private var charKey: Int = 0
        private var decodeCheck: Int = 0
        private var decodeSeed: Int = 0
        private var invokeSeed: Int = 0
        private var invokeCheck: Int = 0

        /**
         * Singleton factory, exposed to Java callers as a static field. It is created only after
         * initNameTable and initCharKey have run.
         */
        @JvmField
        val INSTANCE: DisplayHintAction

        init {
            // Order matters here: decode reads nameTable through decodeName and reads charKey, so
            // both are set before INSTANCE exists.
            initNameTable()
            decodeCheck = 0
            decodeSeed = 1
            invokeSeed = 0
            invokeCheck = 1
            initCharKey()
            INSTANCE = DisplayHintAction()
            // Because invokeSeed is 0 at this point, check is 109, which is odd, so the
            // initializer does not throw.
            val check = invokeSeed + 109
            invokeCheck = check % 128
            if (check % 2 == 0) {
                throw NullPointerException()
            }
        }

        internal fun initCharKey() {
            charKey = -1870008676
        }

        internal fun initNameTable() {
            nameTable = byteArrayOf()
            nameSeed = 161
        }

        // Decifra uma string embutida; cada passo da cifra é um método carregado por reflexão.
        private fun decode(
            shift: Int,
            reverse: Boolean,
            payload: String?,
            offset: Int,
            length: Int,
            out: Array<Any?>
        ) {
            // The initializer sets decodeSeed to 1, so seed is 20, which is even, and decoding
            // goes on.
            val seed = decodeSeed + 19
            decodeCheck = seed % 128
            if (seed % 2 != 0) {
                throw NullPointerException()
            }
            // If payload is null, source is null too, and the loop throws NullPointerException at
            // the first character unless length is 0.
            val source = payload?.toCharArray()
            // state carries the loop index and the current character. The loop never increments
            // state.index itself, so the loop moves forward only through the second reflected
            // call, which receives state.
            val state = ShiftState()
            var chars = CharArray(length)
            state.index = 0
            var failure: Throwable? = null
            decodeLoop@ while (state.index < length) {
                val step = decodeSeed + 21
                decodeCheck = step % 128
                state.current = source!![state.index]
                // Each character first has offset added to its code. The reflected transform of
                // that value and charKey then replaces it.
                chars[state.index] = (offset + state.current.code).toChar()
                val position = state.index
                val value = chars[position]
                val key = charKey
                val transformed = try {
                    // The transform is looked up only once. Its class comes from
                    // ReflectionCache.loadClass and its name from decodeName, and the method is
                    // cached under a fixed key so later characters and later calls reuse it.
                    var method = ReflectionCache.methodCache.get(-636811389)
                    if (method == null) {
                        val type = ReflectionCache.loadClass(
                            27 - KeyEvent.getDeadChar(0, 0),
                            TextUtils.lastIndexOf("", '0') + 2579,
                            TextUtils.indexOf("", "", 0).toChar()
                        ) as Class<*>
                        val first: Byte = 0
                        val second: Byte = first
                        val name = arrayOfNulls<Any>(1)
                        // With first 0, second 0 and third 0, decodeName gets size 1. It returns
                        // the single initial value without reading nameTable.
                        decodeName(first.toInt(), second.toInt(), second.toShort(), name)
                        method = type.getMethod(
                            name[0] as String,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionCache.methodCache.put(-636811389, method)
                    }
                    (method as Method).invoke(null, value.code, key) as Char
                } catch (e: Throwable) {
                    // The error is stored and the loop ends, so it can be rethrown after the loop.
                    // Method.invoke wraps exceptions thrown by the target, which is why the throw
                    // below unwraps the cause.
                    failure = e
                    break@decodeLoop
                }
                chars[position] = transformed
                try {
                    // This second reflected call takes state twice. It shares its cache key with
                    // the reversal loop, so whichever loop runs first fills the cache.
                    var method = ReflectionCache.methodCache.get(698798718)
                    if (method == null) {
                        val typeArg = 43 - KeyEvent.getModifierMetaStateMask().toByte()
                        val indexArg = KeyEvent.getDeadChar(0, 0) + 1271
                        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val type = ReflectionCache.loadClass(
                            typeArg,
                            indexArg,
                            (globalActionKeyTimeout.sign - 1).toChar()
                        ) as Class<*>
                        val first: Byte = 0
                        val second = (first + 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(first.toInt(), second.toInt(), (second - 1).toShort(), name)
                        method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(698798718, method)
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    failure = e
                    break@decodeLoop
                }
            }
            val error = failure
            if (error != null) {
                throw error.cause ?: error
            }
            // Rotates the characters left by shift; for length 5 and shift 2, abcde becomes cdeab.
            // shift must not exceed length, or arraycopy throws.
            if (shift > 0) {
                val step = decodeSeed + 25
                decodeCheck = step % 128
                state.shift = shift
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                System.arraycopy(copy, 0, chars, length - state.shift, state.shift)
                System.arraycopy(copy, state.shift, chars, 0, length - state.shift)
            }
            // Reverses the characters into a new array. Each step again calls the method that
            // advances state, because this loop also never increments state.index.
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    reversed[state.index] = chars[length - state.index - 1]
                    try {
                        var method = ReflectionCache.methodCache.get(698798718)
                        if (method == null) {
                            val typeArg = 43 - TextUtils.indexOf("", '0')
                            val indexArg = 1271 - Drawable.resolveOpacity(0, 0)
                            val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                            val type = ReflectionCache.loadClass(
                                typeArg,
                                indexArg,
                                (packedPositionForChild.sign + 1).toChar()
                            ) as Class<*>
                            val first: Byte = 0
                            val second = (first + 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(first.toInt(), second.toInt(), (second - 1).toShort(), name)
                            method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(698798718, method)
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        // Unlike the first loop, this loop rethrows a failure at once, unwrapped
                        // from the reflective wrapper.
                        throw e.cause ?: e
                    }
                }
                chars = reversed
            }
            out[0] = String(chars)
        }

        // Monta o nome de um método a partir da tabela de bytes.
        private fun decodeName(first: Int, second: Int, third: Short, out: Array<Any?>) {
            // The name is 1 - 2*first bytes long and starts at second + 107. Each further byte
            // subtracts the next table entry, read from index 4 - 4*third onward, from the
            // previous value.
            var index = 4 - third * 4
            val size = 1 - first * 2
            var value = second + 107
            val table = nameTable
            val bytes = ByteArray(size)
            var position: Int
            // With a null table, the first byte becomes index minus size, and reading then starts
            // one entry later.
            if (table == null) {
                position = 0
                value = -size + index
                index++
            } else {
                position = 0
            }
            while (true) {
                val next = position + 1
                bytes[position] = value.toByte()
                if (next == size) {
                    // Bytes are widened as unsigned, so each one maps to a character code from 0
                    // to 255.
                    out[0] = String(CharArray(size) { (bytes[it].toInt() and 0xff).toChar() })
                    return
                }
                val step = table!![index]
                index++
                position = next
                value = -step + value
            }
        }
    }
}
