/*
 * Holds a pair of strings as a value object and supplies its own equality, hashing and text form,
 * while a companion object keeps shared counters and decoding routines. Each accessor and override
 * advances the companion's tick counters modulo 128 and uses the parity of the new value to choose
 * a branch. toString gets its fixed text pieces from decodeValues, which turns a table of ints
 * into round keys through a reflectively looked-up method and runs pairs of ints through a
 * 16-round block transform. decodeString builds method names byte by byte from keyBytes, and
 * ReflectionHelper.methodCache stores each reflected method under an integer id so each lookup
 * happens once.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.ImageFormat
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import java.lang.reflect.Method

/**
 * Both constructor values stay private and are read back through first and second; equals and
 * hashCode look only at them.
 */
class LayerState(private val firstValue: String, private val secondValue: String) {

    /**
     * Returns firstValue unchanged; the tick arithmetic around it only updates the shared counters
     * and picks the branch by parity.
     */
    val first: String
        get() {
            // tickB is read once into base, so both writes to tickA come from the same starting
            // value; for base 1 the sums are 52 and then 34, so tickA ends at 34.
            val base = tickB
            var step = base + 51
            tickA = step % 128
            val value = firstValue
            step = base + 33
            tickA = step % 128
            return if (step % 2 == 0) {
                value
            } else {
                val i = 4 / 0
                value
            }
        }

    /**
     * Returns secondValue unchanged; with tickB at 1 the two writes leave tickA at 116 and then
     * 102.
     */
    val second: String
        get() {
            val base = tickB
            var step = base + 115
            tickA = step % 128
            val value = secondValue
            step = base + 101
            tickA = step % 128
            return value
        }

    /**
     * Identity and type are checked first, so an instance compared with itself returns true before
     * any counter changes, and an argument that is not a LayerState returns false.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LayerState) return false
        // Fields are compared with structural String equality, firstValue before secondValue.
        if (firstValue != other.firstValue) {
            val step = tickB + 53
            tickA = step % 128
            return false
        }
        if (secondValue != other.secondValue) {
            val step = tickA + 15
            tickB = step % 128
            if (step % 2 != 0) {
                return false
            }
            throw NullPointerException()
        }
        val step = tickB + 103
        tickA = step % 128
        return if (step % 2 != 0) {
            (null as Any).hashCode()
            throw NullPointerException()
        } else true
    }

    /**
     * Starts from the hash of firstValue; when tickB + 87 is even, the hash of secondValue is
     * combined in the usual 31 * h + h2 form, so field hashes 2 and 5 give 67.
     */
    override fun hashCode(): Int {
        val result = firstValue.hashCode()
        val step = tickB + 87
        tickA = step % 128
        return if (step % 2 == 0) {
            result * 31 + secondValue.hashCode()
        } else {
            result * 42 % secondValue.hashCode()
        }
    }

    /**
     * Builds the text as a decoded head, firstValue, a decoded separator, secondValue and a
     * closing parenthesis.
     */
    override fun toString(): String {
        // decodeValues writes its result into slot 0 of a one-element array, so the caller
        // allocates the holder and casts the slot to String afterwards.
        val prefix = arrayOfNulls<Any>(1)
        decodeValues(intArrayOf(), (ViewConfiguration.getFadingEdgeLength() shr 16) + 10, prefix)
        val head = (prefix[0] as String).intern()
        val separator = arrayOfNulls<Any>(1)
        decodeValues(intArrayOf(), 7 - ImageFormat.getBitsPerPixel(0), separator)
        val text = head + firstValue + (separator[0] as String).intern() + secondValue + ")"
        // The assembled text is returned when tickB + 49 is even.
        val step = tickB + 49
        tickA = step % 128
        if (step % 2 == 0) {
            return text
        }
        (null as Any).hashCode()
        throw NullPointerException()
    }

