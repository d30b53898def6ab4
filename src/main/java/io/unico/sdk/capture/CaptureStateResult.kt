/*
 * Holds a capture result that is either an integer code or a ResultSource, with value-based
 * equality, hashing and a text form for each case. Each case has its own companion state: two
 * counters, stepped modulo 128 by most members, plus a character table, a key and a byte table
 * used to build the toString label. toString calls decrypt, which converts the table and key
 * through a helper method found by reflection, maps character pairs through the table and ends
 * with an XOR pass. decrypt calls decodeName to build the names of the helpers it looks up. Found
 * methods are stored in ReflectionRegistry.methodCache under fixed integer ids, so later calls
 * reuse the cached Method instead of building the name again.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

/**
 * Sealed, so a when over a result needs only the Code and Source branches below to be exhaustive.
 */
sealed class CaptureStateResult {

    /**
     * Result case carrying a plain integer; equality and hashing depend only on that integer.
     */
    class Code(private val value: Int) : CaptureStateResult() {

        /**
         * Exposed to Java callers as getValue(). The returned number is always the constructor
         * value; the counter updates around it never change it. Example: with stateAlt at 1,
         * stateIndex becomes (1 + 77) % 128 = 78 and then (1 + 89) % 128 = 90.
         */
        val currentValue: Int
            @JvmName("getValue") get() {
                val alt = stateAlt
                val step = alt + 77
                // Taking the step modulo 128 keeps both companion counters in 0..127 however often
                // members are called.
                stateIndex = step % 128
                val parity = step % 2
                val result = value
                val nextStep = alt + 89
                stateIndex = nextStep % 128
                val nextParity = nextStep % 2
                return result
            }

        /**
         * Identity first, then type, then the wrapped integer, so two distinct Code objects
         * holding 5 are equal, while a Code and a Source never are.
         */
        override fun equals(other: Any?): Boolean {
            var index = stateIndex
            val step = index + 109
            stateAlt = step % 128
            val parity = step % 2
            if (this === other) {
                return true
            }
            if (other !is Code) {
                return false
            }
            // Primitive int comparison, so no boxing or null case arises for the wrapped values.
            if (value == other.value) {
                return true
            }
            // index still holds the stateIndex read at entry, so on the unequal path stateAlt
            // becomes (entry stateIndex + 73) % 128; for example, entry 10 gives 83.
            index += 73
            stateAlt = index % 128
            val nextParity = index % 2
            return false
        }

        /**
         * When (stateIndex + 85) is odd, the hash is the wrapped integer itself, which matches
         * equals: equal values give equal hashes. Example: stateIndex 0 gives step 85, which is
         * odd, so stateAlt becomes 85, then (85 + 31) % 128 = 116 is stored in stateIndex and the
         * value is returned.
         */
        override fun hashCode(): Int {
            val step = stateIndex + 85
            var next = step % 128
            stateAlt = next
            if (step % 2 != 0) {
                val result = value
                next += 31
                stateIndex = next % 128
                val parity = next % 2
                return result
            }
            throw NullPointerException()
        }

        /**
         * Builds the text as a label produced by decrypt, followed by the wrapped integer.
         */
        override fun toString(): String {
            // The length and offset passed to decrypt come from platform calls combined with
            // constants. decrypt reads the encoded characters up to length - 1, so the encoded
            // text must hold at least that many characters.
            val length = TextUtils.indexOf("", "", 0) + 11
            val offset = (45 - TextUtils.lastIndexOf("", '0')).toByte()
            val out = arrayOfNulls<Any>(1)
            decrypt(length, "", offset, out)
            // intern() returns the canonical instance of the label before concatenation. The empty
            // string appended at the end leaves the result unchanged, for example label plus 42
            // plus nothing.
            val text = (out[0] as String).intern() + value + ""
            val step = stateIndex + 21
            stateAlt = step % 128
            // The text is returned only when (stateIndex + 21) is odd; with stateIndex 0 the step
            // is 21, so stateAlt becomes 21 and the text is returned.
            if (step % 2 != 0) {
                return text
            }
            throw NullPointerException()
        }

