/*
 * Turns a CaptureInfo into a map of named values, producing each key at runtime by decoding a
 * string with a numeric key built from platform calls and constants. collectValues builds eleven
 * key/value pairs, taking each key from decodeViaReflection or decodeIndexed, and then copies the
 * entries whose values are not null into an ordered map. Both decoders reach helper methods by
 * reflection through DynamicLoader. They get each method's name from buildDecodeString and cache
 * the method in DynamicLoader.methodCache under a fixed integer id, so the lookup happens only
 * while that id is absent. The object holds shared mutable counters that the methods rewrite
 * modulo 128 as they run, along with decoder settings that choose the decode path.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.PointF
import android.media.AudioTrack
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

object CaptureInfoMapper {

    /**
     * Byte source that buildDecodeString sums to build helper method names; it is assigned by
     * initEncodedBytes from the init block below.
     */
    private var encodedBytes: ByteArray? = null
    private var encodedBytesTag = 0

    /**
     * Runs when the object is initialized, after the two fields above are declared, so
     * encodedBytes is set before any decode call reads it.
     */
    init {
        initEncodedBytes()
    }

    /**
     * opCounter and opIndex are rewritten modulo 128 throughout decoding. Their parity picks
     * branches in decodeViaReflection and decodeIndexed.
     */
    private var opCounter = 0
    private var opIndex = 1
    /**
     * mapIndex is rewritten from mapCounter on every iteration in collectValues; this does not
     * affect the map it returns.
     */
    private var mapCounter = 0
    private var mapIndex = 1
    /**
     * Path flags for decodeIndexed: useByteInput selects the bytes path; otherwise useCharInput
     * selects the chars path; with both false the codes path is used.
     */
    private var useCharInput = true
    private var useByteInput = true
    /**
     * Lookup table for decodeIndexed, passed char by char through a loaded helper before indexing;
     * when null the mapping step is skipped.
     */
    private var alphabet: CharArray? = charArrayOf()
    /**
     * Passed to a loaded helper whose Int result is subtracted from every character decodeIndexed
     * produces.
     */
    private var alphabetSeed = 224900885
    /**
     * Combined with each helper result in decodeViaReflection: multiplied by its remainder modulo
     * a constant on even steps, xor-ed with a constant on odd steps.
     */
    private var decodeKey = 7866114986861493419L

    // Builds a map of the info's values under decoded keys, leaving out null values.
    @JvmStatic
    fun collectValues(visible: CaptureInfo): Map<String, Any?> {
        // Each run block decodes one key into a one-slot out array, interns it and pairs it with a
        // value; the eighth and ninth values come from CaptureInfo.dispatch with the info as its
        // only argument, cast to Boolean?.
        val pairs = arrayOf<Pair<String, Any?>>(
            run {
                val out = arrayOfNulls<Any>(1)
                decodeIndexed(null, (ViewConfiguration.getEdgeSlop() shr 16) + 127, null, "", out)
                (out[0] as String).intern() to visible.firstValue()
            },
            run {
                val minVolume = AudioTrack.getMinVolume()
                val out = arrayOfNulls<Any>(1)
                decodeViaReflection("", 9551 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1), out)
                (out[0] as String).intern() to visible.secondValue()
            },
            run {
                val out = arrayOfNulls<Any>(1)
                decodeViaReflection("", (android.os.Process.myTid() shr 22) + 58733, out)
                (out[0] as String).intern() to visible.thirdValue()
            },
            run {
                val out = arrayOfNulls<Any>(1)
                decodeViaReflection("", 30109 - (ViewConfiguration.getLongPressTimeout() shr 16), out)
                (out[0] as String).intern() to visible.fourthValue()
            },
            run {
                val maxVolume = AudioTrack.getMaxVolume()
                val out = arrayOfNulls<Any>(1)
                decodeIndexed(null, 128 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1), null, "", out)
                (out[0] as String).intern() to visible.fifthValue()
            },
            run {
                val out = arrayOfNulls<Any>(1)
                decodeViaReflection("", Gravity.getAbsoluteGravity(0, 0) + 51899, out)
                (out[0] as String).intern() to visible.sixthValue()
            },
            run {
                val out = arrayOfNulls<Any>(1)
                decodeViaReflection("", android.os.Process.getGidForName("") + 55148, out)
                (out[0] as String).intern() to visible.seventhValue()
            },
            run {
                val out = arrayOfNulls<Any>(1)
                decodeViaReflection("", 55171 - (android.os.Process.myTid() shr 22), out)
                (out[0] as String).intern() to (CaptureInfo.dispatch(arrayOf<Any?>(visible), 991643043, -991643043,
                    System.identityHashCode(visible)) as Boolean?)
            },
            run {
                val out = arrayOfNulls<Any>(1)
                decodeViaReflection("", 21059 - Gravity.getAbsoluteGravity(0, 0), out)
                (out[0] as String).intern() to (CaptureInfo.dispatch(arrayOf<Any?>(visible), -544685169, 544685170,
                    System.identityHashCode(visible)) as Boolean?)
            },
            run {
                val out = arrayOfNulls<Any>(1)
                decodeIndexed(null, -16777089 - Color.rgb(0, 0, 0), null, "", out)
                (out[0] as String).intern() to visible.tenthValue()
            },
            run {
                val out = arrayOfNulls<Any>(1)
                decodeViaReflection("", Gravity.getAbsoluteGravity(0, 0) + 6737, out)
                (out[0] as String).intern() to visible.eleventhValue()
            },
        )
        // mapOf keeps insertion order, and if two decoded keys were equal the later pair would
        // replace the earlier one.
        val map = mapOf(*pairs)
        // A LinkedHashMap keeps the order of the pairs array in the result.
        val result = LinkedHashMap<String, Any?>()
        val iterator = map.entries.iterator()
        while (iterator.hasNext()) {
            val step = mapCounter + 111
            mapIndex = step % 128
            val entry = iterator.next()
            // Null values are dropped, so an info whose values are all null yields an empty map.
            if (entry.value != null) {
                result[entry.key] = entry.value
            } else {
                val skipStep = mapCounter + 9
                mapIndex = skipStep % 128
            }
        }
        return result
    }

    // Decodes an obfuscated string through helper methods loaded at runtime; the result goes to out[0].
    private fun decodeViaReflection(s: String?, key: Int, out: Array<Any?>) {
        val start = opCounter + 63
        opIndex = start % 128
        val encoded = s?.toCharArray()
        // Carries the key and current position shared with the helpers; the same object is passed
        // in both argument slots.
        val memory = CharDecodeState()
        memory.key = key
        val length = encoded!!.size
        val scrambled = LongArray(length)
        memory.position = 0

        // Only the helper call -731638236 changes memory.position in this loop, so the loop relies
        // on that call to move it forward.
        while (memory.position < encoded.size) {
            val step = opCounter + 19
            opIndex = step % 128
            // The parity of step picks how decodeKey is combined: multiplication on even steps,
            // xor on odd ones. Both branches fetch the helpers the same way.
            if (step % 2 == 0) {
                val idx = memory.position
                val codePoint = encoded[memory.position]
                val longValue = try {
                    val args = arrayOf<Any?>(codePoint.code, memory, memory)
                    // On the first use of this id, the class comes from DynamicLoader.loadClass
                    // and the method name from buildDecodeString. The method is then cached, so
                    // later calls skip the reflection lookup.
                    var method = DynamicLoader.methodCache.get(-1189392097)
                    if (method == null) {
                        val cls = DynamicLoader.loadClass(TextUtils.indexOf("", '0', 0, 0) + 28,
                            TextUtils.getOffsetBefore("", 0) + 2633,
                            (1 - android.os.Process.getElapsedCpuTime().compareTo(0L)).toChar()) as Class<*>
                        val nameOut = arrayOfNulls<Any>(1)
                        buildDecodeString(0, 0, -1, nameOut)
                        method = cls.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                        DynamicLoader.methodCache.put(-1189392097, method)
                    }
                    (method as Method).invoke(null, *args) as Long
                } catch (e: Throwable) {
                    // Rethrows the cause, which unwraps the reflection wrapper so the helper's own
                    // exception reaches the caller.
                    throw e.cause ?: e
                }
                scrambled[idx] = longValue * (decodeKey % -5685376740604022358L)
                try {
                    val args = arrayOf<Any?>(memory, memory)
                    var method = DynamicLoader.methodCache.get(-731638236)
                    if (method == null) {
                        val cls = DynamicLoader.loadClass((ViewConfiguration.getJumpTapTimeout() shr 16) + 46,
                            2717 - SystemClock.currentThreadTimeMillis().compareTo(-1L),
                            ((ViewConfiguration.getLongPressTimeout() shr 16) + 45117).toChar()) as Class<*>
                        val nameOut = arrayOfNulls<Any>(1)
                        buildDecodeString(0, 1, -1, nameOut)
                        method = cls.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                        DynamicLoader.methodCache.put(-731638236, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            } else {
                val idx = memory.position
                val codePoint = encoded[memory.position]
                val longValue = try {
                    val args = arrayOf<Any?>(codePoint.code, memory, memory)
                    var method = DynamicLoader.methodCache.get(-1189392097)
                    if (method == null) {
                        val cls = DynamicLoader.loadClass(27 - TextUtils.getOffsetAfter("", 0),
                            ViewConfiguration.getZoomControlsTimeout().compareTo(0L) + 2632,
                            TextUtils.getTrimmedLength("").toChar()) as Class<*>
                        val nameOut = arrayOfNulls<Any>(1)
                        buildDecodeString(0, 0, -1, nameOut)
                        method = cls.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                        DynamicLoader.methodCache.put(-1189392097, method)
                    }
                    (method as Method).invoke(null, *args) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                scrambled[idx] = longValue xor (decodeKey xor 0xb1197bfa120771aauL.toLong())
                try {
                    val args = arrayOf<Any?>(memory, memory)
                    var method = DynamicLoader.methodCache.get(-731638236)
                    if (method == null) {
                        val cls = DynamicLoader.loadClass(47 - SystemClock.uptimeMillis().compareTo(0L),
                            2716 - TextUtils.indexOf("", ""),
                            (45117 - View.MeasureSpec.getSize(0)).toChar()) as Class<*>
                        val nameOut = arrayOfNulls<Any>(1)
                        buildDecodeString(0, 1, -1, nameOut)
                        method = cls.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                        DynamicLoader.methodCache.put(-731638236, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
        }

        // The second pass keeps the low 16 bits of each long: for example 0x10041 becomes Int
        // 65601, and toChar keeps 0x0041.
        val decodedChars = CharArray(length)
        // Reset because the first pass left position at the end of the input.
        memory.position = 0
        val restart = opCounter + 33
        opIndex = restart % 128
        while (memory.position < encoded.size) {
            val next = opIndex + 103
            opCounter = next % 128
            decodedChars[memory.position] = scrambled[memory.position].toInt().toChar()
            try {
                val args = arrayOf<Any?>(memory, memory)
                var method = DynamicLoader.methodCache.get(-731638236)
                if (method == null) {
                    val maxVolume = AudioTrack.getMaxVolume()
                    val cls = DynamicLoader.loadClass(46 - ExpandableListView.getPackedPositionForGroup(0).compareTo(0L),
                        2764 - AndroidCharacter.getMirror('0').code,
                        ((if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 45116).toChar()) as Class<*>
                    val nameOut = arrayOfNulls<Any>(1)
                    buildDecodeString(0, 1, -1, nameOut)
                    method = cls.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                    DynamicLoader.methodCache.put(-731638236, method)
                }
                (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // One output char per input char, so the result has the same length as s.
        out[0] = String(decodedChars)
    }

    // Decodes an obfuscated string by reading the alphabet backwards from codes, chars or bytes; the result goes to out[0].
    private fun decodeIndexed(codes: IntArray?, key: Int, chars: String?, bytesSource: String?, out: Array<Any?>) {
        // When bytesSource is given, its bytes become the input for the bytes path; otherwise
        // bytes stays null.
        var source: Any? = bytesSource
        if (bytesSource != null) {
            val sourceStep = opIndex + 35
            opCounter = sourceStep % 128
            if (sourceStep % 2 != 0) {
                (bytesSource as java.lang.String).getBytes("")
                throw NullPointerException()
            }
            source = (bytesSource as java.lang.String).getBytes("")
        }
        val bytes = source as ByteArray?
        val encoded = chars?.toCharArray()
        val mode = ReverseDecodeState()
        var table = alphabet
        // Builds a mapped copy in which each alphabet char has been replaced by helper
        // 1989253885's result; the stored alphabet field itself is left unchanged.
        if (table != null) {
            val length = table.size
            val mapped = CharArray(length)
            for (index in 0 until length) {
                val c = table[index]
                val charValue = try {
                    val args = arrayOf<Any?>(c.code)
                    var method = DynamicLoader.methodCache.get(1989253885)
                    if (method == null) {
                        val classIndex = ((android.os.Process.getThreadPriority(0) + 20) shr 6) + 27
                        val pointLength = PointF.length(0.0f, 0.0f)
                        val maxVolume = AudioTrack.getMaxVolume()
                        val cls = DynamicLoader.loadClass(classIndex,
                            (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1) + 2440,
                            ((if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) - 1).toChar()) as Class<*>
                        val nameOut = arrayOfNulls<Any>(1)
                        buildDecodeString(0, 0x2a, -1, nameOut)
                        method = cls.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                        DynamicLoader.methodCache.put(1989253885, method)
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                mapped[index] = charValue
            }
            table = mapped
        }
        val seed = alphabetSeed
        // Computed once per call from alphabetSeed and then subtracted from every decoded
        // character.
        val shift = try {
            val args = arrayOf<Any?>(seed)
            var method = DynamicLoader.methodCache.get(2121126195)
            if (method == null) {
                val cls = DynamicLoader.loadClass(59 - Color.blue(0), TextUtils.getOffsetBefore("", 0) + 1722,
                    KeyEvent.normalizeMetaState(0).toChar()) as Class<*>
                val nameOut = arrayOfNulls<Any>(1)
                buildDecodeString(0, 0x2b, -1, nameOut)
                method = cls.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                DynamicLoader.methodCache.put(2121126195, method)
            }
            (method as Method).invoke(null, *args) as Int
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
        if (!useByteInput) {
            if (useCharInput) {
                val charStep = opCounter + 93
                opIndex = charStep % 128
                // encoded!! requires chars to be non-null on this path.
                mode.length = encoded!!.size
                val decoded = CharArray(mode.length)
                mode.position = 0
                while (mode.position < mode.length) {
                    // Reads the input in reverse: with length 3, position 0 reads encoded[2]. The
                    // char code minus key must fall within the table bounds, otherwise indexing
                    // throws.
                    decoded[mode.position] = (table!![encoded[mode.length - 1 - mode.position].code - key].code - shift).toChar()
                    try {
                        val args = arrayOf<Any?>(mode, mode)
                        var method = DynamicLoader.methodCache.get(-511316555)
                        if (method == null) {
                            val cls = DynamicLoader.loadClass(34 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                                (KeyEvent.getMaxKeyCode() shr 16) + 2818, View.getDefaultSize(0, 0).toChar()) as Class<*>
                            val nameOut = arrayOfNulls<Any>(1)
                            buildDecodeString(0, 0x2c, -1, nameOut)
                            method = cls.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                            DynamicLoader.methodCache.put(-511316555, method)
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                out[0] = String(decoded)
                return
            }
            // The codes path requires codes to be non-null and advances position itself instead of
            // calling a helper.
            mode.length = codes!!.size
            val decoded = CharArray(mode.length)
            mode.position = 0
            val codeStep = opIndex + 125
            opCounter = codeStep % 128
            while (mode.position < mode.length) {
                // Same reverse read as the chars path, but it uses the int code directly minus key
                // as the table index.
                decoded[mode.position] = (table!![codes[mode.length - 1 - mode.position] - key].code - shift).toChar()
                mode.position++
            }
            out[0] = String(decoded)
            return
        }
        val byteStep = opCounter + 23
        opIndex = byteStep % 128
        val decoded: CharArray
        // The parity of byteStep picks a start of 1 or 0. Starting at 1 leaves decoded[0] as the
        // zero char.
        if (byteStep % 2 == 0) {
            // bytes!! requires bytesSource to have been given when useByteInput is true.
            mode.length = bytes!!.size
            decoded = CharArray(mode.length)
            mode.position = 1
        } else {
            mode.length = bytes!!.size
            decoded = CharArray(mode.length)
            mode.position = 0
        }
        while (mode.position < mode.length) {
            val loopStep = opCounter + 61
            opIndex = loopStep % 128
            // Bytes are signed, so key is added to form the index: a byte 0xFF reads as -1, giving
            // index key - 1.
            decoded[mode.position] = (table!![bytes[mode.length - 1 - mode.position] + key].code - shift).toChar()
            try {
                val args = arrayOf<Any?>(mode, mode)
                var method = DynamicLoader.methodCache.get(-511316555)
                if (method == null) {
                    val cls = DynamicLoader.loadClass(TextUtils.lastIndexOf("", '0', 0) + 35,
                        2819 - SystemClock.uptimeMillis().compareTo(0L),
                        View.MeasureSpec.getSize(0).toChar()) as Class<*>
                    val nameOut = arrayOfNulls<Any>(1)
                    buildDecodeString(0, 0x2c, -1, nameOut)
                    method = cls.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                    DynamicLoader.methodCache.put(-511316555, method)
                }
                (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        out[0] = String(decoded)
    }

    // Builds a short name by summing the encoded bytes from the given offset; the result goes to out[0].
    private fun buildDecodeString(halfLength: Short, seed: Byte, offset: Short, out: Array<Any?>) {
        // The running value starts from seed + 67, and each later character adds the next byte to
        // it.
        var value = seed + 67
        val bytes = encodedBytes
        val length = halfLength * 2 + 1
        // position is incremented before each read, so the first byte read is encodedBytes[offset
        // + 5]; with offset -1 that is index 4.
        var position = offset + 4
        val result = ByteArray(length)
        val last = length - 1
        var index = 0
        // When encodedBytes is null, the start value also includes position, which is offset + 4.
        if (bytes == null) {
            value += position
        }
        while (true) {
            position++
            result[index] = value.toByte()
            if (index == last) {
                // ISO-8859-1 maps each byte to exactly one char from 0 to 255, so the string
                // length equals length; negative byte values become chars 128 to 255.
                out[0] = String(result, Charsets.ISO_8859_1)
                return
            }
            index++
            value = bytes!![position] + value
        }
    }

    /**
     * Called once from the init block to set the byte source read by buildDecodeString.
     */
    private fun initEncodedBytes() {
        encodedBytes = byteArrayOf()
        encodedBytesTag = 254
    }
}
