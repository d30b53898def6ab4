/*
 * Wraps one string, stored under the JSON name "dataValue", and gives it value equality, hashing
 * and a text form built from a prefix produced at run time plus a closing parenthesis. The
 * companion object's decrypt routine turns the encoded ints into that prefix. It maps key tables
 * through static methods that are looked up by reflection and cached in
 * DynamicInvoker.methodCache, then runs the data through sixteen rounds per block. decodeName
 * builds the method names from keyBytes. Every override also steps shared counters that are kept
 * below 128.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Method

/**
 * Holds a single string; equality and hashing depend on it alone.
 */
class DataValueWrapper(
    @SerializedName("dataValue")
    private val dataValue: String
) {

    /**
     * The prefix is cut to `length` characters. View.getDefaultSize(0, 0) returns 0 for an
     * unspecified measure spec, so `length` works out to 31.
     */
    override fun toString(): String {
        val encoded = intArrayOf()
        val length = View.getDefaultSize(0, 0) + 31
        val out = arrayOfNulls<Any>(1)
        decrypt(encoded, length, out)
        val result = (out[0] as String).intern() + dataValue + ")"
        val step = hashState + 69
        hashStep = step % 128
        if (step % 2 == 0) {
            throw NullPointerException()
        }
        return result
    }
    private companion object {
        /**
         * Deltas that decodeName subtracts one by one. When this is null, decodeName takes its
         * branch that has no source.
         */
        private var keyBytes: ByteArray? = null
        /**
         * Only its low two bits are used, as the name seed in each round call: 149 and 3 gives 1.
         */
        private var keySeed: Int = 0

        // Counters stepped on each call; their parity selects the throwing branches
        private var decryptState = 0
        private var decryptStep = 0
        private var hashState = 0
        private var hashStep = 0

        /**
         * Source table for both key passes in decrypt. Each pass maps a copy of it and leaves the
         * table itself unchanged.
         */
        private var cachedInts: IntArray? = null

        init {
            // Runs before the counters are set, so keyBytes and keySeed exist before any
            // decodeName call.
            initKeys()
            decryptState = 0
            decryptStep = 1
            hashState = 0
            hashStep = 1
            cachedInts = intArrayOf()
        }

        // Looks up a reflected method in the shared cache, creating it on first use, and invokes it statically
        private fun reflectCall(key: Int, factory: () -> Method, vararg args: Any?): Any? {
            // The cache key alone picks the method, so only the first factory run for a key
            // decides which method every later call uses.
            try {
                var mc = DynamicInvoker.methodCache[key]
                if (mc == null) {
                    mc = factory()
                    DynamicInvoker.methodCache[key] = mc
                }
                return (mc as Method).invoke(null, *args)
            } catch (cause: Throwable) {
                // Method.invoke wraps errors in InvocationTargetException; rethrowing the cause
                // surfaces the invoked method's own exception.
                throw cause.cause ?: cause
            }
        }

        @JvmStatic
private fun initKeys() {
    keyBytes = byteArrayOf()
    keySeed = 149
}

        // Decodes the round keys, then runs each pair of encoded ints through 16 Feistel rounds
        @JvmStatic
        private fun decrypt(encoded: IntArray, length: Int, out: Array<Any?>) {
            val state = CipherState()
            val block = CharArray(4)
            val chars = CharArray(encoded.size * 2)
            // Each entry is passed through the cached method 317792223. Both branches use that
            // same key, so their different class lookups matter only on the first call.
            var keys = cachedInts
            if (keys != null) {
                val size = keys.size
                val decoded = IntArray(size)
                val step = decryptStep + 101
                decryptState = step % 128
                var index = 0
                while (index < size) {
                    val loopStep = decryptStep + 3
                    decryptState = loopStep % 128
                    if (loopStep % 2 != 0) {
                        decoded[index] = reflectCall(317792223, {
                            val quarterSeconds = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            // Each sign test collapses a runtime value to -1, 0 or 1;
                            // convertQuartSecToDecDegrees(0) gives 0.0, so the first argument is
                            // 52.
                            val type = DynamicInvoker.findClass(
                                52 - (if (quarterSeconds > 0.0) 1 else if (quarterSeconds == 0.0) 0 else -1),
                                (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 2123,
                                (MotionEvent.axisFromString("") + 1).toChar()
                            ) as Class<*>
                            val seed: Byte = 0
                            val offset: Byte = seed
                            val name = arrayOfNulls<Any>(1)
                            decodeName(seed, offset.toShort(), offset.toInt(), name)
                            type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        }, keys[index]) as Int
                        index = index ushr 0
                        continue
                    }
                    decoded[index] = reflectCall(317792223, {
                        val cpuTime = Process.getElapsedCpuTime()
                        val type = DynamicInvoker.findClass(
                            53 - (if (cpuTime < 0L) -1 else if (cpuTime == 0L) 0 else 1),
                            -16775093 - Color.rgb(0, 0, 0),
                            (ViewConfiguration.getScrollDefaultDelay() shr 16).toChar()
                        ) as Class<*>
                        val seed: Byte = 0
                        val offset: Byte = seed
                        val name = arrayOfNulls<Any>(1)
                        decodeName(seed, offset.toShort(), offset.toInt(), name)
                        type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    }, keys[index]) as Int
                    index++
                }
                keys = decoded
            }
            // keyCount comes from the first pass, while the round keys are copied from a second
            // mapping of cachedInts.
            val keyCount = keys!!.size
            val roundKeys = IntArray(keyCount)
            var source = cachedInts
            if (source != null) {
                val step = decryptState + 101
                decryptStep = step % 128
                val sourceSize = source.size
                val decoded = IntArray(sourceSize)
                for (index in 0 until sourceSize) {
                    decoded[index] = reflectCall(317792223, {
                        val uptime = SystemClock.uptimeMillis()
                        val type = DynamicInvoker.findClass(
                            52 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
                            2124 - (if (uptime < 0L) -1 else if (uptime == 0L) 0 else 1),
                            (ViewConfiguration.getTouchSlop() shr 8).toChar()
                        ) as Class<*>
                        val seed: Byte = 0
                        val offset: Byte = seed
                        val name = arrayOfNulls<Any>(1)
                        decodeName(seed, offset.toShort(), offset.toInt(), name)
                        type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    }, source[index]) as Int
                }
                source = decoded
            }
            // The rounds read roundKeys indices 0 through 17, so the table needs at least 18
            // entries.
            System.arraycopy(source, 0, roundKeys, 0, keyCount)
            state.position = 0
            // The loop body never changes position itself; it advances only through the reflected
            // calls that receive `state`.
            while (state.position < encoded.size) {
                val step = decryptStep + 113
                decryptState = step % 128
                // Each int splits into two 16-bit chars and is rebuilt unchanged: 0x00010002 gives
                // chars 1 and 2, then left = (1 shl 16) + 2.
                block[0] = (encoded[state.position] shr 16).toChar()
                block[1] = encoded[state.position].toChar()
                block[2] = (encoded[state.position + 1] shr 16).toChar()
                block[3] = encoded[state.position + 1].toChar()
                state.left = (block[0].code shl 16) + block[1].code
                state.right = (block[2].code shl 16) + block[3].code
                // Applied once before and once after each block's rounds.
                CipherState.swapKeyOrder(roundKeys)
                // Rounds 0 to 15 each mix one round key into `left`. Keys 16 and 17 are kept for
                // the final step after the loop.
                for (round in 0 until 16) {
                    val roundStep = decryptStep + 41
                    decryptState = roundStep % 128
                    state.left = state.left xor roundKeys[round]
                    val mixed = CipherState.roundFunction(state.left)
                    // The round result becomes the new right half while the old right becomes
                    // left, which is the usual half swap.
                    val result = reflectCall(2090314269, {
                        val realtime = SystemClock.elapsedRealtime()
                        val type = DynamicInvoker.findClass(
                            (if (realtime < 0L) -1 else if (realtime == 0L) 0 else 1) + 45,
                            1939 - KeyEvent.keyCodeFromString(""),
                            (View.MeasureSpec.getMode(0) + 61820).toChar()
                        ) as Class<*>
                        val seed = (keySeed and 3).toByte()
                        val offset = (seed - 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(seed, offset.toShort(), offset.toInt(), name)
                        type.getMethod(
                            name[0] as String, Any::class.java, Int::class.javaPrimitiveType,
                            Any::class.java, Any::class.java
                        )
                    }, state, mixed, state, state) as Int
                    state.left = state.right
                    state.right = result
                }
                // Undoes the last round's half swap before the final two keys are mixed in.
                val swap = state.left
                state.left = state.right
                state.right = swap
                state.right = state.right xor roundKeys[16]
                state.left = state.left xor roundKeys[17]
                block[0] = (state.left ushr 16).toChar()
                block[1] = state.left.toChar()
                block[2] = (state.right ushr 16).toChar()
                block[3] = state.right.toChar()
                CipherState.swapKeyOrder(roundKeys)
                // chars holds two chars per encoded int, so the block at position p fills chars 2p
                // to 2p+3.
                chars[state.position * 2] = block[0]
                chars[state.position * 2 + 1] = block[1]
                chars[state.position * 2 + 2] = block[2]
                chars[state.position * 2 + 3] = block[3]
                reflectCall(-354853043, {
                    (DynamicInvoker.findClass(
                        View.MeasureSpec.makeMeasureSpec(0, 0) + 61,
                        3289 - TextUtils.indexOf("", ""),
                        (Color.rgb(0, 0, 0) + 16820735).toChar()
                    ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                }, state, state)
            }
            // `length` must not exceed chars.size, or the String constructor throws.
            val text = String(chars, 0, length)
            val endStep = decryptState + 3
            decryptStep = endStep % 128
            if (endStep % 2 == 0) {
                throw ArithmeticException("/ by zero")
            }
            out[0] = text
        }

        // Builds a name by stepping a start value down by the deltas stored in keyBytes
        @JvmStatic
        private fun decodeName(seed: Byte, offset: Short, count: Int, out: Array<Any?>) {
            // With offset 0, reading starts at keyBytes index 4 and the first byte is seed*3 +
            // 115. For seed 1 and count 0, size is 1 and the only byte is 118, so keyBytes is
            // never read.
            var index = 4 - offset * 4
            val source = keyBytes
            val size = count * 3 + 1
            val start = seed * 3 + 115
            val result = ByteArray(size)
            run {
                var delta: Int
                var value: Int
                var written: Int
                if (source == null) {
                    delta = index
                    value = size
                    written = 0
                } else {
                    value = start
                    result[0] = value.toByte()
                    written = 1
                    // A one-byte name needs no deltas, so this returns before keyBytes is indexed.
                    if (written == size) {
                        return@run
                    }
                    delta = source[index].toInt()
                }
                // Each pass subtracts the current delta, stores the low byte and then loads the
                // next delta from the following index until `size` bytes are written.
                while (true) {
                    index++
                    value -= delta
                    result[written++] = value.toByte()
                    if (written == size) {
                        break
                    }
                    delta = source!![index].toInt()
                }
            }
            // ISO-8859-1 maps each byte to exactly one char from 0 to 255.
            out[0] = String(result, Charsets.ISO_8859_1)
        }

    }

    /**
     * Returns true for the same instance and false for any non-DataValueWrapper. Otherwise it
     * compares dataValue strings, stepping the counters on the way.
     */
    override fun equals(other: Any?): Boolean {
        val step = hashStep + 95
        var state = step % 128
        hashState = state
        if (step % 2 != 0) {
            throw NullPointerException()
        }
        if (this === other) {
            state += 79
            hashStep = state % 128
            return true
        }
        if (other !is DataValueWrapper) {
            state += 37
            hashStep = state % 128
            return false
        }
        return other.dataValue == dataValue
    }

    /**
     * Uses only dataValue's hash, so wrappers that are equal hash the same.
     */
    override fun hashCode(): Int {
        hashStep = (hashState + 31) % 128
        return dataValue.hashCode().also {
            val step = hashStep + 123
            hashState = step % 128
            if (step % 2 != 0) {
                throw NullPointerException()
            }
        }
    }
}
