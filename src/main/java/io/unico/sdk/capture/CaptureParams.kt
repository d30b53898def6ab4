/*
 * Holds one of three groups of capture values, picked by the constructor used: the primary text,
 * flag and number, a tagged group (tags, decoder, code, label, extra) or a named group (name,
 * shareState, partCount, secondPartNumber, deviceId). equals, hashCode and toString check which
 * lateinit group is initialized and hand off to the matching variant. Map keys and toString labels
 * are built at run time by the decodeString overloads, which call helper methods found by
 * reflection and cached by integer key. Their method names come from getMethodName, decodeTagName
 * and decodeName. Companion counters shared by all instances are stepped modulo 128 on almost
 * every call.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

/**
 * Only text, flag and number are primary properties, so the generated componentN and copy
 * functions see only them; a copy of a tagged or named instance has neither lateinit group
 * initialized and falls through to the primary paths.
 */
data class CaptureParams constructor (
    private val text: String,
    private val flag: Boolean,
    private val number: Int
){
    /**
     * Set only by the tagged constructor; reading it on any other instance throws
     * UninitializedPropertyAccessException, and its isInitialized state is what routes equals,
     * hashCode and toString to the tagged variants.
     */
    private lateinit var tags: List<String>
    private lateinit var decoder: CaptureDecoder
    /**
     * A plain Int with default 0 rather than lateinit, so getCode and hashCodeTagged can read it
     * on any instance without throwing.
     */
    private var code: Int = 0
    private lateinit var label: String
    private lateinit var extra: CaptureExtra

    /**
     * Marks the named group; it is checked only after tags, so an instance with both groups set
     * would be handled as tagged.
     */
    private lateinit var name: String
    private var shareState: Int = 0
    private var partCount: Int = 0
    private var secondPartNumber: Int = 0
    private lateinit var deviceId: String

    /**
     * Passes empty text, false and 0 to the primary constructor, so these instances share primary
     * values and tell apart only by the tagged fields.
     */
    constructor(
        tags: List<String>, decoder: CaptureDecoder, code: Int,
        label: String, extra: CaptureExtra
    ) : this("", false, 0) {
        this.tags = tags
        this.decoder = decoder
        this.code = code
        this.label = label
        this.extra = extra
    }

    /**
     * Like the tagged constructor, fills the primary properties with "", false and 0 and keeps its
     * data only in the named lateinit fields.
     */
    constructor(name: String, shareState: Int, partCount: Int, secondPartNumber: Int,
                deviceId: String
    ) : this("", false, 0) {
        this.name = name
        this.shareState = shareState
        this.partCount = partCount
        this.secondPartNumber = secondPartNumber
        this.deviceId = deviceId
    }

    /**
     * Returns the three primary properties under keys that are computed by the member decodeString
     * and interned; mapOf keeps insertion order, and two equal keys would leave only the later
     * entry.
     */
    fun asMap(): Map<String, Any> {
        // Steps the shared counter before building the map; the value is not used to choose
        // anything here.
        callRound = (callPhase + 23) % 128
        val map = mapOf(

            decodeString(6 - TextUtils.indexOf("", '0', 0, 0), true, "", 251 - View.MeasureSpec.makeMeasureSpec(0, 0), (ViewConfiguration.getFadingEdgeLength() shr 16) + 13).intern() to text,
            decodeString((ViewConfiguration.getTouchSlop() shr 8) + 2, true, "", SystemClock.elapsedRealtime().compareTo(0L) + 249, ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L) + 7).intern() to flag,
            decodeString(-16777215 - Color.rgb(0, 0, 0), false, "", SystemClock.elapsedRealtimeNanos().compareTo(0L) + 254, TextUtils.lastIndexOf("", '0', 0) + 6).intern() to number

        )
        callRound = (callPhase + 79) % 128
        return map
    }

    /**
     * Every field here is shared by all CaptureParams instances; the counters are read and written
     * with no locking.
     */
    companion object {
        // Shared state counters; their parity decides which path each accessor takes.
        private var counterA: Int = 0
        private var counterB: Int = 1
        private var nextState: Int = 0
        private var lastState: Int = 1
        /**
         * Combined by XOR with a fixed constant in the String-based decodeString to give the value
         * XORed into every decoded character; nothing shown reassigns it, so that value stays the
         * same for each call.
         */
        private var mask: Long = 8275296658616350066L
        /**
         * Byte source for decodeTagName; when it is null, decodeTagName starts from a value
         * computed from its indices instead.
         */
        private var key: ByteArray? = ByteArray(0)
        private var keyIndex: Int = 19

        /**
         * Static entry that ignores seed, check and identity and only forwards args to labelOf;
         * getLabel is the caller.
         */
        @JvmStatic
        fun readLabel(args: Array<Any?>, seed: Int, check: Int, identity: Int): Any? = labelOf(args)

        /**
         * Expects a CaptureParams in args[0] (otherwise ClassCastException) and reads its lateinit
         * label, so it throws on instances not built by the tagged constructor; lastState is
         * updated from nextState first.
         */
        private fun labelOf(args: Array<Any?>): Any? {
            val params = args[0] as CaptureParams
            val step = nextState + 17
            lastState = step % 128
            val result = params.label
            if (step % 2 == 0) {
                throw ArithmeticException("/ by zero")
            }
            return result
        }

        // Decodes an obfuscated string through reflectively resolved helpers and stores it in arr[0].
        private fun decodeString(decodeMethod: String, startIdx: Int, arr: Array<Any?>) {
            val step = counterA + 3
            counterB = step % 128
            if (step % 2 == 0) {
                throw ArithmeticException("/ by zero")
            }
            val decodeChars: CharArray = decodeMethod.toCharArray()
            val interpreter = DecodeState()
            // The DecodeState carries the start index as its seed into every transform call.
            interpreter.seed = startIdx
            val length = decodeChars.size
            val decodeLongs = LongArray(length)
            interpreter.position = 0
            while (interpreter.position < decodeChars.size) {
                val next = counterA + 119
                counterB = next % 128
                val index = interpreter.position
                val letter = decodeChars[interpreter.position]
                val value: Long
                try {
                    // The transform Method is looked up once and cached under a fixed key, so
                    // later characters and later calls skip class loading and name building.
                    var transform: Any? = ReflectCache.methodCache[-1189392097]
                    if (transform == null) {
                        val cls = ReflectCache.loadClass(
                            (ViewConfiguration.getTouchSlop() shr 8) + 27,
                            (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 2633,
                            KeyEvent.getDeadChar(0, 0).toChar()
                        ) as Class<*>
                        // The method name comes back through a one-element array filled by
                        // decodeTagName.
                        val name = arrayOfNulls<Any>(1)
                        decodeTagName(0, 1, -1, name)
                        transform = cls.getMethod(
                            name[0] as String, Int::class.javaPrimitiveType, Any::class.java, Any::class.java
                        )
                        ReflectCache.methodCache[-1189392097] = transform
                    }
                    // Invoked statically (null receiver) with the character code and the shared
                    // DecodeState passed as both object arguments.
                    value = (transform as Method).invoke(null, letter.code, interpreter, interpreter) as Long
                } catch (e: Throwable) {
                    // Reflection wraps the callee's exception in InvocationTargetException;
                    // rethrowing its cause lets the original exception reach the caller, and e
                    // itself is rethrown when there is no cause.
                    throw e.cause ?: e
                }
                // The same XOR value is applied to every position, since mask and the constant do
                // not change inside the loop.
                decodeLongs[index] = value xor (mask xor 0xb1197bfa120771aaUL.toLong())
                try {
                    // Advance Method, cached under its own key; the second pass reuses this same
                    // cache entry.
                    var advance: Any? = ReflectCache.methodCache[-731638236]
                    if (advance == null) {
                        val cls = ReflectCache.loadClass(
                            TextUtils.indexOf("", '0', 0, 0) + 47,
                            2716 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                            (TextUtils.indexOf("", '0', 0, 0) + 45118).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeTagName(0, 0, -1, name)
                        advance = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectCache.methodCache[-731638236] = advance
                    }
                    (advance as Method).invoke(null, interpreter, interpreter)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            val resultChars = CharArray(length)
            // Position must be reset here because the first pass left it at the end of the array.
            interpreter.position = 0
            while (interpreter.position < decodeChars.size) {
                // toInt then toChar keeps only the low 16 bits, for example a Long of 0x10041
                // becomes the Int 0x10041 and then the Char with code 0x0041.
                resultChars[interpreter.position] = decodeLongs[interpreter.position].toInt().toChar()
                try {
                    var advance: Any? = ReflectCache.methodCache[-731638236]
                    if (advance == null) {
                        // Only used to pick the last loadClass argument through a three-way
                        // comparison when the cache entry is missing.
                        val threadTime = SystemClock.currentThreadTimeMillis()
                        val cls = ReflectCache.loadClass(
                            TextUtils.indexOf("", "", 0, 0) + 46,
                            2716 - View.MeasureSpec.getMode(0),
                            ((when {
                                threadTime < -1L -> -1
                                threadTime == -1L -> 0
                                else -> 1
                            }) + 45116).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeTagName(0, 0, -1, name)
                        advance = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectCache.methodCache[-731638236] = advance
                    }
                    (advance as Method).invoke(null, interpreter, interpreter)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The result goes back through arr[0] rather than a return value.
            arr[0] = String(resultChars)
        }

        // Builds a reflective member name from [key]; the bytes become chars with a zero high byte.
        private fun decodeTagName(count: Byte, base: Short, start: Int, out: Array<Any?>) {
            var index = start + 4
            val source = key
            val size = count * 4 + 1
            var value = 68 - base
            val bytes = ByteArray(size)
            val last = size - 1
            if (source == null) {
                // Only the first byte changes when key is null; any later step would then fail on
                // the non-null assertion.
                value = last + -index
            }
            var pos = 0
            while (true) {
                bytes[pos] = value.toByte()
                if (pos == last) {
                    out[0] = String(CharArray(size) { (bytes[it].toInt() and 0xff).toChar() })
                    return
                }
                pos++
                index++
                value += -source!![index]
            }
        }

        private val decode: ByteArray? = byteArrayOf()
        /**
         * Used as converting and 7 to give the base byte for one decodeName call.
         */
        private val converting = 129
        private var decodeCounter: Int = 0
        private var decodeStep: Int = 1
        private var maxEms: Int = 0
        private var recreateIndex: Int = 1
        private var useChars: Boolean = true
        private var useBytes: Boolean = true
        /**
         * When non-null, each entry is remapped through a reflective Int to Char method before it
         * is used as the lookup table.
         */
        private var alphabet: CharArray? = charArrayOf()
        /**
         * Passed to a reflective Int to Int method to get the key subtracted from every looked-up
         * character.
         */
        private var alphabetSeed: Int = 224900882

        /**
         * Ignores tag, mask and identity and forwards args to readName; hintText is the caller.
         */
        @JvmStatic
        fun dispatchName(args: Array<Any?>, tag: Int, mask: Int, identity: Int): Any? {
            return readName(args)
        }

        /**
         * Expects a CaptureParams in args[0] and reads its lateinit name, so instances not built
         * by the named constructor throw.
         */
        private fun readName(args: Array<Any?>): Any? {
            val params = args[0] as CaptureParams
            val sum = recreateIndex + 31
            maxEms = sum % 128
            val value = params.name
            if (sum % 2 == 0) {
                return value
            }
            throw NullPointerException()
        }

        // Rebuilds an encoded string: each input code is looked up in the alphabet (reversed order) and shifted by a key
        private fun decodeString(codes: IntArray?, offset: Int, chars: String?, bytes: String?, out: Array<Any?>) {
            val entry = decodeStep + 93
            decodeCounter = entry % 128
            if (entry % 2 != 0) {
                throw NullPointerException()
            }
            val input: ByteArray? = if (bytes != null) (bytes as java.lang.String).getBytes("") else null
            val charInput: CharArray? = chars?.toCharArray()
            val cursor = DecodeCursor()
            // The remapped copy replaces the local table only; the alphabet field keeps the
            // original characters.
            var table = alphabet
            if (table != null) {
                decodeStep = (decodeCounter + 79) % 128
                val length = table.size
                val mapped = CharArray(length)
                for (k in 0 until length) {
                    val args = arrayOf<Any?>(table[k].code)
                    val decoded: Char
                    try {
                        var method = ClassResolver.methodCache.get(1989253885)
                        if (method == null) {
                            val owner = ClassResolver.loadClass((ViewConfiguration.getWindowTouchSlop() shr 8) + 27,
                                    2440 - (ViewConfiguration.getEdgeSlop() shr 16),
                                    Drawable.resolveOpacity(0, 0).toChar()) as Class<*>
                            val base: Byte = 2
                            val count = (base - 2).toByte()
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeName(base.toInt(), count.toInt(), (count - 1).toByte().toInt(), nameOut)
                            method = owner.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                            ClassResolver.methodCache.put(1989253885, method)
                        }
                        decoded = (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    mapped[k] = decoded
                }
                decodeStep = (decodeCounter + 81) % 128
                table = mapped
            }
            // The key is computed once per call, before any character is produced.
            val key: Int
            try {
                val args = arrayOf<Any?>(alphabetSeed)
                var method = ClassResolver.methodCache.get(2121126195)
                if (method == null) {
                    val owner = ClassResolver.loadClass(AndroidCharacter.getMirror('0').code + 11,
                            1721 - TextUtils.lastIndexOf("", '0'), View.MeasureSpec.getSize(0).toChar()) as Class<*>
                    val base = (converting and 7).toByte()
                    val count = (base - 1).toByte()
                    val nameOut = arrayOfNulls<Any>(1)
                    decodeName(base.toInt(), count.toInt(), (count - 1).toByte().toInt(), nameOut)
                    method = owner.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                    ClassResolver.methodCache.put(2121126195, method)
                }
                key = (method as Method).invoke(null, *args) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // Both flags start true and nothing shown clears them, so this branch is the one taken
            // and the other two are reached only if the flags change.
            if (useBytes) {
                cursor.length = input!!.size
                val result = CharArray(cursor.length)
                cursor.index = 0
                while (cursor.index < cursor.length) {
                    // Example: an input byte 5 with offset 10 reads table[15] and subtracts key
                    // from its code; bytes are signed, so a negative byte lowers the index.
                    result[cursor.index] = (table!![input[cursor.length - 1 - cursor.index] + offset].code - key).toChar()
                    try {
                        val args = arrayOf<Any?>(cursor, cursor)
                        var method = ClassResolver.methodCache.get(-511316555)
                        if (method == null) {
                            val owner = ClassResolver.loadClass(Drawable.resolveOpacity(0, 0) + 34,
                                    TextUtils.getCapsMode("", 0, 0) + 2818,
                                    ((Process.getThreadPriority(0) + 20) shr 6).toChar()) as Class<*>
                            val base: Byte = 0
                            val count: Byte = base
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeName(base.toInt(), count.toInt(), (count - 1).toByte().toInt(), nameOut)
                            method = owner.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                            ClassResolver.methodCache.put(-511316555, method)
                        }
                        // advances the cursor
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                out[0] = String(result)
                return
            }
            // Same reversal as the byte branch, but offset is subtracted from the character code.
            if (useChars) {
                decodeCounter = (decodeStep + 73) % 128
                cursor.length = charInput!!.size
                val result = CharArray(cursor.length)
                cursor.index = 0
                while (cursor.index < cursor.length) {
                    result[cursor.index] = (table!![charInput[cursor.length - 1 - cursor.index].code - offset].code - key).toChar()
                    try {
                        val args = arrayOf<Any?>(cursor, cursor)
                        var method = ClassResolver.methodCache.get(-511316555)
                        if (method == null) {
                            val owner = ClassResolver.loadClass((ViewConfiguration.getWindowTouchSlop() shr 8) + 34,
                                    TextUtils.lastIndexOf("", '0', 0, 0) + 2819,
                                    TextUtils.getOffsetAfter("", 0).toChar()) as Class<*>
                            val base: Byte = 0
                            val count: Byte = base
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeName(base.toInt(), count.toInt(), (count - 1).toByte().toInt(), nameOut)
                            method = owner.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                            ClassResolver.methodCache.put(-511316555, method)
                        }
                        // advances the cursor
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                out[0] = String(result)
                return
            }
            // Unlike the other branches, this one moves the cursor itself instead of through the
            // reflective method.
            cursor.length = codes!!.size
            val result = CharArray(cursor.length)
            cursor.index = 0
            while (cursor.index < cursor.length) {
                result[cursor.index] = (table!![codes[cursor.length - 1 - cursor.index] - offset].code - key).toChar()
                cursor.index++
            }
            out[0] = String(result)
        }

        // Builds a reflective method name from the byte table
        private fun decodeName(base: Int, count: Int, start: Int, out: Array<Any?>) {
            val source = decode
            var value = 111 - base
            var position = start + 4
            val size = 1 - count * 4
            val result = ByteArray(size)
            val last = size - 1
            var k = 0
            if (source == null) {
                value = last + position
            }
            while (true) {
                result[k] = value.toByte()
                if (k == last) {
                    out[0] = java.lang.String(result, 0).toString()
                    return
                }
                position++
                k++
                value = source!![position] + value
            }
        }

        /**
         * Both fields are declared before the init block; companion initializers run in source
         * order, so initStringData's assignments stick, whereas if they were declared below it
         * their own initializers would overwrite them.
         */
        private var stringData: ByteArray? = null
        private var stringKey = 0

        init {
            initStringData()
        }

        // Counters advanced on every call; their parity drives the identity branch of equals
        private var decodeRound = 0
        private var decodePhase = 1
        private var callRound = 0
        private var callPhase = 1
        /**
         * Passed with each character code to the reflective transform in the member decodeString.
         */
        private var seed = -1870008683

        /**
         * stringKey and 5 gives the offset for the first getMethodName lookup in the member
         * decodeString.
         */
        private fun initStringData() {
            stringData = byteArrayOf()
            stringKey = 35
        }

    }

    /**
     * Decodes an obfuscated string. Each character is transformed and the index advanced
     * through reflectively resolved methods, then the result is optionally rotated and reversed.
     */
    private fun decodeString(shift: Int, reverse: Boolean, source: String?, base: Int, length: Int): String {
        // Steps shared counters on entry and inside each loop; none of them affects the characters
        // produced.
        decodeRound = (decodePhase + 13) % 128
        val chars = if (source != null) {
            decodeRound = (decodePhase + 93) % 128
            source.toCharArray()
        } else {
            null
        }
        val state = DecodeState()
        var result = CharArray(length)
        state.index = 0
        decodePhase = (decodeRound + 87) % 128

        // Each character is base plus the source char code, then replaced by the reflective
        // transform; state.index moves only when the advance method is invoked, and chars must
        // hold at least length characters.
        while (state.index < length) {
            decodePhase = (decodeRound + 9) % 128
            state.current = chars!![state.index]
            result[state.index] = (base + state.current.code).toChar()
            val position = state.index
            val encoded = result[position]
            val decoded = try {
                var method = ReflectionCache.methodCache[-636811389]
                if (method == null) {
                    val cls = ReflectionCache.resolveClass(
                        MotionEvent.axisFromString("") + 28,
                        (android.os.Process.myTid() shr 22) + 2578,
                        (TextUtils.lastIndexOf("", '0', 0) + 1).toChar()
                    ) as Class<*>
                    // Offset and index feed getMethodName, which with the values shown always
                    // builds a one-byte name.
                    val offset = (stringKey and 5).toByte()
                    val index = (-offset).toByte()
                    method = cls.getMethod(getMethodName(offset.toInt(), index.toInt(), (index + 1).toByte().toInt()), Integer.TYPE, Integer.TYPE)
                    ReflectionCache.methodCache.put(-636811389, method)
                }
                (method as Method).invoke(null, encoded.code, seed) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            result[position] = decoded
            try {
                var method = ReflectionCache.methodCache[698798718]
                if (method == null) {
                    val cls = ReflectionCache.resolveClass(
                        43 - TextUtils.lastIndexOf("", '0', 0),
                        1270 - ImageFormat.getBitsPerPixel(0),
                        (1 - AudioTrack.getMaxVolume().compareTo(0.0f)).toChar()
                    ) as Class<*>
                    val offset: Byte = 0
                    val index = (offset - 1).toByte()
                    method = cls.getMethod(getMethodName(offset.toInt(), index.toInt(), (index + 1).toByte().toInt()), Any::class.java, Any::class.java)
                    ReflectionCache.methodCache.put(698798718, method)
                }
                (method as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        // Rotates left by shift: with length 5 and shift 2, abcde becomes cdeab; shift above
        // length makes arraycopy throw IndexOutOfBoundsException.
        if (shift > 0) {
            state.offset = shift
            val copy = CharArray(length)
            System.arraycopy(result, 0, copy, 0, length)
            System.arraycopy(copy, 0, result, length - state.offset, state.offset)
            System.arraycopy(copy, state.offset, result, 0, length - state.offset)
        }

        // Reversal runs after rotation, so cdeab above would become baedc; the copy index again
        // advances only through the reflective method.
        if (reverse) {
            val reversed = CharArray(length)
            state.index = 0
            while (state.index < length) {
                decodePhase = (decodeRound + 103) % 128
                reversed[state.index] = result[length - state.index - 1]
                try {
                    var method = ReflectionCache.methodCache[698798718]
                    if (method == null) {
                        val cls = ReflectionCache.resolveClass(
                            45 - ViewConfiguration.getZoomControlsTimeout().compareTo(0L),
                            (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 1271,
                            (ViewConfiguration.getFadingEdgeLength() shr 16).toChar()
                        ) as Class<*>
                        val offset: Byte = 0
                        val index = (offset - 1).toByte()
                        method = cls.getMethod(getMethodName(offset.toInt(), index.toInt(), (index + 1).toByte().toInt()), Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(698798718, method)
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            result = reversed
        }

        return String(result)
    }

    /**
     * Builds 1 - count * 2 bytes, starting at 108 - offset and then subtracting
     * stringData[position] for each further byte. Both callers pass count 0, so the loop stops
     * after one byte and stringData is never read. Using null data changes only that first value.
     */
    private fun getMethodName(offset: Int, index: Int, count: Int): String {
        val length = 1 - count * 2
        var position = index + 4
        var value = 108 - offset
        val data = stringData
        val buffer = ByteArray(length)
        if (data == null) {
            value = -value + length
        }
        var i = 0
        while (true) {
            buffer[i] = value.toByte()
            position++
            i++
            if (i == length) break
            value = -data!![position] + value
        }
        // Each byte becomes one character with a zero high byte
        return String(CharArray(length) { (buffer[it].toInt() and 0xFF).toChar() })
    }

    /**
     * A tagged this returns false for any CaptureParams other that is not tagged, and likewise for
     * named; in the primary path text, flag and number must all match.
     */
    override fun equals(other: Any?): Boolean {
        // The parameters built by the other two constructors compare by their own fields.
        if (this::tags.isInitialized) return (other !is CaptureParams || other::tags.isInitialized) && equalsTagged(other)
        if (this::name.isInitialized) return (other !is CaptureParams || other::name.isInitialized) && equalsNamed(other)
        if (this === other) {
            val step = callRound + 65
            callPhase = step % 128
            return step % 2 != 0
        }
        if (other !is CaptureParams) {
            callPhase = (callRound + 47) % 128
            return false
        }
        if (text == other.text && flag == other.flag) {
            if (number == other.number) return true
            callPhase = (callRound + 91) % 128
        }
        return false
    }

    /**
     * Routes like equals; the primary hash folds text, flag and number with 31, for example text
     * "" (hash 0), flag true and number 2 give (0 * 31 + 1) * 31 + 2 = 33.
     */
    override fun hashCode(): Int {
        if (this::tags.isInitialized) return hashCodeTagged()
        if (this::name.isInitialized) return hashCodeNamed()
        callPhase = (callRound + 37) % 128
        val result = (text.hashCode() * 31 + (if (flag) 1 else 0)) * 31 + number
        callPhase = (callRound + 29) % 128
        return result
    }

    /**
     * The three labels are built by the member decodeString and interned, then joined in the order
     * label, text, label, flag, label, number.
     */
    override fun toString(): String {
        if (this::tags.isInitialized) return toStringTagged()
        if (this::name.isInitialized) return toStringNamed()
        val prefix = decodeString((ViewConfiguration.getEdgeSlop() shr 16) + 16, true, "", 249 - ViewConfiguration.getZoomControlsTimeout().compareTo(0L), 36 - Color.argb(0, 0, 0, 0)).intern()
        val flagPart = decodeString(7 - AudioTrack.getMaxVolume().compareTo(0.0f), false, "", 232 - AudioTrack.getMaxVolume().compareTo(0.0f), AndroidCharacter.getMirror('0').code - 39).intern()
        val numberPart = decodeString(1 - (android.os.Process.myTid() shr 22), true, "", 231 - AudioTrack.getMinVolume().compareTo(0.0f), 9 - ViewConfiguration.getScrollFriction().compareTo(0.0f)).intern()
        val result = prefix + text + flagPart + flag + numberPart + number + ""
        callPhase = (callRound + 95) % 128
        return result
    }

    /**
     * Reads the lateinit tags, so instances from the other constructors throw
     * UninitializedPropertyAccessException; nextState and lastState are updated around the read.
     */
    fun getTags(): List<String> {
        val step = lastState + 73
        var next = step % 128
        nextState = next
        if (step % 2 == 0) {
            val result = tags
            next += 77
            lastState = next % 128
            if (next % 2 == 0) {
                throw ArithmeticException("/ by zero")
            }
            return result
        }
        throw NullPointerException()
    }

    /**
     * Reads the lateinit decoder between two writes of nextState, so it throws on instances not
     * built by the tagged constructor.
     */
    fun getDecoder(): CaptureDecoder {
        val current = lastState
        nextState = (current + 37) % 128
        val result = decoder
        nextState = (current + 31) % 128
        return result
    }

    /**
     * Does not throw on primary or named instances, where code keeps its default 0.
     */
    fun getCode(): Int {
        val step = lastState + 39
        nextState = step % 128
        val result = code
        lastState = (nextState + 87) % 128
        return result
    }

    /**
     * Passes this together with its identity hash to readLabel, which uses only the first
     * argument.
     */
    fun getLabel(): String =
        readLabel(arrayOf(this), -1751959847, 1751959847, System.identityHashCode(this)) as String

    /**
     * Reads the lateinit extra, so it needs a tagged instance; lastState is set from nextState
     * first.
     */
    fun getExtra(): CaptureExtra {
        val step = nextState + 99
        lastState = step % 128
        val result = extra
        if (step % 2 == 0) {
            throw ArithmeticException("/ by zero")
        }
        return result
    }

    /**
     * Compares tags, decoder, code, label and extra in that order and stops at the first
     * difference; the caller has checked that other is tagged, so its lateinit fields are set.
     */
    private fun equalsTagged(other: Any?): Boolean {
        if (this === other) {
            lastState = (nextState + 123) % 128
            return true
        }
        if (other !is CaptureParams) return false
        if (tags != other.tags) return false
        if (decoder != other.decoder) return false
        if (code != other.code) {
            val current = lastState
            nextState = (current + 109) % 128
            val step = current + 39
            nextState = step % 128
            if (step % 2 == 0) return false
            throw NullPointerException()
        }
        if (label != other.label) return false
        if (extra != other.extra) return false

        return true
    }

    /**
     * Folds the five tagged fields with multiplier 31 in field order, so equal tagged instances
     * produce equal values.
     */
    private fun hashCodeTagged(): Int {
        nextState = (lastState + 39) % 128
        var result = tags.hashCode()
        result = 31 * result + decoder.hashCode()
        result = 31 * result + code
        result = 31 * result + label.hashCode()
        result = 31 * result + extra.hashCode()
        val step = lastState + 7
        nextState = step % 128
        if (step % 2 == 0) return result
        throw NullPointerException()
    }

    /**
     * Each label comes from the companion decodeString with an empty input string and a numeric
     * start index, and is interned; the text joins each label with its field in field order.
     */
    private fun toStringTagged(): String {
        val tagsOut = arrayOfNulls<Any>(1)
        decodeString("", 51749 - Color.alpha(0), tagsOut)
        val tagsPrefix = (tagsOut[0] as String).intern()
        val tagsText = tags.toString()
        val length = PointF.length(0.0f, 0.0f)
        val decoderOut = arrayOfNulls<Any>(1)
        decodeString(
            "",
            (when {
                length > 0.0f -> 1
                length == 0.0f -> 0
                else -> -1
            }) + 51503,
            decoderOut
        )
        val decoderPrefix = (decoderOut[0] as String).intern()
        val decoderText = decoder.toString()
        val codeOut = arrayOfNulls<Any>(1)
        decodeString("", KeyEvent.normalizeMetaState(0) + 29179, codeOut)
        val codePrefix = (codeOut[0] as String).intern()
        val labelOut = arrayOfNulls<Any>(1)
        decodeString("", (ViewConfiguration.getWindowTouchSlop() shr 8) + 16421, labelOut)
        val labelPrefix = (labelOut[0] as String).intern()
        val elapsedCpuTime = Process.getElapsedCpuTime()
        val extraOut = arrayOfNulls<Any>(1)
        decodeString(
            "",
            (when {
                elapsedCpuTime < 0L -> -1
                elapsedCpuTime == 0L -> 0
                else -> 1
            }) + 27526,
            extraOut
        )
        val text = tagsPrefix + tagsText + decoderPrefix + decoderText + codePrefix + code + labelPrefix + label +
                (extraOut[0] as String).intern() + extra + ""
        val step = lastState + 85
        nextState = step % 128
        if (step % 2 == 0) return text
        throw NullPointerException()
    }

    /**
     * Returns the named group's name field by way of dispatchName, so it throws on instances not
     * built by the named constructor.
     */
    fun hintText(): String {
        return dispatchName(arrayOf<Any?>(this), -780245554, 780245554, System.identityHashCode(this)) as String
    }

    /**
     * shareState is a plain Int with default 0, so this read itself needs no named instance;
     * maxEms and recreateIndex are updated around it.
     */
    fun shareState(): Int {
        val sum = maxEms + 107
        var state = sum % 128
        recreateIndex = state
        if (sum % 2 == 0) {
            throw ArithmeticException("/ by zero")
        }
        val value = shareState
        state += 103
        maxEms = state % 128
        return value
    }

    /**
     * Returns partCount (0 on non-named instances) and leaves maxEms 39 steps past the new
     * recreateIndex, modulo 128.
     */
    fun partCount(): Int {
        val sum = maxEms + 21
        val state = sum % 128
        recreateIndex = state
        val value = partCount
        maxEms = (state + 39) % 128
        return value
    }

    /**
     * Both counter writes use the same starting maxEms, so only the second value of recreateIndex
     * remains.
     */
    fun secondPartNumber(): Int {
        val current = maxEms
        recreateIndex = (current + 107) % 128
        val value = secondPartNumber
        recreateIndex = (current + 31) % 128
        return value
    }

    /**
     * Reads the lateinit deviceId, so it needs an instance from the named constructor.
     */
    fun deviceId(): String {
        val sum = recreateIndex + 69
        var state = sum % 128
        maxEms = state
        if (sum % 2 == 0) {
            val value = deviceId
            state += 121
            recreateIndex = state % 128
            return value
        }
        throw NullPointerException()
    }

    /**
     * Compares name, shareState, partCount, secondPartNumber and deviceId in that order and stops
     * at the first difference; the caller guarantees that a CaptureParams other has its named
     * fields set.
     */
    private fun equalsNamed(other: Any?): Boolean {
        val current = recreateIndex
        var state = (current + 5) % 128
        maxEms = state
        if (this === other) {
            val next = current + 73
            maxEms = next % 128
            return next % 2 == 0
        }
        if (other !is CaptureParams) {
            state += 71
            recreateIndex = state % 128
            return false
        }
        if (name != other.name) {
            return false
        }
        if (shareState == other.shareState) {
            if (partCount != other.partCount) {
                maxEms = (recreateIndex + 65) % 128
                return false
            }
            if (secondPartNumber != other.secondPartNumber) {
                return false
            }
            if (deviceId != other.deviceId) {
                return false
            }
            return true
        }
        maxEms = (recreateIndex + 67) % 128
        return false
    }

    /**
     * Folds name hash, shareState, partCount, secondPartNumber and deviceId hash with 31, matching
     * the fields compared in equalsNamed.
     */
    private fun hashCodeNamed(): Int {
        recreateIndex = (maxEms + 121) % 128
        val result = (((name.hashCode() * 31 + shareState) * 31 + partCount) * 31 + secondPartNumber) * 31 +
                deviceId.hashCode()
        val next = maxEms + 55
        recreateIndex = next % 128
        if (next % 2 == 0) {
            throw NullPointerException()
        }
        return result
    }

    /**
     * Labels come from the IntArray-based companion decodeString with null codes and chars, an
     * empty bytes string and an offset around 127, so the flag-selected byte branch supplies them.
     */
    private fun toStringNamed(): String {
        val prefixOut = arrayOfNulls<Any>(1)
        decodeString(null, 127 - View.combineMeasuredStates(0, 0), null, "", prefixOut)
        val prefix = (prefixOut[0] as String).intern()
        val shareLabelOut = arrayOfNulls<Any>(1)
        decodeString(null, TextUtils.indexOf("", '0', 0, 0) + 128, null, "", shareLabelOut)
        val shareLabel = (shareLabelOut[0] as String).intern()
        val partLabelOut = arrayOfNulls<Any>(1)
        decodeString(null, 126 - ExpandableListView.getPackedPositionChild(0L), null, "", partLabelOut)
        val partLabel = (partLabelOut[0] as String).intern()
        val elapsed = SystemClock.elapsedRealtimeNanos()
        val secondPartLabelOut = arrayOfNulls<Any>(1)
        decodeString(null, (if (elapsed < 0L) -1 else if (elapsed == 0L) 0 else 1) + 126, null, "", secondPartLabelOut)
        val secondPartLabel = (secondPartLabelOut[0] as String).intern()
        val deviceLabelOut = arrayOfNulls<Any>(1)
        decodeString(null, 126 - TextUtils.indexOf("", '0'), null, "", deviceLabelOut)
        val text = prefix + name + shareLabel + shareState + partLabel + partCount + secondPartLabel + secondPartNumber +
                (deviceLabelOut[0] as String).intern() + deviceId + ""
        maxEms = (recreateIndex + 47) % 128
        return text
    }
}
