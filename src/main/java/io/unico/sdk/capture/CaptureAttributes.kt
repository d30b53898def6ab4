/*
 * Holds an optional capture-details object, two optional integers and an optional flag, and gives
 * them value equality, a hash, a map form and a text form. toMap and toString don't hold their
 * keys and labels as literals: each one is produced at run time by decodeString from an encoded
 * source, an integer offset and a character table. decodeString gets its helper methods by
 * reflection, builds their names with decodeMethodName and caches them in ReflectionCache under
 * integer ids, so each lookup is done once. Most methods also move the companion counters
 * flowCounter and flowSeed, which every instance shares and which are kept below 128.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.media.AudioTrack
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import java.lang.reflect.Method

/**
 * The four properties are read-only and may each be null, so an instance never changes after it is
 * built, and every method treats null as an ordinary value.
 */
class CaptureAttributes(
    private val details: CaptureDetails?,
    private val primaryValue: Int?,
    private val secondaryValue: Int?,
    private val enabled: Boolean?
) {
    /**
     * Returns the stored details as they are, possibly null. It also moves flowCounter twice, both
     * times from flowSeed. With flowSeed 1 the counter becomes 74 and then 120, and since 120 is
     * even the return at the end is taken.
     */
    fun getDetails(): CaptureDetails? {
        val seed = flowSeed
        val counter = seed + 73
        flowCounter = counter % 128
        val parity = counter % 2
        val details = this.details
        val next = seed + 119
        flowCounter = next % 128
        if (next % 2 != 0) {
            val unused = 89 / 0
            return details
        }
        return details
    }

    /**
     * Builds a four-entry map holding details, primaryValue, secondaryValue and enabled, in that
     * order, each under its own decoded key. Details are turned into their own map, and a null
     * details gives a null value.
     */
    fun toMap(): Map<String, Any?> {
        val counter = flowSeed + 55
        flowCounter = counter % 128
        val pairs: Array<Pair<String, Any?>?>
        val key: String
        val detailsMap: Any?
        if (counter % 2 == 0) {
            pairs = arrayOfNulls(4)
            val timeout = ViewConfiguration.getZoomControlsTimeout()
            // Turns the sign of the zoom-controls timeout into an offset of 127, 128 or 129. For
            // example, a positive timeout gives 127 and zero gives 128.
            val keyOffset = 128 - (if (timeout < 0L) -1 else if (timeout == 0L) 0 else 1)
            val out = arrayOfNulls<Any>(1)
            decodeString(null, keyOffset, null, "", out)
            key = (out[0] as String).intern()
            val details = this.details
            if (details == null) {
                detailsMap = null
            } else {
                detailsMap = details.toMap()
                val next = flowCounter + 27
                flowSeed = next % 128
                val nextParity = next % 2
            }
        } else {
            pairs = arrayOfNulls(4)
            val timeout = ViewConfiguration.getZoomControlsTimeout()
            // Kotlin's shl uses only the low five bits of its count, so -1 shifts by 31. 18251 shl
            // 1 is 36502, shl 0 leaves 18251, and shl 31 keeps only the lowest bit, giving
            // Int.MIN_VALUE.
            val keyOffset = 18251 shl (if (timeout < 1L) -1 else if (timeout == 1L) 0 else 1)
            val out = arrayOfNulls<Any>(1)
            decodeString(null, keyOffset, null, "", out)
            key = (out[0] as String).intern()
            val details = this.details
            if (details == null) {
                detailsMap = null
            } else {
                detailsMap = details.toMap()
                val next = flowCounter + 27
                flowSeed = next % 128
                val nextParity = next % 2
            }
        }
        // Pairs are stored by index, so the order of the map entries is fixed no matter which
        // branch ran.
        pairs[0] = key to detailsMap
        val timeout = ViewConfiguration.getZoomControlsTimeout()
        val primaryKeyOffset = 128 - (if (timeout < 0L) -1 else if (timeout == 0L) 0 else 1)
        val primaryOut = arrayOfNulls<Any>(1)
        decodeString(null, primaryKeyOffset, null, "", primaryOut)
        pairs[1] = (primaryOut[0] as String).intern() to primaryValue
        val secondTimeout = ViewConfiguration.getZoomControlsTimeout()
        val secondaryKeyOffset = 128 - (if (secondTimeout < 0L) -1 else if (secondTimeout == 0L) 0 else 1)
        val secondaryOut = arrayOfNulls<Any>(1)
        decodeString(null, secondaryKeyOffset, null, "", secondaryOut)
        pairs[2] = (secondaryOut[0] as String).intern() to secondaryValue
        // getTapTimeout() shr 16 is 0 for any timeout under 65536 ms, which gives an offset of
        // 127.
        val enabledKeyOffset = 127 - (ViewConfiguration.getTapTimeout() shr 16)
        val enabledOut = arrayOfNulls<Any>(1)
        decodeString(null, enabledKeyOffset, null, "", enabledOut)
        pairs[3] = (enabledOut[0] as String).intern() to enabled
        // mapOf keeps insertion order. If two decoded keys were equal, the later pair would
        // replace the earlier one and the map would have fewer than four entries.
        @Suppress("UNCHECKED_CAST")
        return mapOf(*(pairs as Array<Pair<String, Any?>>))
    }

    /**
     * Two instances are equal when they are the same object, or when both are CaptureAttributes
     * and all four properties match.
     */
    override fun equals(other: Any?): Boolean {
        val counter = flowCounter + 31
        flowSeed = counter % 128
        val parity = counter % 2
        val result = true
        // This identity shortcut skips comparing the properties and keeps x.equals(x) true.
        if (this === other) {
            return true
        }
        if (other !is CaptureAttributes) {
            return false
        }
        // Details are compared with their own equals. == on the nullable properties treats two
        // nulls as equal and a null and a non-null as different.
        if (details == other.details) {
            if (primaryValue != other.primaryValue) {
                return false
            }
            if (secondaryValue != other.secondaryValue) {
                val next = flowSeed + 7
                flowCounter = next % 128
                return if (next % 2 != 0) result else false
            }
            if (enabled == other.enabled) {
                return true
            }
            val next = flowSeed + 103
            flowCounter = next % 128
            val nextParity = next % 2
            return false
        }
        val next = flowSeed + 103
        flowCounter = next % 128
        val nextParity = next % 2
        return false
    }

    /**
     * Combines the four property hashes with the usual multiply-by-31 scheme, counting a null
     * property as 0. For example, null details, primary 2, null secondary and enabled true give
     * ((0*31+2)*31+0)*31 + 1231 = 3153.
     */
    override fun hashCode(): Int {
        val counter = flowSeed + 13
        flowCounter = counter % 128
        val parity = counter % 2
        val details = this.details
        var enabledHash = 0
        // A null details adds 0, so two instances that differ only by a null versus an absent
        // value can't be told apart here, which matches equals.
        val detailsHash = (if (details != null) details.hashCode() else 0) * 31
        val primaryValue = this.primaryValue
        val primaryHash = (detailsHash + (if (primaryValue != null) primaryValue.hashCode() else 0)) * 31
        val secondaryValue = this.secondaryValue
        val secondaryHash: Int
        if (secondaryValue == null) {
            val next = flowCounter + 65
            flowSeed = next % 128
            val nextParity = next % 2
            secondaryHash = 0
        } else {
            secondaryHash = secondaryValue.hashCode()
        }
        // The running total is multiplied by 31 before each field is added, so swapping
        // primaryValue and secondaryValue usually changes the result.
        val combined = (primaryHash + secondaryHash) * 31
        val enabled = this.enabled
        if (enabled == null) {
            val next = flowCounter + 29
            flowSeed = next % 128
            val nextParity = next % 2
        } else {
            enabledHash = enabled.hashCode()
        }
        return combined + enabledHash
    }

    /**
     * Joins a decoded prefix, the four property values and decoded labels into one string. Null
     * properties print as "null" because Kotlin's toString on a nullable value returns that text.
     */
    override fun toString(): String {
        val prefixOffset = (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 127
        val prefixOut = arrayOfNulls<Any>(1)
        decodeString(null, prefixOffset, null, "", prefixOut)
        val prefix = (prefixOut[0] as String).intern()
        val detailsText = details.toString()
        // getMirror returns the character itself when it has no mirrored form. '0' has none, so
        // this is 175 - 48 = 127.
        val primaryLabelOffset = 175 - AndroidCharacter.getMirror('0').code
        val primaryLabelOut = arrayOfNulls<Any>(1)
        decodeString(null, primaryLabelOffset, null, "", primaryLabelOut)
        val primaryLabel = (primaryLabelOut[0] as String).intern()
        val primaryText = primaryValue.toString()
        // The distance from the origin to (0, 0) is 0, so the sign term is 0 and the offset is
        // 127.
        val length = PointF.length(0.0f, 0.0f)
        val secondaryLabelOffset = (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1) + 127
        val secondaryLabelOut = arrayOfNulls<Any>(1)
        decodeString(null, secondaryLabelOffset, null, "", secondaryLabelOut)
        val secondaryLabel = (secondaryLabelOut[0] as String).intern()
        val secondaryText = secondaryValue.toString()
        // resolveSize with size 0 and a zero measure spec returns 0, which gives an offset of 127.
        val enabledLabelOffset = 127 - View.resolveSize(0, 0)
        val enabledLabelOut = arrayOfNulls<Any>(1)
        decodeString(null, enabledLabelOffset, null, "", enabledLabelOut)
        // Appending the empty string makes sure the result is a String even though enabled is a
        // nullable Boolean.
        val text = prefix + detailsText + primaryLabel + primaryText + secondaryLabel + secondaryText +
            (enabledLabelOut[0] as String).intern() + enabled + ""
        val counter = flowCounter + 75
        flowSeed = counter % 128
        val parity = counter % 2
        return text
    }

    /**
     * Holds the decoding state and the flow counters that every CaptureAttributes instance shares.
     */
    private companion object {
        private var nameBytes: ByteArray? = null
        private var nameOffset: Int = 0

        /**
         * Companion initializers run in the order they are written, so this block runs after
         * nameBytes and nameOffset get their defaults and keeps its values. Properties declared
         * below are set after it.
         */
        init {
            initNameBytes()
        }

        // Counters that drive the opaque branch conditions
        private var decodeFlowCounter = 0
        /**
         * decodeFlowCounter and decodeFlowSeed are used only inside decodeString, while
         * flowCounter and flowSeed are used by the instance methods.
         */
        private var decodeFlowSeed = 1
        private var flowCounter = 0
        private var flowSeed = 1
        /**
         * decodeFromBytes is checked first, so the char path runs only when it is false, and the
         * int-array path only when both flags are false.
         */
        private var decodeFromChars = true
        private var decodeFromBytes = true
        private var charTable: CharArray? = charArrayOf()
        /**
         * This value is passed to the reflected method whose result, intValue, is subtracted from
         * or divides each decoded character.
         */
        private var charTableKey = 224900983

        // Decodes an encoded string into out[0], resolving the helper methods reflectively
        private fun decodeString(ints: IntArray?, offset: Int, chars: String?, bytesSource: String?, out: Array<Any?>) {
            val bytes = bytesSource?.toByteArray(charset(""))
            val charSource = chars?.toCharArray()
            val state = DecodeState()
            // Each table entry is passed through the reflected method cached under id 1989253885,
            // which gives a new table. charTable itself is left unchanged.
            var table = charTable
            if (table != null) {
                val counter = decodeFlowSeed + 25
                decodeFlowCounter = counter % 128
                val parity = counter % 2
                val length = table.size
                val mapped = CharArray(length)
                for (index in 0 until length) {
                    val c = table[index]
                    val charValue: Char = try {
                        val args = arrayOf<Any?>(c.code)
                        // Looks the method up in the cache first. On a miss it loads the class
                        // through ReflectionCache, builds the name, resolves a static method
                        // taking an int and caches it under the same id.
                        var method = ReflectionCache.methods.get(1989253885)
                        if (method == null) {
                            val loaded = ReflectionCache.loadClass(
                                (android.os.Process.myPid() shr 22) + 27,
                                2440 - View.getDefaultSize(0, 0),
                                TextUtils.getCapsMode("", 0, 0).toChar()
                            ) as Class<*>
                            // With nameOffset at 6 after initNameBytes, this passes 2, 0 and -1 to
                            // decodeMethodName.
                            val first = (nameOffset - 4).toByte()
                            val second = (first - 2).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeMethodName(first.toShort(), second, (second - 1).toByte(), name)
                            method = loaded.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methods.put(1989253885, method)
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // Reflection wraps a thrown exception in InvocationTargetException, so the
                        // cause is thrown instead and callers see the helper's own exception.
                        // Errors with no cause are rethrown as they are.
                        throw e.cause ?: e
                    }
                    mapped[index] = charValue
                }
                table = mapped
            }
            val key = charTableKey
            // Works out intValue once per call from charTableKey, using the same cache-or-load
            // pattern under id 2121126195.
            val intValue: Int = try {
                val args = arrayOf<Any?>(key)
                var method = ReflectionCache.methods.get(2121126195)
                if (method == null) {
                    val scrollFriction = ViewConfiguration.getScrollFriction()
                    val loaded = ReflectionCache.loadClass(
                        (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 58,
                        KeyEvent.keyCodeFromString("") + 1722,
                        View.getDefaultSize(0, 0).toChar()
                    ) as Class<*>
                    val first = (nameOffset - 5).toByte()
                    val second = (first - 1).toByte()
                    val name = arrayOfNulls<Any>(1)
                    decodeMethodName(first.toShort(), second, (second - 1).toByte(), name)
                    method = loaded.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.methods.put(2121126195, method)
                }
                (method as Method).invoke(null, *args) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            if (decodeFromBytes) {
                // The non-null assertion throws if bytesSource was null while this path is chosen.
                state.length = bytes!!.size
                val result = CharArray(state.length)
                state.index = 0
                // state.index isn't incremented here. The loop ends only when the reflected step
                // method, given state as both arguments, moves it forward.
                while (state.index < state.length) {
                    val counter = decodeFlowCounter + 27
                    decodeFlowSeed = counter % 128
                    // An even count reads the byte at (length / 2) * index, subtracts the offset
                    // and divides by intValue. For example, length 4 and index 1 read position 2.
                    // An odd count reads from the end, adds the offset and subtracts intValue.
                    if (counter % 2 == 0) {
                        result[state.index] =
                            (table!![bytes[(state.length ushr 1) * state.index] - offset].code / intValue).toChar()
                        try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = state
                            args[0] = state
                            var method = ReflectionCache.methods.get(-511316555)
                            if (method == null) {
                                // Any pid below 4194304 makes this 34.
                                val classOffset = 34 - (android.os.Process.myPid() shr 22)
                                val classLength = 2818 - (ViewConfiguration.getWindowTouchSlop() shr 8)
                                val minVolume = AudioTrack.getMinVolume()
                                val loaded = ReflectionCache.loadClass(
                                    classOffset,
                                    classLength,
                                    (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1).toChar()
                                ) as Class<*>
                                val first = 0.toByte()
                                val second = first
                                val name = arrayOfNulls<Any>(1)
                                decodeMethodName(first.toShort(), second, (second - 1).toByte(), name)
                                method = loaded.getMethod(name[0] as String, Any::class.java, Any::class.java)
                                ReflectionCache.methods.put(-511316555, method)
                            }
                            (method as Method).invoke(null, *args)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    } else {
                        result[state.index] =
                            (table!![bytes[state.length - 1 - state.index] + offset].code - intValue).toChar()
                        try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = state
                            args[0] = state
                            var method = ReflectionCache.methods.get(-511316555)
                            if (method == null) {
                                val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                                val loaded = ReflectionCache.loadClass(
                                    35 - (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1),
                                    2818 - View.MeasureSpec.getSize(0),
                                    (android.os.Process.myPid() shr 22).toChar()
                                ) as Class<*>
                                val first = 0.toByte()
                                val second = first
                                val name = arrayOfNulls<Any>(1)
                                decodeMethodName(first.toShort(), second, (second - 1).toByte(), name)
                                method = loaded.getMethod(name[0] as String, Any::class.java, Any::class.java)
                                ReflectionCache.methods.put(-511316555, method)
                            }
                            (method as Method).invoke(null, *args)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                }
                out[0] = String(result)
                return
            }
            // Reads the characters from last to first, subtracting the offset from each before the
            // table lookup and intValue afterwards.
            if (decodeFromChars) {
                state.length = charSource!!.size
                val result = CharArray(state.length)
                state.index = 0
                while (state.index < state.length) {
                    result[state.index] =
                        (table!![charSource[state.length - 1 - state.index].code - offset].code - intValue).toChar()
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = state
                        args[0] = state
                        var method = ReflectionCache.methods.get(-511316555)
                        if (method == null) {
                            val classOffset = Color.green(0) + 34
                            val classLength = ImageFormat.getBitsPerPixel(0) + 2819
                            val timeout = ViewConfiguration.getZoomControlsTimeout()
                            val loaded = ReflectionCache.loadClass(
                                classOffset,
                                classLength,
                                ((if (timeout < 0L) -1 else if (timeout == 0L) 0 else 1) - 1).toChar()
                            ) as Class<*>
                            val first = 0.toByte()
                            val second = first
                            val name = arrayOfNulls<Any>(1)
                            decodeMethodName(first.toShort(), second, (second - 1).toByte(), name)
                            method = loaded.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methods.put(-511316555, method)
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    val counter = decodeFlowSeed + 109
                    decodeFlowCounter = counter % 128
                    val parity = counter % 2
                }
                out[0] = String(result)
                return
            }
            // The fallback path reads the ints in reverse and moves its index forward itself, so
            // it needs no reflected step. For example, with length 3, index 0 reads ints[2].
            state.length = ints!!.size
            val result = CharArray(state.length)
            state.index = 0
            while (state.index < state.length) {
                result[state.index] = (table!![ints[state.length - 1 - state.index] - offset].code - intValue).toChar()
                state.index++
            }
            out[0] = String(result)
        }

        // Builds a reflective method name from nameBytes into out[0]
        private fun decodeMethodName(start: Short, lengthSeed: Byte, indexSeed: Byte, out: Array<Any?>) {
            // The first byte comes from start (111 - start). Each later byte adds the next
            // nameBytes entry to the running value, beginning at index indexSeed + 5.
            var index = indexSeed + 4
            var value = 111 - start
            // The length is 1 - 3 * lengthSeed: a seed of 0 gives 1 byte and a seed of -2 gives 7.
            val length = 1 - lengthSeed * 3
            val source = nameBytes
            val result = ByteArray(length)
            var position = -1
            val last = length - 1
            if (source == null) {
                value += index
                position = -1
            }
            while (true) {
                position++
                index++
                result[position] = value.toByte()
                // The loop stops right after writing the last byte, so it reads length - 1 entries
                // from nameBytes.
                if (position == last) {
                    // ISO-8859-1 maps each byte to exactly one character, so the name has exactly
                    // length characters.
                    out[0] = String(result, Charsets.ISO_8859_1)
                    return
                }
                value += source!![index]
            }
        }

        /**
         * Sets the name source and nameOffset. At 6, the offset gives the first arguments 2 and 1
         * computed in decodeString.
         */
        private fun initNameBytes() {
            nameBytes = byteArrayOf()
            nameOffset = 6
        }
    }
}
