/*
 * Sends a request tied to a selfie and returns its result. The suspend request call fetches
 * content for the selfie, builds a request from a base URL, a decoded path and a decoded header
 * that carries that content, attaches a body derived from the user value, and executes it into a
 * focusSearch. The companion holds key tables and helpers that turn stored char and int arrays
 * back into strings. These helpers resolve their transforming functions by reflection and cache
 * each Method in pageUp.getVerticalScrollbarTrackDrawable under an integer id. Two String fields
 * are decoded once when the class initializes, while the path and header name are decoded again on
 * every request.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import java.lang.reflect.Method
import java.lang.reflect.Type

/**
 * Holds three collaborators: capturePicture fetches the selfie content, notify starts the request
 * builder, and ensureContentInsets supplies the base URL; request is its only public entry point.
 */
internal class forceLayout(
  private val iAcessoBioSelfie: capturePicture,
  private val getDrawableState: notify,
  private val getObbDir: ensureContentInsets,
) : evaluateJavascript(), getCurrentDrawable {
  private companion object dispatchDisplayHint {
        /**
         * All three tables start empty but non-null, so the null branches in the name builders
         * only run if a table is later set to null.
         */
        private var nameTable: ByteArray? = byteArrayOf()

        private var blockNameTable: ByteArray? = byteArrayOf()

        private var blockKeyTable: IntArray? = intArrayOf()

        /**
         * Used only through an XOR with a fixed constant, so each decoded character depends on
         * both values.
         */
        private var stringKey: Long = -413256538876352871L

        /**
         * The sign of AudioTrack.getMaxVolume maps to -1, 0 or 1, so the key passed here is 28899,
         * 28900 or 28901.
         */
        @Deprecated(message = "")
        @JvmField
        public var setX: String = decodeString(
            "",
            (AudioTrack.getMaxVolume().let { if (it > 0.0f) 1 else if (it == 0.0f) 0 else -1 }) + 28900,
        ).intern()

        /**
         * MeasureSpec.getMode(0) is UNSPECIFIED, which is 0, so the key here is 2003.
         */
        @Deprecated(message = "")
        @JvmField
        public var setY: String = decodeString("", 2003 - View.MeasureSpec.getMode(0)).intern()

        /**
         * Decodes a string stored as scrambled characters; each character is transformed by a
         * method looked up reflectively and cached in [pageUp.getVerticalScrollbarTrackDrawable].
         */
        private fun decodeString(encoded: String, key: Int): String {
            val chars = encoded.toCharArray()
            // The freeMemory object carries both the key and the loop index, and it is handed to
            // the reflective calls, which read and change it.
            val state = freeMemory()
            state.setX = key
            val length = chars.size
            val scrambled = LongArray(length)
            state.dispatchDisplayHint = 0
            // The loop body never increments state.dispatchDisplayHint itself, so progress through
            // the characters depends on the reflective call made after each character.
            while (state.dispatchDisplayHint < chars.size) {
                val index = state.dispatchDisplayHint
                val c = chars[state.dispatchDisplayHint]
                val value = try {
                    // Looks up the cache first, so the class lookup and getMethod run only on the
                    // first miss for this id; later characters reuse the stored Method.
                    var method = pageUp.getVerticalScrollbarTrackDrawable.get(-1189392097)
                    if (method == null) {
                        val owner = pageUp.setX(
                            26 - MotionEvent.axisFromString(""),
                            2633 - Color.alpha(0),
                            (-1 - TextUtils.lastIndexOf("", '0', 0)).toChar(),
                        ) as Class<*>
                        // Resolves a static method that takes an int and two Objects; it is
                        // invoked with a null receiver, the character code and the shared state.
                        method = owner.getMethod(
                            decodeName(0, 0, 1),
                            Int::class.javaPrimitiveType,
                            Any::class.java,
                            Any::class.java,
                        )
                        pageUp.getVerticalScrollbarTrackDrawable.put(-1189392097, method)
                    }
                    (method as Method).invoke(null, c.code, state, state) as Long
                } catch (e: Throwable) {
                    // Reflection wraps thrown exceptions, so the cause is rethrown to surface the
                    // real failure; if there is no cause, the wrapper itself is rethrown.
                    throw e.cause ?: e
                }
                // The 64-bit result is masked with stringKey XOR a constant, but only its low 16
                // bits survive, because the second pass converts it to Int and then to Char.
                scrambled[index] = value xor (stringKey xor -0x4ee68405edf88e56L)
                try {
                    var method = pageUp.getVerticalScrollbarTrackDrawable.get(-731638236)
                    if (method == null) {
                        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                        val owner = pageUp.setX(
                            46 - TextUtils.getOffsetBefore("", 0),
                            (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1) + 2715,
                            ((if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1) + 45116).toChar(),
                        ) as Class<*>
                        method = owner.getMethod(decodeName(0, 0, 0), Any::class.java, Any::class.java)
                        pageUp.getVerticalScrollbarTrackDrawable.put(-731638236, method)
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The second pass walks the same indices again and converts each scrambled long into a
            // char; it steps forward through the same reflective call.
            val decoded = CharArray(length)
            state.dispatchDisplayHint = 0
            while (state.dispatchDisplayHint < chars.size) {
                decoded[state.dispatchDisplayHint] = scrambled[state.dispatchDisplayHint].toInt().toChar()
                try {
                    // Shares cache id -731638236 with the first loop, so the Method is normally
                    // already present here unless the input was empty.
                    var method = pageUp.getVerticalScrollbarTrackDrawable.get(-731638236)
                    if (method == null) {
                        val owner = pageUp.setX(
                            (ViewConfiguration.getTapTimeout() shr 16) + 46,
                            2715 - TextUtils.indexOf("", '0'),
                            (45117 - Color.alpha(0)).toChar(),
                        ) as Class<*>
                        method = owner.getMethod(decodeName(0, 0, 0), Any::class.java, Any::class.java)
                        pageUp.getVerticalScrollbarTrackDrawable.put(-731638236, method)
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            return String(decoded)
        }

        /** Builds a reflective method name from [nameTable]. */
        private fun decodeName(first: Int, second: Int, third: Int): String {
            // With first, second and third all 0 or 1 as at the call sites, length is 1. The table
            // is therefore never read, and the single byte is 68 - third, that is 68 or 67.
            var value = 68 - third
            var index = 3 - first * 2
            val length = 1 - second * 3
            val table = nameTable
            val out = ByteArray(length)
            val last = length - 1
            var pos = 0
            // A null table shifts the starting value by index instead, for example 3 + 67 = 70
            // when first is 0 and third is 1.
            if (table == null) {
                value = index + value
            }
            while (true) {
                index++
                out[pos] = value.toByte()
                if (pos == last) {
                    return String(out, Charsets.ISO_8859_1)
                }
                pos++
                value = table!![index] + value
            }
        }

        /**
         * Decodes a string stored as pairs of ints with a 16-round Feistel cipher whose round
         * keys come from [blockKeyTable].
         */
        private fun decodeBlocks(encoded: IntArray, length: Int): String {
            val data = onProvideAssistData()
            val block = CharArray(4)
            val decoded = CharArray(encoded.size * 2)
            // Each key entry is passed through a reflected int-to-int function before use; an
            // empty blockKeyTable yields an empty key array.
            var keyTable = blockKeyTable
            if (keyTable != null) {
                val size = keyTable.size
                val unpacked = IntArray(size)
                for (i in 0 until size) {
                    val entry = keyTable[i]
                    unpacked[i] = try {
                        var method = pageUp.getVerticalScrollbarTrackDrawable.get(317792223)
                        if (method == null) {
                            val complexToFloat = TypedValue.complexToFloat(0)
                            val owner = pageUp.setX(
                                52 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1),
                                2123 - TextUtils.getOffsetAfter("", 0),
                                (TextUtils.indexOf("", '0', 0, 0) + 1).toChar(),
                            ) as Class<*>
                            method = owner.getMethod(decodeBlockName(0, 0, 1), Int::class.javaPrimitiveType)
                            pageUp.getVerticalScrollbarTrackDrawable.put(317792223, method)
                        }
                        (method as Method).invoke(null, entry) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                keyTable = unpacked
            }
            // Throws if blockKeyTable is null, because the earlier unpacking step is skipped in
            // that case.
            val keySize = keyTable!!.size
            val roundKeys = IntArray(keySize)
            // Unpacks blockKeyTable a second time, using the same cache id as before, and copies
            // the result into roundKeys; the rounds read indices 0 to 17, so at least 18 entries
            // are needed.
            var sourceTable = blockKeyTable
            if (sourceTable != null) {
                val size = sourceTable.size
                val unpacked = IntArray(size)
                for (i in 0 until size) {
                    val entry = sourceTable[i]
                    unpacked[i] = try {
                        var method = pageUp.getVerticalScrollbarTrackDrawable.get(317792223)
                        if (method == null) {
                            val owner = pageUp.setX(
                                (ViewConfiguration.getPressedStateDuration() shr 16) + 52,
                                (ViewConfiguration.getKeyRepeatDelay() shr 16) + 2123,
                                TextUtils.indexOf("", "", 0).toChar(),
                            ) as Class<*>
                            method = owner.getMethod(decodeBlockName(0, 0, 1), Int::class.javaPrimitiveType)
                            pageUp.getVerticalScrollbarTrackDrawable.put(317792223, method)
                        }
                        (method as Method).invoke(null, entry) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                sourceTable = unpacked
            }
            System.arraycopy(sourceTable, 0, roundKeys, 0, keySize)
            data.setY = 0
            // data.setY indexes the encoded ints, and the loop never advances it directly;
            // progress depends on the reflective call at the end of each block.
            while (data.setY < encoded.size) {
                // Each int is split into its high and low 16-bit halves and then rebuilt with a
                // shift and an add. For example, 0x00010002 becomes the halves 1 and 2, and then
                // 0x00010002 again.
                block[0] = (encoded[data.setY] shr 16).toChar()
                block[1] = encoded[data.setY].toChar()
                block[2] = (encoded[data.setY + 1] shr 16).toChar()
                block[3] = encoded[data.setY + 1].toChar()
                data.getDrawableState = (block[0].code shl 16) + block[1].code
                data.setX = (block[2].code shl 16) + block[3].code
                onProvideAssistData.iAcessoBioSelfie(roundKeys)
                var round = 0
                while (round < 16) {
                    // Each round XORs the left half with that round's key and passes the result
                    // through onProvideAssistData.getDrawableState. A reflected call then combines
                    // it with the state, and the halves swap.
                    data.getDrawableState = data.getDrawableState xor roundKeys[round]
                    val mixed = onProvideAssistData.getDrawableState(data.getDrawableState)
                    val result = try {
                        var method = pageUp.getVerticalScrollbarTrackDrawable.get(2090314269)
                        if (method == null) {
                            val owner = pageUp.setX(
                                46 - (KeyEvent.getMaxKeyCode() shr 16),
                                1939 - (ViewConfiguration.getLongPressTimeout() shr 16),
                                (61820 - (ViewConfiguration.getWindowTouchSlop() shr 8)).toChar(),
                            ) as Class<*>
                            method = owner.getMethod(
                                decodeBlockName(0, 0, 0),
                                Any::class.java,
                                Int::class.javaPrimitiveType,
                                Any::class.java,
                                Any::class.java,
                            )
                            pageUp.getVerticalScrollbarTrackDrawable.put(2090314269, method)
                        }
                        (method as Method).invoke(null, data, mixed, data, data) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    data.getDrawableState = data.setX
                    data.setX = result
                    round++
                }
                // Swaps the halves back to undo the last round's swap, then applies keys 16 and 17
                // to the halves as a final XOR.
                val swap = data.getDrawableState
                data.getDrawableState = data.setX
                data.setX = swap
                data.setX = data.setX xor roundKeys[16]
                data.getDrawableState = data.getDrawableState xor roundKeys[17]
                block[0] = (data.getDrawableState ushr 16).toChar()
                block[1] = data.getDrawableState.toChar()
                block[2] = (data.setX ushr 16).toChar()
                block[3] = data.setX.toChar()
                onProvideAssistData.iAcessoBioSelfie(roundKeys)
                // Writes four chars starting at setY * 2, which fits the decoded array of
                // encoded.size * 2 chars when setY steps over int pairs.
                decoded[data.setY * 2] = block[0]
                decoded[data.setY * 2 + 1] = block[1]
                decoded[data.setY * 2 + 2] = block[2]
                decoded[data.setY * 2 + 3] = block[3]
                try {
                    var method = pageUp.getVerticalScrollbarTrackDrawable.get(-354853043)
                    if (method == null) {
                        val elapsedCpuTime = Process.getElapsedCpuTime()
                        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                        val owner = pageUp.setX(
                            62 - (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1),
                            3289 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                            ((if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1) + 43518).toChar(),
                        ) as Class<*>
                        method = owner.getMethod("", Any::class.java, Any::class.java)
                        pageUp.getVerticalScrollbarTrackDrawable.put(-354853043, method)
                    }
                    (method as Method).invoke(null, data, data)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Keeps only the first length chars, so padding from the last four-char block is
            // dropped.
            return String(decoded, 0, length)
        }

        /** Builds a reflective method name from [blockNameTable]. */
        private fun decodeBlockName(first: Int, second: Int, third: Byte): String {
            var index = 3 - second * 2
            // With third equal to 1 the starting byte is 115, and with third equal to 0 it is 118;
            // first equal to 0 gives a length of 1, so the table is not read.
            var value = 118 - third * 3
            val length = 1 - first * 2
            val table = blockNameTable
            val out = ByteArray(length)
            var pos = 0
            if (table == null) {
                // A null table lowers the starting value by length, for example from 115 to 114.
                value = -length + value
            }
            while (true) {
                val next = pos + 1
                out[pos] = value.toByte()
                if (next == length) {
                    return String(out, Charsets.ISO_8859_1)
                }
                index++
                val b = table!![index]
                pos = next
                value = -b + value
            }
        }
    }

    /**
     * The body runs inside safeCall, which turns the builder chain's final cast result into the
     * removeOnConfigurationChangedListener wrapper type.
     */
    override suspend fun request(
        selfieJpeg: String,
        firestoreUser: String,
    ): removeOnConfigurationChangedListener<focusSearch> = safeCall {
      // Only an Outcome.Success supplies content; any other outcome leaves the header value empty,
      // and the request is still sent.
      val injectionsResult = iAcessoBioSelfie.fetch(selfieJpeg)

      val injectionsContent = if (injectionsResult is Outcome.Success<*>) {
        (injectionsResult.value() as UnicoCheckLoaderloadSdkInjections12).getContent()
      } else {
        ""
      }

      // The builder chain sets the base URL, appends a path, sets a header map and attaches a
      // body, in that order; each step returns the next builder.
      val baseUrlRequest = getDrawableState.set(getObbDir.baseUrl())

      // For any long-press timeout below 65536 ms the shift yields 0, so the decoded path length
      // is 7.
      val pathRequest = baseUrlRequest.add(
        decodeBlocks(intArrayOf(), 7 - (ViewConfiguration.getLongPressTimeout() shr 16)).intern()
      )

      // Color.rgb(0, 0, 0) is -16777216, so the header name length is -16777211 + 16777216 = 5.
      val headersRequest = pathRequest.set(
        mutableMapOf(
          decodeBlocks(intArrayOf(), -16777211 - Color.rgb(0, 0, 0)).intern() to injectionsContent,
        )
      )

      // The user value is transformed by setSecondaryProgressTintBlendMode before it becomes the
      // request body.
      val bodyRequest = headersRequest.body(
        setSecondaryProgressTintBlendMode(firestoreUser)
      )
      // The class token tells execute which type to produce; if execute returns another type, the
      // cast throws ClassCastException inside safeCall.
      val responseType = focusSearch::class.java
      bodyRequest.execute(responseType) as focusSearch
    }
}
