/*
 * Returns the CaptureApi registered in ServiceLocator and, when none is registered, throws
 * NotImplementedError with a message built by decode. The object's init fills the name table and
 * the four key and mask chars before any call, so decode and decodeName read that shared state.
 * decode takes the input two chars at a time and runs 16 rounds on each pair, calling a static
 * method that is looked up by reflection. Each reflective lookup is cached in
 * ReflectionLoader.cachedMethods under a fixed integer key, so only the first miss loads a class
 * and builds a method name.
 */
package io.unico.sdk.capture

import android.media.AudioTrack
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import java.lang.reflect.Method

import kotlin.NotImplementedError

object CaptureApiProvider {
    /**
     * Byte table that decodeName subtracts from, one byte per output char after the first;
     * initNameTable sets it.
     */
    private var nameBytes: ByteArray? = null
    private var nameSeed: Int = 0
    private var secondMask: Char = '\u0000'
    private var firstKey: Char = '\u0000'
    private var secondKey: Char = '\u0000'
    private var firstMask: Char = '\u0000'
    private var roundCounter: Int = 0
    private var roundSeed: Int = 1
    private var callCounter: Int = 0
    private var callParity: Int = 1

    /**
     * The table and keys are filled here, before getApi can reach decode or decodeName.
     */
    init {
        initNameTable()
        initKeys()
        val i = callCounter + 17
        callParity = i % 128
        if (i % 2 == 0) {
            54 / 0
        }
    }

    @JvmStatic
    fun getApi(): CaptureApi {
        val instance = ServiceLocator.get(CaptureApi::class)
        // A null lookup means no implementation is registered, and the caller gets an exception
        // instead of a null.
        if (instance == null) {
            val simpleName = CaptureApi::class.simpleName
            val length = 27 - TextUtils.lastIndexOf("", '0', 0, 0)
            val message = arrayOfNulls<Any>(1)
            decode("", length, message)
            // decode leaves its result in slot 0 of the array, which is cast to String and
            // appended to the class's simple name.
            throw NotImplementedError(simpleName + (message[0] as String).intern())
        }
        val i = callCounter + 77
        callParity = i % 128
        if (i % 2 == 0) {
            35 / 0
        }
        callParity = (callCounter + 25) % 128
        return instance as CaptureApi
    }

