/*
 * Builds and sends API requests. execute fills the supplied RequestBuilder with four things: a
 * base URL taken once from the UrlProvider, the spec's body, the spec's headers plus one extra
 * header whose value depends on that URL, and a display name. It then posts for the expected type.
 * Header names are produced at runtime by decodeString, which transforms characters through
 * methods found by reflection and cached in ReflectionCache under integer ids. The companion's
 * counters are shared by every instance and rewritten by nearly every method. Its init block sets
 * the key data the decoders read.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import java.lang.reflect.Method
import java.lang.reflect.Type
import kotlin.math.sign

/**
 * Implements RequestExecutor over a RequestBuilder and a UrlProvider given at construction; every
 * execute call starts its chain from the same builder object.
 */
class ApiRequestExecutor(private val requestBuilder: RequestBuilder, private val urlProvider: UrlProvider) : RequestExecutor {
    companion object {
        // Counters that drive the opaque branches below.
        private var stateIndex: Int = 0
        private var stepIndex: Int = 0
        private var pendingIndex: Int = 0
        private var nextIndex: Int = 0
        private var keyLength: Int = 0
        /**
         * Byte table read by decodeMethodName; initKeys assigns it before any decoding happens.
         */
        private var keyBytes: ByteArray? = null
        /**
         * Passed as the second argument of the per-character reflective call in decodeString;
         * initLastKey sets it before the first decode in init.
         */
        private var lastKey: Int = 0
        /**
         * Both keys are decoded once while the class initializes and are interned, so every read
         * returns the JVM's canonical instance of that text.
         */
        private val pageKey: String
        private val nameKey: String

        init {
            // Has to run first, because decodeMethodName reads keyBytes, which stays null until
            // this call.
            initKeys()

            pendingIndex = 0
            nextIndex = 1
            stateIndex = 0
            stepIndex = 1
            // lastKey must be set before the decodeString calls below, which read it for every
            // character.
            initLastKey()
            val pageKeyParts = arrayOfNulls<Any>(1)
            // The arguments are fixed offsets adjusted by platform calls, and reverse is false, so
            // only the rotation step can follow the per-character pass.
            decodeString(
                TextUtils.indexOf("", "", 0, 0) + 1,
                false,
                "",
                196 - TextUtils.lastIndexOf("", '0', 0),
                TextUtils.getCapsMode("", 0, 0) + 4,
                pageKeyParts
            )
            // decodeString writes out[0] as a String on its single normal exit, so this cast holds
            // whenever the call returns.
            pageKey = (pageKeyParts[0] as String).intern()

            val nameKeyParts = arrayOfNulls<Any>(1)
            decodeString(
                SystemClock.elapsedRealtimeNanos().sign + 13,
                false,
                "",
                (ViewConfiguration.getKeyRepeatDelay() shr 16) + 181,
                13 - TextUtils.indexOf("", '0'),
                nameKeyParts
            )
            nameKey = (nameKeyParts[0] as String).intern()

            // decodeString changes only pendingIndex and nextIndex, so stepIndex is still 1 here.
            // That makes i7 = 78, stateIndex becomes 78, and the even sum skips the throw.
            val i7 = stepIndex + 77
            stateIndex = i7 % 128
            if (i7 % 2 != 0) {
                throw NullPointerException()
            }
        }

        /**
         * Returns the executor's UrlProvider while stepping the shared counters, and throws
         * ArithmeticException instead when stateIndex + 53 is even. Example: with stateIndex 78
         * the sum is 131, which is odd. The provider is returned, stepIndex becomes 3 and
         * stateIndex ends at (3 + 39) % 128 = 42.
         */
        private fun urlProviderOf(requester: ApiRequestExecutor): UrlProvider {
            val i = stateIndex + 53
            var i1 = i % 128
            stepIndex = i1
            val i2 = if (i % 2 == 0) 79 else 33
            val provider = requester.urlProvider
            if (i2 == 79) {
                throw ArithmeticException("/ by zero")
            }
            i1 += 39
            stateIndex = i1 % 128
            return provider
        }

        // Decodes an encoded string into out[0], using reflective helpers for each step.
        private fun decodeString(shift: Int, reverse: Boolean, encoded: String?, offset: Int, length: Int, out: Array<Any?>) {
            // A null encoded string leaves chars null, which only works when length is 0, since
            // the loop dereferences chars for every index below length.
            val chars: CharArray? = if (encoded == null) {
                null
            } else {
                val i2 = nextIndex + 125
                pendingIndex = i2 % 128
                encoded.toCharArray()
            }
            // state carries index, current and shift, and the object itself is handed to the
            // reflective helpers, which may change it.
            val state = DecoderState()
            var result = CharArray(length)
            state.index = 0
            lateinit var failure: Throwable
            decode@ while (true) {
                // Exit branch, reached once every position has been transformed; it applies the
                // optional rotation and reversal, then publishes the text.
                if (state.index >= length) {
                    if (shift > 0) {
                        val i2 = pendingIndex + 19
                        nextIndex = i2 % 128
                        state.shift = shift
                        val copy = CharArray(length)
                        System.arraycopy(result, 0, copy, 0, length)
                        // Rotates left by shift, moving the first shift characters to the end.
                        // Example: length 4 and shift 1 turn "abcd" into "bcda".
                        System.arraycopy(copy, 0, result, length - state.shift, state.shift)
                        System.arraycopy(copy, state.shift, result, 0, length - state.shift)
                    }
                    if (reverse) {
                        val i2 = pendingIndex + 109
                        nextIndex = i2 % 128
                        val reversed = CharArray(length)
                        state.index = 0
                        // Nothing in this loop body changes state.index directly; it advances only
                        // through what the reflective call does with state.
                        while (state.index < length) {
                            val i4 = pendingIndex + 65
                            nextIndex = i4 % 128
                            if (i4 % 2 == 0) {
                                reversed[state.index] = result[length - state.index + 0]
                                try {
                                    val arguments = arrayOfNulls<Any>(2)
                                    arguments[1] = state
                                    arguments[0] = state
                                    // The Method is looked up only when ReflectionCache has no
                                    // entry for 698798718. After that, the three call sites using
                                    // this id share the cached instance.
                                    var cached: Any? = ReflectionCache.methods.get(698798718)
                                    if (cached == null) {
                                        val i5 = View.MeasureSpec.getSize(0) + 44
                                        val complexToFloat = TypedValue.complexToFloat(0)
                                        val type = ReflectionCache.loadClass(
                                            i5,
                                            1271 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1),
                                            (-16777216 - Color.rgb(0, 0, 0)).toChar()
                                        ) as Class<*>
                                        val first: Byte = -1
                                        val second = (first + 1).toByte()
                                        val names = arrayOfNulls<Any>(1)
                                        decodeMethodName(first.toShort(), second.toInt(), (second + 1).toByte().toInt(), names)
                                        cached = type.getMethod(names[0] as String, Any::class.java, Any::class.java)
                                        ReflectionCache.methods.put(698798718, cached)
                                    }
                                    (cached as Method).invoke(null, *arguments)
                                } catch (e: Throwable) {
                                    failure = e
                                    break@decode
                                }
                            } else {
                                // Mirrors the array: index 0 takes the last character and index 1
                                // the one before it. For length 3 the reads are result[2],
                                // result[1], result[0].
                                reversed[state.index] = result[length - state.index - 1]
                                try {
                                    val arguments = arrayOfNulls<Any>(2)
                                    arguments[1] = state
                                    arguments[0] = state
                                    var cached: Any? = ReflectionCache.methods.get(698798718)
                                    if (cached == null) {
                                        val i5 = TextUtils.indexOf("", "", 0, 0) + 44
                                        val i6 = 1271 - View.resolveSizeAndState(0, 0, 0)
                                        val minVolume = AudioTrack.getMinVolume()
                                        val type = ReflectionCache.loadClass(
                                            i5,
                                            i6,
                                            (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1).toChar()
                                        ) as Class<*>
                                        val first: Byte = -1
                                        val second = (first + 1).toByte()
                                        val names = arrayOfNulls<Any>(1)
                                        decodeMethodName(first.toShort(), second.toInt(), (second + 1).toByte().toInt(), names)
                                        cached = type.getMethod(names[0] as String, Any::class.java, Any::class.java)
                                        ReflectionCache.methods.put(698798718, cached)
                                    }
                                    (cached as Method).invoke(null, *arguments)
                                } catch (e: Throwable) {
                                    failure = e
                                    break@decode
                                }
                            }
                        }
                        val i4 = nextIndex + 79
                        pendingIndex = i4 % 128
                        // Swaps in the mirrored copy so the publish step below sees it.
                        result = reversed
                    }
                    // This is the only normal exit, so each successful call leaves a String in
                    // out[0].
                    out[0] = String(result)
                    return
                }
                // state.current keeps the raw character for the state object that the reflective
                // helpers receive.
                state.current = chars!![state.index]
                // In Kotlin, Char plus Int yields a Char shifted by that many code points; for
                // example, 'a' + 2 is 'c'.
                result[state.index] = state.current + offset
                val index = state.index
                val c = result[index]
                val key = lastKey
                // The shifted character's code and lastKey go to a reflective static method, and
                // its Char return value replaces the character at this index.
                val decoded = try {
                    val arguments = arrayOfNulls<Any>(2)
                    arguments[1] = key
                    arguments[0] = c.code
                    // Cached under its own id, separate from the state-stepping method.
                    var cached: Any? = ReflectionCache.methods.get(-636811389)
                    if (cached == null) {
                        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        val type = ReflectionCache.loadClass(
                            (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 27,
                            (ViewConfiguration.getDoubleTapTimeout() shr 16) + 2578,
                            (ViewConfiguration.getFadingEdgeLength() shr 16).toChar()
                        ) as Class<*>
                        val first: Byte = -1
                        val second = (first + 1).toByte()
                        val names = arrayOfNulls<Any>(1)
                        decodeMethodName(first.toShort(), second.toInt(), second.toInt(), names)
                        // Looked up with two primitive int parameters, so Method.invoke unboxes
                        // the boxed Integer arguments.
                        cached = type.getMethod(names[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methods.put(-636811389, cached)
                    }
                    (cached as Method).invoke(null, *arguments) as Char
                } catch (e: Throwable) {
                    // Any failure leaves the loop with failure set, and the code after the loop
                    // rethrows it.
                    failure = e
                    break
                }
                result[index] = decoded
                // After each character, the state object goes to the cached two-argument method;
                // success continues with the next position.
                try {
                    val arguments = arrayOfNulls<Any>(2)
                    arguments[1] = state
                    arguments[0] = state
                    var cached: Any? = ReflectionCache.methods.get(698798718)
                    if (cached == null) {
                        val i2 = 44 - TextUtils.indexOf("", "", 0)
                        val i3 = (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 1271
                        val elapsedRealtime = SystemClock.elapsedRealtime()
                        val type = ReflectionCache.loadClass(i2, i3, (1 - elapsedRealtime.sign).toChar()) as Class<*>
                        val first: Byte = -1
                        val second = (first + 1).toByte()
                        val names = arrayOfNulls<Any>(1)
                        decodeMethodName(first.toShort(), second.toInt(), (second + 1).toByte().toInt(), names)
                        cached = type.getMethod(names[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methods.put(698798718, cached)
                    }
                    (cached as Method).invoke(null, *arguments)
                    continue
                } catch (e: Throwable) {
                    failure = e
                }
                break
            }
            // Method.invoke wraps an exception thrown by its target in InvocationTargetException,
            // so that cause is rethrown when present. Other errors, such as a lookup or cast
            // failure, are rethrown as they are.
            val cause = failure.cause
            if (cause != null) {
                throw cause
            }
            throw failure
        }

        private fun initLastKey() {
            // Fixed value fed to every per-character reflective call.
            lastKey = -1870008738
        }

        // Builds the name of a reflectively looked-up method into out[0].
        private fun decodeMethodName(seed: Short, size: Int, base: Int, out: Array<Any?>) {
            // The first byte is base + 107, and each following byte subtracts the key byte at the
            // next position after seed + 4.
            var value = base + 107
            // count = size * 3 + 1, so size 0 gives one byte. With count 1 the loop stores the
            // first value and returns before it reads keyBytes.
            val count = size * 3 + 1
            val key = keyBytes
            var position = seed + 4
            val bytes = ByteArray(count)
            var index = -1
            val last = count - 1
            // With no table, the start value becomes seed + 4 - last instead of base + 107; for
            // count 1 that is seed + 4.
            if (key == null) {
                value = position + -last
            }
            while (true) {
                index++
                bytes[index] = value.toByte()
                if (index == last) {
                    // ISO-8859-1 maps each byte to exactly one char, so the name has count
                    // characters.
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                position++
                value += -key!![position]
            }
        }

        private fun initKeys() {
            // Sets the decoder table and keyLength; init calls this before any decode.
            keyBytes = byteArrayOf()
            keyLength = 83
        }
    }

    /**
     * Kotlin's lazy defaults to synchronized initialization. url() therefore runs on the first
     * baseUrl() call, and later calls return the stored String.
     */
    private val lazyBaseUrl: Lazy<String> = lazy { urlProviderOf(this).url() }

    /**
     * Returns the lazily built base URL, but throws NullPointerException when stepIndex + 117 is
     * odd. Example: stepIndex 3 gives 44, then 120, which is even, so the URL is returned.
     */
    private fun baseUrl(): String {
        val i = stepIndex + 41
        stateIndex = i % 128
        val value = lazyBaseUrl.value
        val i2 = stepIndex + 117
        stateIndex = i2 % 128
        if (i2 % 2 != 0) {
            throw NullPointerException()
        }
        return value
    }

    /**
     * Throws NullPointerException before building anything when stepIndex + 49 is odd; for
     * example, stepIndex 3 gives 52, so the request proceeds. Any Exception raised while building
     * or posting is returned as the result rather than thrown, so callers must check whether the
     * value is an Exception.
     */
    override suspend fun execute(
        keyDisplayName: String,
        spec: RequestSpec,
        expectedType: Type
    ): Any? {
        val i = stepIndex + 49
        stateIndex = i % 128
        if (i % 2 != 0) {
            throw NullPointerException()
        }
        return try {
            // Steps run in this order: base URL, body, headers augmented by withUrlFlag, display
            // name, then post. withUrlFlag also calls baseUrl(), but the lazy value means the
            // provider is asked only once.
            requestBuilder
                .set(baseUrl())
                .body(spec.body())
                .set(this.withUrlFlag(spec.headers()))
                .add(keyDisplayName)
                .post(expectedType)
        } catch (e: Exception) {
            e
        }
    }

    /**
     * Adds one header to the map passed in and returns that same map, so the caller's map is
     * modified in place.
     */
    private fun withUrlFlag(headers: MutableMap<String, String>): MutableMap<String, String> {
        val i = stepIndex + 97
        stateIndex = i % 128
        val i2 = 14 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)
        val i3 = View.MeasureSpec.getSize(0) + 181
        val i4 = ((Process.getThreadPriority(0) + 20) shr 6) + 14
        val keyParts = arrayOfNulls<Any>(1)
        // The header name is decoded and interned on every call rather than stored.
        decodeString(i2, false, "", i3, i4, keyParts)
        val key = (keyParts[0] as String).intern()
        // Reuses the lazily stored base URL, so this lookup does not call the provider again.
        val sequence: CharSequence = this.baseUrl()
        val i5 = SystemClock.elapsedRealtime().sign
        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
        val i6 = 197 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1)
        val i7 = 3 - KeyEvent.getModifierMetaStateMask().toByte()
        val valueParts = arrayOfNulls<Any>(1)
        decodeString(i5, false, "", i6, i7, valueParts)
        // The value is the Boolean's text, "true" or "false", telling whether the base URL
        // contains the second decoded string. An existing entry with the same name is overwritten.
        headers[key] = sequence.contains((valueParts[0] as String).intern()).toString()
        val i8 = stateIndex + 77
        stepIndex = i8 % 128
        // An even stateIndex + 77 sum throws NullPointerException after the header was already
        // written, so the map stays changed even then.
        if (i8 % 2 == 0) {
            throw NullPointerException()
        }
        return headers
    }
}