        companion object {
            /**
             * Byte table read by decodeName as successive differences; decrypt reads entry 2 to
             * size the helper names.
             */
            private var nameData: ByteArray? = null
            private var nameSeed = 0
            private var decodeCounterA = 0
            private var decodeCounterB = 0
            /**
             * Counters shared by every Code instance through the companion; each member reads one
             * and writes the other, modulo 128.
             */
            private var stateIndex = 0
            private var stateAlt = 0
            /**
             * Substitution table that decrypt passes through the helper on each call. The
             * converted copy is a local, so this field keeps its original contents.
             */
            private var cipherTable: CharArray? = null
            /**
             * Key character; after conversion through the same helper, its code is the grid width
             * used for row and column arithmetic.
             */
            private var cipherKey = '\u0000'

            /**
             * Runs once, on first use of the companion. initNameData comes first so nameData is
             * set before any decrypt call reaches decodeName.
             */
            init {
                initNameData()
                decodeCounterA = 0
                decodeCounterB = 1
                stateIndex = 0
                stateAlt = 1
                cipherTable = charArrayOf()
                cipherKey = '\ue9a1'
            }

            /**
             * Resets the byte table and seed; it is internal so it can be called again to restore
             * the companion's initial tables.
             */
            internal fun initNameData() {
                nameData = byteArrayOf()
                nameSeed = 128
            }

            // Decodes an obfuscated string with a pair cipher whose helpers are resolved reflectively.
            private fun decrypt(length: Int, encoded: String, offset: Byte, out: Array<Any?>) {
                // The encoded text as a char array, indexed by pair position below.
                val chars = encoded.toCharArray()
                // Per-call holder for the current pair position, the two characters and the row
                // and column fields read by the pair mapping.
                val state = CipherState()
                var table = cipherTable
                // When a table is present, each character is passed through the helper cached
                // under 2012443835 and written into a fresh array of the same size.
                if (table != null) {
                    val tableLength = table.size
                    val converted = CharArray(tableLength)
                    var index = 0
                    while (index < tableLength) {
                        val step = decodeCounterA + 15
                        decodeCounterB = step % 128
                        // The parity of (decodeCounterA + 15) picks which of two identical
                        // resolution paths runs for this entry; with decodeCounterA at 0 the step
                        // is 15, which is odd, so the first path runs and index advances.
                        if (step % 2 != 0) {
                            val c = table[index]
                            val charValue = try {
                                val args = arrayOf<Any?>(c.code)
                                // Lookup before resolution: once a Method is stored under this id,
                                // the class lookup and name building are skipped on every later
                                // call, including calls from the key conversion below.
                                var method = ReflectionRegistry.methodCache.get(2012443835)
                                if (method == null) {
                                    val classId = (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 29
                                    val classOffset = (android.os.Process.myPid() shr 22) + 3000
                                    val minVolume = AudioTrack.getMinVolume()
                                    val resolved = ReflectionRegistry.resolveClass(
                                        classId, classOffset,
                                        (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1).toChar()
                                    ) as Class<*>
                                    // The name size is entry 2 of nameData plus one, truncated to
                                    // a byte, so 127 wraps to -128.
                                    val nameByte = (nameData!![2] + 1).toByte()
                                    val nameStart = nameByte
                                    val name = arrayOfNulls<Any>(1)
                                    decodeName(nameByte, nameStart.toInt(), nameStart.toShort(), name)
                                    // The helper is looked up as a public method taking one
                                    // primitive int, then invoked with a null receiver, so it must
                                    // be static.
                                    method = resolved.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                    ReflectionRegistry.methodCache.put(2012443835, method)
                                }
                                (method as Method).invoke(null, *args) as Char
                            } catch (e: Throwable) {
                                // Rethrows the cause when there is one, so an exception thrown
                                // inside the reflected helper reaches the caller directly instead
                                // of wrapped by Method.invoke.
                                throw e.cause ?: e
                            }
                            converted[index] = charValue
                            index++
                            continue
                        }
                        val c = table[index]
                        val charValue = try {
                            val args = arrayOf<Any?>(c.code)
                            var method = ReflectionRegistry.methodCache.get(2012443835)
                            if (method == null) {
                                val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                                val classId = (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1) + 28
                                val classOffset = AndroidCharacter.getMirror('0').code + 2952
                                val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                                val resolved = ReflectionRegistry.resolveClass(
                                    classId, classOffset,
                                    (1 - (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1)).toChar()
                                ) as Class<*>
                                val nameByte = (nameData!![2] + 1).toByte()
                                val nameStart = nameByte
                                val name = arrayOfNulls<Any>(1)
                                decodeName(nameByte, nameStart.toInt(), nameStart.toShort(), name)
                                method = resolved.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                ReflectionRegistry.methodCache.put(2012443835, method)
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        converted[index] = charValue
                        index = index shr 0
                    }
                    // From here on, the converted copy is the table used for every lookup in this
                    // call.
                    table = converted
                }
                // The key character goes through the same cached helper as the table entries; its
                // resulting code sets the grid width.
                val key = try {
                    val args = arrayOf<Any?>(cipherKey.code)
                    var method = ReflectionRegistry.methodCache.get(2012443835)
                    if (method == null) {
                        val resolved = ReflectionRegistry.resolveClass(
                            29 - TextUtils.indexOf("", "", 0, 0),
                            (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 3000,
                            (ViewConfiguration.getWindowTouchSlop() shr 8).toChar()
                        ) as Class<*>
                        val nameByte = (nameData!![2] + 1).toByte()
                        val nameStart = nameByte
                        val name = arrayOfNulls<Any>(1)
                        decodeName(nameByte, nameStart.toInt(), nameStart.toShort(), name)
                        method = resolved.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        ReflectionRegistry.methodCache.put(2012443835, method)
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Output has exactly length characters, whatever the length of the encoded text.
                val result = CharArray(length)
                val pairEnd: Int
                // An odd length leaves one trailing character outside the pairs; it is decoded
                // alone by subtracting the offset. Example: length 7 gives pairEnd 6, and
                // result[6] is chars[6] minus offset.
                if (length % 2 != 0) {
                    pairEnd = length - 1
                    result[pairEnd] = (chars[pairEnd].code - offset).toChar()
                } else {
                    pairEnd = length
                }
                // The pair loop runs only when at least one full pair exists; a length of 1 skips
                // it.
                if (pairEnd > 1) {
                    val step = decodeCounterA + 91
                    decodeCounterB = step % 128
                    val parity = step % 2
                    state.position = 0
                    while (state.position < pairEnd) {
                        state.first = chars[state.position]
                        state.second = chars[state.position + 1]
                        // Two identical characters are not looked up in the table; each is shifted
                        // down by the offset, so with offset 45 a pair of code 100 becomes two
                        // characters of code 55.
                        if (state.first == state.second) {
                            result[state.position] = (state.first.code - offset).toChar()
                            result[state.position + 1] = (state.second.code - offset).toChar()
                            val pairStep = decodeCounterB + 3
                            decodeCounterA = pairStep % 128
                            val pairParity = pairStep % 2
                        } else {
                            // The helper cached under -1628500186 receives the state and the key
                            // width; its result, compared with state.secondColumn, chooses one of
                            // the three table mappings below.
                            val column = try {
                                val args = arrayOf<Any?>(
                                    state, state, key.code, state, state, key.code, state,
                                    state, key.code, state, state, key.code, state
                                )
                                var method = ReflectionRegistry.methodCache.get(-1628500186)
                                if (method == null) {
                                    val resolved = ReflectionRegistry.resolveClass(
                                        MotionEvent.axisFromString("") + 30,
                                        3113 - TextUtils.getOffsetBefore("", 0),
                                        (26766 - ExpandableListView.getPackedPositionGroup(0L)).toChar()
                                    ) as Class<*>
                                    val nameByte = (nameData!![2] + 1).toByte()
                                    val nameStart = nameByte
                                    val name = arrayOfNulls<Any>(1)
                                    // Same size and start as the other lookups, but the seed has
                                    // bits 0x38 set, so a distinct name is built; for example,
                                    // 0x02 becomes 0x3A.
                                    decodeName(nameByte, nameStart.toInt(), (nameStart.toInt() or 0x38).toByte().toShort(), name)
                                    method = resolved.getMethod(
                                        name[0] as String, Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                        Any::class.java, Any::class.java, Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                        Int::class.javaPrimitiveType, Any::class.java, Any::class.java, Int::class.javaPrimitiveType, Any::class.java
                                    )
                                    ReflectionRegistry.methodCache.put(-1628500186, method)
                                }
                                (method as Method).invoke(null, *args) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            // Same-column case: a second helper, cached under 649808315, returns
                            // the first table index, while the second index is computed directly
                            // from the second row and column.
                            if (column == state.secondColumn) {
                                val firstIndex = try {
                                    val args = arrayOf<Any?>(
                                        state, state, key.code, key.code, state, state,
                                        key.code, key.code, state, key.code, state
                                    )
                                    var method = ReflectionRegistry.methodCache.get(649808315)
                                    if (method == null) {
                                        val resolved = ReflectionRegistry.resolveClass(
                                            27 - View.combineMeasuredStates(0, 0),
                                            (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 2633,
                                            TextUtils.indexOf("", "", 0).toChar()
                                        ) as Class<*>
                                        val nameByte = (nameData!![2] + 1).toByte()
                                        val nameStart = nameByte
                                        val name = arrayOfNulls<Any>(1)
                                        // Seed is the name byte with bits 0x33 set, giving yet
                                        // another helper name from the same table.
                                        decodeName(nameByte, nameStart.toInt(), (nameStart.toInt() or 0x33).toByte().toShort(), name)
                                        method = resolved.getMethod(
                                            name[0] as String, Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                            Int::class.javaPrimitiveType, Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                            Int::class.javaPrimitiveType, Any::class.java, Int::class.javaPrimitiveType, Any::class.java
                                        )
                                        ReflectionRegistry.methodCache.put(649808315, method)
                                    }
                                    (method as Method).invoke(null, *args) as Int
                                } catch (e: Throwable) {
                                    throw e.cause ?: e
                                }
                                // Row-major index into the grid: row 1, column 3 with key width 5
                                // gives 1 * 5 + 3 = 8.
                                val secondIndex = state.secondRow * key.code + state.secondColumn
                                result[state.position] = table!![firstIndex]
                                result[state.position + 1] = table[secondIndex]
                            } else if (state.firstRow == state.secondRow) {
                                val rowStep = decodeCounterB + 47
                                decodeCounterA = rowStep % 128
                                val rowParity = rowStep % 2
                                state.firstColumn = (state.firstColumn + key.code - 1) % key.code
                                state.secondColumn = (state.secondColumn + key.code - 1) % key.code
                                val firstIndex = state.firstRow * key.code + state.firstColumn
                                val secondIndex = state.secondRow * key.code + state.secondColumn
                                result[state.position] = table!![firstIndex]
                                result[state.position + 1] = table[secondIndex]
                            } else {
                                val firstIndex = state.firstRow * key.code + state.secondColumn
                                val secondIndex = state.secondRow * key.code + state.firstColumn
                                result[state.position] = table!![firstIndex]
                                result[state.position + 1] = table[secondIndex]
                            }
                        }
                        // Advance past both characters of the pair; pairEnd is even, so the loop
                        // ends exactly at it.
                        state.position += 2
                    }
                }
                // Final XOR pass over the output. The parity of (decodeCounterA + 95) picks the
                // constant and the stride; with decodeCounterA at 0 the step is 95, which is odd,
                // so the character is XORed with 0x359a and index moves by one.
                var index = 0
                while (index < length) {
                    val step = decodeCounterA + 95
                    decodeCounterB = step % 128
                    if (step % 2 == 0) {
                        result[index] = (result[index].code xor 0x6ba9).toChar()
                        index += 16
                        continue
                    }
                    result[index] = (result[index].code xor 0x359a).toChar()
                    index++
                }
                // The single-slot out array carries the decoded string back to the caller.
                out[0] = String(result)
            }

            // Builds a reflective method name from the name data table.
            private fun decodeName(size: Byte, start: Int, seed: Short, out: Array<Any?>) {
                val length = size * 3 + 1
                val bytes = nameData
                var current = 122 - seed
                var index = start * 3 + 4
                val result = ByteArray(length)
                var position = -1
                val last = length - 1
                if (bytes == null) {
                    index++
                    current = last + -current
                }
                while (true) {
                    position++
                    result[position] = current.toByte()
                    if (position == last) {
                        // ISO-8859-1 maps every byte to exactly one character 0..255, so the
                        // string length equals the byte count.
                        out[0] = String(result, Charsets.ISO_8859_1)
                        return
                    }
                    val delta = bytes!![index]
                    index++
                    current += -delta
                }
            }
        }
    }

    /**
     * Result case carrying a ResultSource; equality and hashing delegate to that object.
     */
    class Source(private val source: ResultSource) : CaptureStateResult() {

        /**
         * Exposed to Java callers as getSource(); always returns the constructor argument, while
         * stateIndex only steps from stateAlt + 5 to stateAlt + 77, modulo 128.
         */
        @JvmName("getSource") fun source(): ResultSource {
            val alt = stateAlt
            val step = alt + 5
            stateIndex = step % 128
            val parity = step % 2
            val result = this.source
            val nextStep = alt + 77
            stateIndex = nextStep % 128
            val nextParity = nextStep % 2
            return result
        }

        /**
         * The comparison runs when (stateAlt + 45) is even; with stateAlt at 1 the step is 46, so
         * identity, type and then source equality are checked in that order.
         */
        override fun equals(other: Any?): Boolean {
            var alt = stateAlt
            val step = alt + 45
            var next = step % 128
            stateIndex = next
            if (step % 2 == 0) {
                if (this === other) {
                    next += 33
                    stateAlt = next % 128
                    val parity = next % 2
                    return true
                }
                if (other !is Source) {
                    alt += 53
                    stateIndex = alt % 128
                    val parity = alt % 2
                    return false
                }
                // Uses ResultSource's own equals through !=, so two sources it treats as equal
                // make the results equal.
                if (source != other.source) {
                    // Reads the stateIndex written at entry, so both updates below derive from
                    // (stateAlt + 45) % 128.
                    val index = stateIndex
                    val firstStep = index + 65
                    stateAlt = firstStep % 128
                    val firstParity = firstStep % 2
                    val secondStep = index + 43
                    stateAlt = secondStep % 128
                    val secondParity = secondStep % 2
                    return false
                }
                return true
            }
            throw NullPointerException()
        }

        /**
         * With stateIndex at 0 the step is 111, which is odd, so stateAlt becomes 111 and the
         * source's own hash is returned, consistent with equals.
         */
        override fun hashCode(): Int {
            val step = stateIndex + 111
            stateAlt = step % 128
            val hashCode: Int
            if (step % 2 == 0) {
                hashCode = source.hashCode()
                val unused = 84 / 0
            } else {
                hashCode = source.hashCode()
            }
            return hashCode
        }

        /**
         * Same pattern as Code.toString: a label from decrypt, then the source rendered through
         * its toString.
         */
        override fun toString(): String {
            val length = ExpandableListView.getPackedPositionGroup(0L) + 13
            val offset = (85 - Color.green(0)).toByte()
            val out = arrayOfNulls<Any>(1)
            decrypt(length, "", offset, out)
            val text = (out[0] as String).intern() + source + ""
            val step = stateIndex + 111
            stateAlt = step % 128
            // With stateIndex at 0 the step is 111, which is odd, so the text is returned.
            if (step % 2 != 0) {
                return text
            }
            throw NullPointerException()
        }

        companion object {
            /**
             * Separate companion with its own counters and tables; Source calls never change
             * Code's counters, and the reverse holds too.
             */
            private var nameData: ByteArray? = null
            private var nameSeed = 0
            private var decodeCounterA = 0
            private var decodeCounterB = 0
            private var stateIndex = 0
            private var stateAlt = 0
            private var cipherTable: CharArray? = null
            private var cipherKey = '\u0000'

            init {
                initNameData()
                decodeCounterA = 0
                decodeCounterB = 1
                stateIndex = 0
                stateAlt = 1
                cipherTable = charArrayOf()
                // A different key character from Code's, so the two decrypt functions work with
                // different grid widths.
                cipherKey = '\ue9a6'
            }

            internal fun initNameData() {
                nameData = byteArrayOf()
                nameSeed = 194
            }

            // Decodes an obfuscated string with a pair cipher whose helpers are resolved reflectively.
            private fun decrypt(length: Int, encoded: String, offset: Byte, out: Array<Any?>) {
                // Same pair cipher as in Code, except for the following: names are sized from
                // nameData entry 3, decodeName takes its arguments as start, seed and size, the
                // same-column test is written in the opposite order, and the final XOR always uses
                // one constant.
                val chars = encoded.toCharArray()
                val state = CipherState()
                var table = cipherTable
                if (table != null) {
                    val tableLength = table.size
                    val converted = CharArray(tableLength)
                    // Converts every table entry exactly once, in order, through the helper cached
                    // under 2012443835.
                    for (index in 0 until tableLength) {
                        val c = table[index]
                        val charValue = try {
                            val args = arrayOf<Any?>(c.code)
                            var method = ReflectionRegistry.methodCache.get(2012443835)
                            if (method == null) {
                                val resolved = ReflectionRegistry.resolveClass(
                                    View.resolveSize(0, 0) + 29,
                                    3000 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                                    (ViewConfiguration.getLongPressTimeout() shr 16).toChar()
                                ) as Class<*>
                                // Entry 3 is used as is, with no increment. The call below passes
                                // start = that byte, seed = the byte with bits 0x38 set and size =
                                // the byte. For byte 2 this gives seed 58, 7 output bytes and a
                                // first read at index 12.
                                val nameByte = nameData!![3]
                                val nameStart = nameByte
                                val name = arrayOfNulls<Any>(1)
                                decodeName(nameStart.toInt(), (nameStart.toInt() or 0x38).toByte().toInt(), nameByte.toShort(), name)
                                method = resolved.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                ReflectionRegistry.methodCache.put(2012443835, method)
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        converted[index] = charValue
                    }
                    table = converted
                }
                // Key conversion shares cache id 2012443835 with the table conversion, so
                // whichever runs first resolves the helper for both.
                val key = try {
                    val args = arrayOf<Any?>(cipherKey.code)
                    var method = ReflectionRegistry.methodCache.get(2012443835)
                    if (method == null) {
                        val classId = ExpandableListView.getPackedPositionType(0L) + 29
                        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        val resolved = ReflectionRegistry.resolveClass(
                            classId,
                            3000 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1),
                            Drawable.resolveOpacity(0, 0).toChar()
                        ) as Class<*>
                        val nameByte = nameData!![3]
                        val nameStart = nameByte
                        val name = arrayOfNulls<Any>(1)
                        decodeName(nameStart.toInt(), (nameStart.toInt() or 0x38).toByte().toInt(), nameByte.toShort(), name)
                        method = resolved.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        ReflectionRegistry.methodCache.put(2012443835, method)
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val result = CharArray(length)
                val pairEnd: Int
                // Odd length: the last character is decoded alone by subtracting the offset, as in
                // Code.
                if (length % 2 != 0) {
                    pairEnd = length - 1
                    result[pairEnd] = (chars[pairEnd].code - offset).toChar()
                } else {
                    pairEnd = length
                }
                if (pairEnd > 1) {
                    val step = decodeCounterB + 77
                    decodeCounterA = step % 128
                    val parity = step % 2
                    state.position = 0
                    while (state.position < pairEnd) {
                        // Per-pair counter update; decodeCounterB becomes (decodeCounterA + 51) %
                        // 128 before each pair is read.
                        val loopStep = decodeCounterA + 51
                        decodeCounterB = loopStep % 128
                        val loopParity = loopStep % 2
                        state.first = chars[state.position]
                        state.second = chars[state.position + 1]
                        if (state.first == state.second) {
                            result[state.position] = (state.first.code - offset).toChar()
                            result[state.position + 1] = (state.second.code - offset).toChar()
                        } else {
                            val column = try {
                                val args = arrayOf<Any?>(
                                    state, state, key.code, state, state, key.code, state,
                                    state, key.code, state, state, key.code, state
                                )
                                var method = ReflectionRegistry.methodCache.get(-1628500186)
                                if (method == null) {
                                    val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                                    val resolved = ReflectionRegistry.resolveClass(
                                        29 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1),
                                        3113 - View.getDefaultSize(0, 0),
                                        (26766 - (ViewConfiguration.getDoubleTapTimeout() shr 16)).toChar()
                                    ) as Class<*>
                                    val nameByte = nameData!![3]
                                    val nameStart = nameByte
                                    val name = arrayOfNulls<Any>(1)
                                    // Here start, seed and size all come from the same name byte,
                                    // unlike the bit-set seeds used in the other lookups.
                                    decodeName(nameByte.toInt(), nameStart.toInt(), nameStart.toShort(), name)
                                    method = resolved.getMethod(
                                        name[0] as String, Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                        Any::class.java, Any::class.java, Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                        Int::class.javaPrimitiveType, Any::class.java, Any::class.java, Int::class.javaPrimitiveType, Any::class.java
                                    )
                                    ReflectionRegistry.methodCache.put(-1628500186, method)
                                }
                                (method as Method).invoke(null, *args) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            // An unequal result means the two characters are in different columns,
                            // so the choice is between the same-row left shift and the rectangle
                            // column swap.
                            if (column != state.secondColumn) {
                                if (state.firstRow == state.secondRow) {
                                    // Left shift with wrap: width 5, column 2 becomes 1, and
                                    // column 0 becomes 4.
                                    state.firstColumn = (state.firstColumn + key.code - 1) % key.code
                                    state.secondColumn = (state.secondColumn + key.code - 1) % key.code
                                    val firstIndex = state.firstRow * key.code + state.firstColumn
                                    val secondIndex = state.secondRow * key.code + state.secondColumn
                                    result[state.position] = table!![firstIndex]
                                    result[state.position + 1] = table[secondIndex]
                                } else {
                                    // Rectangle swap: each character keeps its row and takes the
                                    // other's column.
                                    val firstIndex = state.firstRow * key.code + state.secondColumn
                                    val secondIndex = state.secondRow * key.code + state.firstColumn
                                    result[state.position] = table!![firstIndex]
                                    result[state.position + 1] = table[secondIndex]
                                    val swapStep = decodeCounterA + 13
                                    decodeCounterB = swapStep % 128
                                    val swapParity = swapStep % 2
                                }
                            } else {
                                // Same-column case: the first index comes from the helper cached
                                // under 649808315, and the second index is computed directly.
                                val firstIndex = try {
                                    val args = arrayOf<Any?>(
                                        state, state, key.code, key.code, state, state,
                                        key.code, key.code, state, key.code, state
                                    )
                                    var method = ReflectionRegistry.methodCache.get(649808315)
                                    if (method == null) {
                                        val classId = 26 - TextUtils.lastIndexOf("", '0', 0, 0)
                                        val complexValue = TypedValue.complexToFloat(0)
                                        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                                        val resolved = ReflectionRegistry.resolveClass(
                                            classId,
                                            (if (complexValue > 0.0f) 1 else if (complexValue == 0.0f) 0 else -1) + 2633,
                                            (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1).toChar()
                                        ) as Class<*>
                                        val nameByte = nameData!![3]
                                        val nameStart = nameByte
                                        val name = arrayOfNulls<Any>(1)
                                        // Seed is the name byte plus 5, truncated to a byte, so
                                        // 124 wraps to -127.
                                        decodeName(nameStart.toInt(), (nameStart + 5).toByte().toInt(), nameByte.toShort(), name)
                                        method = resolved.getMethod(
                                            name[0] as String, Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                            Int::class.javaPrimitiveType, Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                            Int::class.javaPrimitiveType, Any::class.java, Int::class.javaPrimitiveType, Any::class.java
                                        )
                                        ReflectionRegistry.methodCache.put(649808315, method)
                                    }
                                    (method as Method).invoke(null, *args) as Int
                                } catch (e: Throwable) {
                                    throw e.cause ?: e
                                }
                                val secondIndex = state.secondRow * key.code + state.secondColumn
                                result[state.position] = table!![firstIndex]
                                result[state.position + 1] = table[secondIndex]
                            }
                        }
                        state.position += 2
                        // Counter update after each pair; decodeCounterA becomes (decodeCounterB +
                        // 83) % 128.
                        val endStep = decodeCounterB + 83
                        decodeCounterA = endStep % 128
                        val endParity = endStep % 2
                    }
                }
                // Unlike Code, every character is XORed with the same constant, with no
                // parity-dependent stride.
                for (index in 0 until length) {
                    result[index] = (result[index].code xor 0x359a).toChar()
                }
                out[0] = String(result)
            }

            // Builds a reflective method name from the name data table.
            private fun decodeName(start: Int, seed: Int, size: Short, out: Array<Any?>) {
                val bytes = nameData
                var current = seed + 66
                val length = size * 3 + 1
                var index = start * 4 + 4
                val result = ByteArray(length)
                val last = length - 1
                var position = 0
                if (bytes == null) {
                    current = index++ + current
                }
                while (true) {
                    // Position starts at 0 and moves up only after the end check, so exactly
                    // length bytes are written before returning.
                    result[position] = current.toByte()
                    if (position == last) {
                        out[0] = String(result, Charsets.ISO_8859_1)
                        return
                    }
                    position++
                    val delta = bytes!![index]
                    index++
                    current += delta
                }
            }
        }
    }
}
