/*
 * Returns the SecurityModule registered in ServiceLocator, cast to SecurityService, through
 * invoke, which delegates to provide. If nothing is registered, provide builds an error message
 * from the simple class name plus a suffix produced by decodeString, then throws
 * NotImplementedError. decodeString passes the keys array through a static int-to-int method that
 * DynamicLoader loads and caches in methodCache. It then runs a 16-round block transform over
 * pairs of ints, getting reflective method names from decodeName. All state lives in mutable
 * fields of this singleton, and every counter update is reduced modulo 128 so each counter stays
 * in 0..127.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.media.AudioTrack
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

/**
 * Resolves the [SecurityModule] registered in [ServiceLocator] and hands it out as a [SecurityService].
 */
internal object SdkInstanceProvider : () -> SecurityService {

    /**
     * decodeName reads this byte table, the low three bits of seed become decodeName's arguments,
     * and keys is the schedule that decodeString transforms.
     */
    private var encodedBytes: ByteArray? = null
    private var seed: Int = 0
    private var keys: IntArray? = null

    // Branch counters driving the opaque predicates below.
    private var cursorA: Int = 0
    /**
     * cursorA and cursorB are advanced only inside decodeString, while dispatchIndex and flowIndex
     * are advanced only by the init block, invoke and provide, and their parities pick the
     * branches taken.
     */
    private var cursorB: Int = 1
    private var dispatchIndex: Int = 0
    private var flowIndex: Int = 1

    /**
     * initEncoded and initKeys must both run before any decodeString call, because decodeName
     * depends on encodedBytes and seed, and decodeString depends on keys.
     */
    init {
        initEncoded()
        cursorA = 0
        cursorB = 1
        dispatchIndex = 0
        flowIndex = 1
        initKeys()
        // Since flowIndex is 1 at this point, step is 98, so dispatchIndex becomes 98 and the
        // odd-step branch is not taken.
        val step = flowIndex + 97
        dispatchIndex = step % 128
        if (step % 2 != 0) {
            @Suppress("DIVISION_BY_ZERO")
            val quotient = 86 / 0
        }
    }

    /**
     * On the first call flowIndex is 1, so step is 22, which is even, and the result of provide is
     * returned.
     */
    override fun invoke(): SecurityService {
        val step = flowIndex + 21
        dispatchIndex = step % 128
        if (step % 2 == 0) {
            return provide()
        }
        provide()
        throw NullPointerException()
    }

    /**
     * On the first call after init, step is 98 + 17 = 115, which is odd, so the lookup branch
     * runs. Then next is 115 + 51 = 166, dispatchIndex becomes 38, and since 166 is even the
     * module is returned.
     */
    fun provide(): SecurityService {
        val step = dispatchIndex + 17
        flowIndex = step % 128
        if (step % 2 != 0) {
            // A null result means no SecurityModule has been registered with ServiceLocator.
            val instance = ServiceLocator.lookup(SecurityModule::class)
            if (instance != null) {
                val module = instance as SecurityModule
                val next = flowIndex + 51
                dispatchIndex = next % 128
                if (next % 2 == 0) {
                    return module as SecurityService
                }
                module as SecurityService
                throw NullPointerException()
            }
            val simpleName = SecurityModule::class.simpleName
            val message = arrayOfNulls<Any>(1)
            // Color.argb of four zeros is 0, so the requested length is 28. The decoded text comes
            // back in message[0].
            decodeString(intArrayOf(), 28 - Color.argb(0, 0, 0, 0), message)
            throw NotImplementedError(simpleName + (message[0] as String).intern())
        }
        ServiceLocator.lookup(SecurityModule::class)
        throw NullPointerException()
    }

