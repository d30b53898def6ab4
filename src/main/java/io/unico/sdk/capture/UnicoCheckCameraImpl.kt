/*
 * Turns a data-source response into a CameraResult and also carries a private string decoder built
 * on a 16-round Feistel block transform. fetchResult advances two counters held in the companion,
 * loads the response from dataSource and maps it through CameraResultMapper. The decoder first
 * prepares round keys by passing each entry of keys through a reflectively resolved Int-to-Int
 * method. It then decodes the int codes two at a time into four chars each. Reflected methods are
 * looked up once, with names built by decodeSequence from stringData, and kept in
 * ClassResolver.methodCache under fixed ids so later calls skip the lookup.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.media.AudioTrack
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import java.lang.reflect.Method

/**
 * The only per-instance state is dataSource; the counters live in the companion and are shared by
 * all instances.
 */
class UnicoCheckCameraImpl(
    private val dataSource: CameraDataSource

) : CameraRepository {
    override suspend fun fetchResult(): CameraResult {
        // stateA starts at 0 and each call sets it to (stateA + 10) mod 128, so it stays even and
        // step is odd; e.g. the first call gives step 37, stateB 37 and stateA 10, and takes the
        // load path.
        val step = stateA + 37
        stateB = step % 128
        if (step % 2 != 0) {
            val next = stateB + 101
            stateA = next % 128
            // Suspends until the data source returns, then converts the raw response with the
            // mapper; any exception from either call reaches the caller.
            val response = dataSource.loadResult()
            return CameraResultMapper.toResult(response)
        }
        throw NullPointerException()
    }
    companion object {
        private const val stringSeed: Int = 172
        /**
         * Source round keys; the block loop reads indexes 0 to 17, so after transformation there
         * must be at least 18 entries or decoding fails with an index error.
         */
        private val keys: IntArray? = intArrayOf()

        /**
         * Counters that the decode loops step modulo 128; they only feed each other and do not
         * affect the decoded text.
         */
        private var cursorA: Int = 0
        private var cursorB: Int = 1
        private var stateA: Int = 0
        private var stateB: Int = 1
        /**
         * Delta table that decodeSequence reads when a name is longer than one char.
         */
        private val stringData: ByteArray? = byteArrayOf()

        // Decodes pairs of ints as 64-bit blocks through reflectively resolved round functions.
        private fun decodeString(codes: IntArray, length: Int, out: Array<Any?>) {
            val state = BlockCipherState()
            val chunk = CharArray(4)
            // Each int yields two 16-bit chars, so the buffer holds twice as many chars as codes;
            // length trims it at the end and must not exceed codes.size * 2.
            val buffer = CharArray(codes.size * 2)
            // This first pass runs every key through the reflected transform, but only the size of
            // its result is used, to size roundKeys.
            var sizingKeys = keys
            if (sizingKeys != null) {
                val count = sizingKeys.size
                val transformed = IntArray(count)
                var index = 0
                while (index < count) {
                    val key = sizingKeys[index]
                    val value = try {
                        val args = arrayOf<Any?>(key)
                        // The method is resolved once and cached under this id; the second key
                        // pass shares the same entry, so whichever pass runs first performs the
                        // lookup.
                        var method = ClassResolver.methodCache.get(317792223)
                        if (method == null) {
                            val slopShift = 52 - (ViewConfiguration.getWindowTouchSlop() shr 8)
                            val cpuTime = android.os.Process.getElapsedCpuTime()
                            // The resolved class is searched for a static method that takes one
                            // int and returns an Int.
                            val type = ClassResolver.resolve(
                                slopShift,
                                (if (cpuTime < 0L) -1 else if (cpuTime == 0L) 0 else 1) + 2122,
                                TextUtils.getCapsMode("", 0, 0).toChar()
                            ) as Class<*>
                            val zero: Byte = 0
                            val nameOut = arrayOfNulls<Any>(1)
                            // With all shifts at zero, decodeSequence yields a one-char method
                            // name and never reads stringData.
                            decodeSequence(zero, zero.toShort(), zero, nameOut)
                            method = type.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                            ClassResolver.methodCache.put(317792223, method)
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        // Reflection wraps failures in an InvocationTargetException; rethrowing
                        // its cause gives callers the exception the target itself threw.
                        throw e.cause ?: e
                    }
                    transformed[index] = value
                    index++
                    val next = cursorA + 1
                    cursorB = next % 128
                }
                sizingKeys = transformed
            }
            // If keys is null, neither pass runs and this !! throws.
            val keyCount = sizingKeys!!.size
            val roundKeys = IntArray(keyCount)
            // The second pass repeats the same per-key transform, and its output is what gets
            // copied into roundKeys.
            var sourceKeys = keys
            if (sourceKeys != null) {
                val count = sourceKeys.size
                val transformed = IntArray(count)
                val step = cursorA + 53
                cursorB = step % 128
                for (index in 0 until count) {
                    val key = sourceKeys[index]
                    val value = try {
                        val args = arrayOf<Any?>(key)
                        var method = ClassResolver.methodCache.get(317792223)
                        if (method == null) {
                            val minVolume = AudioTrack.getMinVolume()
                            val type = ClassResolver.resolve(
                                (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 52,
                                Color.argb(0, 0, 0, 0) + 2123,
                                TextUtils.getCapsMode("", 0, 0).toChar()
                            ) as Class<*>
                            val zero: Byte = 0
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeSequence(zero, zero.toShort(), zero, nameOut)
                            method = type.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                            ClassResolver.methodCache.put(317792223, method)
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    transformed[index] = value
                }
                sourceKeys = transformed
            }
            // Copies keyCount values; both passes read the same keys array, so the sizes match.
            System.arraycopy(sourceKeys, 0, roundKeys, 0, keyCount)
            state.index = 0
            // Each iteration decodes the pair codes[i] and codes[i + 1], so codes.size must be
            // even. Nothing here advances state.index: the reflected call at the end of each block
            // receives state and is relied on for that, and a step of 2 makes each block's four
            // chars follow the previous ones.
            while (state.index < codes.size) {
                chunk[0] = (codes[state.index] shr 16).toChar()
                chunk[1] = codes[state.index].toChar()
                chunk[2] = (codes[state.index + 1] shr 16).toChar()
                chunk[3] = codes[state.index + 1].toChar()
                // Splitting into chars and joining them again rebuilds the original ints, since
                // each char holds 16 unsigned bits; e.g. 0x00010002 gives chars 1 and 2 and a left
                // value of 65538.
                state.left = (chunk[0].code shl 16) + chunk[1].code
                state.right = (chunk[2].code shl 16) + chunk[3].code
                BlockCipherState.transformKeys(roundKeys)
                // In each of the sixteen rounds, left is mixed with that round's key, the
                // reflected call combines the round-function output with state into a new value,
                // and the halves trade places.
                for (round in 0 until 16) {
                    val step = cursorB + 25
                    cursorA = step % 128
                    state.left = state.left xor roundKeys[round]
                    val mixed = BlockCipherState.roundFunction(state.left)
                    val result = try {
                        // Arguments are filled in the order the resolved method declares: state,
                        // the int, state, state.
                        val args = arrayOfNulls<Any>(4)
                        args[3] = state
                        args[2] = state
                        args[1] = mixed
                        args[0] = state
                        var method = ClassResolver.methodCache.get(2090314269)
                        if (method == null) {
                            val type = ClassResolver.resolve(
                                View.MeasureSpec.getSize(0) + 46,
                                -16775277 - Color.rgb(0, 0, 0),
                                (61820 - KeyEvent.keyCodeFromString("")).toChar()
                            ) as Class<*>
                            val zero: Byte = 0
                            val one = (zero + 1).toByte()
                            val nameOut = arrayOfNulls<Any>(1)
                            // A valueShift of 1 gives a different starting byte from the key-pass
                            // lookup, so this resolves a different name, still one char long.
                            decodeSequence(zero, one.toShort(), (one - 1).toByte(), nameOut)
                            method = type.getMethod(
                                nameOut[0] as String, Any::class.java, Int::class.javaPrimitiveType,
                                Any::class.java, Any::class.java
                            )
                            ClassResolver.methodCache.put(2090314269, method)
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    state.left = state.right
                    state.right = result
                }
                // Undoes the swap made by the last round before applying the two final round keys,
                // 16 and 17.
                val swapped = state.left
                state.left = state.right
                state.right = swapped
                state.right = state.right xor roundKeys[16]
                state.left = state.left xor roundKeys[17]
                // Splits each half back into two chars, high 16 bits first.
                chunk[0] = (state.left ushr 16).toChar()
                chunk[1] = state.left.toChar()
                chunk[2] = (state.right ushr 16).toChar()
                chunk[3] = state.right.toChar()
                BlockCipherState.transformKeys(roundKeys)
                // Writes the four chars at state.index * 2, matching the two ints read at
                // state.index.
                buffer[state.index * 2] = chunk[0]
                buffer[state.index * 2 + 1] = chunk[1]
                buffer[state.index * 2 + 2] = chunk[2]
                buffer[state.index * 2 + 3] = chunk[3]
                // This reflected call takes only the state and its return value is ignored; it
                // runs once per block, after the chars are stored.
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = state
                    args[0] = state
                    var method = ClassResolver.methodCache.get(-354853043)
                    if (method == null) {
                        val pidShift = (android.os.Process.myPid() shr 22) + 61
                        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        method = (ClassResolver.resolve(
                            pidShift,
                            3289 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1),
                            (43519 - View.getDefaultSize(0, 0)).toChar()
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        ClassResolver.methodCache.put(-354853043, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Keeps only the first length chars; a length larger than the buffer throws.
            out[0] = String(buffer, 0, length)
        }

        // Builds a method name from the embedded byte table.
        private fun decodeSequence(startShift: Byte, valueShift: Short, sizeShift: Byte, out: Array<Any?>) {
            // The first byte is 115 plus three times valueShift; each later byte subtracts the
            // next stringData entry from the previous byte.
            var value = valueShift * 3 + 115
            var position = 4 - startShift * 3
            // size is 4 * sizeShift + 1; every caller here passes 0, which gives one byte, so the
            // loop returns on its first pass without touching data.
            val size = sizeShift * 4 + 1
            val data = stringData
            val bytes = ByteArray(size)
            val last = size - 1
            var index = 0
            // Only when stringData is null: position moves on and the start value becomes last
            // minus the old position.
            if (data == null) {
                val start = position
                position++
                value = last + -start
            }
            while (true) {
                bytes[index] = value.toByte()
                if (index == last) {
                    // each byte becomes the low half of a char
                    out[0] = String(CharArray(bytes.size) { (bytes[it].toInt() and 0xFF).toChar() })
                    return
                }
                index++
                val delta = data!![position]
                position++
                value += -delta
            }
        }
    }
}
