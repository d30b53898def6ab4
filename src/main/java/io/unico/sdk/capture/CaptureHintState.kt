/*
 * Holds an optional CaptureHint and a boolean flag, and gives them value behaviour through equals,
 * hashCode and toString. toString gets its fixed text from decodeToString in the companion.
 * decodeToString runs pairs of input ints through a sixteen-round Feistel-style loop. Its key
 * words and per-round and per-block steps come from static methods found by reflection and kept in
 * ReflectionCache.methodCache under integer keys. decodeSegment builds those method names from
 * encodedBytes, which the companion init fills first. Reads such as equals, hashCode and toString
 * also write the shared static counters.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import java.lang.reflect.Method

/**
 * Two instances are equal when both hint and flag match. The counters these methods write live in
 * the companion, so every instance shares them.
 */
class CaptureHintState {
    /**
     * May be null; hashCode and toString each handle the null case.
     */
    private var hint: CaptureHint? = null
    private var flag: Boolean = false

    companion object {
        private var encodedBytes: ByteArray? = null
        private var seedValue = 0

        /**
         * Companion initialisers and init blocks run in textual order, so encodedBytes is assigned
         * here after its null initialiser and before the counters below.
         */
        init {
            initEncodedBytes()
        }

        // Counters that are only updated as a side effect of calls.
        private var rotationIndex = 0
        private var rotationStep = 1
        private var xIndex = 0
        private var yIndex = 1
        /**
         * Source of key words for decodeToString. Each entry passes through the reflected method
         * before use.
         */
        private var cache: IntArray? = intArrayOf()

        // Builds a name from encodedBytes, starting at the given offset, seeded with the given byte.
        private fun decodeSegment(start: Int, seed: Byte, size: Short, out: Array<Any?>) {
            var value = seed * 3 + 115
            val length = 1 - size * 2
            val bytes = encodedBytes
            var index = 3 - start * 3
            val output = ByteArray(length)
            var position: Int
            // A null table still allows the one-byte case, which returns before any read. Longer
            // lengths reach bytes!! and throw.
            if (bytes == null) {
                value = index + length
                position = 0
            } else {
                position = 0
            }
            while (true) {
                val next = position + 1
                output[position] = value.toByte()
                index++
                if (next == length) {
                    // This constructor takes a high byte of zero, so each output byte becomes one
                    // char with no charset decoding.
                    out[0] = java.lang.String(output, 0).toString()
                    return
                }
                val current = bytes!![index]
                position = next
                value = current + value
            }
        }

        private fun initEncodedBytes() {
            encodedBytes = byteArrayOf()
            seedValue = 96
        }

        // Decodes the input blocks with the key table; the first `limit` chars go to out[0].
        private fun decodeToString(input: IntArray, limit: Int, out: Array<Any?>) {
            val state = BlockCipherState()
            val block = CharArray(4)
            val chars = CharArray(input.size * 2)
            var keys = cache
            if (keys != null) {
                val count = keys.size
                val translated = IntArray(count)
                for (idx in 0 until count) {
                    val value = keys[idx]
                    try {
                        val args = arrayOf<Any?>(value)
                        // Resolved once, by loading a class from three computed arguments and
                        // decoding its name from encodedBytes, then reused from the cache under
                        // this key. The second translation below uses the same key.
                        var method = ReflectionCache.methodCache.get(317792223)
                        if (method == null) {
                            val complexToFloat = TypedValue.complexToFloat(0)
                            val first = (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) + 52
                            val second = (ViewConfiguration.getDoubleTapTimeout() shr 16) + 2123
                            val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                            val clazz = ReflectionCache.loadClass(
                                first,
                                second,
                                ((if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1) - 1).toChar()
                            ) as Class<*>
                            val seed = (encodedBytes!![0] - 1).toByte()
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeSegment(seed.toInt(), seed, seed.toShort(), nameOut)
                            method = clazz.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(317792223, method)
                        }
                        // Invoked as a static method with a null receiver and the boxed key word;
                        // the result is cast to Int.
                        translated[idx] = (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        // Method.invoke wraps thrown exceptions in InvocationTargetException, so
                        // the cause is rethrown to surface the original error.
                        throw e.cause ?: e
                    }
                }
                keys = translated
            }
            // keys!! throws when cache is null. From here only its size is used: work gets that
            // many slots and is filled from a separate translation of cache.
            val length = keys!!.size
            val work = IntArray(length)
            var source = cache
            if (source != null) {
                // While rotationStep is 1, counter is 120 and rotationIndex becomes 120. Each
                // branch allocates an array of source.size.
                val counter = rotationStep + 119
                rotationIndex = counter % 128
                val sourceLength: Int
                val translated: IntArray
                if (counter % 2 == 0) {
                    sourceLength = source.size
                    translated = IntArray(sourceLength)
                } else {
                    sourceLength = source.size
                    translated = IntArray(sourceLength)
                }
                for (idx in 0 until sourceLength) {
                    // Written on every pass; it is 20 while rotationStep is 1.
                    rotationIndex = (rotationStep + 19) % 128
                    val value = source[idx]
                    try {
                        val args = arrayOf<Any?>(value)
                        var method = ReflectionCache.methodCache.get(317792223)
                        if (method == null) {
                            val clazz = ReflectionCache.loadClass(
                                TextUtils.indexOf("", '0', 0) + 53,
                                2123 - TextUtils.indexOf("", "", 0),
                                Color.blue(0).toChar()
                            ) as Class<*>
                            val seed = (encodedBytes!![0] - 1).toByte()
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeSegment(seed.toInt(), seed, seed.toShort(), nameOut)
                            method = clazz.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(317792223, method)
                        }
                        translated[idx] = (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                source = translated
            }
            System.arraycopy(source, 0, work, 0, length)
            state.position = 0
            // Each pass reads input[position] and input[position + 1], so input.size must be even.
            // Nothing in this body advances position; progress depends on the method invoked at
            // the end of each pass, which receives state.
            while (state.position < input.size) {
                // Splits each int into its high and low 16-bit halves as chars. For 0x00410042
                // these are 0x41 and 0x42, and the two lines after rebuild 0x00410042.
                block[0] = (input[state.position] shr 16).toChar()
                block[1] = input[state.position].toChar()
                block[2] = (input[state.position + 1] shr 16).toChar()
                block[3] = input[state.position + 1].toChar()
                state.left = (block[0].code shl 16) + block[1].code
                state.right = (block[2].code shl 16) + block[3].code
                BlockCipherState.prepareKeys(work)
                // In each round, left is XORed with the next key word and mixed by roundFunction.
                // The mixed value and state go to the reflected method, then right moves into left
                // and the method's result into right.
                for (round in 0 until 16) {
                    state.left = state.left xor work[round]
                    val mixed = BlockCipherState.roundFunction(state.left)
                    val result: Int
                    try {
                        val args = arrayOf<Any?>(state, mixed, state, state)
                        var method = ReflectionCache.methodCache.get(2090314269)
                        if (method == null) {
                            val clazz = ReflectionCache.loadClass(
                                (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 46,
                                1939 - ((android.os.Process.getThreadPriority(0) + 20) shr 6),
                                (61820 - KeyEvent.normalizeMetaState(0)).toChar()
                            ) as Class<*>
                            val seed = encodedBytes!![0]
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeSegment((seed - 1).toByte().toInt(), seed, (seed - 1).toByte().toShort(), nameOut)
                            method = clazz.getMethod(
                                nameOut[0] as String,
                                Any::class.java,
                                Int::class.javaPrimitiveType,
                                Any::class.java,
                                Any::class.java
                            )
                            ReflectionCache.methodCache.put(2090314269, method)
                        }
                        result = (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    state.left = state.right
                    state.right = result
                }
                // The swap cancels the exchange made by the last round. work[16] and work[17] are
                // XORed in afterwards, so work needs at least 18 words whenever input is
                // non-empty.
                val swap = state.left
                state.left = state.right
                state.right = swap
                state.right = state.right xor work[16]
                state.left = state.left xor work[17]
                // ushr keeps the high halves unsigned before toChar takes the low 16 bits.
                block[0] = (state.left ushr 16).toChar()
                block[1] = state.left.toChar()
                block[2] = (state.right ushr 16).toChar()
                block[3] = state.right.toChar()
                BlockCipherState.prepareKeys(work)
                // Int index position maps to char index position * 2, so a block at position 2
                // fills chars[4] through chars[7].
                chars[state.position * 2] = block[0]
                chars[state.position * 2 + 1] = block[1]
                chars[state.position * 2 + 2] = block[2]
                chars[state.position * 2 + 3] = block[3]
                try {
                    // Called after each block is stored, with state passed twice; its return value
                    // is ignored.
                    val args = arrayOf<Any?>(state, state)
                    var method = ReflectionCache.methodCache.get(-354853043)
                    if (method == null) {
                        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        method = (ReflectionCache.loadClass(
                            62 - (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1),
                            3290 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1),
                            (43519 - KeyEvent.getDeadChar(0, 0)).toChar()
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(-354853043, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // limit must not exceed chars.size, which is twice input.size, or the String
            // constructor throws.
            out[0] = String(chars, 0, limit)
        }
    }

    /**
     * Returns hint unchanged. The later write wins, leaving xIndex at (yIndex + 59) % 128, which
     * is 60 when yIndex is 1.
     */
    fun AccessWithMiddleware(): CaptureHint? {
        val step = yIndex
        xIndex = (step + 21) % 128
        val current = hint
        xIndex = (step + 59) % 128
        return current
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CaptureHintState) return false
        // A hint mismatch changes the counters before returning false. With yIndex 1, xIndex
        // becomes 108 and yIndex becomes (108 + 79) % 128 = 59.
        if (hint != other.hint) {
            val counter = yIndex + 107
            xIndex = counter % 128
            yIndex = (xIndex + 79) % 128
            return false
        }
        return flag == other.flag
    }

    /**
     * Returns hintPart * 31 + flagPart, and both parts can depend on the shared counters.
     */
    override fun hashCode(): Int {
        val current = hint
        var result = 0
        val hintHash: Int
        if (current != null) {
            hintHash = current.hashCode()
        } else {
            // A null hint contributes 1 when yIndex + 21 is odd and 0 when it is even. With yIndex
            // 1 the counter is 22, giving 0.
            val counter = yIndex + 21
            xIndex = counter % 128
            hintHash = if (counter % 2 != 0) 1 else 0
        }
        val scaled = hintHash * 31
        val flagValue = if (flag) 1 else 0
        if (flagValue == 0) {
            result = flagValue
        } else {
            // A true flag adds 1 only when xIndex + 27 is odd, and writes yIndex either way. With
            // xIndex 0 the counter is 27, so it adds 1.
            val counter = xIndex + 27
            yIndex = counter % 128
            if (counter % 2 != 0) {
                result = 1
            }
        }
        return scaled + result
    }

    /**
     * Places hint's text, which is null when hint is absent, between two strings from
     * decodeToString, then appends flag and a closing parenthesis.
     */
    override fun toString(): String {
        val decoded = IntArray(0)
        val strArr = arrayOfNulls<Any>(1)
        decodeToString(decoded, 23 - KeyEvent.keyCodeFromString(""), strArr)
        // intern returns the pooled canonical instance of the decoded string.
        val strResult = (strArr[0] as String).intern()
        val otherStr = hint.toString()
        val decoded2 = IntArray(0)
        val strArr2 = arrayOfNulls<Any>(1)
        decodeToString(decoded2, 12 - View.MeasureSpec.makeMeasureSpec(0, 0), strArr2)
        val result = strResult + otherStr + (strArr2[0] as String).intern() + flag + ")"
        // Sets yIndex from xIndex after the text is built, so toString also writes shared state.
        val counter = xIndex + 43
        yIndex = counter % 128
        return result
    }
}
