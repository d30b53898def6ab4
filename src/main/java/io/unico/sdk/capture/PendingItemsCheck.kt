/*
 * Moves a stored list of pending entries into the caller's item list, clears the stored entry, and
 * reports whether the validator accepts the items. check reads the list under a key decoded at
 * runtime, wraps each value as a PendingItem, removes a second decoded key, then asks the
 * validator; any exception inside the try yields false. decodeString builds each key by passing
 * every character through two static methods looked up by reflection and cached in ReflectionCache
 * under integer ids, with decodeName supplying the method names. The companion counters are shared
 * by all instances and change on every call.
 */
package io.unico.sdk.capture

import android.graphics.drawable.Drawable
import android.os.Process
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

/**
 * The items list belongs to the caller and is only appended to, so earlier contents and duplicate
 * values are kept.
 */
class PendingItemsCheck(
    private val client: ListStore,
    private val validator: ItemsValidator,
    private val items: MutableList<PendingItem>
) : BooleanCheck {

    /**
     * callTurn starts at 1 and is only ever set to an odd value, so step is even and check is odd;
     * for example callTurn 1 gives callStep 8, step 18 and check 21, and result is returned
     * instead of an exception.
     */
    override fun check(): Boolean {
        callStep = (callTurn + 7) % 128
        var result = false
        try {
            val listKey = arrayOfNulls<Any>(1)
            // With elapsedRealtime positive the seed expression evaluates to 7853.
            decodeString("", 7854 - SystemClock.elapsedRealtime().compareTo(0L), listKey)
            // A null list adds nothing, and the removal below still runs.
            val stored = client.readList((listKey[0] as String).intern())
            if (stored != null) {
                for (value in stored) {
                    // A value that is not a String throws ClassCastException, which ends in false;
                    // items added before it stay in the list and the removal is skipped.
                    items.add(PendingItem(value as String))
                }
            }
            val removeKey = arrayOfNulls<Any>(1)
            // resolveOpacity returns its argument when both inputs are equal, so this seed is also
            // 7853.
            decodeString("", Drawable.resolveOpacity(0, 0) + 7853, removeKey)
            // Removal happens before validation, so the stored list is cleared whether or not the
            // items pass.
            client.remove((removeKey[0] as String).intern())
            // A null answer from the validator leaves result false.
            val valid = validator.validate(items)
            if (valid != null) {
                val step = callTurn + 17
                callStep = step % 128
                if (step % 2 == 0) {
                    result = valid
                } else {
                    throw NullPointerException()
                }
            }
        } catch (e: Exception) {
            // any failure leaves the result false
        }
        val check = callStep + 3
        callTurn = check % 128
        if (check % 2 != 0) {
            return result
        }
        throw NullPointerException()
    }

    private companion object {
        /**
         * Source bytes that decodeName walks after the first byte; a null value changes how
         * decodeName seeds its running value.
         */
        private var nameBytes: ByteArray? = byteArrayOf()

        /**
         * Only its low three bits are used, as the seed passed to decodeName.
         */
        private var nameSeed = 201

        /**
         * decodeStep and decodeTurn form a parity pair for decodeString; decodeStep starts even
         * and is only reassigned to decodeTurn + 87 with decodeTurn odd, so the throw at the end
         * is not reached.
         */
        private var decodeStep = 0

        private var decodeTurn = 1

        /**
         * callStep and callTurn are the parity pair that check reads and updates.
         */
        private var callStep = 0

        private var callTurn = 1

        /**
         * Combined by XOR with a fixed constant, and the outcome is XORed into every mixed
         * character value.
         */
        private var charMask = 3117315968841404681L

        // Decodes an obfuscated string literal by mixing each character with a key.
        private fun decodeString(encoded: String?, seed: Int, out: Array<Any?>) {
            // With decodeStep even, entry is odd and step + 9 is odd, so the main branch runs and
            // the inner throw is skipped.
            var step = decodeStep
            val entry = step + 105
            decodeTurn = entry % 128
            if (entry % 2 != 0) {
                val chars: CharArray?
                if (encoded == null) {
                    chars = null
                } else {
                    step += 9
                    decodeTurn = step % 128
                    if (step % 2 == 0) {
                        encoded.toCharArray()
                        throw NullPointerException()
                    }
                    chars = encoded.toCharArray()
                }
                val state = MaskState()
                state.seed = seed
                // A null encoded string reaches here as null chars and throws
                // NullPointerException.
                val length = chars!!.size
                val values = LongArray(length)
                state.index = 0
                // Nothing in this method increments state.index; the loop relies on the second
                // reflected call to move it forward.
                while (state.index < chars.size) {
                    val position = state.index
                    val current = chars[state.index]
                    val mixed = try {
                        // The method is resolved once and stored in ReflectionCache, so later
                        // characters and later calls reuse it.
                        var method: Any? = ReflectionCache.methods[-1189392097]
                        if (method == null) {
                            val type = ReflectionCache.loadClass(
                                28 - SystemClock.elapsedRealtimeNanos().compareTo(0L),
                                2633 - (Process.myTid() shr 22),
                                (ViewConfiguration.getZoomControlsTimeout().compareTo(0L) - 1).toChar()
                            ) as Class<*>
                            // With nameSeed 201 the low three bits give 1, so decodeName gets seed
                            // 1 and start and size 0.
                            val first = nameSeed and 7
                            val start = first - 1
                            val name = arrayOfNulls<Any>(1)
                            decodeName(first, start, start, name)
                            method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                            ReflectionCache.methods[-1189392097] = method
                        }
                        (method as Method).invoke(null, current.code, state, state) as Long
                    } catch (e: Throwable) {
                        // Reflection wraps failures in InvocationTargetException, so the
                        // underlying cause is rethrown when present.
                        throw (e.cause ?: e)
                    }
                    // The reflected result for this character is XORed with the combined mask
                    // before storing.
                    values[position] = mixed xor (charMask xor -0x4ee68405edf88e56L)
                    try {
                        var method: Any? = ReflectionCache.methods[-731638236]
                        if (method == null) {
                            val type = ReflectionCache.loadClass(
                                MotionEvent.axisFromString("") + 47,
                                2716 - (Process.myTid() shr 22),
                                ((ViewConfiguration.getScrollDefaultDelay() shr 16) + 45117).toChar()
                            ) as Class<*>
                            val first = 0
                            val start = first
                            val name = arrayOfNulls<Any>(1)
                            decodeName(first, start, start, name)
                            method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methods[-731638236] = method
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw (e.cause ?: e)
                    }
                }
                // Second pass converts each mixed value to a character, again advancing
                // state.index through the cached reflected call.
                val result = CharArray(length)
                state.index = 0
                while (state.index < chars.size) {
                    decodeStep = (decodeTurn + 87) % 128
                    // toInt().toChar() keeps only the low 16 bits of each long.
                    result[state.index] = values[state.index].toInt().toChar()
                    try {
                        var method: Any? = ReflectionCache.methods[-731638236]
                        if (method == null) {
                            val type = ReflectionCache.loadClass(
                                Process.getElapsedCpuTime().compareTo(0L) + 45,
                                (KeyEvent.getMaxKeyCode() shr 16) + 2716,
                                (ExpandableListView.getPackedPositionType(0L) + 45117).toChar()
                            ) as Class<*>
                            val first = 0
                            val start = first
                            val name = arrayOfNulls<Any>(1)
                            decodeName(first, start, start, name)
                            method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methods[-731638236] = method
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw (e.cause ?: e)
                    }
                }
                // The decoded text is handed back through the one-slot out array, the same pattern
                // used for names.
                out[0] = String(result)
                return
            }
            throw NullPointerException()
        }

        // Decodes the name of a reflectively invoked method.
        private fun decodeName(seed: Int, start: Int, size: Int, out: Array<Any?>) {
            // Byte count is 1 - 4 * start, so start 0 yields a single byte and the source is not
            // read.
            var position = size * 2 + 4
            val length = 1 - start * 4
            val source = nameBytes
            var value = 68 - seed
            val bytes = ByteArray(length)
            // When the source is null the running value is reseeded from length and position; any
            // second byte would then fail at source!!.
            if (source == null) {
                value = length + -position
                position++
            }
            var index = 0
            while (true) {
                val next = index + 1
                bytes[index] = value.toByte()
                if (next == length) {
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                // Each later byte is the previous value minus the next source byte, written out
                // through ISO-8859-1 one character per byte.
                value += -source!![position]
                position++
                index = next
            }
        }
    }
}
