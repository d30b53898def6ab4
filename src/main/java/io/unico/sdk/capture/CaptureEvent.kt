/*
 * CaptureEvent carries up to three nullable strings (type, orientation and action) that describe
 * one capture-screen event, with Gson names for serialization and a map view for sending. The
 * companion holds shared preset instances and factories that each set a single field. Getters,
 * equals, hashCode and toString also update two shared static counters modulo 128. toString builds
 * its labels through decryptString, which derives a key from keySchedule through reflectively
 * loaded methods cached in DynamicLoader.methodCache and then runs a 16-round Feistel-style
 * transform over pairs of ints. decodeName builds those methods' names from nameTable, which the
 * companion's init block fills before any call can happen.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.ImageFormat
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Method

/**
 * Instances compare by value over all three fields, and the presets are shared objects, so match
 * an event against a preset with equals rather than ===. For example, ofAction("CLOSED") equals
 * CLOSED.
 */
class CaptureEvent {

    /**
     * In this code each field is assigned only inside the companion's presets and factories, while
     * Gson can also fill them by reflection when deserializing under these names.
     */
    @SerializedName("type")
    private var type: String? = null

    @SerializedName("orientation")
    private var orientation: String? = null

    @SerializedName("action")
    private var action: String? = null

    /**
     * Reads accessCounterA, writes accessCounterB twice (only the value from the second write, (A
     * + 17) % 128, is kept) and returns the field unchanged.
     */
    fun getType(): String? {
        val counter = accessCounterA
        val first = counter + 61
        accessCounterB = first % 128
        val type = this.type
        val second = counter + 17
        accessCounterB = second % 128
        if (second % 2 != 0) {
            return type
        }
        val unreachable = 12 / 0
        return type
    }

    /**
     * Returns the action field and leaves accessCounterB at (accessCounterA + 120) % 128. For
     * example, A = 0 gives B = 120.
     */
    fun getAction(): String? {
        var counter = accessCounterA
        val check = counter + 101
        accessCounterB = check % 128
        if (check % 2 != 0) {
            val action = this.action
            counter += 19
            accessCounterB = counter % 128
            return action
        }
        throw NullPointerException()
    }

    /**
     * Reads accessCounterB and leaves accessCounterA at (B + 57) % 128. For example, B = 1 gives A
     * = 58. The field is returned unchanged.
     */
    fun getOrientation(): String? {
        val counter = accessCounterB
        val first = counter + 97
        accessCounterA = first % 128
        val orientation = this.orientation
        val second = counter + 57
        accessCounterA = second % 128
        return orientation
    }

    /** The event as it is sent: its fields under their serialized names. */
    fun toMap(): Map<String, Any?> = mapOf("type" to type, "orientation" to orientation, "action" to action)

    /**
     * An identity match returns true at once. Otherwise the fields are compared in the order type,
     * action, orientation with Kotlin ==, which treats two nulls as equal, so two events with
     * every field null are equal.
     */
    override fun equals(other: Any?): Boolean {
        var counter = accessCounterA
        val check = counter + 5
        accessCounterB = check % 128
        if (check % 2 == 0) {
            val unreachable = 93 / 0
            if (this === other) {
                return true
            }
        } else if (this === other) {
            return true
        }
        // Any object that is not a CaptureEvent, null included, falls through to the final return
        // false.
        if (other is CaptureEvent) {
            if (type != other.type) {
                return false
            }
            if (action != other.action) {
                return false
            }
            if (orientation != other.orientation) {
                val t = accessCounterA + 3
                accessCounterB = t % 128
                return false
            }
            val t = accessCounterB + 105
            accessCounterA = t % 128
            return true
        }
        counter += 9
        accessCounterB = counter % 128
        return false
    }

    /**
     * Uses the same three fields as equals, so equal events always hash alike.
     */
    override fun hashCode(): Int {
        val t = accessCounterA + 29
        accessCounterB = t % 128
        // Folds the fields with multiplier 31 in the order type, action, orientation, and a null
        // field counts as 0. For example, with only action "A" (hash 65) set, the result is (0·31
        // + 65)·31 + 0 = 2015.
        val result = ((type?.hashCode() ?: 0) * 31 + (action?.hashCode() ?: 0)) * 31 + (orientation?.hashCode() ?: 0)
        val t3 = accessCounterB + 25
        accessCounterA = t3 % 128
        return result
    }

