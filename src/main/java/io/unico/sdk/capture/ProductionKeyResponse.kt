/*
 * Holds one productionKeyMobile value filled by Gson and exposes it through a getter, equals,
 * hashCode and toString, each of which also moves two shared counters, baseIndex and nextIndex,
 * modulo 128. Whether the getter, equals and hashCode return normally or throw depends on the
 * parity of those counters when called, so results depend on earlier calls across all instances.
 * toString gets its text from decode, which reads static tables and resolves helper methods by
 * reflection, caching them in ReflectionCache.methods. decodeName supplies the reflected method
 * names.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Method

class ProductionKeyResponse {
    /**
     * Gson fills this field from the JSON key named here; it stays null when the key is absent.
     */
    @SerializedName(value = "productionKeyMobile")
    private var productionKeyMobile: ProductionKey? = null

    val productionKey: ProductionKey?
        get() {
            // Worked example: with baseIndex 0, next is 67, which is odd, so the key is returned;
            // with baseIndex 1, next is 68 and the getter throws NullPointerException. nextIndex
            // ends as (baseIndex + 67) % 128, overwriting the first write.
            val base = baseIndex
            val step = base + 63
            nextIndex = step % 128
            val key: ProductionKey? = productionKeyMobile
            val next = base + 67
            nextIndex = next % 128
            if (next % 2 != 0) {
                return key
            }
            throw NullPointerException()
        }

    /**
     * Identity returns true only when baseIndex + 111 is odd; for example, baseIndex 0 gives 111,
     * so the result is true. Another type returns false after setting baseIndex to (nextIndex +
     * 61) % 128, which overwrites the earlier write. Unequal keys return true only when baseIndex
     * + 45 is even. Equal keys, including two nulls, return true.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            val step = baseIndex + 111
            nextIndex = step % 128
            return step % 2 != 0
        }
        if (other !is ProductionKeyResponse) {
            val next = nextIndex
            baseIndex = (next + 79) % 128
            baseIndex = (next + 61) % 128
            return false
        }
        if (productionKeyMobile != other.productionKeyMobile) {
            val step = baseIndex + 45
            nextIndex = step % 128
            return step % 2 == 0
        }
        return true
    }

    /**
     * Only nextIndex is read here and only baseIndex is written, so repeated calls see the same
     * nextIndex. With nextIndex 1, step is 90 (even) and next is 28 (even), so the key's hash is
     * returned. An odd step throws NullPointerException after computing the hash, and an odd next
     * throws ArithmeticException. A null productionKeyMobile throws NullPointerException from !!
     * on either path.
     */
    override fun hashCode(): Int {
        val step = nextIndex + 89
        baseIndex = step % 128
        if (step % 2 == 0) {
            val hashCode = productionKeyMobile!!.hashCode()
            val next = nextIndex + 27
            baseIndex = next % 128
            if (next % 2 != 0) {
                throw ArithmeticException("/ by zero")
            }
            return hashCode
        }
        productionKeyMobile!!.hashCode()
        throw NullPointerException()
    }

    override fun toString(): String {
        // The five decode arguments combine constants with platform calls. decode writes a String
        // into decoded[0], which is interned and followed by the key's toString (or "null") and a
        // closing parenthesis.
        val xorKey = (-63 - View.MeasureSpec.getSize(0)).toByte()
        val seed = -1907148406 - (android.os.Process.myPid() shr 22)
        val startIndex = -527037280 - TextUtils.indexOf("", "")
        val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
        val lengthKey = (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1) - 16
        val addend = (36 - TextUtils.getOffsetBefore("", 0)).toShort()
        val decoded = arrayOfNulls<Any>(1)
        decode(xorKey, seed, startIndex, lengthKey, addend, decoded)
        val s1 = (decoded[0] as String).intern() + productionKeyMobile + ")"
        val step = baseIndex + 29
        nextIndex = step % 128
        return s1
    }

    companion object {
        /**
         * Mutable state shared by all instances. decodedBytes and shortTable are the two sources
         * decode can read characters from, and decodeTable feeds decodeName. The key fields are
         * XORed with a 64-bit constant before use as offsets and addends.
         */
        private var decodeTable: ByteArray? = ByteArray(0)
        private var decodeSeed: Int = 140
        private var shortTable: ShortArray? = null
        private var counterA: Int = 0
        private var counterB: Int = 1
        /**
         * The getter, equals and hashCode use the parity of these counters to decide whether to
         * return or throw.
         */
        private var baseIndex: Int = 0
        private var nextIndex: Int = 1
        private var keyX: Int = -917524863
        private var keyY: Int = -1193056211
        private var keyZ: Int = -1484088483
        private var decodedBytes: ByteArray? = ByteArray(0)

        // Decodes an encoded string from the static tables and stores it in result[0].
        private fun decode(
            xorKey: Byte,
            seed: Int,
            startIndex: Int,
            lengthKey: Int,
            addend: Short,
            result: Array<Any?>
        ) {
            // Each reflected method is looked up once per cache key and then reused. Every lookup
            // first loads a class through ReflectionCache.loadClass and gets the method name from
            // decodeName.
            val state = SegmentState()
            val builder = StringBuilder()
            var length: Int = try {
                var method = ReflectionCache.methods[-788997336]
                if (method == null) {
                    val type = ReflectionCache.loadClass(
                        54 - KeyEvent.getModifierMetaStateMask().toByte(),
                        1037 - Color.alpha(0),
                        KeyEvent.getDeadChar(0, 0).toChar()
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeName(2.toShort(), 2 - 2, 0.toShort(), name)
                    method = type.getMethod(
                        name[0] as String,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    )
                    ReflectionCache.methods[-788997336] = method
                }
                (method as Method).invoke(null, lengthKey, keyY) as Int
            } catch (e: Throwable) {
                // Reflection wraps exceptions thrown by the target, so the cause is rethrown to
                // surface the target's own exception; the wrapper itself is thrown when there is
                // no cause.
                throw e.cause ?: e
            }

            val usesTable: Int
            // A length of -1 means the real length is stored in a table. It is then read from
            // decodedBytes at an offset computed from startIndex and keyZ, or from shortTable when
            // decodedBytes is null.
            if (length == -1) {
                val step = counterA + 27
                counterB = step % 128
                usesTable = 1
            } else {
                usesTable = 0
            }

            if (usesTable != 0) {
                var table = decodedBytes
                if (table != null) {
                    val bytes = ByteArray(table.size)
                    // Each byte of decodedBytes passes through a reflected one-argument method
                    // into a new array; decodedBytes itself is left as it is.
                    for (index in 0 until table.size) {
                        val value = table[index]
                        bytes[index] = try {
                            var method = ReflectionCache.methods[1731179746]
                            if (method == null) {
                                val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                                val type = ReflectionCache.loadClass(
                                    TextUtils.getTrimmedLength("") + 28,
                                    2688 - (ViewConfiguration.getScrollBarSize() shr 8),
                                    ((if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1) - 1).toChar()
                                ) as Class<*>
                                val name = arrayOfNulls<Any>(1)
                                decodeName(1.toShort(), 1 - 1, 0.toShort(), name)
                                method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                ReflectionCache.methods[1731179746] = method
                            }
                            (method as Method).invoke(null, value.toInt()) as Byte
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    val step = counterB + 91
                    counterA = step % 128
                    table = bytes
                }
                if (table != null) {
                    val step = counterB + 53
                    counterA = step % 128
                    val bytes = decodedBytes
                    val offset: Int = try {
                        var method = ReflectionCache.methods[-788997336]
                        if (method == null) {
                            val elapsedRealtime = SystemClock.elapsedRealtime()
                            val pointLength = PointF.length(0.0f, 0.0f)
                            val type = ReflectionCache.loadClass(
                                (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 55,
                                (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1) + 1036,
                                (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeName(2.toShort(), 2 - 2, 0.toShort(), name)
                            method = type.getMethod(
                                name[0] as String,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.methods[-788997336] = method
                        }
                        (method as Method).invoke(null, startIndex, keyZ) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // The stored byte is XORed with the constant and truncated, added to keyY
                    // after the same XOR, then truncated to a byte, so this length falls in
                    // -128..127.
                    length = ((bytes!![offset].toLong() xor 0x7b7b95aab8e3683dL).toInt().toByte() +
                            (keyY.toLong() xor 0x7b7b95aab8e3683dL).toInt()).toByte().toInt()
                } else {
                    length = ((shortTable!![startIndex + (keyZ.toLong() xor 0x7b7b95aab8e3683dL).toInt()].toLong()
                            xor 0x7b7b95aab8e3683dL).toInt().toShort() +
                            (keyY.toLong() xor 0x7b7b95aab8e3683dL).toInt()).toShort().toInt()
                }
            }

            // A length of zero or less skips all decoding, and result[0] becomes an empty string.
            if (length > 0) {
                val step = counterB + 89
                var next = step % 128
                counterA = next
                // Characters are read backwards, starting from startIndex + length - 2 plus the
                // keyZ offset; state.index is decremented once per character read.
                val index = startIndex + length - 2 + (keyZ.toLong() xor 0x7b7b95aab8e3683dL).toInt()
                val extra: Int
                if (usesTable != 0) {
                    next += 45
                    counterB = next % 128
                    extra = if (next % 2 != 0) 1 else 0
                } else {
                    extra = 0
                }
                state.index = index + extra
                // The reflected four-argument method receives state, seed, keyX and the builder
                // and returns the builder. state.current then holds the first character, which is
                // the base for the running sum.
                val out: Any? = try {
                    var method = ReflectionCache.methods[-1387297828]
                    if (method == null) {
                        val type = ReflectionCache.loadClass(
                            Drawable.resolveOpacity(0, 0) + 28,
                            3029 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                            ((ViewConfiguration.getLongPressTimeout() shr 16) + 32616).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0.toShort(), 0, 0.toShort(), name)
                        method = type.getMethod(
                            name[0] as String,
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Any::class.java
                        )
                        ReflectionCache.methods[-1387297828] = method
                    }
                    (method as Method).invoke(null, state, seed, keyX, builder)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (out as StringBuilder).append(state.current)
                state.previous = state.current.code

                var table = decodedBytes
                if (table != null) {
                    val bytes = ByteArray(table.size)
                    for (position in 0 until table.size) {
                        val counterStep = counterB + 1
                        counterA = counterStep % 128
                        bytes[position] = (table[position].toLong() xor 0x7b7b95aab8e3683dL).toInt().toByte()
                    }
                    table = bytes
                }
                val fromTable: Int
                // fromTable is 1 exactly when decodedBytes is non-null, so the loop reads bytes
                // from it instead of shortTable.
                if (table != null) {
                    fromTable = 1
                } else {
                    val counterStep = counterB + 67
                    counterA = counterStep % 128
                    fromTable = 0
                }

                // Position starts at 1 because the first character is already appended; the loop
                // adds length - 1 more.
                state.position = 1
                while (state.position < length) {
                    if (fromTable != 0) {
                        val value = (decodedBytes!![state.index--].toLong() xor 0x7b7b95aab8e3683dL).toInt().toByte()
                        // Each character is the previous character's code plus the decoded value.
                        // Example: previous 65, (value + addend) truncated to 3 and xorKey 1 give
                        // 3 xor 1 = 2, so the new character code is 67.
                        state.current = (state.previous + ((value + addend).toByte().toInt() xor xorKey.toInt())).toChar()
                    } else {
                        val value = (shortTable!![state.index--].toLong() xor 0x7b7b95aab8e3683dL).toInt().toShort()
                        state.current = (state.previous + ((value + addend).toShort().toInt() xor xorKey.toInt())).toChar()
                    }
                    builder.append(state.current)
                    state.previous = state.current.code
                    state.position++
                }
            }
            result[0] = builder.toString()
        }

        /**
         * Builds a string of 1 - 2 * count characters, each a byte masked with 0xff. count must be
         * at most 0, or ByteArray throws NegativeArraySizeException. The first character is base +
         * 103, and each later one subtracts decodeTable[position] from the previous value, with
         * position starting at 4 - offset * 4. With count 0 the size is 1, so the loop returns
         * after one byte and never reads the table. A null decodeTable makes the first value size
         * - position instead.
         */
        private fun decodeName(base: Short, count: Int, offset: Short, result: Array<Any?>) {
            var position = 3 - offset * 4
            val table = decodeTable
            val size = 1 - count * 2
            var value = base + 103
            val bytes = ByteArray(size)
            var index = 0
            if (table == null) {
                value = size + -position
            }
            while (true) {
                position++
                val following = index + 1
                bytes[index] = value.toByte()
                if (following == size) {
                    result[0] = String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                    return
                }
                value += -table!![position]
                index = following
            }
        }
    }
}
