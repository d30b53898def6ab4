/*
 * Holds a Gson-mapped validation response with a nested Body and its Features, and gives each
 * level value equality, hashing and a text form. Gson matches JSON keys to the private fields
 * through @SerializedName. equals and hashCode go through every field, and they descend into Body
 * and then Features. Each toString builds its labels at run time with a private decoder in its own
 * companion object, then joins labels and field values, so ValidationResponse.toString runs
 * Body.toString, which runs Features.toString. The decoders look up static helper methods by
 * reflection once, keep them in ReflectionCache.methodCache under fixed int keys, and rethrow the
 * cause of any failure.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import com.google.gson.annotations.SerializedName

import java.lang.reflect.Method

class ValidationResponse {

    @SerializedName("dateTime")
    private var dateTime: String? = null

    @SerializedName("endPointValidate")
    private var endPointValidate: String? = null

    @SerializedName("success")
    private var success: Boolean? = null

    /**
     * body holds the nested Body object, so comparing, hashing or printing this class also runs
     * Body's methods, and through them Features' methods.
     */
    @SerializedName("body")
    private var body: Body? = null

    @SerializedName("extraBody")
    private var extraBody: String? = null

    /**
     * Value equality: the same reference is equal at once, any other type is unequal, and then the
     * five fields are compared with ==. For nullable values this treats null as equal to null and
     * otherwise calls equals, so body is compared by Body.equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ValidationResponse) return false

        if (dateTime != other.dateTime) return false
        if (endPointValidate != other.endPointValidate) return false
        if (success != other.success) return false
        if (body != other.body) return false
        if (extraBody != other.extraBody) return false

        return true
    }

    /**
     * The same five fields that equals compares feed this hash in declaration order, so equal
     * objects always hash equally. With every field null, each step adds 0 and the result is 0.
     */
    override fun hashCode(): Int {
        var result = dateTime?.hashCode() ?: 0
        result = 31 * result + (endPointValidate?.hashCode() ?: 0)
        result = 31 * result + (success?.hashCode() ?: 0)
        result = 31 * result + (body?.hashCode() ?: 0)
        result = 31 * result + (extraBody?.hashCode() ?: 0)
        return result
    }

    /**
     * Decodes five labels, then puts each label before its field value. A null field appears as
     * the text null, because string concatenation and Kotlin's nullable toString both render null
     * that way.
     */
    override fun toString(): String {
        val scrollFriction = ViewConfiguration.getScrollFriction()
        // The rotation, length and offset for each label come from platform calls made with fixed
        // arguments. The reverse flag is a literal in each call.
        val prefix = decodeString(
            (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 7, true,
            "",
            View.resolveSize(0, 0) + 256, 32 - Color.alpha(0)
        ).intern()
        val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
        val endPointValidateLabel = decodeString(
            (ViewConfiguration.getEdgeSlop() shr 16) + 3, false,
            "",
            248 - (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1),
            19 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)
        ).intern()
        val successLabel = decodeString(
            ImageFormat.getBitsPerPixel(0) + 7, false, "",
            Drawable.resolveOpacity(0, 0) + 244, TextUtils.getOffsetAfter("", 0) + 10
        ).intern()
        val bodyLabel = decodeString(
            5 - (ViewConfiguration.getKeyRepeatDelay() shr 16), true, "",
            236 - View.resolveSizeAndState(0, 0, 0), Color.rgb(0, 0, 0) + 16777223
        ).intern()
        val extraBodyLabel = decodeString(
            12 - TextUtils.indexOf("", ""), true, "",
            KeyEvent.getModifierMetaStateMask().toByte() + 246, 12 - Color.alpha(0)
        ).intern()
        // The output order is prefix, dateTime, then label and value for endPointValidate,
        // success, body and extraBody. body.toString() runs Body's block decoder and Features'
        // table decoder in turn.
        return prefix + dateTime + endPointValidateLabel + endPointValidate + successLabel +
                success.toString() + bodyLabel + body.toString() + extraBodyLabel + extraBody
    }

    companion object {
        /**
         * Step table for decodeName: after the first character, each name character adds the next
         * entry here to the value before it.
         */
        private val NAME_BYTES = byteArrayOf()
        /**
         * Passed as the second argument, together with each character, to the cached transform
         * method in decodeString.
         */
        private const val CHAR_KEY = -1870008675

        // Decodes an obfuscated string constant, shifting, transforming and optionally rotating/reversing it.
        private fun decodeString(rotation: Int, reverse: Boolean, source: String?, offset: Int, length: Int): String {
            // The whole decoder runs inside one try, so any failure in a reflective lookup or call
            // reaches the single catch at the end.
            try {
                // chars stays null for a null source, and the loop dereferences it with !!. A
                // non-null source of at least length characters is therefore required whenever
                // length is above zero.
                val chars = source?.toCharArray()
                // The state object carries the loop index. The reflective advance call at the end
                // of each pass receives this object, so the loop relies on that call to move
                // state.index forward.
                val state = ShiftCipherState()
                // result is a var because the reverse step replaces it with a new array.
                var result = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    state.current = chars!![state.index]
                    // The first stage for each character adds offset to the source char code.
                    // toChar keeps only the low 16 bits, so a sum above 65535 wraps around.
                    result[state.index] = (offset + state.current.code).toChar()
                    // The index is saved before the advance call so that the transformed char goes
                    // back into the same slot, even after state.index has moved.
                    val position = state.index
                    // Lazy lookup: the Method is resolved by reflection only when key -636811389
                    // is missing from methodCache. After that it is reused, so later characters
                    // and later calls skip the class and name lookup.
                    var transform = ReflectionCache.methodCache.get(-636811389)
                    if (transform == null) {
                        // resolveClass gets three arguments built from platform calls with fixed
                        // inputs. Its result is cast to Class so that getMethod can find a method
                        // taking two ints.
                        val owner = ReflectionCache.resolveClass(
                            TextUtils.indexOf("", '0', 0, 0) + 28,
                            2578 - View.resolveSize(0, 0),
                            (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar()
                        ) as Class<*>
                        // The method name comes from decodeName with count 0, so it is one
                        // character long.
                        transform = owner.getMethod(
                            decodeName(0, -1, 0),
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                        )
                        ReflectionCache.methodCache.put(-636811389, transform)
                    }
                    // The method is invoked with a null receiver, so it must be static. It takes
                    // the shifted char code and CHAR_KEY, and its Char result overwrites the slot.
                    result[position] = (transform as Method).invoke(null, result[position].code, CHAR_KEY) as Char
                    // The second cached method, under key 698798718, is the same entry the reverse
                    // loop below uses, so a single lookup serves both loops.
                    var advance = ReflectionCache.methodCache.get(698798718)
                    if (advance == null) {
                        val owner = ReflectionCache.resolveClass(
                            (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 44,
                            TextUtils.lastIndexOf("", '0', 0, 0) + 1272,
                            (-1 - ExpandableListView.getPackedPositionChild(0L)).toChar()
                        ) as Class<*>
                        advance = owner.getMethod(decodeName(0, -1, 1), Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(698798718, advance)
                    }
                    (advance as Method).invoke(null, state, state)
                }
                // This is a left rotation by rotation places. For example, with length 5, shift 2
                // and result abcde, the first copy puts ab at indices 3 and 4 and the second puts
                // cde at 0 to 2, giving cdeab. A shift larger than length makes arraycopy throw.
                if (rotation > 0) {
                    state.shift = rotation
                    // The copy is needed because both arraycopy calls write into result while they
                    // read the original order.
                    val copy = CharArray(length)
                    System.arraycopy(result, 0, copy, 0, length)
                    System.arraycopy(copy, 0, result, length - state.shift, state.shift)
                    System.arraycopy(copy, state.shift, result, 0, length - state.shift)
                }
                // Reversal runs after rotation, so the two steps compose: cdeab from the example
                // above becomes baedc.
                if (reverse) {
                    val reversed = CharArray(length)
                    state.index = 0
                    while (state.index < length) {
                        // Reads from the far end: slot 0 takes result[length - 1], and the last
                        // slot takes result[0].
                        reversed[state.index] = result[length - state.index - 1]
                        var advance = ReflectionCache.methodCache.get(698798718)
                        if (advance == null) {
                            val owner = ReflectionCache.resolveClass(
                                android.os.Process.getGidForName("") + 45,
                                View.MeasureSpec.getMode(0) + 1271,
                                View.MeasureSpec.getSize(0).toChar()
                            ) as Class<*>
                            advance = owner.getMethod(decodeName(0, -1, 1), Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(698798718, advance)
                        }
                        (advance as Method).invoke(null, state, state)
                    }
                    result = reversed
                }
                return String(result)
            } catch (e: Throwable) {
                // Method.invoke wraps exceptions thrown inside the invoked method, so the cause is
                // rethrown when there is one, and the throwable itself is rethrown otherwise.
                throw e.cause ?: e
            }
        }

        // Builds a reflective method name from the name byte table.
        private fun decodeName(count: Int, start: Int, base: Int): String {
            // index starts at start + 4 and is incremented before each table read, so the first
            // entry read is NAME_BYTES[start + 5]. The first character is base + 107 and needs no
            // table read.
            var index = start + 4
            // Four characters per count, plus one. With count 0 the loop writes one character and
            // returns without touching NAME_BYTES.
            val length = count * 4 + 1
            var value = base + 107
            val out = ByteArray(length)
            var position = 0
            while (true) {
                val next = position + 1
                // toByte keeps the low 8 bits of the running value. The final mapping with and
                // 0xFF turns each byte back into a char from 0 to 255, so a running value of 300
                // becomes char 44.
                out[position] = value.toByte()
                if (next == length) {
                    return String(CharArray(length) { (out[it].toInt() and 0xFF).toChar() })
                }
                index++
                position = next
                // Each later character is the previous value plus the next table entry, as a
                // running sum.
                value = NAME_BYTES[index] + value
            }
        }
    }


    /**
     * Nested object under the body key. Gson fills the private fields, and the getters give
     * read-only access to them.
     */
    class Body {

        @SerializedName("token")
        private var token: String? = null

        @SerializedName("validateAt")
        private var validateAt: String? = null

        @SerializedName("features")
        private var features: Features? = null

        fun getToken(): String? {
            return token
        }

        fun getValidateAt(): String? {
            return validateAt
        }

        fun getFeatures(): Features? {
            return features
        }

        /**
         * Same pattern as the outer equals, over token, validateAt and features, so features is
         * compared by Features.equals.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Body) return false

            if (token != other.token) return false
            if (validateAt != other.validateAt) return false
            if (features != other.features) return false

            return true
        }

        /**
         * Fields are combined in declaration order. With only validateAt set, to a string whose
         * hash is 5, the steps give 0, then 31 * 0 + 5 = 5, then 31 * 5 + 0 = 155.
         */
        override fun hashCode(): Int {
            var result = token?.hashCode() ?: 0
            result = 31 * result + (validateAt?.hashCode() ?: 0)
            result = 31 * result + (features?.hashCode() ?: 0)
            return result
        }

        /**
         * Each label comes from the block decoder with a length taken from a platform call made
         * with a fixed argument. features is appended directly, which calls Features.toString, or
         * gives null when it is unset.
         */
        override fun toString(): String {
            val prefix = decodeString(intArrayOf(), View.MeasureSpec.getSize(0) + 11).intern()
            val validateAtLabel = decodeString(intArrayOf(), 13 - ExpandableListView.getPackedPositionGroup(0L)).intern()
            val featuresLabel = decodeString(intArrayOf(), 11 - Color.alpha(0)).intern()
            return prefix + token + validateAtLabel + validateAt + featuresLabel + features
        }

        companion object {
            private val NAME_BYTES = byteArrayOf()
            /**
             * Only its low bit is used, to choose the arguments of the round method's name.
             */
            private const val NAME_SEED = 79
            /**
             * Key data for the block decoder. It is used twice: once as the key array, whose size
             * sets the schedule length, and once as the source whose converted entries fill the
             * schedule.
             */
            private val BLOCK_KEY = intArrayOf()

            // Decodes an obfuscated string constant with a 16-round block cipher.
            private fun decodeString(blocks: IntArray, length: Int): String {
                // Each pair of input ints forms one 64-bit block, split into left and right
                // halves. After the key conversion passes, a block goes through 16 Feistel rounds,
                // a final swap and two XORs with schedule words, and its four 16-bit halves are
                // appended to output.
                try {
                    val state = BlockCipherState()
                    val block = CharArray(4)
                    val output = CharArray(blocks.size * 2)
                    var key = BLOCK_KEY
                    val convertedKey = IntArray(key.size)
                    // Every key entry goes through a cached static int-to-int method found by
                    // reflection on the first miss for key 317792223.
                    for (i in key.indices) {
                        val entry = key[i]
                        var convert = ReflectionCache.methodCache.get(317792223)
                        if (convert == null) {
                            val packed = ExpandableListView.getPackedPositionForChild(0, 0)
                            val owner = ReflectionCache.resolveClass(
                                52 - ExpandableListView.getPackedPositionType(0L),
                                2122 - TextUtils.indexOf("", '0', 0),
                                (-1 - (if (packed < 0L) -1 else if (packed == 0L) 0 else 1)).toChar()
                            ) as Class<*>
                            convert = owner.getMethod(decodeName(0, 0, 0), Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(317792223, convert)
                        }
                        convertedKey[i] = (convert as Method).invoke(null, entry) as Int
                    }
                    key = convertedKey
                    val keySize = key.size
                    // schedule has one slot per key entry. The rounds read indices 0 to 15 and the
                    // final XORs read 16 and 17, so the schedule needs at least 18 entries.
                    val schedule = IntArray(keySize)
                    var source = BLOCK_KEY
                    val convertedSource = IntArray(source.size)
                    // BLOCK_KEY is converted again, entry by entry, through the same cached
                    // method. This converted array is what fills the schedule.
                    for (i in source.indices) {
                        val entry = source[i]
                        var convert = ReflectionCache.methodCache.get(317792223)
                        if (convert == null) {
                            val owner = ReflectionCache.resolveClass(
                                52 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                                2122 - TextUtils.lastIndexOf("", '0'),
                                TextUtils.getOffsetBefore("", 0).toChar()
                            ) as Class<*>
                            convert = owner.getMethod(decodeName(0, 0, 0), Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(317792223, convert)
                        }
                        convertedSource[i] = (convert as Method).invoke(null, entry) as Int
                    }
                    source = convertedSource
                    System.arraycopy(source, 0, schedule, 0, keySize)
                    state.position = 0
                    // Blocks are read at state.position and state.position + 1. The reflective
                    // advance call at the end of each pass moves state.position.
                    while (state.position < blocks.size) {
                        // Each int is split into its high and low 16-bit chars. For example,
                        // 0x00410042 gives 0x0041 and 0x0042, and the next lines rebuild the same
                        // ints as left and right.
                        block[0] = (blocks[state.position] shr 16).toChar()
                        block[1] = blocks[state.position].toChar()
                        block[2] = (blocks[state.position + 1] shr 16).toChar()
                        block[3] = blocks[state.position + 1].toChar()
                        state.left = (block[0].code shl 16) + block[1].code
                        state.right = (block[2].code shl 16) + block[3].code
                        // reverseKey is called on the schedule once before the rounds and once
                        // after the output words are formed, so each block makes two calls.
                        BlockCipherState.reverseKey(schedule)
                        // Each round XORs the left half with that round's schedule word and passes
                        // it to roundFunction. The cached reflective method, given the state and
                        // the mixed value, returns the new right half, and the old right half
                        // becomes the left.
                        for (round in 0 until 16) {
                            state.left = state.left xor schedule[round]
                            val mixed = BlockCipherState.roundFunction(state.left)
                            var roundMethod = ReflectionCache.methodCache.get(2090314269)
                            if (roundMethod == null) {
                                val owner = ReflectionCache.resolveClass(
                                    (ViewConfiguration.getLongPressTimeout() shr 16) + 46,
                                    1939 - Gravity.getAbsoluteGravity(0, 0),
                                    (61820 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)).toChar()
                                ) as Class<*>
                                // NAME_SEED is 79, so flag is 1 and the name comes from
                                // decodeName(1, 0, 0), a one-character name because count is 0.
                                val flag = NAME_SEED and 1
                                roundMethod = owner.getMethod(
                                    decodeName(flag, flag - 1, flag - 1),
                                    Any::class.java, Int::class.javaPrimitiveType, Any::class.java, Any::class.java
                                )
                                ReflectionCache.methodCache.put(2090314269, roundMethod)
                            }
                            // The state is passed three times along with the mixed value, so the
                            // method can read the current halves when it computes its result.
                            val next = (roundMethod as Method).invoke(null, state, mixed, state, state) as Int
                            state.left = state.right
                            state.right = next
                        }
                        // After the last round the halves are swapped back. Then the right half is
                        // XORed with schedule[16] and the left half with schedule[17].
                        val swap = state.left
                        state.left = state.right
                        state.right = swap
                        state.right = state.right xor schedule[16]
                        state.left = state.left xor schedule[17]
                        // ushr splits the words without sign extension, and toChar keeps the low
                        // 16 bits of each half.
                        block[0] = (state.left ushr 16).toChar()
                        block[1] = state.left.toChar()
                        block[2] = (state.right ushr 16).toChar()
                        block[3] = state.right.toChar()
                        BlockCipherState.reverseKey(schedule)
                        // The output slots run from position * 2 to position * 2 + 3. These match
                        // the two input ints read at position and position + 1, at two chars each.
                        output[state.position * 2] = block[0]
                        output[state.position * 2 + 1] = block[1]
                        output[state.position * 2 + 2] = block[2]
                        output[state.position * 2 + 3] = block[3]
                        var advance = ReflectionCache.methodCache.get(-354853043)
                        if (advance == null) {
                            advance = (ReflectionCache.resolveClass(
                                Gravity.getAbsoluteGravity(0, 0) + 61,
                                3288 - TextUtils.lastIndexOf("", '0', 0),
                                (43519 - Drawable.resolveOpacity(0, 0)).toChar()
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(-354853043, advance)
                        }
                        (advance as Method).invoke(null, state, state)
                    }
                    // length cuts off the unused trailing chars of the last block. A length above
                    // blocks.size * 2 throws.
                    return String(output, 0, length)
                } catch (e: Throwable) {
                    // Same unwrapping of reflective failures as in the outer decoder.
                    throw e.cause ?: e
                }
            }

            // Builds a reflective method name from the name byte table.
            private fun decodeName(seed: Int, start: Int, count: Int): String {
                // The first character is seed * 3 + 115 with no table read. Each later character
                // adds NAME_BYTES[index] to the previous value, starting at index start * 4 + 4,
                // which moves up by one after each read.
                var value = seed * 3 + 115
                var index = start * 4 + 4
                // Two characters per count, plus one. With count 0 the loop returns right after
                // writing the first character.
                val length = count * 2 + 1
                val out = ByteArray(length)
                var position = -1
                val last = length - 1
                while (true) {
                    position++
                    out[position] = value.toByte()
                    if (position == last) {
                        return String(CharArray(length) { (out[it].toInt() and 0xFF).toChar() })
                    }
                    value = NAME_BYTES[index] + value
                    index++
                }
            }
        }


        /**
         * Flags under body.features. The JSON key isMigrated maps to the field migrated, which
         * isMigrated() returns.
         */
        class Features {
            @SerializedName("isMigrated")
            private var migrated: Boolean? = null

            @SerializedName("geolocationsLogs")
            private var geolocationsLogs: Boolean? = null

            @SerializedName("statusLogs")
            private var statusLogs: Boolean? = null

            fun getStatusLogs(): Boolean? {
                return statusLogs
            }

            fun getGeolocationsLogs(): Boolean? {
                return geolocationsLogs
            }

            fun isMigrated(): Boolean? {
                return migrated
            }

            /**
             * Compares statusLogs, geolocationsLogs and migrated in turn, with null equal to null.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is Features) return false

                if (statusLogs != other.statusLogs) return false
                if (geolocationsLogs != other.geolocationsLogs) return false
                if (migrated != other.migrated) return false

                return true
            }

            /**
             * Boolean hash codes are 1231 for true and 1237 for false. With statusLogs true and
             * the rest null, the steps give 1231, then 31 * 1231 = 38161, then 31 * 38161 =
             * 1182991.
             */
            override fun hashCode(): Int {
                var result = statusLogs?.hashCode() ?: 0
                result = 31 * result + (geolocationsLogs?.hashCode() ?: 0)
                result = 31 * result + (migrated?.hashCode() ?: 0)
                return result
            }

            /**
             * Only the offset differs between the three label calls. codes and source are null, so
             * while decodeFromBytes is true the labels come from the encoded argument through the
             * byte path.
             */
            override fun toString(): String {
                val prefix = decodeString(null, Color.alpha(0) + 127, null,
                        "").intern()
                val geolocationsLogsLabel = decodeString(null, 127 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24), null,
                        "").intern()
                val migratedLabel = decodeString(null, 127 - (ViewConfiguration.getScrollBarFadeDuration() shr 16), null, "").intern()
                return prefix + statusLogs.toString() + geolocationsLogsLabel + geolocationsLogs.toString() +
                        migratedLabel + migrated
            }

            companion object {
                private val NAME_BYTES = byteArrayOf()
                /**
                 * Both flags are fixed at true. decodeString checks decodeFromBytes first and
                 * returns from that branch.
                 */
                private val decodeFromBytes = true
                private val decodeFromChars = true
                /**
                 * Substitution table. Each entry is converted by a cached static method before
                 * use, and input codes index into the converted copy.
                 */
                private val CHAR_TABLE = charArrayOf()
                /**
                 * Argument to the cached mask method. The method's result is subtracted from every
                 * char looked up in the table.
                 */
                private const val MASK_SEED = 224900883

                // Decodes an obfuscated string constant through a substitution table.
                private fun decodeString(codes: IntArray?, offset: Int, source: String?, encoded: String?, ): String {
                    try {
                        // A null encoded leaves bytes null. Otherwise encoded is turned into bytes
                        // with String.getBytes.
                        val bytes = if (encoded != null) (encoded as java.lang.String).getBytes("") else null
                        val chars = source?.toCharArray()
                        val state = TableCipherState()
                        var table = CHAR_TABLE
                        val convertedTable = CharArray(table.size)
                        // The conversion method is looked up on the first miss for key 1989253885
                        // and then reused for every entry and every later call.
                        for (i in table.indices) {
                            val entry = table[i]
                            var convert = ReflectionCache.methodCache.get(1989253885)
                            if (convert == null) {
                                val threadTime = SystemClock.currentThreadTimeMillis()
                                val owner = ReflectionCache.resolveClass(
                                    (ViewConfiguration.getScrollBarSize() shr 8) + 27,
                                    2441 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1),
                                    (android.os.Process.myTid() shr 22).toChar()
                                ) as Class<*>
                                convert = owner.getMethod(decodeName(-1, 0, 2), Int::class.javaPrimitiveType)
                                ReflectionCache.methodCache.put(1989253885, convert)
                            }
                            convertedTable[i] = (convert as Method).invoke(null, entry.code) as Char
                        }
                        table = convertedTable
                        // The mask is computed once per call, after the table conversion, and
                        // every character uses it.
                        var maskMethod = ReflectionCache.methodCache.get(2121126195)
                        if (maskMethod == null) {
                            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            val owner = ReflectionCache.resolveClass(
                                59 - TextUtils.getCapsMode("", 0, 0),
                                (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 1722,
                                (-1 - TextUtils.indexOf("", '0', 0, 0)).toChar()
                            ) as Class<*>
                            maskMethod = owner.getMethod(decodeName(-1, 0, 1), Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(2121126195, maskMethod)
                        }
                        val mask = (maskMethod as Method).invoke(null, MASK_SEED) as Int
                        if (decodeFromBytes) {
                            // bytes!! means this path needs a non-null encoded string.
                            state.length = bytes!!.size
                            val result = CharArray(state.length)
                            state.index = 0
                            while (state.index < state.length) {
                                // Reads the input back to front, so result[0] uses the last byte.
                                // For example, bytes 3 and 7 with offset 1 give result[0] from
                                // table[8] and result[1] from table[4], each minus mask. Bytes are
                                // signed, so a byte above 127 makes the sum smaller than offset.
                                result[state.index] = (table[bytes[state.length - 1 - state.index] + offset].code - mask).toChar()
                                var advance = ReflectionCache.methodCache.get(-511316555)
                                if (advance == null) {
                                    val owner = ReflectionCache.resolveClass(
                                        33 - TextUtils.lastIndexOf("", '0', 0, 0),
                                        TextUtils.getTrimmedLength("") + 2818,
                                        Color.argb(0, 0, 0, 0).toChar()
                                    ) as Class<*>
                                    advance = owner.getMethod(decodeName(-1, 0, 0), Any::class.java, Any::class.java)
                                    ReflectionCache.methodCache.put(-511316555, advance)
                                }
                                (advance as Method).invoke(null, state, state)
                            }
                            return String(result)
                        }
                        // Char path: the same back-to-front lookup, but the offset is subtracted
                        // from each char code.
                        if (decodeFromChars) {
                            state.length = chars!!.size
                            val result = CharArray(state.length)
                            state.index = 0
                            while (state.index < state.length) {
                                result[state.index] = (table[chars[state.length - 1 - state.index].code - offset].code - mask).toChar()
                                var advance = ReflectionCache.methodCache.get(-511316555)
                                if (advance == null) {
                                    val maxVolume = AudioTrack.getMaxVolume()
                                    val owner = ReflectionCache.resolveClass(
                                        35 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
                                        2817 - android.os.Process.getGidForName(""),
                                        (ViewConfiguration.getFadingEdgeLength() shr 16).toChar()
                                    ) as Class<*>
                                    advance = owner.getMethod(decodeName(-1, 0, 0), Any::class.java, Any::class.java)
                                    ReflectionCache.methodCache.put(-511316555, advance)
                                }
                                (advance as Method).invoke(null, state, state)
                            }
                            return String(result)
                        }
                        // Int path: uses codes minus the offset, and moves state.index directly
                        // instead of through the reflective call.
                        state.length = codes!!.size
                        val result = CharArray(state.length)
                        state.index = 0
                        while (state.index < state.length) {
                            result[state.index] = (table[codes[state.length - 1 - state.index] - offset].code - mask).toChar()
                            state.index++
                        }
                        return String(result)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }

                // Builds a reflective method name from the name byte table.
                private fun decodeName(start: Int, count: Int, base: Int): String {
                    // The first character is 111 - base. Each later character subtracts
                    // NAME_BYTES[index] from the previous value. index is incremented before each
                    // read, so reads start at start + 5.
                    var index = start + 4
                    // Three characters per count, plus one.
                    val length = count * 3 + 1
                    var value = 111 - base
                    val out = ByteArray(length)
                    var position = 0
                    while (true) {
                        index++
                        val next = position + 1
                        out[position] = value.toByte()
                        if (next == length) {
                            return String(CharArray(length) { (out[it].toInt() and 0xFF).toChar() })
                        }
                        position = next
                        value = -NAME_BYTES[index] + value
                    }
                }
            }

        }

    }

}
