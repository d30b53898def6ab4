/*
 * Builds MenuCallbacks by resolving a MenuListener from the ServiceLocator and pairing it with a
 * new MenuState. If no listener is registered, it throws NotImplementedError with a message
 * produced at runtime by decodeMessage. decodeMessage runs a sixteen-round block routine over
 * pairs of ints, using round keys derived from keySchedule through transformKeys. decodeName
 * rebuilds the method names that invokeStatic looks up by reflection. Those methods are cached in
 * the shared ReflectionCache under integer keys, so each lookup runs once per key.
 */
package com.privora.acessobio_android.onboarding

import android.os.Process
import android.os.SystemClock
import android.util.TypedValue
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import io.unico.sdk.capture.CipherBlock
import io.unico.sdk.capture.MenuCallbacks
import io.unico.sdk.capture.MenuListener
import io.unico.sdk.capture.MenuState
import io.unico.sdk.capture.ReflectionCache
import io.unico.sdk.capture.ServiceLocator

import java.lang.reflect.Method

import kotlin.math.sign

internal object MenuCallbacksProvider : Function0<MenuCallbacks> {
    // Key schedule for protected messages
    private val keySchedule: IntArray = intArrayOf()

    // Table used to rebuild reflected method names
    private val nameTable: ByteArray = byteArrayOf()

    override fun invoke(): MenuCallbacks {
        // resolve yields null when nothing is registered for MenuListener, and the elvis branch
        // then fails fast instead of building callbacks without a listener.
        val listener = ServiceLocator.resolve(MenuListener::class)
            ?: throw NotImplementedError(MenuListener::class.simpleName + decodeMessage(intArrayOf(), 28).intern())
        // A registered object of another type would throw ClassCastException at this cast; each
        // call gets its own MenuState.
        return MenuCallbacks(listener as MenuListener, MenuState())
    }

    // Looks up a static method once, caches it and invokes it; failures surface as their cause
    private fun invokeStatic(key: Int, lookup: () -> Method, vararg args: Any?): Any? {
        // The lookup lambda runs only on a cache miss, and its result is stored before invoking,
        // so a failing invoke still leaves the method cached.
        try {
            var method = ReflectionCache.methods[key]
            if (method == null) {
                method = lookup()
                ReflectionCache.methods[key] = method
            }
            // The null receiver means the looked-up method must be static.
            return (method as Method).invoke(null, *args)
        } catch (e: Throwable) {
            // Reflection wraps target exceptions in InvocationTargetException, so rethrowing the
            // cause exposes the original throwable; a throwable with no cause is rethrown
            // unchanged.
            throw e.cause ?: e
        }
    }