    /**
     * Builds prefix + type + action label + action + orientation label + orientation + ")". Each
     * label comes from decryptString, and string concatenation prints a null field as "null".
     */
    override fun toString(): String {
        val prefixData = intArrayOf()
        val prefixLength = AndroidCharacter.getMirror('0').code - 20
        val prefixOut = arrayOfNulls<Any>(1)
        decryptString(prefixData, prefixLength, prefixOut)
        // intern returns the pooled instance, so repeated calls reuse one String object per label.
        val prefix = (prefixOut[0] as String).intern()
        val type = this.type
        val actionLabelData = intArrayOf()
        val actionLabelLength = ImageFormat.getBitsPerPixel(0) + 10
        val actionLabelOut = arrayOfNulls<Any>(1)
        decryptString(actionLabelData, actionLabelLength, actionLabelOut)
        val actionLabel = (actionLabelOut[0] as String).intern()
        val action = this.action
        val orientationLabelData = intArrayOf()
        val threadTime = SystemClock.currentThreadTimeMillis()
        // The label length depends on the sign of the thread's CPU-time clock at the moment of the
        // call.
        val orientationLabelLength = (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) + 13
        val orientationLabelOut = arrayOfNulls<Any>(1)
        decryptString(orientationLabelData, orientationLabelLength, orientationLabelOut)
        val result = prefix + type + actionLabel + action +
                (orientationLabelOut[0] as String).intern() + orientation + ")"
        val t = accessCounterB + 57
        accessCounterA = t % 128
        return result
    }

