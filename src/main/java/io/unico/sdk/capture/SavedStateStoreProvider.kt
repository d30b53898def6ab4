/*
 * Builds a SavedStateStore when called as a zero-argument function by fetching the StateStorage
 * bound in ServiceLocator and wrapping it in SavedStateStoreImpl. If no storage is bound, it
 * throws NotImplementedError, whose message joins the storage type's simple name with a suffix
 * produced by decrypt. decrypt turns the encoded ints into text using the key schedule and calls
 * helper methods that ReflectionLoader loads and its methodCache keeps. decodeName rebuilds those
 * helpers' names from the name table. The companion's static fields, including four counters kept
 * modulo 128, are shared by every call.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.os.Process
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method
import kotlin.NotImplementedError
import kotlin.jvm.internal.Lambda

/**
 * Arity 0 together with Function0 lets the shared instance be stored in the registry and called as
 * () -> SavedStateStore.
 */
internal class SavedStateStoreProvider : Lambda<SavedStateStore>(0), Function0<SavedStateStore> {
    override fun invoke(): SavedStateStore {
        // invokeSeed is 106 after the companion init and is not changed here, so next is 163 on
        // each call and invokeCounter becomes 35. Because 163 is odd, the selector is 18 and the
        // first branch runs.
        val next = invokeSeed + 57
        invokeCounter = next % 128
        val store: SavedStateStore
        if ((if (next % 2 == 0) 62 else 18) != 62) {
            store = createSaveState()
        } else {
            store = createSaveState()
            throw ArithmeticException("/ by zero")
        }
        return store
    }

    fun createSaveState(): SavedStateStore {
        val storage = ServiceLocator.get(StateStorage::class)
        if (storage != null) {
            return SavedStateStoreImpl(storage)
        }
        val simpleName = StateStorage::class.simpleName
        val out = arrayOfNulls<Any>(1)
        // decrypt keeps the first length decoded chars, where length is the second argument, and
        // intern returns the pooled copy of that text.
        decrypt(intArrayOf(), 28 - Gravity.getAbsoluteGravity(0, 0), out)
        throw NotImplementedError(simpleName + (out[0] as String).intern())
    }