    // Decodes an encrypted literal two chars at a time through a reflectively loaded 16-round cipher.
    private fun decode(encoded: String, length: Int, out: Array<Any?>) {
        // roundSeed is never reassigned in this object, so step is 12 and the decoding branch
        // runs; an odd step would throw NullPointerException.
        val step = roundSeed + 11
        roundCounter = step % 128
        if (step % 2 == 0) {
            val chars = encoded.toCharArray()
            val state = PairCipherState()
            val decoded = CharArray(chars.size)
            state.position = 0
            val pair = CharArray(2)
            while (state.position < chars.size) {
                // With roundSeed at 1, parity is 14, so both chars of the pair are loaded and the
                // rounds start at 0.
                val parity = roundSeed + 13
                roundCounter = parity % 128
                // sum starts at 58224 and drops by 40503 each round: 17721 after the first round,
                // then -22782, and so on in Int arithmetic.
                var sum = 58224
                var round: Int
                if (parity % 2 == 0) {
                    pair[0] = chars[state.position]
                    pair[1] = chars[state.position + 1]
                    round = 0
                } else {
                    pair[0] = chars[state.position]
                    pair[0] = chars[state.position shr 0]
                    round = 1
                }
                while (round < 16) {
                    val right = pair[1]
                    val left = pair[0]
                    // Mixes the left char with the running sum and with its own value shifted left
                    // by 4 plus the low 16 bits of firstMask XORed with a 64-bit constant.
                    val leftMix = (left.code + sum) xor
                        ((left.code shl 4) + (firstMask.code.toLong() xor 0xfcc25b32ffb13905UL.toLong()).toInt().toChar().code)
                    val leftShift = left.code ushr 5
                    val newRight: Char
                    try {
                        // The cache is checked first; on a miss the class and method are resolved
                        // once and stored under the same key.
                        var method = ReflectionLoader.cachedMethods.get(622510083)
                        if (method == null) {
                            val cipherClass = ReflectionLoader.loadClass(
                                View.resolveSizeAndState(0, 0, 0) + 44,
                                (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 517,
                                TextUtils.indexOf("", "").toChar()
                            ) as Class<*>
                            // nameSeed is 127, so flag is 1, offset is -1 and count is 0, which
                            // makes decodeName build a one-char name without reading the table.
                            val flag = (nameSeed and 1).toByte()
                            val offset = (-flag).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(flag.toShort(), offset, (offset + 1).toByte().toInt(), name)
                            method = cipherClass.getMethod(
                                name[0] as String,
                                Int::class.java, Int::class.java, Int::class.java, Int::class.java
                            )
                            ReflectionLoader.cachedMethods.put(622510083, method)
                        }
                        // The right half is replaced by the value the reflective method returns,
                        // which makes each round a Feistel-style swap that uses firstKey.
                        newRight = (method as Method).invoke(null, right.code, leftMix, leftShift, firstKey.code) as Char
                    } catch (e: Throwable) {
                        // Unwraps the InvocationTargetException from Method.invoke, so the caller
                        // sees the exception the invoked method threw.
                        throw e.cause ?: e
                    }
                    pair[1] = newRight
                    val currentLeft = pair[0]
                    val rightMix = (newRight.code + sum) xor
                        ((newRight.code shl 4) + (secondMask.code.toLong() xor 0xfcc25b32ffb13905UL.toLong()).toInt().toChar().code)
                    val rightShift = newRight.code ushr 5
                    val newLeft: Char
                    try {
                        // Same cache key as the first half-round, so after the first round this
                        // lookup is normally a hit.
                        var method = ReflectionLoader.cachedMethods.get(622510083)
                        if (method == null) {
                            val first = ExpandableListView.getPackedPositionGroup(0L) + 44
                            val second = TextUtils.indexOf("", "") + 517
                            val maxVolume = AudioTrack.getMaxVolume()
                            val cipherClass = ReflectionLoader.loadClass(
                                first, second,
                                ((if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) - 1).toChar()
                            ) as Class<*>
                            val flag = (nameSeed and 1).toByte()
                            val offset = (-flag).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(flag.toShort(), offset, (offset + 1).toByte().toInt(), name)
                            method = cipherClass.getMethod(
                                name[0] as String,
                                Int::class.java, Int::class.java, Int::class.java, Int::class.java
                            )
                            ReflectionLoader.cachedMethods.put(622510083, method)
                        }
                        // The left half is recomputed from the new right half, with secondMask and
                        // secondKey in place of the first pair.
                        newLeft = (method as Method).invoke(null, currentLeft.code, rightMix, rightShift, secondKey.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    pair[0] = newLeft
                    sum -= 40503
                    round++
                    val tick = roundSeed + 3
                    roundCounter = tick % 128
                }
                // Both halves are written back at the current position, so the output keeps the
                // input's length and layout.
                decoded[state.position] = pair[0]
                decoded[state.position + 1] = pair[1]
                try {
                    // The loop body never changes state.position itself; the reflective call that
                    // receives state is the only step here that can move it forward.
                    var method = ReflectionLoader.cachedMethods.get(1070087820)
                    if (method == null) {
                        val first = View.MeasureSpec.getMode(0) + 28
                        val second = 2852 - (ViewConfiguration.getTapTimeout() shr 16)
                        val packed = ExpandableListView.getPackedPositionForGroup(0)
                        val stateClass = ReflectionLoader.loadClass(
                            first, second,
                            ((if (packed < 0L) -1 else if (packed == 0L) 0 else 1) + 25905).toChar()
                        ) as Class<*>
                        // flag 0 and offset -1 give count 0, so this name is also a single char
                        // built from value 100.
                        val flag = 0.toByte()
                        val offset = (flag - 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(flag.toShort(), offset, (offset + 1).toByte().toInt(), name)
                        method = stateClass.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionLoader.cachedMethods.put(1070087820, method)
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // length may cut the result short; a length greater than the encoded char count makes
            // the String constructor throw.
            out[0] = String(decoded, 0, length)
            return
        }
        throw NullPointerException()
    }

    private fun initKeys() {
        secondKey = '\u5f1c'
        secondMask = '\u03c5'
        firstMask = '\ub5be'
        firstKey = '\u46ea'
    }

    // Builds a reflective method name from the byte table.
    private fun decodeName(seed: Short, offset: Byte, count: Int, out: Array<Any?>) {
        // value starts at 100 minus seed and index at offset plus 4, and the output holds 2 *
        // count + 1 chars.
        val table = nameBytes
        var value = 100 - seed
        val size = count * 2 + 1
        var index = offset + 4
        val bytes = ByteArray(size)
        // With no table, value is shifted by -index before the first byte is written.
        if (table == null) {
            value += -index
        }
        var position = 0
        while (true) {
            bytes[position] = value.toByte()
            // With count 0 the size is 1, so the method returns after the first byte and never
            // reads the table.
            if (++position == size) {
                // Each byte is masked to 0..255 before it becomes a char, so negative bytes map to
                // chars 128 to 255.
                out[0] = String(CharArray(size) { (bytes[it].toInt() and 0xff).toChar() })
                return
            }
            index++
            value += -table!![index]
        }
    }

    private fun initNameTable() {
        // An empty table with seed 127 makes nameSeed and 1 equal 1 in decode.
        nameBytes = byteArrayOf()
        nameSeed = 127
    }
}
