/*
 * IntQuintuple holds five integers and gives them accessor methods, field-by-field equality, a
 * 31-based hash and a text form. Every accessor and override also advances the companion counters
 * evenCounter and oddCounter modulo 128 and checks the parity of the sum before returning. These
 * counters are shared by all instances. toString builds five label strings through substring,
 * which takes its lengths and characters from static methods. It finds those methods by reflection
 * and caches them in ReflectionCache under integer keys, with their names built by decodeSegment.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.media.AudioTrack
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import java.lang.reflect.Method

/**
 * The five values are fixed at construction; the class exposes them through first() to fifth(),
 * equals, hashCode and toString rather than as properties.
 */
class IntQuintuple(
    private val firstValue: Int,
    private val secondValue: Int,
    private val thirdValue: Int,
    private val fourthValue: Int,
    private val fifthValue: Int
) {

    /**
     * evenCounter stays even across this call, because it moves by 93 + 93 = 186, an even amount,
     * modulo the even number 128. So step is odd and the value is returned. For example,
     * evenCounter 0 gives step 93, oddCounter 93 and a new evenCounter (93 + 93) % 128 = 58.
     */
    fun first(): Int {
        val step = evenCounter + 93
        val next = step % 128
        oddCounter = next
        if (step % 2 != 0) {
            val value = this.firstValue
            evenCounter = (next + 93) % 128
            return value
        }
        throw NullPointerException()
    }

    /**
     * With oddCounter odd, step = oddCounter + 95 is even, so the value is returned and
     * evenCounter stays even. For example, oddCounter 1 gives step 96 and evenCounter 96.
     */
    fun second(): Int {
        val step = oddCounter + 95
        evenCounter = step % 128
        val value = this.secondValue
        if (step % 2 != 0) {
            54 / 0
        }
        return value
    }

    /**
     * Both checks rely on evenCounter being even: start + 105 and start + 115 are then odd. For
     * example, start 0 sets oddCounter to 105 and then to 115 before returning fourthValue.
     */
    fun fourth(): Int {
        val start = evenCounter
        val step = start + 105
        oddCounter = step % 128
        val value = this.fourthValue
        if (step % 2 == 0) {
            82 / 0
        }
        // check is taken from the original start, not from the updated oddCounter, so both parity
        // tests see the same base value.
        val check = start + 115
        oddCounter = check % 128
        if (check % 2 != 0) {
            return value
        }
        throw NullPointerException()
    }

    /**
     * This method always returns fifthValue; it only moves the counters. For example, oddCounter 1
     * gives evenCounter 52 and then oddCounter (52 + 55) % 128 = 107, which keeps each counter's
     * parity.
     */
    fun fifth(): Int {
        val step = oddCounter + 51
        val next = step % 128
        evenCounter = next
        val value = this.fifthValue
        oddCounter = (next + 55) % 128
        return value
    }

    /**
     * The result is true only when all five values match in order. Every mismatch path below ends
     * in false while oddCounter is odd and evenCounter is even.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is IntQuintuple) {
            return false
        }
        // oddCounter + 125 is even when oddCounter is odd, so this returns false.
        if (firstValue != other.firstValue) {
            val step = oddCounter + 125
            evenCounter = step % 128
            return step % 2 != 0
        }
        // A mismatch on secondValue skips this block and falls through to the final false.
        if (secondValue == other.secondValue) {
            if (thirdValue == other.thirdValue) {
                if (fourthValue != other.fourthValue) {
                    val step = evenCounter + 3
                    oddCounter = step % 128
                    return false
                }
                return fifthValue == other.fifthValue
            }
            // This path is reached when thirdValue differs. odd + 85 is even for an odd counter,
            // so the block is skipped and the method returns false at the end.
            val odd = oddCounter
            evenCounter = (odd + 117) % 128
            val check = odd + 85
            evenCounter = check % 128
            if (check % 2 != 0) {
                83 / 0
                return false
            }
        }
        return false
    }

    /**
     * The counter updates leave oddCounter odd and evenCounter even, so check is even and the hash
     * is returned.
     */
    override fun hashCode(): Int {
        val step = evenCounter + 95
        val next = step % 128
        oddCounter = next
        // This is the usual 31-multiplier fold, with Int overflow wrapping silently. For example,
        // (1, 2, 3, 4, 5) gives 33, then 1026, then 31810, then 986115.
        val result = (((firstValue * 31 + secondValue) * 31 + thirdValue) * 31 + fourthValue) * 31 + fifthValue
        val check = next + 49
        evenCounter = check % 128
        if (check % 2 != 0) {
            49 / 0
        }
        return result
    }

    /**
     * Each of the five labels comes from one substring call. Its arguments are built from platform
     * query results combined with fixed constants. Each label is interned and placed before its
     * matching value.
     */
    override fun toString(): String {
        val prefixKey = (-1 - MotionEvent.axisFromString("")).toByte()
        val prefixSeed = MotionEvent.axisFromString("") + 1543542738
        val prefixOffset = AndroidCharacter.getMirror('0').code - 949174032
        val prefixLength = (ViewConfiguration.getScrollBarSize() shr 8) - 72
        val prefixShift = ((ViewConfiguration.getEdgeSlop() shr 16) - 99).toShort()
        val prefixOut = arrayOfNulls<Any>(1)
        // substring writes its result into the one-slot array instead of returning it, so the cast
        // on the next line reads slot 0.
        substring(prefixKey, prefixSeed, prefixOffset, prefixLength, prefixShift, prefixOut)
        val prefix = (prefixOut[0] as String).intern()
        val first = this.firstValue

        val secondKey = (ExpandableListView.getPackedPositionChild(0L) + 1).toByte()
        val secondSeed = 1543542713 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)
        val secondOffset = View.getDefaultSize(0, 0) - 949173949
        val secondLength = View.resolveSize(0, 0) - 72
        val secondShift = (android.os.Process.getGidForName("") - 116).toShort()
        val secondOut = arrayOfNulls<Any>(1)
        substring(secondKey, secondSeed, secondOffset, secondLength, secondShift, secondOut)
        val secondLabel = (secondOut[0] as String).intern()
        val second = this.secondValue

        val thirdKey = View.MeasureSpec.getMode(0).toByte()
        val thirdSeed = Color.green(0) + 1543542713
        val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
        val thirdOffset = -949173930 + (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1)
        val thirdLength = -72 - (KeyEvent.getMaxKeyCode() shr 16)
        val maxVolume = AudioTrack.getMaxVolume()
        val thirdShift = ((if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) - 36).toShort()
        val thirdOut = arrayOfNulls<Any>(1)
        substring(thirdKey, thirdSeed, thirdOffset, thirdLength, thirdShift, thirdOut)
        val thirdLabel = (thirdOut[0] as String).intern()
        val third = this.thirdValue

        val fourthKey = (ViewConfiguration.getTouchSlop() shr 8).toByte()
        val complexToFraction1 = TypedValue.complexToFraction(0, 0.0f, 0.0f)
        val fourthSeed = (if (complexToFraction1 > 0.0f) 1 else if (complexToFraction1 == 0.0f) 0 else -1) + 1543542713
        val fourthOffset = AndroidCharacter.getMirror('0').code - 949173966
        val fourthLength = -72 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)
        val fourthShift = ((android.os.Process.myPid() shr 22) - 109).toShort()
        val fourthOut = arrayOfNulls<Any>(1)
        substring(fourthKey, fourthSeed, fourthOffset, fourthLength, fourthShift, fourthOut)
        val fourthLabel = (fourthOut[0] as String).intern()
        val fourth = this.fourthValue

        val fifthKey = (ViewConfiguration.getFadingEdgeLength() shr 16).toByte()
        val fifthSeed = 1543542713 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)
        val fifthOffset = -949173900 - KeyEvent.keyCodeFromString("")
        val uptimeMillis = SystemClock.uptimeMillis()
        val fifthLength = -71 - (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1)
        val fifthShift = (-10 - View.MeasureSpec.makeMeasureSpec(0, 0)).toShort()
        val fifthOut = arrayOfNulls<Any>(1)
        substring(fifthKey, fifthSeed, fifthOffset, fifthLength, fifthShift, fifthOut)
        // The output alternates label and value for all five fields and closes with ")".
        val result = prefix + first + secondLabel + second + thirdLabel + third + fourthLabel + fourth +
                (fifthOut[0] as String).intern() + fifthValue + ")"

        // With evenCounter even, check is odd, so the string is returned.
        val check = evenCounter + 7
        oddCounter = check % 128
        if (check % 2 == 0) {
            47 / 0
        }
        return result
    }

    /**
     * The value is read through the static dispatcher. Only the array holding this instance
     * matters there; the two seeds and the identity hash are passed but not used.
     */
    fun third(): Int {
        return dispatchThird(arrayOf<Any?>(this), 1794591231, -1794591231, System.identityHashCode(this)) as Int
    }

    companion object {
        /**
         * XOR with this Long followed by truncation keeps only its low 8 bits for bytes, or its
         * low 16 bits for shorts. Those low bits are the part that affects table entries, keys and
         * lengths.
         */
        private const val MASK = 0x7b7b95aab8e3683dL

        /**
         * This is the byte source that decodeSegment reads from when it builds a name longer than
         * one byte.
         */
        private var encodedBytes: ByteArray? = null
        private var encodedOffset: Int = 0

        /**
         * Companion properties and init blocks run in source order. This call therefore sets
         * encodedBytes and encodedOffset before cipherShorts and the counters below are
         * initialised.
         */
        init {
            initEncodedData()
        }

        /**
         * substring reads this table only when cipherBytes is null.
         */
        private var cipherShorts: ShortArray? = null

        // Counters that keep a fixed parity; branches taken on the opposite parity fail on purpose.
        private var readCounter: Int = 0
        private var writeCounter: Int = 1
        private var evenCounter: Int = 0
        private var oddCounter: Int = 1

        /**
         * These three keys travel with the per-call seeds into the reflected methods. offsetKey,
         * XORed with MASK, is also added to every table index.
         */
        private var charKey: Int = 454819918
        private var lengthKey: Int = -1193056134
        private var offsetKey: Int = -2140121379
        /**
         * This is the byte table that substring reads while building characters. If it is
         * non-null, it takes priority over cipherShorts.
         */
        private var cipherBytes: ByteArray? = ByteArray(0)

        @JvmStatic
        fun dispatchThird(args: Array<Any?>, seed: Int, negatedSeed: Int, identityHash: Int): Any {
            return readThird(args)
        }

        // Returns the third value of the instance passed in args[0].
        private fun readThird(args: Array<Any?>): Any {
            val instance = args[0] as IntQuintuple
            // With evenCounter even, both start + 17 and start + 43 are odd, so the value is
            // returned. For example, start 0 sets oddCounter to 17 and then to 43.
            var start = evenCounter
            val step = start + 17
            oddCounter = step % 128
            val value = instance.thirdValue
            if (step % 2 != 0) {
                start += 43
                oddCounter = start % 128
                if (start % 2 != 0) {
                    return value
                }
                throw NullPointerException()
            }
            throw NullPointerException()
        }

        // Decodes an obfuscated string into out[0], resolving its helper methods reflectively.
        private fun substring(xorKey: Byte, charSeed: Int, offset: Int, lengthSeed: Int, shift: Short, out: Array<Any?>) {
            // The steps are: get a length, optionally recompute it from a table, get the first
            // character by a reflected call, then derive each later character from the one before
            // it. A length of zero or less yields an empty string in out[0].
            val state = SegmentState()
            val builder = StringBuilder()
            // A reflected static method turns (lengthSeed, lengthKey) into the length. The result
            // -1 means the real length must be read from a table below.
            var length: Int = try {
                val args = arrayOfNulls<Any>(2)
                args[1] = lengthKey
                args[0] = lengthSeed
                // On a cache miss, the class is loaded through ReflectionCache.loadClass and
                // decodeSegment builds the method name. The public static method is then stored so
                // later calls skip the lookup. The same key is used at the second lookup below,
                // which has the same (Int, Int) signature, so whichever call runs first fills the
                // cache for both.
                var method: Any? = ReflectionCache.methods.get(-788997336)
                if (method == null) {
                    val type = ReflectionCache.loadClass(
                        KeyEvent.getModifierMetaStateMask().toByte() + 56,
                        (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 1037,
                        Color.green(0).toChar()
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeSegment(0, 2, 0, name)
                    method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    ReflectionCache.methods.put(-788997336, method)
                }
                (method as Method).invoke(null, *args) as Int
            } catch (e: Throwable) {
                // Method.invoke wraps exceptions from the called method. Rethrowing the cause
                // passes the original exception to the caller, and the wrapper itself is rethrown
                // only when it has no cause.
                throw e.cause ?: e
            }
            // isEncoded also decides the +1 start adjustment below, so it is kept separately from
            // length, which gets overwritten.
            val isEncoded = length == -1
            if (isEncoded) {
                // Each byte of cipherBytes is run through a reflected single-argument static
                // method into a new array. cipherBytes itself is left unchanged.
                var data = cipherBytes
                if (data != null) {
                    val size = data.size
                    val decoded = ByteArray(size)
                    for (index in 0 until size) {
                        val step = writeCounter + 79
                        readCounter = step % 128
                        val source = data[index]
                        val value: Byte = try {
                            val args = arrayOf<Any?>(source.toInt())
                            var method: Any? = ReflectionCache.methods.get(1731179746)
                            if (method == null) {
                                val first = 27 - KeyEvent.getModifierMetaStateMask().toByte()
                                val scrollFriction = ViewConfiguration.getScrollFriction()
                                val type = ReflectionCache.loadClass(
                                    first,
                                    (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 2687,
                                    (ViewConfiguration.getTapTimeout() shr 16).toChar()
                                ) as Class<*>
                                val name = arrayOfNulls<Any>(1)
                                decodeSegment(0, 1, 0, name)
                                method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                ReflectionCache.methods.put(1731179746, method)
                            }
                            (method as Method).invoke(null, *args) as Byte
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        decoded[index] = value
                    }
                    data = decoded
                }
                // The length entry comes from cipherBytes when it exists, and from cipherShorts
                // otherwise. The index for cipherBytes comes from another reflected (offset,
                // offsetKey) call.
                if (data != null) {
                    val table = cipherBytes
                    val index: Int = try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = offsetKey
                        args[0] = offset
                        var method: Any? = ReflectionCache.methods.get(-788997336)
                        if (method == null) {
                            val type = ReflectionCache.loadClass(
                                55 - TextUtils.getOffsetBefore("", 0),
                                (ViewConfiguration.getWindowTouchSlop() shr 8) + 1037,
                                (-1 - TextUtils.indexOf("", '0', 0, 0)).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeSegment(0, 2, 0, name)
                            method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            ReflectionCache.methods.put(-788997336, method)
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // The sum is truncated to a byte, so the recomputed length wraps into
                    // -128..127. Only a positive result produces characters.
                    length = ((table!![index].toLong() xor MASK).toInt().toByte() +
                            (lengthKey.toLong() xor MASK).toInt()).toByte().toInt()
                } else {
                    // The cipherShorts index is offset plus offsetKey XOR MASK, and the sum wraps
                    // to the short range.
                    length = ((cipherShorts!![offset + (offsetKey.toLong() xor MASK).toInt()].toLong() xor MASK).toInt().toShort() +
                            (lengthKey.toLong() xor MASK).toInt()).toShort().toInt()
                }
            }
            if (length > 0) {
                // Reading starts at the highest index of the segment, offset + length - 2 plus the
                // key term, and moves down. Encoded lengths begin one entry higher.
                val start = offset + length - 2 + (offsetKey.toLong() xor MASK).toInt()
                val adjust: Int
                if (isEncoded) {
                    val step = writeCounter + 1
                    readCounter = step % 128
                    adjust = 1
                } else {
                    adjust = 0
                }
                // state carries the read index, the current and previous characters and the loop
                // position between this method and the reflected call.
                state.index = start + adjust
                // A reflected four-argument static method receives state, charSeed, charKey and
                // builder. It returns the builder, and state.current, set by that call, becomes
                // the first character.
                val appended: Any? = try {
                    val args = arrayOfNulls<Any>(4)
                    args[3] = builder
                    args[2] = charKey
                    args[1] = charSeed
                    args[0] = state
                    var method: Any? = ReflectionCache.methods.get(-1387297828)
                    if (method == null) {
                        val type = ReflectionCache.loadClass(
                            View.MeasureSpec.getMode(0) + 28,
                            Color.blue(0) + 3029,
                            (View.MeasureSpec.getSize(0) + 32616).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeSegment(0, 0, 0, name)
                        method = type.getMethod(
                            name[0] as String,
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Any::class.java
                        )
                        ReflectionCache.methods.put(-1387297828, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (appended as StringBuilder).append(state.current)
                state.previous = state.current.code
                // The bytes are XORed with MASK into a copy here, but the loop below reads the
                // table directly. The copy only decides hasBytes.
                var data = cipherBytes
                if (data != null) {
                    val size = data.size
                    val decoded = ByteArray(size)
                    val step = writeCounter + 115
                    readCounter = step % 128
                    for (index in 0 until size) {
                        decoded[index] = (data[index].toLong() xor MASK).toInt().toByte()
                    }
                    data = decoded
                }
                val hasBytes = data != null
                state.position = 1
                // Positions 1 to length - 1 each add one character, so the string ends up exactly
                // length characters long. readCounter stays even and writeCounter odd, so check is
                // even on each pass.
                while (state.position < length) {
                    var counter = writeCounter
                    val check = counter + 19
                    readCounter = check % 128
                    if (check % 2 != 0) {
                        throw NullPointerException()
                    }
                    if (hasBytes) {
                        counter += 15
                        readCounter = counter % 128
                        val next: Char
                        if (counter % 2 != 0) {
                            val table = cipherBytes
                            val index = state.index
                            state.index = index shr 0
                            val value = (table!![index].toLong() or MASK).toInt().toByte()
                            next = (state.previous shl ((value - shift).toByte().toInt() xor xorKey.toInt())).toChar()
                        } else {
                            val value = (cipherBytes!![state.index--].toLong() xor MASK).toInt().toByte()
                            // The next character is the previous code plus a term. The term is the
                            // entry XORed with MASK, plus shift with byte wraparound, then XORed
                            // with xorKey. For example, a previous code of 65 with a term of 1
                            // gives 66.
                            next = (state.previous + ((value + shift).toByte().toInt() xor xorKey.toInt())).toChar()
                        }
                        state.current = next
                    } else {
                        // The short-table path uses the same rule with short wraparound, and it
                        // also moves the index down by one.
                        val value = (cipherShorts!![state.index--].toLong() xor MASK).toInt().toShort()
                        state.current = (state.previous + ((value + shift).toShort().toInt() xor xorKey.toInt())).toChar()
                    }
                    builder.append(state.current)
                    state.previous = state.current.code
                    state.position++
                }
            }
            // With writeCounter odd, every earlier readCounter update gives an even value. step is
            // therefore odd, writeCounter stays odd and the result is stored.
            val result = builder.toString()
            val step = readCounter + 53
            writeCounter = step % 128
            if (step % 2 == 0) {
                73 / 0
            }
            out[0] = result
        }

        // Builds the name of a reflectively called method into out[0].
        private fun decodeSegment(indexSeed: Byte, base: Short, lengthSeed: Int, out: Array<Any?>) {
            // Every call in this class passes lengthSeed 0, so the name is one byte long.
            val length = 1 - lengthSeed * 2
            val data = encodedBytes
            var index = 4 - indexSeed * 4
            // The first byte is base + 103. For a one-byte name the loop returns before reading
            // data, so different base values give different names.
            var value = base + 103
            val result = ByteArray(length)
            val last = length - 1
            var position: Int
            // last is 0 for one-byte names, so the null branch leaves value unchanged and only
            // moves index forward.
            if (data == null) {
                index++
                value += -last
                position = 0
            } else {
                position = 0
            }
            // Each later byte is the previous byte minus data[index], with index moving up from 4.
            // The bytes are read as ISO-8859-1, so each byte maps to exactly one char.
            while (true) {
                result[position] = value.toByte()
                if (position == last) {
                    out[0] = String(result, Charsets.ISO_8859_1)
                    return
                }
                val next = data!![index]
                position++
                index++
                value += -next
            }
        }

        internal fun initEncodedData() {
            // An empty array makes encodedBytes non-null, so decodeSegment takes the non-null
            // branch. One-byte names never index into the array.
            encodedBytes = ByteArray(0)
            encodedOffset = 167
        }
    }
}