    companion object {
        /**
         * Holds the byte deltas that decodeName reads once a name is longer than one byte.
         */
        private var nameTable: ByteArray? = null
        private var nameTableSeed = 0
        /**
         * Each entry is passed through a reflective int-to-int helper before it is used as a round
         * key, and every block reads at least 18 of them.
         */
        private var keySchedule: IntArray? = null
        /**
         * These counters are updated modulo 128 by invoke, init and decrypt, and their parity
         * chooses between branches.
         */
        private var cipherCounter = 0
        private var cipherSeed = 0
        private var invokeSeed = 0
        private var invokeCounter = 0
        val instance: SavedStateStoreProvider

        init {
            // Both tables are set before instance exists, so nothing can reach decrypt or
            // decodeName while they are still unset.
            initNameTable()
            cipherCounter = 0
            cipherSeed = 1
            invokeSeed = 0
            invokeCounter = 1
            initKeySchedule()
            instance = SavedStateStoreProvider()
            // With invokeCounter at 1, next is 106 and invokeSeed becomes 106. Because 106 is
            // even, the selector is 56 and init completes without throwing.
            val next = invokeCounter + 105
            invokeSeed = next % 128
            if ((if (next % 2 != 0) 28 else 56) == 28) {
                throw NullPointerException()
            }
        }

        // Decodes an encrypted string block by block with a 16-round Feistel cipher; the result goes to out[0].
        private fun decrypt(encoded: IntArray, length: Int, out: Array<Any?>) {
            // state carries the left and right halves and the read position, block holds one block
            // as four chars, and decoded gets two chars per encoded int.
            val state = CipherState()
            val block = CharArray(4)
            val decoded = CharArray(encoded.size * 2)
            var keys = keySchedule
            // Each schedule entry goes through a static int-to-int method loaded by reflection.
            // The Method is resolved once, stored in methodCache under a fixed key, and reused by
            // the later passes.
            if (keys != null) {
                val count = keys.size
                val transformed = IntArray(count)
                for (index in 0 until count) {
                    val key = keys[index]
                    val value = try {
                        var method = ReflectionLoader.methodCache.get(317792223)
                        if (method == null) {
                            // Each platform term here evaluates to 0 or -1, so this lookup and the
                            // two below all pass 52, 2123 and a zero char to loadClass.
                            val loaded = ReflectionLoader.loadClass(51 - TextUtils.indexOf("", '0'),
                                    (KeyEvent.getMaxKeyCode() shr 16) + 2123,
                                    (ViewConfiguration.getFadingEdgeLength() shr 16).toChar()) as Class<*>
                            val zero: Byte = 0
                            val lengthSeed: Byte = zero
                            val name = arrayOfNulls<Any>(1)
                            // The arguments 0, 0 and 1 make decodeName produce a one-byte name, so
                            // the name table is not read for it.
                            decodeName(zero.toInt(), lengthSeed, (lengthSeed + 1).toByte().toShort(), name)
                            method = loaded.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionLoader.methodCache.put(317792223, method)
                        }
                        (method as Method).invoke(null, key) as Int
                    } catch (e: Throwable) {
                        // Method.invoke wraps anything the target throws in
                        // InvocationTargetException, and rethrowing the cause hands the original
                        // exception to the caller.
                        throw e.cause ?: e
                    }
                    transformed[index] = value
                }
                keys = transformed
            }
            val keyCount = keys!!.size
            val roundKeys = IntArray(keyCount)
            var source = keySchedule
            // The selector is 36 only when keySchedule is non-null, and in that case the entries
            // are transformed again into copied.
            if ((if (source != null) 36 else 60) != 60) {
                val sourceCount = source!!.size
                val copied = IntArray(sourceCount)
                var index = 0
                while ((if (index < sourceCount) 1 else 0) == 1) {
                    // On the first call after init, cipherSeed is 1, so next is 74 and the even
                    // branch runs, advancing index. Nothing in this loop changes cipherSeed, so
                    // every pass of that call takes the same branch.
                    val next = cipherSeed + 73
                    cipherCounter = next % 128
                    if (next % 2 != 0) {
                        val key = source!![index]
                        val value = try {
                            var method = ReflectionLoader.methodCache.get(317792223)
                            if (method == null) {
                                val loaded = ReflectionLoader.loadClass(52 - View.getDefaultSize(0, 0),
                                        2123 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
                                        ExpandableListView.getPackedPositionType(0L).toChar()) as Class<*>
                                val zero: Byte = 0
                                val lengthSeed: Byte = zero
                                val name = arrayOfNulls<Any>(1)
                                decodeName(zero.toInt(), lengthSeed, (lengthSeed + 1).toByte().toShort(), name)
                                method = loaded.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                ReflectionLoader.methodCache.put(317792223, method)
                            }
                            (method as Method).invoke(null, key) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        copied[index] = value
                        index *= 1
                    } else {
                        val key = source!![index]
                        val value = try {
                            var method = ReflectionLoader.methodCache.get(317792223)
                            if (method == null) {
                                val loaded = ReflectionLoader.loadClass(52 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                                        2123 - (ViewConfiguration.getPressedStateDuration() shr 16),
                                        Color.argb(0, 0, 0, 0).toChar()) as Class<*>
                                val zero: Byte = 0
                                val lengthSeed: Byte = zero
                                val name = arrayOfNulls<Any>(1)
                                decodeName(zero.toInt(), lengthSeed, (lengthSeed + 1).toByte().toShort(), name)
                                method = loaded.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                ReflectionLoader.methodCache.put(317792223, method)
                            }
                            (method as Method).invoke(null, key) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        copied[index] = value
                        index++
                    }
                    val after = cipherSeed + 35
                    cipherCounter = after % 128
                }
                source = copied
            }
            System.arraycopy(source, 0, roundKeys, 0, keyCount)
            state.index = 0
            val step = cipherCounter + 65
            cipherSeed = step % 128
            // Each pass reads encoded[state.index] and encoded[state.index + 1], and the loop body
            // itself never assigns state.index.
            while ((if (state.index < encoded.size) 0 else 1) != 1) {
                // Each int is split into its high and low 16 bits as chars and then rejoined, so
                // left and right hold the two ints unchanged. For example, 0x00010002 gives chars
                // 1 and 2, and left becomes 0x00010002.
                block[0] = (encoded[state.index] shr 16).toChar()
                block[1] = encoded[state.index].toChar()
                block[2] = (encoded[state.index + 1] shr 16).toChar()
                block[3] = encoded[state.index + 1].toChar()
                state.left = (block[0].code shl 16) + block[1].code
                state.right = (block[2].code shl 16) + block[3].code
                CipherState.reverseKeys(roundKeys)
                val roundStep = cipherSeed + 99
                cipherCounter = roundStep % 128
                // Each round XORs left with that round's key and mixes it. It then passes state
                // and the mixed value to a reflective helper, whose int result becomes the new
                // right half while the old right half becomes left.
                for (round in 0 until 16) {
                    state.left = state.left xor roundKeys[round]
                    val mixed = CipherState.mix(state.left)
                    val value = try {
                        var method = ReflectionLoader.methodCache.get(2090314269)
                        if (method == null) {
                            val loaded = ReflectionLoader.loadClass((ViewConfiguration.getKeyRepeatTimeout() shr 16) + 46,
                                    1939 - (Process.myTid() shr 22),
                                    (TextUtils.indexOf("", "", 0, 0) + 61820).toChar()) as Class<*>
                            val zero: Byte = 0
                            val lengthSeed: Byte = zero
                            val name = arrayOfNulls<Any>(1)
                            // Here valueSeed is 0 rather than the 1 used for the key helper, so
                            // decodeName starts from a different byte value and builds a different
                            // one-byte name.
                            decodeName(zero.toInt(), lengthSeed, lengthSeed.toShort(), name)
                            method = loaded.getMethod(name[0] as String, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java)
                            ReflectionLoader.methodCache.put(2090314269, method)
                        }
                        (method as Method).invoke(null, state, mixed, state, state) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    state.left = state.right
                    state.right = value
                }
                // The swap undoes the exchange from the last round, and then keys 16 and 17 are
                // XORed into the two halves. roundKeys therefore needs at least 18 entries, or
                // this throws ArrayIndexOutOfBoundsException.
                val swapped = state.left
                state.left = state.right
                state.right = swapped
                state.right = state.right xor roundKeys[16]
                state.left = state.left xor roundKeys[17]
                block[0] = (state.left ushr 16).toChar()
                block[1] = state.left.toChar()
                block[2] = (state.right ushr 16).toChar()
                block[3] = state.right.toChar()
                CipherState.reverseKeys(roundKeys)
                decoded[state.index * 2] = block[0]
                decoded[state.index * 2 + 1] = block[1]
                decoded[state.index * 2 + 2] = block[2]
                decoded[state.index * 2 + 3] = block[3]
                try {
                    // A two-argument helper, resolved the same way through loadClass and
                    // methodCache, is called with state after each block is written.
                    var method = ReflectionLoader.methodCache.get(-354853043)
                    if (method == null) {
                        val classSeed = (Process.myTid() shr 22) + 61
                        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        method = (ReflectionLoader.loadClass(classSeed,
                                (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 3289,
                                (43519 - TextUtils.indexOf("", "")).toChar()) as Class<*>)
                                .getMethod("", Any::class.java, Any::class.java)
                        ReflectionLoader.methodCache.put(-354853043, method)
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // length must not exceed decoded.size, or the String constructor throws, and any chars
            // past length are dropped.
            out[0] = String(decoded, 0, length)
        }

        fun initKeySchedule() {
            keySchedule = intArrayOf()
        }

        // Rebuilds a reflective method name from the name table; the result goes to out[0].
        private fun decodeName(offsetSeed: Int, lengthSeed: Byte, valueSeed: Short, out: Array<Any?>) {
            // The three seeds set the starting byte value, the name length and the table position.
            // For example, lengthSeed 0 gives length 1 and offsetSeed 0 gives position 4.
            var value = 118 - valueSeed * 3
            val length = lengthSeed * 2 + 1
            var position = offsetSeed * 3 + 4
            val table = nameTable
            val bytes = ByteArray(length)
            var index = -1
            val last = length - 1
            if (table == null) {
                position++
                index = -1
                value = -last + value
            }
            // Each later byte is the previous value minus the next table byte. ISO-8859-1 maps
            // every byte to exactly one char, so the name has exactly length chars.
            while (true) {
                index++
                bytes[index] = value.toByte()
                if (index == last) {
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                val delta = table!![position]
                position++
                value = -delta + value
            }
        }

        fun initNameTable() {
            nameTable = byteArrayOf()
            nameTableSeed = 46
        }
    }
}