    /**
     * Every field here is static, so all LayerState instances share the same counters, tables and
     * key bytes.
     */
    companion object {
        /**
         * keyBytes is the byte source that decodeString subtracts from as it builds each name.
         */
        private var keyBytes: ByteArray? = byteArrayOf()
        private var keyOffset: Int = 212
        /**
         * decodeValues steps stateA and stateB the same way the instance members step tickA and
         * tickB, each write being a sum taken modulo 128.
         */
        private var stateA: Int = 0
        private var stateB: Int = 1
        /**
         * The instance members write tickA and tickB; because each stored value is a sum modulo
         * 128, it stays between 0 and 127 while the sums are nonnegative.
         */
        private var tickA: Int = 0
        private var tickB: Int = 1
        /**
         * valueTable is the raw input from which decodeValues derives its round keys.
         */
        private var valueTable: IntArray? = intArrayOf()

        // Decrypts the encoded blocks into characters and stores the first [length] of them in out[0].
        private fun decodeValues(encoded: IntArray, length: Int, out: Array<Any?>) {
            // state carries the two 32-bit halves and the block index between this method, the
            // BlockState helpers and the reflected calls.
            val state = BlockState()
            val characters = CharArray(4)
            // Each int of encoded yields two 16-bit chars, so the output buffer is twice the input
            // length.
            val decoded = CharArray(encoded.size * 2)
            // First pass: each valueTable entry is mapped through a static method that takes an
            // Int, found by reflection and cached under id 317792223, and the converted array
            // replaces table.
            var table = valueTable
            if (table != null) {
                val size = table.size
                val converted = IntArray(size)
                var index = 0
                while (index < size) {
                    val step = stateB + 5
                    stateA = step % 128
                    if (step % 2 != 0) {
                        val entry = table[index]
                        val value = try {
                            // Because of the cache lookup, the class loading and name decoding
                            // below run only while nothing is stored under this id.
                            var method = ReflectionHelper.methodCache[317792223]
                            if (method == null) {
                                val millis = SystemClock.currentThreadTimeMillis()
                                val type = ReflectionHelper.loadClass(
                                        52 - KeyEvent.getDeadChar(0, 0),
                                        2171 - AndroidCharacter.getMirror('0').code,
                                        ((if (millis < -1L) -1 else if (millis == -1L) 0 else 1) - 1).toChar()
                                ) as Class<*>
                                val names = arrayOfNulls<Any>(1)
                                decodeString(0, 0, 0, names)
                                method = type.getMethod(names[0] as String, Int::class.java)
                                ReflectionHelper.methodCache[317792223] = method
                            }
                            (method as Method).invoke(null, entry) as Int
                        } catch (e: Throwable) {
                            // invoke wraps exceptions thrown by the target in
                            // InvocationTargetException; rethrowing the cause surfaces the
                            // target's own exception, and other throwables pass through unchanged.
                            throw e.cause ?: e
                        }
                        converted[index] = value
                        index = index shr 0
                        continue
                    }
                    val entry = table[index]
                    val value = try {
                        var method = ReflectionHelper.methodCache[317792223]
                        if (method == null) {
                            val scale = TypedValue.complexToFloat(0)
                            val type = ReflectionHelper.loadClass(
                                    52 - (if (scale > 0.0f) 1 else if (scale == 0.0f) 0 else -1),
                                    (ViewConfiguration.getKeyRepeatDelay() shr 16) + 2123,
                                    (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar()
                            ) as Class<*>
                            val names = arrayOfNulls<Any>(1)
                            decodeString(0, 0, 0, names)
                            method = type.getMethod(names[0] as String, Int::class.java)
                            ReflectionHelper.methodCache[317792223] = method
                        }
                        (method as Method).invoke(null, entry) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    converted[index] = value
                    index++
                }
                table = converted
            }
            // keyCount comes from the first converted table, while the key values come from a
            // second conversion of valueTable; both arrays have valueTable's length.
            val keyCount = table!!.size
            val keys = IntArray(keyCount)
            // Second pass over valueTable with the same cached conversion; its output becomes the
            // key array.
            var source = valueTable
            if (source != null) {
                val sourceSize = source.size
                val converted = IntArray(sourceSize)
                val start = stateB + 109
                stateA = start % 128
                var position = 0
                while (position < sourceSize) {
                    val step = stateA + 57
                    stateB = step % 128
                    if (step % 2 == 0) {
                        val entry = source[position]
                        val value = try {
                            var method = ReflectionHelper.methodCache[317792223]
                            if (method == null) {
                                val packed = ExpandableListView.getPackedPositionForChild(0, 0)
                                val type = ReflectionHelper.loadClass(
                                        52 - TextUtils.getOffsetBefore("", 0),
                                        (ViewConfiguration.getFadingEdgeLength() shr 16) + 2123,
                                        (-1 - (if (packed < 0L) -1 else if (packed == 0L) 0 else 1)).toChar()
                                ) as Class<*>
                                val names = arrayOfNulls<Any>(1)
                                decodeString(0, 0, 0, names)
                                method = type.getMethod(names[0] as String, Int::class.java)
                                ReflectionHelper.methodCache[317792223] = method
                            }
                            (method as Method).invoke(null, entry) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        converted[position] = value
                        position--
                    } else {
                        val entry = source[position]
                        val value = try {
                            var method = ReflectionHelper.methodCache[317792223]
                            if (method == null) {
                                val type = ReflectionHelper.loadClass(
                                        MotionEvent.axisFromString("") + 53,
                                        TextUtils.getCapsMode("", 0, 0) + 2123,
                                        KeyEvent.getDeadChar(0, 0).toChar()
                                ) as Class<*>
                                val names = arrayOfNulls<Any>(1)
                                decodeString(0, 0, 0, names)
                                method = type.getMethod(names[0] as String, Int::class.java)
                                ReflectionHelper.methodCache[317792223] = method
                            }
                            (method as Method).invoke(null, entry) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        converted[position] = value
                        position++
                    }
                }
                source = converted
            }
            // Copies keyCount converted values into keys; the block loop reads keys[0] through
            // keys[17], so the table must hold at least 18 entries.
            System.arraycopy(source, 0, keys, 0, keyCount)

            state.index = 0
            // Blocks are read two ints at a time, so encoded is expected to have an even length,
            // and state.index marks the block's first int.
            while (state.index < encoded.size) {
                // Each int is split into its high and low 16-bit chars, so 0x00410042 gives 0x0041
                // and 0x0042, and the next lines rejoin those chars into the same int.
                characters[0] = (encoded[state.index] shr 16).toChar()
                characters[1] = encoded[state.index].toChar()
                characters[2] = (encoded[state.index + 1] shr 16).toChar()
                characters[3] = encoded[state.index + 1].toChar()
                state.left = (characters[0].code shl 16) + characters[1].code
                state.right = (characters[2].code shl 16) + characters[3].code

                // BlockState.transformKeys runs on the keys before the rounds and again after each
                // block.
                BlockState.transformKeys(keys)
                var round = 0
                // Each round XORs the left half with that round's key, feeds it to
                // BlockState.roundFunction, and passes the result with state to a reflected method
                // cached under id 2090314269.
                while (round < 16) {
                    val step = stateB + 95
                    stateA = step % 128
                    if (step % 2 == 0) {
                        state.left = state.left xor keys[round]
                        val mixed = BlockState.roundFunction(state.left)
                        val value = try {
                            var method = ReflectionHelper.methodCache[2090314269]
                            if (method == null) {
                                val type = ReflectionHelper.loadClass(
                                        46 - (android.os.Process.myTid() shr 22),
                                        KeyEvent.getModifierMetaStateMask().toByte() + 1940,
                                        ((android.os.Process.myTid() shr 22) + 61820).toChar()
                                ) as Class<*>
                                val names = arrayOfNulls<Any>(1)
                                decodeString(0, 0, 1, names)
                                method = type.getMethod(names[0] as String, Any::class.java, Int::class.java, Any::class.java, Any::class.java)
                                ReflectionHelper.methodCache[2090314269] = method
                            }
                            (method as Method).invoke(null, state, mixed, state, state) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // This is the half swap of a Feistel step: the old right half becomes the
                        // new left, and the round output becomes the new right.
                        state.left = state.right
                        state.right = value
                        round++
                    } else {
                        state.left = state.left xor keys[round]
                        val mixed = BlockState.roundFunction(state.left)
                        val value = try {
                            var method = ReflectionHelper.methodCache[2090314269]
                            if (method == null) {
                                val type = ReflectionHelper.loadClass(
                                        46 - (android.os.Process.myPid() shr 22),
                                        1939 - Color.red(0),
                                        (TextUtils.indexOf("", "", 0, 0) + 61820).toChar()
                                ) as Class<*>
                                val names = arrayOfNulls<Any>(1)
                                decodeString(0, 0, 1, names)
                                method = type.getMethod(names[0] as String, Any::class.java, Int::class.java, Any::class.java, Any::class.java)
                                ReflectionHelper.methodCache[2090314269] = method
                            }
                            (method as Method).invoke(null, state, mixed, state, state) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        state.left = state.right
                        state.right = value
                        round += 109
                    }
                    val tail = stateA + 111
                    stateB = tail % 128
                }

                // After the rounds the halves are swapped back, then keys 16 and 17 are XORed into
                // right and left respectively as the final whitening.
                val temp = state.left
                state.left = state.right
                state.right = temp
                state.right = state.right xor keys[16]
                state.left = state.left xor keys[17]

                // ushr splits each 32-bit half back into two 16-bit chars without sign extension.
                characters[0] = (state.left ushr 16).toChar()
                characters[1] = state.left.toChar()
                characters[2] = (state.right ushr 16).toChar()
                characters[3] = state.right.toChar()
                BlockState.transformKeys(keys)

                // Four chars are written starting at state.index * 2, matching two chars per input
                // int.
                decoded[state.index * 2] = characters[0]
                decoded[state.index * 2 + 1] = characters[1]
                decoded[state.index * 2 + 2] = characters[2]
                decoded[state.index * 2 + 3] = characters[3]
                // A two-argument reflected method cached under id -354853043 receives state after
                // each block; this method's own code never changes state.index, so moving to the
                // next block depends on the calls that receive state.
                try {
                    var method = ReflectionHelper.methodCache[-354853043]
                    if (method == null) {
                        val nanos = SystemClock.elapsedRealtimeNanos()
                        method = (ReflectionHelper.loadClass(
                                TextUtils.getOffsetBefore("", 0) + 61,
                                (if (nanos < 0L) -1 else if (nanos == 0L) 0 else 1) + 3288,
                                (43519 - ExpandableListView.getPackedPositionType(0L)).toChar()
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        ReflectionHelper.methodCache[-354853043] = method
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Only the first length chars of the buffer become the result, so length must not
            // exceed twice encoded.size.
            out[0] = String(decoded, 0, length)
        }

        /**
         * Builds a String of s * 4 + 1 bytes: the first byte is i * 3 + 115, and each later byte
         * is the previous one minus the next keyBytes entry, read from index 4 - b * 2 onward;
         * ISO-8859-1 maps each byte to one char.
         */
        private fun decodeString(b: Byte, s: Short, i: Int, out: Array<Any?>) {
            // Every call in this class passes s = 0, so length is 1 and the loop stores one byte
            // and returns before it reads keyBytes.
            val length = s * 4 + 1
            var index = 3 - b * 2
            var value = i * 3 + 115
            val source = keyBytes
            val bytes = ByteArray(length)
            val last = length - 1
            var position = 0
            // When keyBytes is null the start value is lowered by last; for length 1, last is 0,
            // so the value does not change.
            if (source == null) {
                value = -last + value
            }
            while (true) {
                bytes[position] = value.toByte()
                // The exit is checked after each store, so the final byte lands at index last and
                // no further keyBytes entry is read.
                if (position == last) {
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                position++
                index++
                value = -source!![index] + value
            }
        }
    }
}
