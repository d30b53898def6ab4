/*
 * Stores and reads one boolean flag in a SettingsStore under key strings that are produced at
 * runtime by a block decoder instead of being written as literals. Impl.getFlag decodes a key,
 * looks it up and falls back to false, while setFlag decodes a key and writes the value. The
 * companion's init fills nameBytes and keyTable, then decodes storageKey once. decrypt maps the
 * key table through a reflectively resolved static method, runs each pair of input ints through
 * Feistel-style rounds, and caches every resolved Method in ClassResolver.methodCache by numeric
 * id, so reflection happens once per id. The counter/state pairs are shared statics updated modulo
 * 128 on each call.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

/**
 * Contract for reading and writing a single boolean setting.
 */
interface ComposingText {

    fun getFlag(): Boolean

    fun setFlag(p0: Boolean)

    /**
     * Each accessor decodes its key anew on every call instead of reusing storageKey.
     */
    class Impl(private val sink: SettingsStore) : ComposingText {

        override fun getFlag(): Boolean {
            val store = sink
            val out = arrayOfNulls<Any>(1)
            // The second argument is the decoded length: decrypt keeps only that many chars of its
            // output.
            decrypt(intArrayOf(), 15 - (ViewConfiguration.getKeyRepeatTimeout() shr 16), out)
            var result = false
            // The key is interned so equal keys share one String instance, and a stored value that
            // is not a Boolean makes the cast throw ClassCastException.
            val value = store.getValue((out[0] as String).intern()) as Boolean?
            if (value == null) {
                val step = callCounter + 81
                callState = step % 128
            } else {
                val step = callCounter + 125
                callState = step % 128
                result = value
            }
            return result
        }

        override fun setFlag(p0: Boolean) {
            // The parity of step picks which of two decode calls yields the key; both branches
            // write to the same sink.
            val step = callCounter + 5
            callState = step % 128
            val store: SettingsStore
            val key: Any?
            if (step % 2 != 0) {
                store = sink
                val out = arrayOfNulls<Any>(1)
                decrypt(intArrayOf(), 15 - Color.argb(0, 0, 0, 0), out)
                key = out[0]
            } else {
                store = sink
                val out = arrayOfNulls<Any>(1)
                decrypt(intArrayOf(), 25 % Color.argb(1, 0, 1, 1), out)
                key = out[0]
            }
            store.putValue((key as String).intern(), p0)
        }

