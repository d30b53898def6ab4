/*
 * Builds a map, equality, hash and text view over nine fixed view-state values, where every map
 * key and text label is produced at run time rather than written as a literal. Each key or label
 * comes from one of two decoders in the companion, which write their result into a one-slot array
 * that the caller then casts to String and interns. Both decoders look up static helper methods by
 * reflection on first use and keep them in ReflectionCache.cache under fixed integer ids, so later
 * calls skip the lookup. Most methods also advance the shared companion counters state, stateAlt,
 * counter and counterAlt as a side effect, so call order changes their values.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method
import kotlin.math.sign

/** A view's capture options as a map; named apart from the [CaptureOptions] interface that its callers use. */
class CaptureViewOptions(
    private val enabled: Boolean,
    private val visible: Boolean,
    private val focused: Boolean,
    private val pressed: Boolean,
    private val title: String,
    private val subtitle: String,
    private val checked: Boolean,
    private val selected: Boolean,
    private val expanded: Boolean
) {
    /**
     * Builds nine key/value pairs in a fixed-size array, one per slot, then spreads it into mapOf;
     * every slot must be filled before the unchecked cast, since a null slot would fail when the
     * pairs are read.
     */
    fun toMap(): Map<String, Any> {
        // Advances the shared counter; the sum is taken modulo 128 so the stored value stays
        // within 0 to 127 for non-negative inputs.
        val start = stateAlt + 33
        state = start % 128
        val pairs = arrayOfNulls<Pair<String, Any>>(9)

        // Each decoder reports its result through a fresh one-element array, because the decoders
        // return Unit and set out[0] instead.
        var out = arrayOfNulls<Any>(1)
        // The offset is derived from a platform value; for example, a scroll bar size below 256
        // shifts right by 8 to 0, giving an offset of 127.
        decodeString(null, 127 - (ViewConfiguration.getScrollBarSize() shr 8), null, "", out)
        pairs[0] = (out[0] as String).intern() to visible

        val threadTime = SystemClock.currentThreadTimeMillis()
        out = arrayOfNulls(1)
        // The three-way comparison yields the sign of the thread time, so any non-negative time
        // gives 1 and the length passed is 1 - 1 = 0.
        decodeKeyed("", 1 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1), out)
        pairs[1] = (out[0] as String).intern() to visible

        out = arrayOfNulls(1)
        decodeString(null, 127 - (ViewConfiguration.getWindowTouchSlop() shr 8), null, "", out)
        pairs[2] = (out[0] as String).intern() to focused

        out = arrayOfNulls(1)
        decodeString(null, KeyEvent.normalizeMetaState(0) + 127, null, "", out)
        pairs[3] = (out[0] as String).intern() to pressed

        out = arrayOfNulls(1)
        decodeString(null, 127 - (Process.myTid() shr 22), null, "", out)
        pairs[4] = (out[0] as String).intern() to title

        val cpuTime = Process.getElapsedCpuTime()
        out = arrayOfNulls(1)
        // Uses the sign of the elapsed CPU time, so a positive time gives 128 - 1 = 127 as the
        // offset.
        decodeString(null, 128 - cpuTime.sign, null, "", out)
        pairs[5] = (out[0] as String).intern() to subtitle

        val groupPosition = ExpandableListView.getPackedPositionForGroup(0)
        out = arrayOfNulls(1)
        decodeString(null, 127 - groupPosition.sign, null, "", out)
        pairs[6] = (out[0] as String).intern() to checked

        val nextGroupPosition = ExpandableListView.getPackedPositionForGroup(0)
        out = arrayOfNulls(1)
        decodeString(null, 127 - nextGroupPosition.sign, null, "", out)
        pairs[7] = (out[0] as String).intern() to selected

        out = arrayOfNulls(1)
        decodeString(null, ExpandableListView.getPackedPositionChild(0L) + 128, null, "", out)
        pairs[8] = (out[0] as String).intern() to expanded

        // The array was created with nullable element type, so the cast to a non-null pair array
        // is unchecked and relies on all nine slots being set above.
        @Suppress("UNCHECKED_CAST")
        val map = mapOf(*(pairs as Array<Pair<String, Any>>))
        val end = stateAlt + 81
        state = end % 128
        return map
    }

    /**
     * Compares the nine properties one by one in declaration order and returns false at the first
     * differing one; the identity check comes first so an object compared with itself skips the
     * property comparisons.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            val current = stateAlt
            state = (current + 13) % 128
            val next = current + 75
            state = next % 128
            if (next % 2 != 0) {
                return true
            }
            throw NullPointerException()
        }
        // Any object that is not a CaptureViewOptions, including null, is unequal before any
        // property is read.
        if (other !is CaptureViewOptions) return false
        if (enabled != other.enabled) return false
        if (visible != other.visible) return false
        if (focused != other.focused) return false
        if (pressed != other.pressed) {
            val next = stateAlt + 15
            state = next % 128
            return next % 2 == 0
        }
        if (title != other.title) return false
        if (subtitle != other.subtitle) {
            state = (stateAlt + 29) % 128
            return false
        }
        if (checked != other.checked) return false
        if (selected != other.selected) return false
        if (expanded != other.expanded) return false
        val next = state + 65
        stateAlt = next % 128
        if (next % 2 == 0) {
            return true
        }
        throw NullPointerException()
    }

    /**
     * Folds the properties in declaration order with multiplier 31, booleans counting as 1 or 0
     * and the two strings contributing String.hashCode, while also advancing the shared counters.
     */
    override fun hashCode(): Int {
        val start = state + 23
        var current = start % 128
        stateAlt = current
        var enabledHash = if (enabled) 1 else 0
        if (enabledHash != 0) {
            val next = current + 5
            state = next % 128
            enabledHash = if (next % 2 != 0) 1 else 0
        }
        var result = enabledHash * 31
        var visibleHash = 0
        if (visible) {
            current += 91
            state = current % 128
            if (current % 2 != 0) {
                visibleHash = 1
            }
        }
        result = (result + visibleHash) * 31
        if (focused) {
            stateAlt = (state + 95) % 128
        }
        result = (result + (if (focused) 1 else 0)) * 31
        if (pressed) {
            state = (stateAlt + 53) % 128
        }
        // For example, if the running result is 2 and pressed is true, this step starts from (2 +
        // 1) * 31 = 93 before mixing in the title and subtitle hashes.
        result = (((result + (if (pressed) 1 else 0)) * 31 + title.hashCode()) * 31 + subtitle.hashCode()) * 31
        result = (result + (if (checked) 1 else 0)) * 31
        if (selected) {
            stateAlt = (state + 29) % 128
        }
        result = (result + (if (selected) 1 else 0)) * 31
        if (expanded) {
            stateAlt = (state + 65) % 128
        }
        // The last property is added without a further multiply, so expanded changes the result by
        // exactly 1.
        return result + (if (expanded) 1 else 0)
    }

    /**
     * Decodes nine labels the same way toMap decodes its keys, then joins each label with its
     * property value in declaration order.
     */
    override fun toString(): String {
        var out = arrayOfNulls<Any>(1)
        decodeString(null, ExpandableListView.getPackedPositionType(0L) + 127, null, "", out)
        val enabledLabel = (out[0] as String).intern()

        out = arrayOfNulls(1)
        decodeKeyed("", View.combineMeasuredStates(0, 0), out)
        val visibleLabel = (out[0] as String).intern()

        out = arrayOfNulls(1)
        decodeKeyed("", View.getDefaultSize(0, 0), out)
        val focusedLabel = (out[0] as String).intern()

        out = arrayOfNulls(1)
        decodeKeyed("", View.getDefaultSize(0, 0), out)
        val pressedLabel = (out[0] as String).intern()

        out = arrayOfNulls(1)
        decodeString(null, Gravity.getAbsoluteGravity(0, 0) + 127, null, "", out)
        val titleLabel = (out[0] as String).intern()

        out = arrayOfNulls(1)
        decodeKeyed("", TextUtils.getOffsetAfter("", 0), out)
        val subtitleLabel = (out[0] as String).intern()

        out = arrayOfNulls(1)
        decodeString(null, 127 - ExpandableListView.getPackedPositionType(0L), null, "", out)
        val checkedLabel = (out[0] as String).intern()

        out = arrayOfNulls(1)
        decodeString(null, 127 - View.combineMeasuredStates(0, 0), null, "", out)
        val selectedLabel = (out[0] as String).intern()

        val minVolume = AudioTrack.getMinVolume()
        out = arrayOfNulls(1)
        decodeKeyed("", if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1, out)
        val expandedLabel = (out[0] as String).intern()

        // Each label is placed directly before its value, so the text reads as label, value pairs
        // with no separators added here beyond what the labels contain.
        val text = enabledLabel + enabled + visibleLabel + visible + focusedLabel + focused + pressedLabel + pressed +
            titleLabel + title + subtitleLabel + subtitle + checkedLabel + checked + selectedLabel + selected +
            expandedLabel + expanded + ""
        stateAlt = (state + 9) % 128
        return text
    }

    /**
     * Companion properties and the init block run in source order, so decodeTable and decodeSeed
     * get their null and 0 initializers first and are then overwritten by initTables; fields
     * declared after the init block are set after it.
     */
    companion object {
        /**
         * Read by decodeName, which indexes it by a moving position, and by decodeKeyed, which
         * takes its size.
         */
        private var decodeTable: ByteArray? = null
        private var decodeSeed = 0

        init {
            initTables()
        }

        /**
         * These four counters are plain companion vars shared by every instance; updates are
         * read-modify-write steps with no locking.
         */
        private var counter = 0
        private var counterAlt = 1
        private var stateAlt = 0
        private var state = 1
        /**
         * decodeString reads these two flags to choose between its byte, char and int-code input
         * paths.
         */
        private var decodeChars = true
        private var useBytes = true
        /**
         * When non-null, decodeString maps every entry through a reflected helper to build the
         * lookup table it indexes with offset-adjusted codes.
         */
        private var alphabet: CharArray? = charArrayOf()
        private var alphabetShift = 224900943
        /**
         * Passed XORed with a fixed constant to KeyedDecoder.decode and passed unchanged to the
         * per-character helper.
         */
        private var cipherKey = -680015834872978083L

        // Decodes a keyed string into out[0]; the first four buffer slots hold the key stream.
        private fun decodeKeyed(source: String?, length: Int, out: Array<Any?>) {
            // A null source stays null and is handed to KeyedDecoder.decode as a null char array.
            val chars = source?.toCharArray()
            val decoder = KeyedDecoder()
            val buffer = KeyedDecoder.decode(cipherKey xor -0x3920e5b229c28bf9L, chars, length)
            // Starts after the four key slots, and position is the index minus 4, so the first
            // decoded character has position 0.
            decoder.index = 4
            // The loop body never increments decoder.index itself; the second reflected call,
            // which receives the decoder, is the only step in the body that can move it forward.
            while (decoder.index < buffer.size) {
                counterAlt = (counter + 7) % 128
                decoder.position = decoder.index - 4
                val index = decoder.index
                // XORs the current character with one of the four key slots chosen by index modulo
                // 4; for example, index 9 uses slot 1.
                val mixed = (buffer[decoder.index].code xor buffer[decoder.index % 4].code).toLong()
                val position = decoder.position.toLong()
                val key = cipherKey
                val decodedChar = try {
                    // Looks the helper up in the cache first; only on a miss is the class loaded,
                    // the name built and the method resolved and stored under the same id.
                    var method = ReflectionCache.cache.get(-1754741379)
                    if (method == null) {
                        val cls = ReflectionCache.loadClass(
                            View.MeasureSpec.makeMeasureSpec(0, 0) + 44,
                            KeyEvent.getDeadChar(0, 0) + 720,
                            ((Process.getThreadPriority(0) + 20) shr 6).toChar()
                        ) as Class<*>
                        val zero: Byte = 0
                        val start = zero
                        val name = arrayOfNulls<Any>(1)
                        // With count 0, decodeName produces a one-character name, and the method
                        // is then resolved by that name and three long parameters.
                        decodeName(zero, start, (start - 1).toByte(), name)
                        method = cls.getMethod(
                            name[0] as String,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType
                        )
                        ReflectionCache.cache.put(-1754741379, method)
                    }
                    (method as Method).invoke(null, mixed, position, key) as Char
                } catch (e: Throwable) {
                    // Reflection wraps exceptions thrown by the invoked method, so the cause is
                    // rethrown when present and the caught throwable otherwise.
                    throw e.cause ?: e
                }
                // Writes the decoded character back into the same buffer, so the first four slots
                // keep their key values while later slots are replaced.
                buffer[index] = decodedChar
                try {
                    var method = ReflectionCache.cache.get(1104599672)
                    if (method == null) {
                        val timeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val cpuTime = Process.getElapsedCpuTime()
                        val cls = ReflectionCache.loadClass(
                            29 - timeout.sign,
                            cpuTime.sign + 2276,
                            (ViewConfiguration.getTapTimeout() shr 16).toChar()
                        ) as Class<*>
                        val tableSize = decodeTable!!.size.toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0.toByte(), tableSize, (tableSize - 5).toByte(), name)
                        method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.cache.put(1104599672, method)
                    }
                    (method as Method).invoke(null, decoder, decoder)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                counterAlt = (counter + 7) % 128
            }
            // Only the characters after the four key slots form the result string.
            out[0] = String(buffer, 4, buffer.size - 4)
        }

        // Decodes a string through the alphabet table into out[0], resolving helpers reflectively.
        private fun decodeString(codes: IntArray?, offset: Int, chars: String?, bytesSource: String?, out: Array<Any?>) {
            // A null bytesSource leaves bytes null; only the byte path dereferences it.
            val bytes = if (bytesSource != null) (bytesSource as java.lang.String).getBytes("") else null
            var charCodes: CharArray? = null
            if (chars != null) {
                counterAlt = (counter + 55) % 128
                charCodes = chars.toCharArray()
            }
            val cursor = DecodeCursor()
            // First converts the alphabet into a working table by passing each entry's code
            // through a reflected Int-to-Char helper; a null alphabet leaves the table null.
            var table = alphabet
            if (table != null) {
                val length = table.size
                val decoded = CharArray(length)
                var index = 0
                while (index < length) {
                    val step = counterAlt + 121
                    counter = step % 128
                    if (step % 2 != 0) {
                        val code = table[index]
                        val decodedChar = try {
                            var method = ReflectionCache.cache.get(1989253885)
                            if (method == null) {
                                val timeout = ViewConfiguration.getGlobalActionKeyTimeout()
                                val cls = ReflectionCache.loadClass(
                                    27 - View.MeasureSpec.getSize(0),
                                    2440 - ((Process.getThreadPriority(0) + 20) shr 6),
                                    (1 - timeout.sign).toChar()
                                ) as Class<*>
                                val zero: Byte = 0
                                val name = arrayOfNulls<Any>(1)
                                decodeName(zero, (zero.toInt() or 7).toByte(), (-1).toByte(), name)
                                method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                ReflectionCache.cache.put(1989253885, method)
                            }
                            (method as Method).invoke(null, code.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        decoded[index] = decodedChar
                        index = index ushr 0
                        continue
                    }
                    val code = table[index]
                    val decodedChar = try {
                        var method = ReflectionCache.cache.get(1989253885)
                        if (method == null) {
                            val maxVolume = AudioTrack.getMaxVolume()
                            val cls = ReflectionCache.loadClass(
                                TextUtils.indexOf("", '0') + 28,
                                2441 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
                                (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar()
                            ) as Class<*>
                            val zero: Byte = 0
                            val name = arrayOfNulls<Any>(1)
                            decodeName(zero, (zero.toInt() or 7).toByte(), (-1).toByte(), name)
                            method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.cache.put(1989253885, method)
                        }
                        (method as Method).invoke(null, code.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    decoded[index] = decodedChar
                    index++
                }
                // From here on the converted copy is used, and the alphabet field itself is not
                // replaced.
                table = decoded
            }
            // The shift applied to every output character is computed once per call from
            // alphabetShift through another reflected helper.
            val shiftSeed = alphabetShift
            val shift = try {
                var method = ReflectionCache.cache.get(2121126195)
                if (method == null) {
                    val scale = TypedValue.complexToFloat(0)
                    val cls = ReflectionCache.loadClass(
                        59 - (ViewConfiguration.getLongPressTimeout() shr 16),
                        1722 - (if (scale > 0.0f) 1 else if (scale == 0.0f) 0 else -1),
                        TextUtils.indexOf("", "", 0, 0).toChar()
                    ) as Class<*>
                    val zero: Byte = 0
                    val name = arrayOfNulls<Any>(1)
                    decodeName(zero, (zero.toInt() or 8).toByte(), (-1).toByte(), name)
                    method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.cache.put(2121126195, method)
                }
                (method as Method).invoke(null, shiftSeed) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // With the initial flag values, useBytes is true, so calls take the byte path at the
            // end; the char and int-code paths are used only when useBytes is false.
            if (!useBytes) {
                if (decodeChars) {
                    // The char path requires a non-null chars argument, since the length is read
                    // with a non-null assertion.
                    cursor.length = charCodes!!.size
                    val decoded = CharArray(cursor.length)
                    cursor.index = 0
                    while (cursor.index < cursor.length) {
                        // Reads the input back to front: with length 3, output index 0 takes input
                        // index 2; the code minus offset selects a table entry, and the shift is
                        // subtracted from that entry.
                        decoded[cursor.index] =
                            (table!![charCodes[cursor.length - 1 - cursor.index].code - offset].code - shift).toChar()
                        try {
                            var method = ReflectionCache.cache.get(-511316555)
                            if (method == null) {
                                val timeout = ViewConfiguration.getGlobalActionKeyTimeout()
                                val cls = ReflectionCache.loadClass(
                                    View.combineMeasuredStates(0, 0) + 34,
                                    timeout.sign + 2817,
                                    (Process.myPid() shr 22).toChar()
                                ) as Class<*>
                                val zero: Byte = 0
                                val name = arrayOfNulls<Any>(1)
                                decodeName(zero, (zero.toInt() or 9).toByte(), (-1).toByte(), name)
                                method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                                ReflectionCache.cache.put(-511316555, method)
                            }
                            (method as Method).invoke(null, cursor, cursor)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    out[0] = String(decoded)
                    return
                }
                // The int-code path advances its index locally, one element at a time, and needs a
                // non-null codes array.
                var next = 0
                cursor.length = codes!!.size
                val decoded = CharArray(cursor.length)
                while (true) {
                    cursor.index = next
                    if (cursor.index >= cursor.length) {
                        break
                    }
                    // Same reversed lookup as the char path, but the codes are already ints, so no
                    // char conversion is needed.
                    decoded[cursor.index] =
                        (table!![codes[cursor.length - 1 - cursor.index] - offset].code - shift).toChar()
                    next = cursor.index + 1
                }
                out[0] = String(decoded)
                return
            }
            // The byte path needs a non-null byte array and fills one output character per input
            // byte until cursor.index reaches the length.
            cursor.length = bytes!!.size
            val decoded = CharArray(cursor.length)
            cursor.index = 0
            while (true) {
                if (cursor.index >= cursor.length) {
                    out[0] = String(decoded)
                    return
                }
                // The parity of counter + 27 picks one of two lookup formulas for each character,
                // so the counter state affects how that character is computed.
                val step = counter + 27
                counterAlt = step % 128
                if (step % 2 == 0) {
                    decoded[cursor.index] =
                        (table!![bytes[(cursor.length + 1) * cursor.index] / offset].code ushr shift).toChar()
                    try {
                        var method = ReflectionCache.cache.get(-511316555)
                        if (method == null) {
                            val cls = ReflectionCache.loadClass(
                                34 - View.combineMeasuredStates(0, 0),
                                2817 - KeyEvent.getModifierMetaStateMask().toByte(),
                                (KeyEvent.getModifierMetaStateMask().toByte() + 1).toChar()
                            ) as Class<*>
                            val zero: Byte = 0
                            val name = arrayOfNulls<Any>(1)
                            decodeName(zero, (zero.toInt() or 9).toByte(), (-1).toByte(), name)
                            method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.cache.put(-511316555, method)
                        }
                        (method as Method).invoke(null, cursor, cursor)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                } else {
                    // This branch reads the bytes in reverse and adds the offset instead of
                    // subtracting it, then subtracts the shift from the table entry.
                    decoded[cursor.index] =
                        (table!![bytes[cursor.length - 1 - cursor.index] + offset].code - shift).toChar()
                    try {
                        var method = ReflectionCache.cache.get(-511316555)
                        if (method == null) {
                            val uptime = SystemClock.uptimeMillis()
                            val cls = ReflectionCache.loadClass(
                                35 - uptime.sign,
                                View.MeasureSpec.getSize(0) + 2818,
                                Color.alpha(0).toChar()
                            ) as Class<*>
                            val zero: Byte = 0
                            val name = arrayOfNulls<Any>(1)
                            decodeName(zero, (zero.toInt() or 9).toByte(), (-1).toByte(), name)
                            method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.cache.put(-511316555, method)
                        }
                        (method as Method).invoke(null, cursor, cursor)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
            }
        }

        // Builds a reflective member name from the decode table into out[0].
        private fun decodeName(count: Byte, start: Byte, position: Byte, out: Array<Any?>) {
            // With count 0, which every call here passes, the size is 1, so the loop writes one
            // byte and returns before reading the table.
            val size = count * 3 + 1
            val table = decodeTable
            var value = start + 102
            var pos = position + 4
            val bytes = ByteArray(size)
            val last = size - 1
            var index: Int
            // Only when the table is null is the position added to the first value; the index
            // starts at 0 on both branches.
            if (table == null) {
                value += pos
                index = 0
            } else {
                index = 0
            }
            while (true) {
                bytes[index] = value.toByte()
                // Returns once the final slot is written, so the table is read once per byte after
                // the first.
                if (index == last) {
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                pos++
                index++
                value = table!![pos] + value
            }
        }

        /**
         * Called from the companion init block to set the decode table and seed before any decoder
         * runs.
         */
        private fun initTables() {
            decodeTable = byteArrayOf()
            decodeSeed = 159
        }
    }
}