    /**
     * Property initializers and the init block run in textual order the first time the companion
     * is used.
     */
    companion object {
        /** The screen events reported by name (the screen closed, its camera released). */
        @JvmField val CLOSED = CaptureEvent().apply { action = "CLOSED" }
        @JvmField val CAMERA_DESTROYED = CaptureEvent().apply { action = "CAMERA_DESTROYED" }

        /** Reported when a change of the screen's constraints could not be handled: the preview is laid out again. */
        @JvmField val PreviewView = CaptureEvent().apply { action = "PREVIEW_VIEW" }

        /** The event of a changed button (as its action) or of a changed direction (as its orientation). */
        @JvmStatic
        fun ofAction(action: String): CaptureEvent = CaptureEvent().apply { this.action = action }

        /**
         * Sets only orientation, so type and action stay null.
         */
        @JvmStatic
        fun ofOrientation(orientation: String): CaptureEvent = CaptureEvent().apply { this.orientation = orientation }

        /**
         * Stays null until initNameTable runs; decodeName reads its bytes when it builds names
         * longer than one byte.
         */
        private var nameTable: ByteArray? = null
        private var nameSeed: Int = 0

        /**
         * This block must stay below the nameTable and nameSeed declarations, because initializers
         * placed after it would run later and overwrite what initNameTable sets.
         */
        init {
            initNameTable()
        }

        // Counters driving the obfuscated control flow.
        private var cipherCounterA: Int = 0
        /**
         * Every counter starts at 0 or 1 and is only ever replaced by (a counter + a positive
         * constant) % 128, so all four stay within 0..127; their parity selects branches.
         */
        private var cipherCounterB: Int = 1
        private var accessCounterA: Int = 0
        private var accessCounterB: Int = 1
        /**
         * The first pass in decryptString maps each element through a reflectively loaded
         * Int-to-Int method, so an empty schedule yields an empty key.
         */
        private var keySchedule: IntArray? = intArrayOf()

        // Decrypts a block-ciphered string of the given length into out[0].
        private fun decryptString(data: IntArray, length: Int, out: Array<Any?>) {
            // state holds the block position and the left and right halves, and it is handed to
            // the reflective round and step methods.
            val state = CipherState()
            val block = CharArray(4)
            // Each input int yields two 16-bit chars, so the output holds twice as many chars as
            // data has ints.
            val result = CharArray(data.size * 2)
            var schedule = keySchedule
            if (schedule != null) {
                val counter = cipherCounterB + 67
                cipherCounterA = counter % 128
                val scheduleLength = schedule.size
                val transformed = IntArray(scheduleLength)
                // The parity of (cipherCounterB + 67) decides whether element 0 is skipped and
                // left at 0. For example, cipherCounterB = 1 gives 68, which is even, so mapping
                // starts at index 0.
                var index = if (counter % 2 != 0) 1 else 0
                while (index < scheduleLength) {
                    val value: Int
                    try {
                        // The method is looked up by a fixed cache key. On a miss its class is
                        // loaded, its name is built by decodeName and the method is stored, so
                        // later calls skip the loading.
                        var method = DynamicLoader.methodCache.get(317792223)
                        if (method == null) {
                            val loaded = DynamicLoader.loadClass(
                                View.combineMeasuredStates(0, 0) + 52,
                                2123 - TextUtils.getOffsetAfter("", 0),
                                (ViewConfiguration.getLongPressTimeout() shr 16).toChar()
                            ) as Class<*>
                            val b: Byte = 0
                            val b1: Byte = b
                            val name = arrayOfNulls<Any>(1)
                            decodeName(b.toShort(), b1.toInt(), b1.toShort(), name)
                            method = loaded.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            DynamicLoader.methodCache.put(317792223, method)
                        }
                        // Invoked with a null receiver as a static method on one Int, and the
                        // boxed result is unboxed to Int.
                        value = (method as Method).invoke(null, schedule[index]) as Int
                    } catch (e: Throwable) {
                        // Unwraps reflection's wrapper so callers see the invoked method's own
                        // exception, or the original one when it has no cause.
                        throw e.cause ?: e
                    }
                    transformed[index] = value
                    index++
                }
                schedule = transformed
            }
            // Only the length comes from the first pass. The key's values are copied from the
            // second pass at the arraycopy below.
            val keyLength = schedule!!.size
            val key = IntArray(keyLength)
            var source = keySchedule
            if (source != null) {
                val counter = cipherCounterA + 111
                cipherCounterB = counter % 128
                val sourceLength = source.size
                val transformed = IntArray(sourceLength)
                for (index in 0 until sourceLength) {
                    val indexCounter = cipherCounterB + 117
                    cipherCounterA = indexCounter % 128
                    val value: Int
                    try {
                        var method = DynamicLoader.methodCache.get(317792223)
                        if (method == null) {
                            val loaded = DynamicLoader.loadClass(
                                Color.blue(0) + 52,
                                2123 - ExpandableListView.getPackedPositionGroup(0L),
                                (ViewConfiguration.getTouchSlop() shr 8).toChar()
                            ) as Class<*>
                            val b: Byte = 0
                            val b1: Byte = b
                            val name = arrayOfNulls<Any>(1)
                            decodeName(b.toShort(), b1.toInt(), b1.toShort(), name)
                            method = loaded.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            DynamicLoader.methodCache.put(317792223, method)
                        }
                        value = (method as Method).invoke(null, source[index]) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    transformed[index] = value
                }
                source = transformed
            }
            System.arraycopy(source, 0, key, 0, keyLength)
            state.position = 0
            // Each block consumes two ints, so data needs an even size. Nothing in this loop
            // advances state.position, which changes only through the reflective call that ends
            // each block.
            while (state.position < data.size) {
                block[0] = (data[state.position] shr 16).toChar()
                block[1] = data[state.position].toChar()
                block[2] = (data[state.position + 1] shr 16).toChar()
                block[3] = data[state.position + 1].toChar()
                // Splits each int into high and low 16-bit chars and joins them back into 32-bit
                // halves. For example, data[0] = 0x00410042 gives left = 0x00410042.
                state.left = (block[0].code shl 16) + block[1].code
                state.right = (block[2].code shl 16) + block[3].code
                // Called with the key before the rounds and again after each block's output, so
                // keep both calls in this order.
                CipherState.mixKey(key)
                var round = 0
                // cipherCounterB is not written inside this loop, so one branch parity holds for
                // every round. Both branches do the same step and differ only in the loadClass
                // arguments used on a cache miss and in the amount added to round.
                while (round < 16) {
                    val counter = cipherCounterB + 113
                    cipherCounterA = counter % 128
                    if (counter % 2 != 0) {
                        state.left = state.left xor key[round]
                        val mixed = CipherState.roundFunction(state.left)
                        val roundValue: Int
                        try {
                            var method = DynamicLoader.methodCache.get(2090314269)
                            if (method == null) {
                                val loaded = DynamicLoader.loadClass(
                                    (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 46,
                                    Color.red(0) + 1939,
                                    ((ViewConfiguration.getFadingEdgeLength() shr 16) + 61820).toChar()
                                ) as Class<*>
                                val b: Byte = 0
                                val b1 = (b + 1).toByte()
                                val name = arrayOfNulls<Any>(1)
                                decodeName(b.toShort(), b1.toInt(), (b1 - 1).toByte().toShort(), name)
                                method = loaded.getMethod(
                                    name[0] as String, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java
                                )
                                DynamicLoader.methodCache.put(2090314269, method)
                            }
                            roundValue = (method as Method).invoke(null, state, mixed, state, state) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // Feistel swap: the old right half becomes left, and the value from the
                        // reflective round becomes the new right.
                        state.left = state.right
                        state.right = roundValue
                        round += 77
                        continue
                    }
                    state.left = state.left xor key[round]
                    val mixed = CipherState.roundFunction(state.left)
                    val roundValue: Int
                    try {
                        var method = DynamicLoader.methodCache.get(2090314269)
                        if (method == null) {
                            val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                            val scrollFriction = ViewConfiguration.getScrollFriction()
                            val loaded = DynamicLoader.loadClass(
                                (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1) + 45,
                                (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 1938,
                                (61820 - (ViewConfiguration.getKeyRepeatDelay() shr 16)).toChar()
                            ) as Class<*>
                            val b: Byte = 0
                            val b1 = (b + 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(b.toShort(), b1.toInt(), (b1 - 1).toByte().toShort(), name)
                            method = loaded.getMethod(
                                name[0] as String, Any::class.java, Int::class.javaPrimitiveType,
                                Any::class.java, Any::class.java
                            )
                            DynamicLoader.methodCache.put(2090314269, method)
                        }
                        roundValue = (method as Method).invoke(null, state, mixed, state, state) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    state.left = state.right
                    state.right = roundValue
                    round++
                }
                // Undoes the last swap and then XORs with key[16] and key[17], so the key needs at
                // least 18 entries.
                val swap = state.left
                state.left = state.right
                state.right = swap
                state.right = state.right xor key[16]
                state.left = state.left xor key[17]
                block[0] = (state.left ushr 16).toChar()
                block[1] = state.left.toChar()
                block[2] = (state.right ushr 16).toChar()
                block[3] = state.right.toChar()
                CipherState.mixKey(key)
                // Output index is position × 2, so the block that starts at int position p fills
                // chars 2p through 2p + 3.
                result[state.position * 2] = block[0]
                result[state.position * 2 + 1] = block[1]
                result[state.position * 2 + 2] = block[2]
                result[state.position * 2 + 3] = block[3]
                try {
                    var method = DynamicLoader.methodCache.get(-354853043)
                    if (method == null) {
                        method = (DynamicLoader.loadClass(
                            61 - (ViewConfiguration.getTouchSlop() shr 8),
                            3289 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                            ((KeyEvent.getMaxKeyCode() shr 16) + 43519).toChar()
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        DynamicLoader.methodCache.put(-354853043, method)
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Keeps the first length chars, so length must not exceed twice data's size.
            out[0] = String(result, 0, length)
        }

        // Builds a reflective method name from the name table into out[0].
        private fun decodeName(offset: Short, seed: Int, size: Short, out: Array<Any?>) {
            // The start index is 3 − offset·3 and the length is 1 − size·4. For example, offset 0
            // and size 0, as in every call above, give index 3 and a one-byte name.
            var tableIndex = 3 - offset * 3
            val length = 1 - size * 4
            val table = nameTable
            var value = seed * 3 + 115
            val bytes = ByteArray(length)
            val last = length - 1
            var index = 0
            // Without a table, the start index is folded into the first value. With a table,
            // reading begins just past tableIndex.
            if (table == null) {
                value = tableIndex + value
            }
            while (true) {
                // Each byte is the running sum so far, truncated to 8 bits, and each following
                // byte adds the next table entry to that sum.
                bytes[index] = value.toByte()
                val next = index + 1
                // With length 1 the loop returns after the first byte and never touches the table.
                if (index == last) {
                    // ISO-8859-1 maps every byte to exactly one char, so the name has as many
                    // chars as there are bytes.
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                tableIndex++
                val b = table!![tableIndex]
                index = next
                value = b + value
            }
        }

        /**
         * Sets an empty table, so decodeName can build only one-byte names, since any table read
         * would be out of bounds.
         */
        internal fun initNameTable() {
            nameTable = byteArrayOf()
            nameSeed = 26
        }
    }
}