    /**
     * Maps each key through a reflected static int function, one call per element, into a new
     * array of the same length; an empty input yields an empty array.
     */
    private fun transformKeys(keys: IntArray): IntArray {
        val result = IntArray(keys.size)
        for (i in keys.indices) {
            result[i] = invokeStatic(317792223, {
                (ReflectionCache.loadClass(
                    (ViewConfiguration.getLongPressTimeout() shr 16) + 52,
                    (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 2123,
                    ExpandableListView.getPackedPositionGroup(0L).toChar()
                ) as Class<*>).getMethod(decodeName(-1, 0, 0), Int::class.javaPrimitiveType)
            }, keys[i]) as Int
        }
        return result
    }

    // Block-decodes a protected message and returns its first `length` characters
    private fun decodeMessage(encrypted: IntArray, length: Int): String {
        val block = CipherBlock()
        val halves = CharArray(4)
        val output = CharArray(encrypted.size * 2)
        // The in-place reversals below work on this private copy of the derived keys.
        val roundKeys = transformKeys(keySchedule).copyOf()
        block.index = 0
        // encrypted is read in pairs, so index + 1 must stay in range; block.index is advanced by
        // the reflected call at the end of the body.
        while (block.index < encrypted.size) {
            // Each int is split into its high and low 16-bit halves, e.g. 0x00010002 gives halves
            // 1 and 2.
            halves[0] = (encrypted[block.index] shr 16).toChar()
            halves[1] = encrypted[block.index].toChar()
            halves[2] = (encrypted[block.index + 1] shr 16).toChar()
            halves[3] = encrypted[block.index + 1].toChar()
            // Recombining the halves rebuilds the two source ints, so left and right equal
            // encrypted[index] and encrypted[index + 1].
            block.left = (halves[0].code shl 16) + halves[1].code
            block.right = (halves[2].code shl 16) + halves[3].code
            // Keys are reversed before the rounds and again after them, so roundKeys is back in
            // its original order for the next block.
            CipherBlock.reverseKeys(roundKeys)
            // Each round XORs left with a key, passes the mixed value and the block to a reflected
            // function, then shifts right into left and stores that result as the new right.
            for (round in 0 until 16) {
                block.left = block.left xor roundKeys[round]
                val mixed = CipherBlock.mix(block.left)
                val next = invokeStatic(2090314269, {
                    val fraction = TypedValue.complexToFloat(0)
                    val cpuTime = Process.getElapsedCpuTime()
                    (ReflectionCache.loadClass(
                        fraction.sign.toInt() + 46,
                        cpuTime.sign + 1938,
                        ((ViewConfiguration.getMinimumFlingVelocity() shr 16) + 61820).toChar()
                    ) as Class<*>).getMethod(
                        decodeName(-1, 0, 1),
                        Any::class.java, Int::class.javaPrimitiveType, Any::class.java, Any::class.java
                    )
                }, block, mixed, block, block) as Int
                block.left = block.right
                block.right = next
            }
            // The final swap undoes the last round's exchange before the XORs with roundKeys[16]
            // and [17], so roundKeys needs at least 18 entries.
            val swap = block.left
            block.left = block.right
            block.right = swap
            block.right = block.right xor roundKeys[16]
            block.left = block.left xor roundKeys[17]
            // ushr keeps the high halves free of sign extension when left or right is negative.
            halves[0] = (block.left ushr 16).toChar()
            halves[1] = block.left.toChar()
            halves[2] = (block.right ushr 16).toChar()
            halves[3] = block.right.toChar()
            CipherBlock.reverseKeys(roundKeys)
            // The block at int index i fills chars 2i through 2i + 3.
            output[block.index * 2] = halves[0]
            output[block.index * 2 + 1] = halves[1]
            output[block.index * 2 + 2] = halves[2]
            output[block.index * 2 + 3] = halves[3]
            // advances the block position
            invokeStatic(-354853043, {
                (ReflectionCache.loadClass(
                    62 - SystemClock.elapsedRealtime().sign,
                    3289 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                    (43519 - (ViewConfiguration.getKeyRepeatDelay() shr 16)).toChar()
                ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
            }, block, block)
        }
        // Only the first length chars are returned, so length must not exceed encrypted.size * 2.
        return String(output, 0, length)
    }

    /**
     * Builds 1 - sizeParam * 4 bytes. The first byte is seedParam * 3 + 115, and each later byte
     * subtracts the next nameTable entry, read from offset + 5 onward. With sizeParam 0 the result
     * is a single byte and the table is never read.
     */
    private fun decodeName(offset: Int, sizeParam: Int, seedParam: Int): String {
        val table = nameTable
        var position = offset + 4
        val size = 1 - sizeParam * 4
        var value = seedParam * 3 + 115
        val bytes = ByteArray(size)
        val last = size - 1
        var i = 0
        while (true) {
            bytes[i] = value.toByte()
            position++
            if (i == last) {
                // The hibyte constructor with 0 turns each byte into a char equal to byte and
                // 0xFF.
                return java.lang.String(bytes, 0).toString()
            }
            // Deltas are signed bytes and toByte narrows value, so each step works modulo 256.
            val delta = table[position]
            i++
            value -= delta
        }
    }
}
