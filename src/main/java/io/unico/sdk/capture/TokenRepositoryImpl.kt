/*
 * Requests a signed token for scanned document data and returns it wrapped in an Outcome, choosing
 * between two request flavours by the TOKEN_ENDPOINT feature toggle. requestToken fetches identity
 * data, signs a JWT request, asks requestPath for the endpoint path, builds two headers, then
 * passes the signed payload to sendRequest. Header names, header values and paths are produced at
 * runtime by three private decoders in the companion, which share static counters and lookup
 * tables that init sets up once. stateA and stateB are also shared across calls and instances, and
 * sendRequest reads the stateA value that requestPath leaves behind, so requestPath must run
 * first.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.PointF
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

/**
 * Holds no per-instance state besides the injected collaborators; everything mutable lives in the
 * companion object.
 */
internal class TokenRepositoryImpl(
    private val requestBuilder: RequestBuilder,
    private val identityDataSource: IdentityDataSource,
    private val environmentConfig: EnvironmentConfig,
    private val jwtSigner: JwtSigner,
    private val featureToggles: FeatureToggles,
) : TokenRepository {
    /**
     * Static state shared by every instance; init fills the keys and tables before any decoder
     * runs, because all three decoders read them.
     */
    private companion object {
        /**
         * Key bytes read by decodeBytesToString to derive each following char; when null,
         * decodeBytesToString adjusts its start value instead.
         */
        private var keyBytes: ByteArray? = null
        /**
         * Only its low four bits are used: 210 masked with 0xf gives 2, so the name lookups in
         * decodeCharsToString pass base 2 with start and size 0.
         */
        private var keySeed: Int = 0
        /**
         * Char lookup table for decodeCharsToString; each entry is first mapped through a
         * reflected method before it is indexed.
         */
        private var charTable: CharArray? = null
        /**
         * When true, decodeCharsToString reads the payload bytes; initTables sets it to true and
         * nothing else in the companion writes it.
         */
        private var flagB: Boolean = false
        /**
         * Input to the reflected call that yields the shift subtracted from the chars
         * decodeCharsToString produces.
         */
        private var keyValue: Int = 0
        /**
         * Source of the round keys in decodeIntsToString; for non-empty input it needs at least 18
         * entries, since the final XORs read keys[16] and keys[17].
         */
        private var intTable: IntArray? = null
        /**
         * Checked only when flagB is false, choosing the text path over the codes path in
         * decodeCharsToString.
         */
        private var flagA: Boolean = false
        /**
         * Parity counters kept in 0..127 by the % 128 updates; the decoders read one and write the
         * other, and whether a sum is odd or even picks a branch or an exception.
         */
        private var counterA: Int = 0
        private var counterB: Int = 0
        /**
         * Counters of the same kind, driven by init, requestPath and sendRequest rather than by
         * the decoders.
         */
        private var stateA: Int = 0
        private var stateB: Int = 0

        /**
         * Filled once by init from decodeIntsToString and interned, so equal strings share one
         * instance.
         */
        @Deprecated("")
        @JvmField
        var DEFAULT_PATH: String

        /**
         * Filled once by init from decodeCharsToString and interned.
         */
        @Deprecated("")
        @JvmField
        var ALTERNATE_PATH: String

        @Deprecated("")
        @JvmField
        var HEADER_VALUE: String

        @Deprecated("")
        @JvmField
        var ID_HEADER: String

        @Deprecated("")
        @JvmField
        var HEADER_NAME: String

        /**
         * Keys first, then counters, then tables: the decoders read all three, and
         * decodeIntsToString would fail on intTable!! if initTables ran after the first decode
         * call.
         */
        init {
            initKeys()
            counterA = 0
            counterB = 1
            stateA = 0
            stateB = 1
            initTables()
            // Each decoder returns its string through a one-slot array instead of a return value,
            // so the caller reads slot 0 and casts it to String.
            val defaultPathArgs = arrayOfNulls<Any>(1)
            decodeIntsToString(intArrayOf(), TextUtils.indexOf("", "") + 14, defaultPathArgs)
            DEFAULT_PATH = (defaultPathArgs[0] as String).intern()
            val alternatePathArgs = arrayOfNulls<Any>(1)
            decodeCharsToString(null, (ViewConfiguration.getTouchSlop() shr 8) + 127, null, "", alternatePathArgs)
            ALTERNATE_PATH = (alternatePathArgs[0] as String).intern()
            val headerValueArgs = arrayOfNulls<Any>(1)
            decodeCharsToString(null, 127 - KeyEvent.normalizeMetaState(0), null, "", headerValueArgs)
            HEADER_VALUE = (headerValueArgs[0] as String).intern()
            val idHeaderArgs = arrayOfNulls<Any>(1)
            decodeCharsToString(
                null,
                ExpandableListView.getPackedPositionForGroup(0).compareTo(0L) + 127,
                null,
                "",
                idHeaderArgs,
            )
            ID_HEADER = (idHeaderArgs[0] as String).intern()
            val headerNameArgs = arrayOfNulls<Any>(1)
            decodeIntsToString(intArrayOf(), (ViewConfiguration.getJumpTapTimeout() shr 16) + 12, headerNameArgs)
            HEADER_NAME = (headerNameArgs[0] as String).intern()
            // Worked trace: stateA is 0 here, so check is 97, stateB becomes 97, and because 97 is
            // odd, init finishes without throwing.
            val check = stateA + 97
            stateB = check % 128
            if (check % 2 == 0) {
                throw NullPointerException()
            }
        }

        /**
         * Sets both flags to true, which routes every decodeCharsToString call to its
         * payload-bytes path.
         */
        private fun initTables() {
            intTable = intArrayOf()
            flagA = true
            flagB = true
            charTable = charArrayOf()
            keyValue = 224901007
        }

        private fun initKeys() {
            keyBytes = byteArrayOf()
            keySeed = 210
        }

        // Decodes a string constant from packed int pairs with a 16-round block cipher keyed by intTable.
        private fun decodeIntsToString(input: IntArray, length: Int, out: Array<Any?>) {
            // block carries the left and right halves and the pair index across rounds, and is
            // handed to the reflected helpers as an argument.
            val block = FeistelBlock()
            val chunk = CharArray(4)
            // Each input int yields two chars, its high and low 16 bits, so result is twice
            // input.size; the output is cut to length chars at the end.
            val result = CharArray(input.size * 2)
            var tableKeys = intTable
            // Each intTable entry is passed through the reflected method cached under 317792223,
            // and the size of the mapped array becomes keyCount.
            if (tableKeys != null) {
                val size = tableKeys.size
                val mapped = IntArray(size)
                for (index in 0 until size) {
                    val value = tableKeys[index]
                    val decoded: Int
                    try {
                        val args = arrayOf<Any?>(value)
                        // Lookup-or-resolve: on first use the Method is resolved through
                        // ClassResolver, with its name built by decodeBytesToString, then stored
                        // in methodCache so later calls skip resolution.
                        var method: Any? = ClassResolver.methodCache[317792223]
                        if (method == null) {
                            val classIndex = Process.getGidForName("") + 53
                            val complexToFloat = TypedValue.complexToFloat(0)
                            val type = ClassResolver.resolve(
                                classIndex,
                                (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) + 2123,
                                KeyEvent.keyCodeFromString("").toChar(),
                            ) as Class<*>
                            val nameArgs = arrayOfNulls<Any>(1)
                            decodeBytesToString(6, 0, 0, nameArgs)
                            method = type.getMethod(nameArgs[0] as String, Int::class.javaPrimitiveType)
                            ClassResolver.methodCache[317792223] = method
                        }
                        decoded = (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        // Reflection wraps exceptions thrown by the target, so rethrowing the
                        // cause lets callers see the target's own exception type; e itself is
                        // rethrown when it has no cause.
                        throw e.cause ?: e
                    }
                    mapped[index] = decoded
                }
                tableKeys = mapped
            }
            val keyCount = tableKeys!!.size
            val keys = IntArray(keyCount)
            // A second mapped copy of intTable supplies the round keys and is copied into keys,
            // the array that the rounds and permuteKey work on.
            var roundKeys = intTable
            if (roundKeys != null) {
                val size = roundKeys.size
                val mapped = IntArray(size)
                for (index in 0 until size) {
                    val value = roundKeys[index]
                    val decoded: Int
                    try {
                        val args = arrayOf<Any?>(value)
                        var method: Any? = ClassResolver.methodCache[317792223]
                        if (method == null) {
                            val type = ClassResolver.resolve(
                                51 - Process.getGidForName(""),
                                2123 - (Process.myTid() shr 22),
                                View.combineMeasuredStates(0, 0).toChar(),
                            ) as Class<*>
                            val nameArgs = arrayOfNulls<Any>(1)
                            decodeBytesToString(6, 0, 0, nameArgs)
                            method = type.getMethod(nameArgs[0] as String, Int::class.javaPrimitiveType)
                            ClassResolver.methodCache[317792223] = method
                        }
                        decoded = (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    mapped[index] = decoded
                }
                roundKeys = mapped
            }
            System.arraycopy(roundKeys, 0, keys, 0, keyCount)
            block.index = 0
            // The seed update keeps counterB within 0..127.
            val seed = counterA + 25
            counterB = seed % 128
            // Each pass consumes two ints, so input must have an even length; an odd size reads
            // past the end at input[block.index + 1].
            while (block.index < input.size) {
                chunk[0] = (input[block.index] shr 16).toChar()
                chunk[1] = input[block.index].toChar()
                chunk[2] = (input[block.index + 1] shr 16).toChar()
                chunk[3] = input[block.index + 1].toChar()
                // Worked example: the pair 0x00010002 and 0x00030004 splits into chars 1, 2, 3 and
                // 4, then rejoins as left 0x00010002 and right 0x00030004, so the split loses
                // nothing.
                block.left = (chunk[0].code shl 16) + chunk[1].code
                block.right = (chunk[2].code shl 16) + chunk[3].code
                FeistelBlock.permuteKey(keys)
                var round = 0
                // Each round XORs left with keys[round] and passes it through roundFunction and a
                // reflected combiner, then moves right into left and the combiner's result into
                // right.
                while (round < 16) {
                    val roundSeed = counterA + 43
                    counterB = roundSeed % 128
                    // The parity of counterA + 43 picks between two copies of the round body; the
                    // odd copy advances one round at a time.
                    if (roundSeed % 2 == 0) {
                        block.left = block.left xor keys[round]
                        val mixed = FeistelBlock.roundFunction(block.left)
                        val next: Int
                        try {
                            val args = arrayOfNulls<Any>(4)
                            args[3] = block
                            args[2] = block
                            args[1] = mixed
                            args[0] = block
                            var method: Any? = ClassResolver.methodCache[2090314269]
                            if (method == null) {
                                val scrollFriction = ViewConfiguration.getScrollFriction()
                                val complexToFloat = TypedValue.complexToFloat(0)
                                val type = ClassResolver.resolve(
                                    47 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1),
                                    (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) + 1939,
                                    (MotionEvent.axisFromString("") + 61821).toChar(),
                                ) as Class<*>
                                val nameArgs = arrayOfNulls<Any>(1)
                                decodeBytesToString(9, 0, 0, nameArgs)
                                method = type.getMethod(
                                    nameArgs[0] as String,
                                    Any::class.java,
                                    Int::class.javaPrimitiveType,
                                    Any::class.java,
                                    Any::class.java,
                                )
                                ClassResolver.methodCache[2090314269] = method
                            }
                            next = (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        block.left = block.right
                        block.right = next
                        round += 8
                        continue
                    }
                    block.left = block.left xor keys[round]
                    val mixed = FeistelBlock.roundFunction(block.left)
                    val next: Int
                    try {
                        val args = arrayOfNulls<Any>(4)
                        args[3] = block
                        args[2] = block
                        args[1] = mixed
                        args[0] = block
                        // Both copies share cache key 2090314269, so whichever runs first resolves
                        // the Method for both.
                        var method: Any? = ClassResolver.methodCache[2090314269]
                        if (method == null) {
                            val classIndex = 46 - (ViewConfiguration.getScrollDefaultDelay() shr 16)
                            val methodIndex = 1939 - Gravity.getAbsoluteGravity(0, 0)
                            val scrollFriction = ViewConfiguration.getScrollFriction()
                            val type = ClassResolver.resolve(
                                classIndex,
                                methodIndex,
                                (61821 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)).toChar(),
                            ) as Class<*>
                            val nameArgs = arrayOfNulls<Any>(1)
                            decodeBytesToString(9, 0, 0, nameArgs)
                            method = type.getMethod(
                                nameArgs[0] as String,
                                Any::class.java,
                                Int::class.javaPrimitiveType,
                                Any::class.java,
                                Any::class.java,
                            )
                            ClassResolver.methodCache[2090314269] = method
                        }
                        next = (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    block.left = block.right
                    block.right = next
                    round++
                }
                // After the rounds the halves swap back and take the last two keys, keys[16] on
                // right and keys[17] on left, which completes the Feistel structure.
                val swap = block.left
                block.left = block.right
                block.right = swap
                block.right = block.right xor keys[16]
                block.left = block.left xor keys[17]
                // Using ushr here and shr at the split gives the same chars, because toChar keeps
                // only the low 16 bits.
                chunk[0] = (block.left ushr 16).toChar()
                chunk[1] = block.left.toChar()
                chunk[2] = (block.right ushr 16).toChar()
                chunk[3] = block.right.toChar()
                FeistelBlock.permuteKey(keys)
                // Output chars go to positions index*2 through index*2+3, matching two chars per
                // input int.
                result[block.index * 2] = chunk[0]
                result[block.index * 2 + 1] = chunk[1]
                result[block.index * 2 + 2] = chunk[2]
                result[block.index * 2 + 3] = chunk[3]
                // No statement in this loop advances block.index directly, so progress depends on
                // the reflected calls that receive block.
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = block
                    args[0] = block
                    var method: Any? = ClassResolver.methodCache[-354853043]
                    if (method == null) {
                        method = (ClassResolver.resolve(
                            ((Process.getThreadPriority(0) + 20) shr 6) + 61,
                            TextUtils.getOffsetBefore("", 0) + 3289,
                            ((ViewConfiguration.getKeyRepeatTimeout() shr 16) + 43519).toChar(),
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        ClassResolver.methodCache[-354853043] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // length must not exceed result.size or the String constructor throws; chars beyond
            // length are dropped.
            out[0] = String(result, 0, length)
        }

        // Decodes a string constant by indexing charTable with the payload read backwards.
        private fun decodeCharsToString(
            text: String?,
            offset: Int,
            codes: IntArray?,
            payload: String?,
            out: Array<Any?>,
        ) {
            // Worked trace: counterB 1 gives branch 98 and counterA 98, and the even sum lets
            // decoding go on; counterB 2 gives 99, which is odd, so ArithmeticException is thrown.
            var seed = counterB
            val branch = seed + 97
            counterA = branch % 128
            if (branch % 2 != 0) {
                throw ArithmeticException("/ by zero")
            }
            var bytes: ByteArray? = null
            // Only a non-null payload produces bytes, and the bytes path dereferences them with
            // !!, so that path needs a payload.
            if (payload != null) {
                seed += 35
                counterA = seed % 128
                bytes = (payload as java.lang.String).getBytes("")
            }
            var chars: CharArray? = null
            // chars are read only by the text path, which dereferences them with !!.
            if (text != null) {
                val textSeed = counterA + 13
                counterB = textSeed % 128
                chars = text.toCharArray()
            }
            val cursor = CharCursor()
            var table = charTable
            // Each charTable entry goes through the reflected method cached under 1989253885,
            // which returns the Char that replaces it.
            if (table != null) {
                val tableSeed = counterA + 1
                counterB = tableSeed % 128
                val size = table.size
                val mapped = CharArray(size)
                for (index in 0 until size) {
                    val value = table[index]
                    val decoded: Char
                    try {
                        val args = arrayOf<Any?>(value.code)
                        var method: Any? = ClassResolver.methodCache[1989253885]
                        if (method == null) {
                            val type = ClassResolver.resolve(
                                TextUtils.lastIndexOf("", '0', 0, 0) + 28,
                                (ViewConfiguration.getPressedStateDuration() shr 16) + 2440,
                                (Process.myTid() shr 22).toChar(),
                            ) as Class<*>
                            val nameArgs = arrayOfNulls<Any>(1)
                            decodeBytesToString(0, 0, 0, nameArgs)
                            method = type.getMethod(nameArgs[0] as String, Int::class.javaPrimitiveType)
                            ClassResolver.methodCache[1989253885] = method
                        }
                        decoded = (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    mapped[index] = decoded
                }
                table = mapped
            }
            // shift is computed once per call from keyValue through the reflected method cached
            // under 2121126195, and is applied to the looked-up char codes.
            val shift: Int
            try {
                val args = arrayOf<Any?>(keyValue)
                var method: Any? = ClassResolver.methodCache[2121126195]
                if (method == null) {
                    val threadTime = SystemClock.currentThreadTimeMillis()
                    val packedGroup = ExpandableListView.getPackedPositionForGroup(0)
                    val type = ClassResolver.resolve(
                        60 - threadTime.compareTo(-1L),
                        1722 - packedGroup.compareTo(0L),
                        ((Process.getThreadPriority(0) + 20) shr 6).toChar(),
                    ) as Class<*>
                    val nameArgs = arrayOfNulls<Any>(1)
                    decodeBytesToString(1, 0, 0, nameArgs)
                    method = type.getMethod(nameArgs[0] as String, Int::class.javaPrimitiveType)
                    ClassResolver.methodCache[2121126195] = method
                }
                shift = (method as Method).invoke(null, *args) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // Three paths exist: flagB true reads payload bytes, flagB false with flagA true reads
            // text chars, and both false read codes; initTables sets flagB true, so the bytes path
            // is the one reached.
            if (!flagB) {
                if (flagA) {
                    cursor.length = chars!!.size
                    val decoded = CharArray(cursor.length)
                    cursor.position = 0
                    while (cursor.position < cursor.length) {
                        val stepSeed = counterA + 37
                        counterB = stepSeed % 128
                        if (stepSeed % 2 == 0) {
                            decoded[cursor.position] =
                                (table!![chars[(cursor.length shl 1) shl cursor.position].code / offset].code * shift).toChar()
                            try {
                                val args = arrayOfNulls<Any>(2)
                                args[1] = cursor
                                args[0] = cursor
                                var method: Any? = ClassResolver.methodCache[-511316555]
                                if (method == null) {
                                    val classIndex = 33 - TextUtils.indexOf("", '0', 0)
                                    val pointLength = PointF.length(0.0f, 0.0f)
                                    val maxVolume = AudioTrack.getMaxVolume()
                                    val type = ClassResolver.resolve(
                                        classIndex,
                                        (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1) + 2818,
                                        (1 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)).toChar(),
                                    ) as Class<*>
                                    val nameSeed = (keySeed and 0xf).toByte()
                                    val nameOffset = (nameSeed - 2).toByte()
                                    val nameArgs = arrayOfNulls<Any>(1)
                                    decodeBytesToString(nameSeed.toInt(), nameOffset.toShort(), nameOffset.toInt(), nameArgs)
                                    method = type.getMethod(nameArgs[0] as String, Any::class.java, Any::class.java)
                                    ClassResolver.methodCache[-511316555] = method
                                }
                                (method as Method).invoke(null, *args)
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                        } else {
                            // Reads the text from its end: position 0 takes chars[length - 1],
                            // whose code minus offset indexes the table.
                            decoded[cursor.position] =
                                (table!![chars[cursor.length - 1 - cursor.position].code - offset].code - shift).toChar()
                            try {
                                val args = arrayOfNulls<Any>(2)
                                args[1] = cursor
                                args[0] = cursor
                                var method: Any? = ClassResolver.methodCache[-511316555]
                                if (method == null) {
                                    val packedChild = ExpandableListView.getPackedPositionForChild(0, 0)
                                    val type = ClassResolver.resolve(
                                        33 - packedChild.compareTo(0L),
                                        2818 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                                        Color.blue(0).toChar(),
                                    ) as Class<*>
                                    val nameSeed = (keySeed and 0xf).toByte()
                                    val nameOffset = (nameSeed - 2).toByte()
                                    val nameArgs = arrayOfNulls<Any>(1)
                                    decodeBytesToString(nameSeed.toInt(), nameOffset.toShort(), nameOffset.toInt(), nameArgs)
                                    method = type.getMethod(nameArgs[0] as String, Any::class.java, Any::class.java)
                                    ClassResolver.methodCache[-511316555] = method
                                }
                                (method as Method).invoke(null, *args)
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                        }
                    }
                    out[0] = String(decoded)
                    return
                }
                // Codes path: each code is read from the end and reduced by offset to index the
                // table; this loop advances position itself instead of through a reflected call.
                cursor.length = codes!!.size
                val decoded = CharArray(cursor.length)
                var next = 0
                while (true) {
                    cursor.position = next
                    if (cursor.position >= cursor.length) {
                        break
                    }
                    decoded[cursor.position] =
                        (table!![codes[cursor.length - 1 - cursor.position] - offset].code - shift).toChar()
                    next = cursor.position + 1
                }
                out[0] = String(decoded)
                return
            }
            // Worked example: for bytes b0, b1, b2, position 0 reads b2, so output is the reversed
            // lookup of table[b + offset] minus shift; bytes are signed, so offset must bring
            // every value into the table's index range.
            cursor.length = bytes!!.size
            val decoded = CharArray(cursor.length)
            cursor.position = 0
            while (cursor.position < cursor.length) {
                decoded[cursor.position] =
                    (table!![bytes[cursor.length - 1 - cursor.position] + offset].code - shift).toChar()
                // As in decodeIntsToString, nothing here increments position; it moves only
                // through the reflected call given cursor, cached under -511316555.
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = cursor
                    args[0] = cursor
                    var method: Any? = ClassResolver.methodCache[-511316555]
                    if (method == null) {
                        val elapsedCpuTime = Process.getElapsedCpuTime()
                        val type = ClassResolver.resolve(
                            35 - elapsedCpuTime.compareTo(0L),
                            2818 - TextUtils.getTrimmedLength(""),
                            (MotionEvent.axisFromString("") + 1).toChar(),
                        ) as Class<*>
                        // keySeed masked to its low four bits gives nameSeed, and nameSeed - 2
                        // becomes both start and size; with keySeed 210 that is base 2, start 0
                        // and size 0, which gives a one-char name.
                        val nameSeed = (keySeed and 0xf).toByte()
                        val nameOffset = (nameSeed - 2).toByte()
                        val nameArgs = arrayOfNulls<Any>(1)
                        decodeBytesToString(nameSeed.toInt(), nameOffset.toShort(), nameOffset.toInt(), nameArgs)
                        method = type.getMethod(nameArgs[0] as String, Any::class.java, Any::class.java)
                        ClassResolver.methodCache[-511316555] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            out[0] = String(decoded)
        }

        // Builds a short name from keyBytes by running differences; each byte becomes one char with a zero high byte.
        private fun decodeBytesToString(base: Int, start: Short, size: Int, out: Array<Any?>) {
            // index starts at 3 - 4*start and is incremented before use, so the first key byte
            // read is keyBytes[4 - 4*start].
            var index = 3 - start * 4
            // length is 1 - 2*size: size 0 gives one char, negative sizes give longer names, and a
            // positive size makes the length negative, so ByteArray throws.
            val length = 1 - size * 2
            var value = base + 109
            val key = keyBytes
            val result = ByteArray(length)
            val last = length - 1
            // Without a key the start value is lowered by the starting index instead; the loop
            // still dereferences key with !!, so a null key works only for one-char results.
            if (key == null) {
                value += -index
            }
            var position = 0
            while (true) {
                // Each following char is the previous value minus the next key byte, so the key
                // holds differences between consecutive chars; toByte wraps each value modulo 256.
                index++
                result[position] = value.toByte()
                if (position == last) {
                    // Masking with 0xff maps each signed byte to 0..255, so the chars come out as
                    // code points 0 to 255 and never negative.
                    out[0] = String(CharArray(result.size) { (result[it].toInt() and 0xff).toChar() })
                    return
                }
                position++
                value += -key!![index]
            }
        }
    }

    /**
     * Builds and sends the token request, mapping a TokenException or a null response to Failure
     * and any other response to Success.
     */
    override suspend fun requestToken(
        scannedData: String,
        doc: String,
        username: String,
    ): Outcome<TokenResponse> {
        // Only TokenException becomes a Failure; other exceptions from the identity lookup,
        // signing, decoding or the request propagate to the caller.
        val response = try {
            val identity = identityDataSource.fetchIdentity(scannedData)
            // A lookup that is not a Success does not stop the request; the id header is then sent
            // with an empty value.
            val idDetail = if (identity is IdentityResult.Success) identity.data().id() else ""
            // Every token enum value goes into the JWT request, in the declaration order that
            // values() returns.
            val listKeycloakToken = KeycloakToken.values().map { it.value() }
            val jwtCreateRequest = DecodedJWT(scannedData, doc, username, listKeycloakToken)
            val docSignedJwt = jwtSigner.sign(jwtCreateRequest)
            // requestPath runs here, before sendRequest, and that order matters because
            // sendRequest's branch depends on the stateA value requestPath leaves.
            val request = requestBuilder
                .baseUrl(environmentConfig.baseUrl())
                .path(requestPath())

            // Header name and values are decoded again on each call through the companion
            // decoders, which also advance the shared counters.
            val headerNameArgs = arrayOfNulls<Any>(1)
            decodeIntsToString(intArrayOf(), KeyEvent.keyCodeFromString("") + 12, headerNameArgs)
            val headerName = (headerNameArgs[0] as String).intern()
            val headerValueArgs = arrayOfNulls<Any>(1)
            decodeCharsToString(null, 127 - (KeyEvent.getMaxKeyCode() shr 16), null, "", headerValueArgs)
            val firstHeader = headerName to (headerValueArgs[0] as String).intern()
            val idHeaderArgs = arrayOfNulls<Any>(1)
            decodeCharsToString(null, Color.blue(0) + 127, null, "", idHeaderArgs)
            val idHeader = (idHeaderArgs[0] as String).intern() to idDetail

            // If both decoded header names were equal, the map would keep only the id header,
            // because the later pair replaces the earlier one.
            request
                .headers(mutableMapOf(firstHeader, idHeader))
                .sendRequest(docSignedJwt)
        } catch (e: TokenException) {
            // A TokenException with a null message yields an empty message.
            return Outcome.Failure(ErrorDetail(message = e.message ?: ""))
        }
        // A null from sendRequest becomes a Failure carrying a default ErrorDetail.
        return if (response != null) {
            Outcome.Success(response)
        } else {
            Outcome.Failure(ErrorDetail())
        }
    }

    private suspend fun RequestBuilder.sendRequest(
        payload: RequestPayload,
    ): TokenResponse? {
        // Worked trace for a first call: init leaves stateB at 97 and requestPath sets stateA to
        // 104, so seed is 187, stateB becomes 59, and the odd seed enters the request branch.
        val seed = stateA + 83
        stateB = seed % 128
        if (seed % 2 != 0) {
            // With TOKEN_ENDPOINT off the payload goes through legacyBody and executeLegacy; with
            // it on, through body and execute.
            if (!featureToggles.isEnabled(Feature.TOKEN_ENDPOINT)) {
                legacyBody(payload)
                val response = executeLegacy(TokenResponse::class.java)
                // Continuing the trace, stateB 59 gives next 162, stateA becomes 34, and the even
                // value returns the legacy response.
                val next = stateB + 103
                stateA = next % 128
                if (next % 2 == 0) {
                    return response
                }
                throw NullPointerException()
            }
            body(payload)
            return execute(TokenResponse::class.java)
        }
        featureToggles.isEnabled(Feature.TOKEN_ENDPOINT)
        throw NullPointerException()
    }

    private fun requestPath(): String {
        // From init's stateB of 97, seed is 138, stateA becomes 10 and the even seed takes the
        // path branch; afterwards stateA is set to stateB + 7 modulo 128, which sendRequest reads
        // next.
        val seed = stateB + 41
        stateA = seed % 128
        if (seed % 2 == 0) {
            val path: String
            // sendRequest reads the same toggle again, so the path and the body flavour match only
            // while the toggle keeps its value between the two reads.
            if (featureToggles.isEnabled(Feature.TOKEN_ENDPOINT)) {
                val args = arrayOfNulls<Any>(1)
                decodeCharsToString(null, (ViewConfiguration.getEdgeSlop() shr 16) + 127, null, "", args)
                path = (args[0] as String).intern()
            } else {
                val args = arrayOfNulls<Any>(1)
                decodeIntsToString(intArrayOf(), View.resolveSize(0, 0) + 14, args)
                path = (args[0] as String).intern()
            }
            val next = stateB + 7
            stateA = next % 128
            return path
        }
        featureToggles.isEnabled(Feature.TOKEN_ENDPOINT)
        throw NullPointerException()
    }
}