        companion object {
            /**
             * Source bytes that decodeName reads when building reflective method names.
             */
            private var nameBytes: ByteArray? = null
            private var nameSeed = 0
            /**
             * Per-round key entries; decrypt never uses them directly, only their mapped values.
             */
            private var keyTable: IntArray? = null
            private var decodeCounter = 0
            private var decodeState = 0
            private var callCounter = 0
            private var callState = 0
            /**
             * Decoded once during class initialisation and then fixed.
             */
            private val storageKey: String

            /**
             * nameBytes and keyTable are set before the first decrypt call because decrypt reads
             * keyTable and decodeName reads nameBytes.
             */
            init {
                initNameBytes()
                decodeCounter = 0
                decodeState = 1
                callCounter = 0
                callState = 1
                initKeyTable()
                val out = arrayOfNulls<Any>(1)
                decrypt(intArrayOf(), (ViewConfiguration.getScrollDefaultDelay() shr 16) + 15, out)
                storageKey = (out[0] as String).intern()
                val step = callCounter + 71
                callState = step % 128
            }

            // Decodes an encrypted string; the helper methods are resolved reflectively and cached by id.
            private fun decrypt(input: IntArray, length: Int, out: Array<Any?>) {
                val state = CipherState()
                val block = CharArray(4)
                val chars = CharArray(input.size * 2)
                // The first pass maps every table entry through the cached method; only the mapped
                // array's size is used afterwards, to size keys.
                var firstTable = keyTable
                if (firstTable != null) {
                    val size = firstTable.size
                    val mapped = IntArray(size)
                    val step = decodeState + 11
                    decodeCounter = step % 128
                    for (i in 0 until size) {
                        val entry = firstTable[i]
                        val value = try {
                            val args = arrayOf<Any?>(entry)
                            // On a cache miss, the class comes from ClassResolver, its method name
                            // from decodeName, and the result is cached under the same id.
                            var method = ClassResolver.methodCache[317792223]
                            if (method == null) {
                                val type = ClassResolver.resolve(
                                    TextUtils.getOffsetAfter("", 0) + 52,
                                    2123 - ExpandableListView.getPackedPositionGroup(0L),
                                    (ViewConfiguration.getMaximumFlingVelocity() shr 16).toChar()
                                ) as Class<*>
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeName(1, 0, 0, nameOut)
                                method = type.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                                ClassResolver.methodCache[317792223] = method
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            // Unwraps InvocationTargetException so callers see the exception
                            // thrown by the invoked method itself.
                            throw e.cause ?: e
                        }
                        mapped[i] = value
                    }
                    firstTable = mapped
                }
                // This throws NullPointerException if keyTable is null.
                val size = firstTable!!.size
                val keys = IntArray(size)
                var secondTable = keyTable
                if (secondTable != null) {
                    val step = decodeCounter + 55
                    decodeState = step % 128
                    val copy: IntArray
                    var i: Int
                    val count: Int
                    // When step is even, mapping starts at index 1, so copy[0] stays 0; otherwise
                    // every entry is mapped.
                    if (step % 2 == 0) {
                        count = secondTable.size
                        copy = IntArray(count)
                        i = 1
                    } else {
                        count = secondTable.size
                        copy = IntArray(count)
                        i = 0
                    }
                    while (i < count) {
                        val entry = secondTable[i]
                        val value = try {
                            val args = arrayOf<Any?>(entry)
                            var method = ClassResolver.methodCache[317792223]
                            if (method == null) {
                                val classId = KeyEvent.keyCodeFromString("") + 52
                                val nameId = Color.red(0) + 2123
                                val elapsed = SystemClock.elapsedRealtimeNanos()
                                val type = ClassResolver.resolve(
                                    classId,
                                    nameId,
                                    (1 - (if (elapsed < 0L) -1 else if (elapsed == 0L) 0 else 1)).toChar()
                                ) as Class<*>
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeName(1, 0, 0, nameOut)
                                method = type.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                                ClassResolver.methodCache[317792223] = method
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        copy[i] = value
                        i++
                    }
                    secondTable = copy
                }
                // Both passes read keyTable, so size matches the copied array's length.
                System.arraycopy(secondTable, 0, keys, 0, size)
                state.index = 0
                while (state.index < input.size) {
                    // Each int becomes two chars and is then rebuilt: 0x00010002 gives block[0] =
                    // 1 and block[1] = 2, so left = (1 shl 16) + 2 = 0x10002.
                    block[0] = (input[state.index] shr 16).toChar()
                    block[1] = input[state.index].toChar()
                    block[2] = (input[state.index + 1] shr 16).toChar()
                    block[3] = input[state.index + 1].toChar()
                    state.left = (block[0].code shl 16) + block[1].code
                    state.right = (block[2].code shl 16) + block[3].code
                    // reverseKeys is applied to the key array before the rounds and again after
                    // them.
                    CipherState.reverseKeys(keys)
                    var round = 0
                    while (round < 16) {
                        val step = decodeState + 69
                        decodeCounter = step % 128
                        val oddStep = step % 2 != 0
                        // Each round xors left with that round's key, feeds it through
                        // roundFunction and the reflective combiner, then moves the old right into
                        // left and the combined value into right.
                        state.left = state.left xor keys[round]
                        val mixed = CipherState.roundFunction(state.left)
                        val value = try {
                            val args = arrayOf<Any?>(state, mixed, state, state)
                            var method = ClassResolver.methodCache[2090314269]
                            if (method == null) {
                                val type = if (oddStep) {
                                    ClassResolver.resolve(
                                        (ViewConfiguration.getWindowTouchSlop() shr 8) + 46,
                                        1939 - ((Process.getThreadPriority(0) + 20) shr 6),
                                        (KeyEvent.getModifierMetaStateMask().toByte() + 61821).toChar()
                                    ) as Class<*>
                                } else {
                                    val classId = Color.red(0) + 46
                                    val threadTime = SystemClock.currentThreadTimeMillis()
                                    ClassResolver.resolve(
                                        classId,
                                        (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) + 1938,
                                        (61820 - (ViewConfiguration.getEdgeSlop() shr 16)).toChar()
                                    ) as Class<*>
                                }
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeName(0, 0, 0, nameOut)
                                method = type.getMethod(
                                    nameOut[0] as String,
                                    Any::class.java,
                                    Int::class.javaPrimitiveType,
                                    Any::class.java,
                                    Any::class.java
                                )
                                ClassResolver.methodCache[2090314269] = method
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        state.left = state.right
                        state.right = value
                        round += if (oddStep) 80 else 1
                    }
                    // After the rounds, the halves are swapped back and each is xored with one of
                    // the two trailing keys.
                    val swap = state.left
                    state.left = state.right
                    state.right = swap
                    state.right = state.right xor keys[16]
                    state.left = state.left xor keys[17]
                    // ushr splits each half without sign extension, so a negative int still gives
                    // a high char in 0 to 0xFFFF.
                    block[0] = (state.left ushr 16).toChar()
                    block[1] = state.left.toChar()
                    block[2] = (state.right ushr 16).toChar()
                    block[3] = state.right.toChar()
                    CipherState.reverseKeys(keys)
                    // Each block fills four consecutive chars starting at state.index * 2.
                    chars[state.index * 2] = block[0]
                    chars[state.index * 2 + 1] = block[1]
                    chars[state.index * 2 + 2] = block[2]
                    chars[state.index * 2 + 3] = block[3]
                    // state.index changes only through the state objects handed to the reflective
                    // calls in this loop, so those calls control when the loop ends.
                    try {
                        val args = arrayOf<Any?>(state, state)
                        var method = ClassResolver.methodCache[-354853043]
                        if (method == null) {
                            method = (ClassResolver.resolve(
                                60 - TextUtils.lastIndexOf("", '0'),
                                (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 3289,
                                (43519 - KeyEvent.normalizeMetaState(0)).toChar()
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ClassResolver.methodCache[-354853043] = method
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                // Only the first length chars become the result.
                out[0] = String(chars, 0, length)
            }

            private fun initKeyTable() {
                keyTable = intArrayOf()
            }

            // Builds a method name from nameBytes; each byte becomes one character.
            private fun decodeName(seed: Int, start: Short, count: Int, out: Array<Any?>) {
                val size = count * 3 + 1
                var value = 118 - seed * 3
                var pos = 4 - start * 2
                val source = nameBytes
                val bytes = ByteArray(size)
                var index: Int
                if (source == null) {
                    // With no source bytes, pos shifts by one and value is reflected around size.
                    pos++
                    value = -value + size
                    index = 0
                } else {
                    index = 0
                }
                while (true) {
                    val next = index + 1
                    bytes[index] = value.toByte()
                    if (next == size) {
                        // Each byte is masked to 0 to 255 before becoming a char, so negative
                        // bytes map to 128 to 255 instead of to high Unicode values.
                        out[0] = String(CharArray(size) { (bytes[it].toInt() and 0xff).toChar() })
                        return
                    }
                    val b = source!![pos]
                    pos++
                    value = -b + value
                    index = next
                }
            }

            private fun initNameBytes() {
                nameBytes = byteArrayOf()
                nameSeed = 66
            }
        }
    }

}
