/*
 * Holds an optional prefix and suffix with value equality, a hash that matches it, and a text form
 * that puts both between two strings made by the companion's decoder. Every method also advances
 * shared counters in the companion, keeping each below 128 with % 128, and the parity of those
 * counters picks which branch runs. decrypt builds a string from a character table and a key: it
 * maps the table and a seed through methods found by reflection, takes their names from
 * decodeBytes, and caches the Method objects in MethodCache.methods under fixed integer keys.
 * keyBytes and keyOffset are set by the companion's init block, before any decoding can run.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

class Affixes {

    /**
     * Optional; a null prefix adds 0 to hashCode, and string concatenation writes it as the text
     * null in toString.
     */
    private var prefix: String? = null

    private var suffix: String? = null

    /**
     * The comparison runs only when flowIndex + 113 is odd; for example, flowIndex 0 gives 113, so
     * flowStep becomes 113 and the checks go ahead.
     */
    override fun equals(other: Any?): Boolean {
        val sequence = flowIndex + 113
        flowStep = sequence % 128
        if (sequence % 2 != 0) {
            // An identical reference returns true at once, without comparing any fields.
            if (this === other) {
                return true
            }
            // The is-check also rejects null, because null is never an instance of Affixes.
            if (other !is Affixes) {
                return false
            }
            if (prefix != other.prefix) {
                return false
            }
            // When the suffixes differ, the result is the parity of flowStep + 15, and flowIndex
            // is updated as well; with flowStep 113 this is 128, so flowIndex becomes 0 and false
            // is returned.
            if (suffix != other.suffix) {
                val next = flowStep + 15
                flowIndex = next % 128
                return next % 2 != 0
            }
            return true
        }
        throw NullPointerException()
    }

    override fun hashCode(): Int {
        val sequence = flowIndex + 39
        flowStep = sequence % 128
        // Uses the usual 31-multiplier combination and counts a null field as 0, so two instances
        // with equal prefix and suffix get the same hash; with both null the result is 0.
        val result = (prefix?.hashCode() ?: 0) * 31 + (suffix?.hashCode() ?: 0)
        // This reads flowIndex again, so the flowStep written two lines above is overwritten; the
        // counters never change the returned hash.
        val next = flowIndex + 61
        flowStep = next % 128
        return result
    }

    override fun toString(): String {
        // Any fade duration below 65536 shifts to 0, which makes this offset 127.
        val firstOffset = 127 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)
        val head = arrayOfNulls<Any>(1)
        // decrypt is given key "", no flow and no indices, so the flowMode branch decodes the key
        // bytes, and the result comes back through head[0].
        decrypt(null, firstOffset, null, "", head)
        val start = (head[0] as String).intern()
        val prefix = this.prefix
        val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
        // Adds the sign of the packed position (-1, 0 or 1) to 128, so the offset is 127, 128 or
        // 129.
        val secondOffset = (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1) + 128
        val middle = arrayOfNulls<Any>(1)
        decrypt(null, secondOffset, null, "", middle)
        // Joins the decoded head, the prefix, the decoded middle and the suffix in that order.
        val result = start + prefix + (middle[0] as String).intern() + suffix + ""
        val sequence = flowStep + 65
        flowIndex = sequence % 128
        if (sequence % 2 != 0) {
            87 / 0
        }
        return result
    }

    companion object {
        /**
         * Source bytes for decodeBytes, which reads them at indices from start + 5 onward;
         * initKeys sets them.
         */
        private var keyBytes: ByteArray? = null
        /**
         * Only its low three bits are used; 25 and 7 gives 1, the base for building the name of
         * the seed method.
         */
        private var keyOffset = 0

        /**
         * Kotlin runs this block in textual order, before the initializers of the properties
         * declared after it, so only keyBytes and keyOffset are set here.
         */
        init {
            initKeys()
        }

        /**
         * The counter pairs sequenceA/sequenceB and flowIndex/flowStep each feed the other through
         * x + k then % 128, and the parity chooses the branch.
         */
        private var sequenceA = 0
        private var sequenceB: Int = 0x01
        private var flowIndex = 0
        private var flowStep = 0x01
        /**
         * Checked first in decrypt, so while it is true the key-byte path is taken and mappingMode
         * and indices are ignored.
         */
        private var flowMode = true
        private var mappingMode = true
        /**
         * Each entry is mapped by a reflected method before each decode; the mapped copy is used
         * and this array is left unchanged.
         */
        private var charTable: CharArray? = charArrayOf()
        /**
         * Passed to a reflected Int-to-Int method, whose result is subtracted from every output
         * character.
         */
        private var seed: Int = 224900784

        private fun initKeys() {
            keyBytes = byteArrayOf()
            keyOffset = 25
        }

        // Decodes an obfuscated string into out[0]; the character table and seed are mapped through reflectively loaded methods.
        private fun decrypt(indices: IntArray?, day: Int, flow: String?, key: String?, out: Array<Any?>) {
            // ISO_8859_1 gives exactly one byte per character, so keyData is as long as key.
            var keyData: ByteArray? = null
            val sequence = sequenceA + 111
            sequenceB = sequence % 128
            if (sequence % 2 == 0) {
                81 / 0
                if (key != null) {
                    keyData = key.toByteArray(Charsets.ISO_8859_1)
                }
            } else if (key != null) {
                keyData = key.toByteArray(Charsets.ISO_8859_1)
            }
            val flowKey = keyData
            val mappingKey = flow?.toCharArray()
            // Holds the loop index and length; it is passed to a reflected step method that must
            // advance index, because nothing else in the two key loops changes it.
            val state = DecodeState()
            var table = charTable
            if (table != null) {
                val step = sequenceB + 111
                sequenceA = step % 128
                val length = table.size
                val mapped = CharArray(length)
                for (position in 0 until length) {
                    val c = table[position]
                    val charValue = try {
                        val args = arrayOf<Any?>(c.code)
                        // The Method is looked up once and then reused from this cache under the
                        // same key by every later call.
                        var method = MethodCache.methods.get(1989253885)
                        if (method == null) {
                            val scrollFriction = ViewConfiguration.getScrollFriction()
                            val loaded = MethodCache.loadClass(
                                27 - View.getDefaultSize(0, 0),
                                2441 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1),
                                Color.argb(0, 0, 0, 0).toChar()
                            ) as Class<*>
                            val base: Byte = 2
                            val start = (base - 3).toByte()
                            val name = arrayOfNulls<Any>(1)
                            // With start -1 the count is 0, so decodeBytes returns a one-byte name
                            // and does not read keyBytes.
                            decodeBytes(base.toInt(), start, (start + 1).toByte().toShort(), name)
                            method = loaded.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            MethodCache.methods.put(1989253885, method)
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // Reflection wraps a thrown exception in InvocationTargetException;
                        // rethrowing its cause gives the caller the invoked method's own
                        // exception, or the original one when there is no cause.
                        throw e.cause ?: e
                    }
                    mapped[position] = charValue
                }
                // Only this local copy is replaced, so every call maps charTable again from its
                // stored values.
                table = mapped
            }
            val currentSeed = seed
            val shift = try {
                val args = arrayOf<Any?>(currentSeed)
                var method = MethodCache.methods.get(2121126195)
                if (method == null) {
                    val first = 59 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)
                    val second = 1722 - View.getDefaultSize(0, 0)
                    val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                    val loaded = MethodCache.loadClass(
                        first,
                        second,
                        ((if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1) - 1).toChar()
                    ) as Class<*>
                    // keyOffset 25 gives base 1 and start -1, so this name also comes from a count
                    // of 0.
                    val base = (keyOffset and 7).toByte()
                    val start = (-base).toByte()
                    val name = arrayOfNulls<Any>(1)
                    decodeBytes(base.toInt(), start, (start + 1).toByte().toShort(), name)
                    method = loaded.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    MethodCache.methods.put(2121126195, method)
                }
                (method as Method).invoke(null, *args) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            if (flowMode) {
                // key must be non-null on this path, because a null key throws at the !!.
                state.length = flowKey!!.size
                val result = CharArray(state.length)
                state.index = 0
                while (state.index < state.length) {
                    // Reads the key from its last byte to its first, so the output is reversed;
                    // each character is table[byte + day] - shift. For example, byte 5 with day
                    // 127 reads table[132], and byte + day must be a valid table index.
                    result[state.index] = table!![flowKey[state.length - 1 - state.index] + day] - shift
                    try {
                        // Both arguments are the same DecodeState, and this call is the only way
                        // the while loop moves forward.
                        val args = arrayOf<Any?>(state, state)
                        var method = MethodCache.methods.get(-511316555)
                        if (method == null) {
                            val loaded = MethodCache.loadClass(
                                34 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                                2818 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                                Color.red(0).toChar()
                            ) as Class<*>
                            val base: Byte = 0
                            val start = (base - 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeBytes(base.toInt(), start, (start + 1).toByte().toShort(), name)
                            method = loaded.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            MethodCache.methods.put(-511316555, method)
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                out[0] = String(result)
                return
            }
            // Reached only when flowMode is false; in that case the characters of flow are used as
            // the key instead of bytes.
            if (mappingMode) {
                state.length = mappingKey!!.size
                val result = CharArray(state.length)
                state.index = 0
                while (state.index < state.length) {
                    // sequenceA does not change inside this loop, so every character takes the
                    // same branch.
                    val step = sequenceA + 51
                    sequenceB = step % 128
                    if (step % 2 == 0) {
                        result[state.index] =
                            (table!![mappingKey[(state.length / 0) shr state.index].code + day].code / shift).toChar()
                        try {
                            val args = arrayOf<Any?>(state, state)
                            var method = MethodCache.methods.get(-511316555)
                            if (method == null) {
                                val scrollFriction = ViewConfiguration.getScrollFriction()
                                val first = 35 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)
                                val second = 2818 - TextUtils.indexOf("", "")
                                val scrollFriction1 = ViewConfiguration.getScrollFriction()
                                val loaded = MethodCache.loadClass(
                                    first,
                                    second,
                                    ((if (scrollFriction1 > 0.0f) 1 else if (scrollFriction1 == 0.0f) 0 else -1) - 1).toChar()
                                ) as Class<*>
                                val base: Byte = 0
                                val start = (base - 1).toByte()
                                val name = arrayOfNulls<Any>(1)
                                decodeBytes(base.toInt(), start, (start + 1).toByte().toShort(), name)
                                method = loaded.getMethod(name[0] as String, Any::class.java, Any::class.java)
                                MethodCache.methods.put(-511316555, method)
                            }
                            (method as Method).invoke(null, *args)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    } else {
                        // Mirrors the key-byte path, but takes each index as the character code
                        // minus day instead of plus day, again reading from the end.
                        result[state.index] = table!![mappingKey[state.length - 1 - state.index].code - day] - shift
                        try {
                            val args = arrayOf<Any?>(state, state)
                            var method = MethodCache.methods.get(-511316555)
                            if (method == null) {
                                val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                                val convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                                val loaded = MethodCache.loadClass(
                                    33 - (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1),
                                    2818 - (if (convertQuartSecToDecDegrees > 0.0) 1
                                    else if (convertQuartSecToDecDegrees == 0.0) 0 else -1),
                                    (-1 - KeyEvent.getModifierMetaStateMask().toByte()).toChar()
                                ) as Class<*>
                                val base: Byte = 0
                                val start = (base - 1).toByte()
                                val name = arrayOfNulls<Any>(1)
                                decodeBytes(base.toInt(), start, (start + 1).toByte().toShort(), name)
                                method = loaded.getMethod(name[0] as String, Any::class.java, Any::class.java)
                                MethodCache.methods.put(-511316555, method)
                            }
                            (method as Method).invoke(null, *args)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                }
                out[0] = String(result)
                return
            }
            // The last path, used when both modes are false; indices must be non-null.
            state.length = indices!!.size
            val result = CharArray(state.length)
            var position = 0
            while (true) {
                state.index = position
                if (state.index >= state.length) {
                    break
                }
                // The index is indices[reversed] - day; unlike the other two paths, this loop
                // advances itself through position.
                result[state.index] = table!![indices[state.length - 1 - state.index] - day] - shift
                position = state.index + 1
            }
            out[0] = String(result)
        }

        // Rebuilds a method name from the key bytes into out[0].
        private fun decodeBytes(base: Int, start: Byte, count: Short, out: Array<Any?>) {
            val source = keyBytes
            // position is increased before each write, so the first byte read is keyBytes[start +
            // 5].
            var position = start + 4
            // Output length: a count of 0 gives 1 byte, and a count of 1 gives 5.
            val size = count * 4 + 1
            // The first output byte; every later byte is the one before it minus the next key
            // byte.
            var value = 111 - base
            val outBytes = ByteArray(size)
            var written: Int
            if (source == null) {
                // With no key bytes, the first byte becomes size - (111 - base).
                value = -value + size
                written = 0
            } else {
                written = 0
            }
            while (true) {
                position++
                val next = written + 1
                // Writes the current value cut to its low eight bits; for example, start -1 and
                // count 1 give size 5 and read keyBytes[4] through keyBytes[7].
                outBytes[written] = value.toByte()
                if (next == size) {
                    // ISO_8859_1 turns each byte into one character, so the name has exactly size
                    // characters.
                    out[0] = String(outBytes, Charsets.ISO_8859_1)
                    return
                }
                value = -source!![position] + value
                written = next
            }
        }
    }
}