    /**
     * Decrypts [encoded] with the reflectively transformed key schedule and stores
     * the first [length] characters in output[0].
     */
    private fun decodeString(encoded: IntArray, length: Int, output: Array<Any?>) {
        // state carries position, left and right between this loop and the reflective helpers,
        // which receive the same object as their arguments.
        val state = CipherState()
        val chars = CharArray(4)
        val result = CharArray(encoded.size * 2)
        // Each key is replaced by the result of the cached static method. Only the length of the
        // resulting array is used afterwards, as count.
        var localKeys = keys
        if (localKeys != null) {
            val count = localKeys.size
            val mapped = IntArray(count)
            cursorB = (cursorA + 9) % 128
            for (i in 0 until count) {
                cursorA = (cursorB + 115) % 128
                val key = localKeys[i]
                mapped[i] = try {
                    // Caching under a fixed id means the class load and the getMethod lookup
                    // happen only once, and later calls go straight to invoke.
                    var method = DynamicLoader.methodCache[317792223]
                    if (method == null) {
                        val target = DynamicLoader.loadClass(
                            ExpandableListView.getPackedPositionType(0L) + 52,
                            2123 - TextUtils.indexOf("", ""),
                            Color.red(0).toChar()
                        ) as Class<*>
                        val first = (seed and 7).toByte()
                        val second = (first - 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(first.toShort(), second, second, name)
                        method = target.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        DynamicLoader.methodCache[317792223] = method
                    }
                    (method as Method).invoke(null, key) as Int
                } catch (e: Throwable) {
                    // Method.invoke wraps exceptions from the target in InvocationTargetException,
                    // so the cause is rethrown to surface the real failure.
                    throw e.cause ?: e
                }
            }
            localKeys = mapped
        }
        val count = localKeys!!.size
        val keysCopy = IntArray(count)
        // This second pass over keys produces the array that is actually copied into keysCopy.
        var freshKeys = keys
        if (freshKeys != null) {
            val step = cursorB + 35
            cursorA = step % 128
            val total = freshKeys.size
            val mapped = IntArray(total)
            // The parity of step sets the first index, and the parity of branch then decides
            // whether index doubles or increments. Entries that are skipped keep 0 in mapped.
            var index = if (step % 2 != 0) 1 else 0
            while (index < total) {
                val branch = cursorA + 97
                cursorB = branch % 128
                if (branch % 2 == 0) {
                    val key = freshKeys[index]
                    mapped[index] = try {
                        var method = DynamicLoader.methodCache[317792223]
                        if (method == null) {
                            val target = DynamicLoader.loadClass(
                                52 - View.MeasureSpec.getSize(0),
                                2122 - android.os.Process.getGidForName(""),
                                (-1 - TextUtils.indexOf("", '0')).toChar()
                            ) as Class<*>
                            val first = (seed and 7).toByte()
                            val second = (first - 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(first.toShort(), second, second, name)
                            method = target.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            DynamicLoader.methodCache[317792223] = method
                        }
                        (method as Method).invoke(null, key) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    index = index shl 1
                } else {
                    val key = freshKeys[index]
                    mapped[index] = try {
                        var method = DynamicLoader.methodCache[317792223]
                        if (method == null) {
                            val minVolume = AudioTrack.getMinVolume()
                            val target = DynamicLoader.loadClass(
                                52 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
                                2123 - (android.os.Process.myPid() shr 22),
                                View.getDefaultSize(0, 0).toChar()
                            ) as Class<*>
                            val first = (seed and 7).toByte()
                            val second = (first - 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(first.toShort(), second, second, name)
                            method = target.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            DynamicLoader.methodCache[317792223] = method
                        }
                        (method as Method).invoke(null, key) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    index++
                }
            }
            freshKeys = mapped
        }
        // The rounds work on a local copy, so the shuffles applied by shuffleKeys never touch
        // mapped or keys.
        System.arraycopy(freshKeys, 0, keysCopy, 0, count)
        state.position = 0
        cursorA = (cursorB + 65) % 128
        // Each block consumes two ints from encoded, so state.position must reach or pass
        // encoded.size for the loop to end.
        while (state.position < encoded.size) {
            chars[0] = (encoded[state.position] shr 16).toChar()
            chars[1] = encoded[state.position].toChar()
            chars[2] = (encoded[state.position + 1] shr 16).toChar()
            chars[3] = encoded[state.position + 1].toChar()

            // Taking shr 16 and then the low 16 bits as chars, and recombining them, gives back
            // the original int. For example, 0x00010002 yields chars 1 and 2, and (1 shl 16) + 2
            // restores it.
            state.left = (chars[0].code shl 16) + chars[1].code
            state.right = (chars[2].code shl 16) + chars[3].code

            CipherState.shuffleKeys(keysCopy)
            // The 16 rounds use keysCopy[0..15], and indices 16 and 17 are used after the loop, so
            // the key schedule needs at least 18 entries.
            for (i in 0 until 16) {
                cursorA = (cursorB + 15) % 128
                state.left = state.left xor keysCopy[i]
                val mixed = CipherState.mix(state.left)
                val next = try {
                    var method = DynamicLoader.methodCache[2090314269]
                    if (method == null) {
                        val target = DynamicLoader.loadClass(
                            45 - ExpandableListView.getPackedPositionChild(0L),
                            KeyEvent.getModifierMetaStateMask().toByte() + 1940,
                            (TextUtils.indexOf("", "", 0) + 61820).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 0, name)
                        method = target.getMethod(
                            name[0] as String,
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Any::class.java,
                            Any::class.java
                        )
                        DynamicLoader.methodCache[2090314269] = method
                    }
                    (method as Method).invoke(null, state, mixed, state, state) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The halves rotate each round: right becomes the new left, and the reflective
                // result becomes the new right.
                state.left = state.right
                state.right = next
            }

            // This swap cancels the rotation done by the last round before the final key XORs are
            // applied.
            val swapScratch = state.left
            state.left = state.right
            state.right = swapScratch

            state.right = state.right xor keysCopy[16]
            state.left = state.left xor keysCopy[17]

            // ushr fills the top bits with zeros, so the high char holds exactly the upper 16
            // bits, even for negative values.
            chars[0] = (state.left ushr 16).toChar()
            chars[1] = state.left.toChar()
            chars[2] = (state.right ushr 16).toChar()
            chars[3] = state.right.toChar()

            CipherState.shuffleKeys(keysCopy)

            // Each block reads two ints and writes four chars, so position * 2 is the matching
            // offset in result, whose size is encoded.size * 2.
            result[state.position * 2] = chars[0]
            result[state.position * 2 + 1] = chars[1]
            result[state.position * 2 + 2] = chars[2]
            result[state.position * 2 + 3] = chars[3]

            // Advances state.position to the next block.
            try {
                // The while condition only changes through this call, since nothing else in the
                // loop moves state.position.
                var method = DynamicLoader.methodCache[-354853043]
                if (method == null) {
                    method = (DynamicLoader.loadClass(
                        61 - TextUtils.getOffsetAfter("", 0),
                        (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 3289,
                        ((ViewConfiguration.getScrollBarSize() shr 8) + 43519).toChar()
                    ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                    DynamicLoader.methodCache[-354853043] = method
                }
                (method as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // length must not exceed result.size, or the String constructor throws.
        output[0] = String(result, 0, length)
    }

    private fun initKeys() {
        keys = intArrayOf()
    }

    private fun initEncoded() {
        // Only the low three bits of seed are read, by decodeString, to form decodeName's
        // arguments.
        seed = 217
        encodedBytes = byteArrayOf()
    }

    /**
     * Rebuilds a reflective method name from [encodedBytes] and stores it in output[0].
     */
    private fun decodeName(
        keyBase: Short,
        offset: Byte,
        sizeFactor: Byte,
        output: Array<Any?>,
    ) {
        // The starting byte value depends on keyBase, and offset moves the read position. Because
        // aIndex is incremented before each read, the first byte read is data[4 - 3 * offset].
        var key = 118 - 3 * keyBase
        var aIndex = 3 - offset * 3
        val data = encodedBytes
        // The output length is 1 - 4 * sizeFactor: a sizeFactor of 0 gives 1 byte, and -1 gives 5
        // bytes.
        val buffer = ByteArray(1 - sizeFactor * 4)
        var index = 0
        // When no table is present, the starting value is negated and the buffer size is added.
        if (data == null) {
            key = -key + buffer.size
        }
        while (true) {
            aIndex++
            val slot = index
            index++
            buffer[slot] = key.toByte()
            // Each byte maps to exactly one char under ISO-8859-1, so the name has the same length
            // as the buffer.
            if (index == buffer.size) {
                output[0] = String(buffer, Charsets.ISO_8859_1)
                break
            }
            // Each following byte is the previous value minus the table byte at the next index.
            // For example, a value of 100 and a table byte of 3 give 97.
            key = -data!![aIndex] + key
        }
    }
}
