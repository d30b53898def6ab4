/*
 * Performs an authorized API call. It fetches an access token and builds a request on the
 * environment's base URL. It appends a path and a header whose name are both produced at runtime
 * by decodeKeyedString, then executes the request with the caller's payload as a string body. The
 * companion holds the tables, key and chain index that the string routines read, and its init
 * block sets these up before producing shortText and longText with decodeString. Each routine
 * resolves its helper methods by reflection once and keeps them in ReflectionLoader.methodCache.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.media.AudioTrack
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

/**
 * Implements AuthorizedRepository on top of SafeApiCaller; the three injected collaborators are
 * only read, never reassigned.
 */
class AuthorizedRequestSource(
    private val tokenRepository: AccessTokenRepository,
    private val requestBuilder: RequestBuilder,
    private val environmentConfig: EnvironmentConfig
) : SafeApiCaller(), AuthorizedRepository {

    /**
     * Returns whatever safeCall yields for the block, whose last expression is the executed
     * ApiResponse.
     */
    override suspend fun request(
        tokenKey: String,
        payload: String
    ): Outcome<ApiResponse> {
        return safeCall {
            // The token is fetched by the caller-supplied key on every request; nothing here
            // caches it.
            val tokenResult = tokenRepository.fetchToken(tokenKey)
            // Only a Success outcome supplies a token; any other outcome does not stop the
            // request, which still goes out with an empty header value.
            val accessToken = if (tokenResult is Outcome.Success<*>) {
                (tokenResult.value() as TokenResponse).accessToken()
            } else {
                ""
            }
            // The order matters: base URL, then path, then header map, then body, because each
            // call works on the builder returned by the previous one.
            val baseRequest = requestBuilder.set(environmentConfig.baseUrl())
            val path = arrayOfNulls<Any>(1)
            // The single-slot array serves as an out parameter; decodeKeyedString writes its
            // resulting String into slot 0.
            decodeKeyedString(
                (SystemClock.elapsedRealtime().compareTo(0L) + 30367).toChar(),
                ViewConfiguration.getMaximumFlingVelocity() shr 16,
                22 - TextUtils.indexOf("", "", 0, 0),
                path
            )
            // Interning lets repeated requests share one instance of the path string.
            val pathRequest = baseRequest.add((path[0] as String).intern())
            val headerName = arrayOfNulls<Any>(1)
            decodeKeyedString(
                (View.MeasureSpec.getSize(0) + 41581).toChar(),
                TextUtils.indexOf("", '0', 0, 0) + 23,
                4 - TextUtils.indexOf("", '0', 0),
                headerName
            )
            // The header map has exactly one entry, mapping the produced name to the access token;
            // if execute returns anything but an ApiResponse, the cast throws ClassCastException
            // inside the block.
            pathRequest.set(mutableMapOf((headerName[0] as String).intern() to accessToken))
                .body(StringBody(payload))
                .execute(ApiResponse::class.java) as ApiResponse
        }
    }

    companion object {
        /**
         * Running-sum table read by decodeName; initTable replaces it during class initialisation.
         */
        private var byteTable: ByteArray? = null

        /**
         * Only its low three bits are used: with 89 from initTable, byteOffset and 7 gives 1 as
         * the name seed in decodeString.
         */
        private var byteOffset: Int = 0

        /**
         * Passed unchanged as the second argument to the per-character helper in decodeString;
         * chainReset must set it before any decoding.
         */
        private var chainIndex: Int = 0

        /**
         * decodeKeyedString reads index 2 to seed helper names, and decodeKeyedName sums its
         * bytes.
         */
        private var keyedByteTable: ByteArray? = byteArrayOf()

        private val charTable: CharArray = charArrayOf()

        /**
         * Passed with every character to the second helper in decodeKeyedString.
         */
        private val charKey: Long = 4665642900320003331L

        /**
         * Both texts are assigned once in the init block and remain plain mutable JVM fields
         * afterwards.
         */
        @Deprecated("")
        @JvmField
        var shortText: String

        @Deprecated("")
        @JvmField
        var longText: String

        /**
         * Runs on first use of the companion; the table and chain index must be in place before
         * decodeString reads them, so those two calls come first.
         */
        init {
            initTable()
            chainReset()
            // The shift, offset and length arguments come from platform calls made at class-load
            // time.
            val minVolume = AudioTrack.getMinVolume()
            val firstShift = minVolume.compareTo(0.0f) + 3
            val firstOffset = 175 - MotionEvent.axisFromString("")
            val quartSecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
            val firstLength = quartSecDegrees.compareTo(0.0) + 5
            val first = arrayOfNulls<Any>(1)
            // The first text passes reverse = true, so its characters are rotated and then
            // reversed.
            decodeString(firstShift, true, "", firstOffset, firstLength, first)
            shortText = (first[0] as String).intern()
            val secondShift = View.MeasureSpec.makeMeasureSpec(0, 0) + 5
            val secondOffset = 172 - MotionEvent.axisFromString("")
            val secondLength = (ViewConfiguration.getKeyRepeatDelay() shr 16) + 22
            val second = arrayOfNulls<Any>(1)
            // The second text passes reverse = false, so only the rotation step applies.
            decodeString(secondShift, false, "", secondOffset, secondLength, second)
            longText = (second[0] as String).intern()
        }

        /**
         * Sets decodeName's table and the byteOffset that decodeString uses to seed helper names.
         */
        private fun initTable() {
            byteTable = byteArrayOf()
            byteOffset = 89
        }

        /**
         * Sets the chain value that decodeString passes to its character helper.
         */
        private fun chainReset() {
            chainIndex = -1870008756
        }

        // Decodes an obfuscated constant: each char is shifted, mapped through a reflectively
        // resolved helper, then the result is optionally rotated and reversed.
        private fun decodeString(shift: Int, reverse: Boolean, source: String?, offset: Int, length: Int, out: Array<Any?>) {
            // The source must hold at least length characters; each output char starts as offset
            // plus the source char's code.
            val sourceChars = source?.toCharArray()
            val state = ShiftCipherState()
            var chars = CharArray(length)
            state.index = 0
            // The loop body never advances state.index itself; the loop ends only when the helper
            // invoked with state changes the index.
            while (state.index < length) {
                state.current = sourceChars!![state.index]
                chars[state.index] = (offset + state.current.code).toChar()
                val position = state.index
                val c = chars[position]
                // chainIndex is read again for each character, so any change a helper makes to it
                // applies to later characters.
                val key = chainIndex
                val transformed = try {
                    // The Method is resolved on the first lookup only and stored under a fixed
                    // key; later characters and later calls reuse it.
                    var method = ReflectionLoader.methodCache[-636811389]
                    if (method == null) {
                        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                        val type = ReflectionLoader.loadClass(
                            elapsedRealtimeNanos.compareTo(0L) + 26,
                            2578 - TextUtils.indexOf("", "", 0),
                            TextUtils.indexOf("", "", 0).toChar()
                        ) as Class<*>
                        // With byteOffset 89, the seed is 1 and nameLength is 0, so decodeName
                        // builds a one-byte name (size 0 * 3 + 1).
                        val seed = (byteOffset and 7).toByte()
                        val nameLength = (seed - 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(seed, nameLength.toShort(), nameLength.toShort(), name)
                        method = type.getMethod(name[0] as String, Int::class.java, Int::class.java)
                        ReflectionLoader.methodCache[-636811389] = method
                    }
                    (method as Method).invoke(null, c.code, key) as Char
                } catch (e: Throwable) {
                    // Reflection wraps a target's exception in InvocationTargetException;
                    // rethrowing the cause surfaces the helper's own exception.
                    throw e.cause ?: e
                }
                // The helper's result replaces the character in place.
                chars[position] = transformed
                try {
                    var method = ReflectionLoader.methodCache[698798718]
                    if (method == null) {
                        val uptimeMillis = SystemClock.uptimeMillis()
                        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                        val elapsedRealtime = SystemClock.elapsedRealtime()
                        val type = ReflectionLoader.loadClass(
                            uptimeMillis.compareTo(0L) + 43,
                            zoomControlsTimeout.compareTo(0L) + 1270,
                            (1 - elapsedRealtime.compareTo(0L)).toChar()
                        ) as Class<*>
                        val seed = 0.toByte()
                        val name = arrayOfNulls<Any>(1)
                        // A seed of 0 also gives length 0, so this name is a single byte as well.
                        decodeName(seed, seed.toShort(), seed.toShort(), name)
                        method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionLoader.methodCache[698798718] = method
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Left-rotates by shift: for length 5 and shift 2, "abcde" becomes "cdeab"; a shift
            // larger than length makes arraycopy throw.
            if (shift > 0) {
                state.shift = shift
                // A copy is needed because both moves would otherwise read from the array they are
                // overwriting.
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                System.arraycopy(copy, 0, chars, length - state.shift, state.shift)
                System.arraycopy(copy, state.shift, chars, 0, length - state.shift)
            }
            // Reversal runs after rotation, so the two steps combine; "cdeab" becomes "baedc".
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    reversed[state.index] = chars[length - state.index - 1]
                    try {
                        // This is the same cache slot as the first loop, so whichever loop
                        // resolves the helper first stores it for both.
                        var method = ReflectionLoader.methodCache[698798718]
                        if (method == null) {
                            val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                            val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                            val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                            val type = ReflectionLoader.loadClass(
                                43 - packedPositionForChild.compareTo(0L),
                                packedPositionForGroup.compareTo(0L) + 1271,
                                complexToFraction.compareTo(0.0f).toChar()
                            ) as Class<*>
                            val seed = 0.toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(seed, seed.toShort(), seed.toShort(), name)
                            method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionLoader.methodCache[698798718] = method
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                chars = reversed
            }
            out[0] = String(chars)
        }

        // Builds a method name from the byte table; each byte keeps a zero high byte.
        private fun decodeName(seed: Byte, start: Short, length: Short, out: Array<Any?>) {
            val table = byteTable
            // Builds size bytes as a running sum; for example, length 2 gives size 7, and start 1
            // gives a first read position of 6.
            var value = 108 - seed
            val size = length * 3 + 1
            var position = start * 2 + 4
            val bytes = ByteArray(size)
            var index = -1
            val last = size - 1
            // With no table, the first value is raised by position and reading starts one byte
            // later.
            if (table == null) {
                value += position
                position++
                index = -1
            }
            // index starts at -1 so the first increment writes slot 0; byte k holds the start
            // value plus the first k table bytes read.
            while (true) {
                index++
                bytes[index] = value.toByte()
                // Returning right after the last slot means exactly size bytes are written and the
                // table is read size - 1 times.
                if (index == last) {
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                // value is an Int, so the sum can exceed one byte; only its low eight bits survive
                // toByte.
                value = table!![position] + value
                position++
            }
        }

        // Decodes a string from the char table using the long key and reflectively resolved helpers.
        private fun decodeKeyedString(key: Char, start: Int, length: Int, out: Array<Any?>) {
            // Works in two passes: each charTable char is mixed and encoded into a Long, then each
            // Long is narrowed to a char.
            val state = KeyedCipherState()
            val values = LongArray(length)
            state.index = 0
            while (state.index < length) {
                val position = state.index
                // start + length must stay within charTable.
                val c = charTable[start + state.index]
                val mixed = try {
                    var method = ReflectionLoader.methodCache[1526814333]
                    if (method == null) {
                        val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val type = ReflectionLoader.loadClass(
                            complexToFraction.compareTo(0.0f) + 51,
                            867 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                            ((ViewConfiguration.getTouchSlop() shr 8) + 30725).toChar()
                        ) as Class<*>
                        // The helper name is derived from keyedByteTable[2]: the seed passed is
                        // one more than it, and the start is its negation.
                        val seed = keyedByteTable!![2]
                        val negated = (-seed).toByte()
                        val name = arrayOfNulls<Any>(1)
                        // decodeKeyedName sizes its output as 1 - length * 3, so the length passed
                        // here must be zero or negative to give a non-negative size.
                        decodeKeyedName((seed + 1).toByte(), negated, (negated - 1).toByte().toInt(), name)
                        method = type.getMethod(name[0] as String, Int::class.java)
                        ReflectionLoader.methodCache[1526814333] = method
                    }
                    (method as Method).invoke(null, c.code) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The position, the mixed value, charKey and the key char are all passed to the
                // second helper.
                val indexValue = state.index.toLong()
                val cipherKey = charKey
                val encoded = try {
                    var method = ReflectionLoader.methodCache[790308448]
                    if (method == null) {
                        val type = ReflectionLoader.loadClass(
                            47 - TextUtils.indexOf("", "", 0, 0),
                            TextUtils.indexOf("", '0', 0) + 646,
                            (TextUtils.lastIndexOf("", '0', 0, 0) + 1).toChar()
                        ) as Class<*>
                        val seed = (keyedByteTable!![2] + 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeKeyedName(seed, seed, seed.toInt(), name)
                        method = type.getMethod(
                            name[0] as String,
                            Long::class.java, Long::class.java, Long::class.java, Int::class.java
                        )
                        ReflectionLoader.methodCache[790308448] = method
                    }
                    (method as Method).invoke(null, mixed, indexValue, cipherKey, key.code) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The value is stored at the position captured before the helpers ran, so a helper
                // moving state.index cannot misplace it.
                values[position] = encoded
                try {
                    // The third helper's result is discarded; as in decodeString, it is the only
                    // thing that advances state.index in this loop.
                    var method = ReflectionLoader.methodCache[-1779552714]
                    if (method == null) {
                        val type = ReflectionLoader.loadClass(
                            55 - Color.alpha(0),
                            View.MeasureSpec.makeMeasureSpec(0, 0) + 52,
                            (16898 - ViewConfiguration.getScrollFriction().compareTo(0.0f)).toChar()
                        ) as Class<*>
                        method = type.getMethod("", Any::class.java, Any::class.java)
                        ReflectionLoader.methodCache[-1779552714] = method
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            val chars = CharArray(length)
            state.index = 0
            while (state.index < length) {
                // Narrowing keeps the low 16 bits: 65601 (0x10041) becomes 65, 'A'.
                chars[state.index] = values[state.index].toInt().toChar()
                try {
                    // Uses the same cached helper and slot as the first pass.
                    var method = ReflectionLoader.methodCache[-1779552714]
                    if (method == null) {
                        val type = ReflectionLoader.loadClass(
                            TextUtils.indexOf("", "") + 55,
                            52 - TextUtils.getCapsMode("", 0, 0),
                            (16897 - View.MeasureSpec.getMode(0)).toChar()
                        ) as Class<*>
                        method = type.getMethod("", Any::class.java, Any::class.java)
                        ReflectionLoader.methodCache[-1779552714] = method
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            out[0] = String(chars)
        }

        // Builds a method name from the keyed byte table; each byte keeps a zero high byte.
        private fun decodeKeyedName(seed: Byte, start: Byte, length: Int, out: Array<Any?>) {
            // Example: seed 1 gives a first read position of 0, and length -2 gives size 7.
            var position = 4 - seed * 4
            val size = 1 - length * 3
            val table = keyedByteTable
            // The start value is start * 4 + 97; for example, start -1 gives 93.
            var value = start * 4 + 97
            val bytes = ByteArray(size)
            val last = size - 1
            var index = 0
            // Without a table, the first value is raised by last and reading starts one position
            // later.
            if (table == null) {
                value += last
                position++
            }
            while (true) {
                // Each byte is written before the end check, so slot last is filled before the
                // return.
                bytes[index] = value.toByte()
                val next = index + 1
                if (index == last) {
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                // Same running sum as decodeName; only the low eight bits are kept when stored.
                value += table!![position]
                position++
                index = next
            }
        }
    }
}
