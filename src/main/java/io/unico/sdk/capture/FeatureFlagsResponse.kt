/*
 * Models a response read by Gson in which a nested set of boolean feature switches arrives under
 * the JSON key flagList, with each switch bound to its own JSON key. Callers get the nested
 * FeatureFlags through getFeatureFlags and then read each switch through its is...Enabled
 * accessor. Each accessor and most of the overrides also move counters kept in a companion object
 * (counterA/counterB outside, flowIndex/flowStep inside) modulo 128. Several of them branch on the
 * parity of such a sum, so a call's outcome can depend on the calls made before it. toString
 * builds its label text at run time through decoding helpers that look up methods reflectively via
 * ClassResolver and keep them in ClassResolver.methodCache.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Method
import kotlin.math.sign

/**
 * Holds one parsed response; until Gson fills it, flagList is null.
 */
class FeatureFlagsResponse {

    /**
     * Gson binds the JSON key flagList here, so the field stays null when the payload lacks that
     * key or carries null for it.
     */
    @SerializedName("flagList")
    private var flagList: FeatureFlags? = null

    /**
     * Adds 67 to counterB and stores the sum modulo 128 in counterA; only an even sum reaches the
     * return, after which counterB becomes (counterA + 119) % 128. Example: with the initial
     * counterB of 1 the sum is 68, counterA is 68, flagList is returned and counterB becomes 187 %
     * 128 = 59. If nothing else touches counterB, it stays odd across repeated calls, because an
     * odd counterB gives an even sum and even plus 119 is odd again.
     */
    fun getFeatureFlags(): FeatureFlags? {
        val i = counterB + 67
        val i1 = i % 128
        counterA = i1
        if (i % 2 == 0) {
            val flags = this.flagList
            counterB = (i1 + 119) % 128
            return flags
        }
        throw NullPointerException()
    }

    /**
     * Five switches with a default of false, so a key absent from the JSON reads as disabled.
     */
    class FeatureFlags {

        /**
         * Each key must match the JSON text exactly, including its suffix; renaming the Kotlin
         * field does not change the key it binds.
         */
        @SerializedName("android-feature-config-v2-short-lived")
        private var configV2: Boolean = false

        @SerializedName("android-feature-data-collect-liveness-provider-short-lived")
        private var dataCollectLivenessProvider: Boolean = false

        @SerializedName("android-feature-init-device-profiling-short-lived")
        private var initDeviceProfiling: Boolean = false

        @SerializedName("android-feature-send-rasp-config-short-lived")
        private var sendRaspConfig: Boolean = false

        @SerializedName("android-feature-send-sdk-session-id-collect-short-lived")
        private var sendSdkSessionIdCollect: Boolean = false

        /**
         * Both writes to flowIndex start from the same flowStep snapshot, so only the second,
         * (flowStep + 47) % 128, survives; flowStep itself is untouched and the flag is returned
         * as stored. With flowStep at its initial 1, flowIndex ends as 48.
         */
        fun isSendRaspConfigEnabled(): Boolean {
            val step = flowStep
            flowIndex = (step + 79) % 128
            val value = sendRaspConfig
            flowIndex = (step + 47) % 128
            return value
        }

        /**
         * Unlike its siblings, this accessor also advances flowStep. With flowStep at 1, flowIndex
         * becomes 104 and flowStep becomes (104 + 123) % 128 = 99. The value returned does not
         * depend on either counter.
         */
        fun isDataCollectLivenessProviderEnabled(): Boolean {
            val i = flowStep + 103
            val i1 = i % 128
            flowIndex = i1
            val value = dataCollectLivenessProvider
            flowStep = (i1 + 123) % 128
            return value
        }

        /**
         * Sets flowIndex to (flowStep + 83) % 128 and returns the flag only when that sum is even;
         * an odd sum raises ArithmeticException. With the initial flowStep of 1 the sum is 84, so
         * the flag comes back.
         */
        fun isSendSdkSessionIdCollectEnabled(): Boolean {
            val i = flowStep + 83
            flowIndex = i % 128
            val value = sendSdkSessionIdCollect
            if (i % 2 != 0) {
                throw ArithmeticException("/ by zero")
            }
            return value
        }

        /**
         * Same shape as isSendRaspConfigEnabled: flowIndex ends as (flowStep + 77) % 128, flowStep
         * is untouched, and configV2 is returned as stored.
         */
        fun isConfigV2Enabled(): Boolean {
            val step = flowStep
            flowIndex = (step + 35) % 128
            val value = configV2
            flowIndex = (step + 77) % 128
            return value
        }

        /**
         * Goes through the companion readDeviceProfilingFlag with this wrapped in a one-element
         * array; only that array is read there, and the Any? result is cast back to Boolean.
         */
        fun isInitDeviceProfilingEnabled(): Boolean {
            return readDeviceProfilingFlag(
                arrayOf<Any?>(this), -589924819, 589924819, System.identityHashCode(this),
            ) as Boolean
        }

        /**
         * The answer depends only on the five flags. On entry, flowStep is set to (flowIndex +
         * 113) % 128. The early returns for a foreign type, a sendRaspConfig mismatch and a
         * dataCollectLivenessProvider mismatch each write one counter again before returning
         * false.
         */
        override fun equals(other: Any?): Boolean {
            val base = flowIndex
            val i = base + 113
            var i1 = i % 128
            flowStep = i1
            // Identity is checked before any field is read, so an instance always equals itself.
            if (this === other) return true
            if (other !is FeatureFlags) {
                i1 += 59
                flowIndex = i1 % 128
                return false
            }

            // Fields are compared in the same order that hashCode folds them, and the comparison
            // stops at the first mismatch.
            if (sendRaspConfig != other.sendRaspConfig) {
                flowIndex = (i1 + 55) % 128
                return false
            }
            if (dataCollectLivenessProvider != other.dataCollectLivenessProvider) {
                flowStep = (base + 49) % 128
                return false
            }
            if (initDeviceProfiling != other.initDeviceProfiling) return false
            if (sendSdkSessionIdCollect != other.sendSdkSessionIdCollect) return false

            return configV2 == other.configV2
        }

        /**
         * Folds the flags in field order with multiplier 31, each adding 1 or 0. Example: with
         * only sendRaspConfig and configV2 true, the steps give 1, 31, 961, 29791 and then 923522.
         * The flowStep writes never feed into result, so instances that are equal under equals get
         * the same hash.
         */
        override fun hashCode(): Int {
            val i = flowStep + 55
            val i1 = i % 128
            flowIndex = i1
            var result = if (sendRaspConfig) 1 else 0
            result = 31 * result + if (dataCollectLivenessProvider) 1 else 0
            // These guarded counter updates change only flowStep, never result.
            if (initDeviceProfiling) {
                flowStep = (i1 + 83) % 128
            }
            result = 31 * result + if (initDeviceProfiling) 1 else 0
            if (sendSdkSessionIdCollect) {
                flowStep = (i1 + 31) % 128
            }
            result = 31 * result + if (sendSdkSessionIdCollect) 1 else 0
            if (configV2) {
                flowStep = (i1 + 83) % 128
            }
            result = 31 * result + if (configV2) 1 else 0
            return result
        }

        /**
         * Interleaves five decoded labels with the five flag values, in the same field order as
         * hashCode. Each label comes from decodeFeatureName with an index of 126 or 127 adjusted
         * by a platform call on fixed input, and is then interned. Afterwards flowStep becomes
         * (flowIndex + 17) % 128, and the text is returned only when that sum is odd.
         */
        override fun toString():
            String {
            val i = 127 - KeyEvent.keyCodeFromString("")
            val names = arrayOfNulls<Any>(1)
            decodeFeatureName(null, i, null, "", names)
            // The decoder hands its result back through the one-element array rather than
            // returning it, so names[0] is read and cast only after the call.
            val s = (names[0] as String).intern()
            val complexToFloat = TypedValue.complexToFloat(0)
            val i2 = (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) + 127
            val names1 = arrayOfNulls<Any>(1)
            decodeFeatureName(null, i2, null, "", names1)
            val s1 = (names1[0] as String).intern()
            val i3 = 127 - ExpandableListView.getPackedPositionType(0L)
            val names2 = arrayOfNulls<Any>(1)
            decodeFeatureName(null, i3, null, "", names2)
            val s2 = (names2[0] as String).intern()
            val i4 = 126 - TextUtils.indexOf("", '0', 0)
            val names3 = arrayOfNulls<Any>(1)
            decodeFeatureName(null, i4, null, "", names3)
            val s3 = (names3[0] as String).intern()
            val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
            val i5 = 126 - packedPositionForChild.sign
            val names4 = arrayOfNulls<Any>(1)
            decodeFeatureName(null, i5, null, "", names4)
            // The concatenation order fixes the layout: a label, then sendRaspConfig, another
            // label, then dataCollectLivenessProvider, and so on through configV2, with an empty
            // suffix.
            val s4 = s + sendRaspConfig + s1 + dataCollectLivenessProvider + s2 + initDeviceProfiling + s3 +
                sendSdkSessionIdCollect + (names4[0] as String).intern() + configV2 + ""
            val i6 = flowIndex + 17
            flowStep = i6 % 128
            if (i6 % 2 != 0) {
                return s4
            }
            throw NullPointerException()
        }


        /**
         * State shared by every FeatureFlags instance. A call on any instance moves flowIndex and
         * flowStep for all the others; the remaining fields drive decodeFeatureName and
         * buildFeatureKey.
         */
        companion object {
            /**
             * Holds the bytes that buildFeatureKey subtracts one by one from its running value;
             * initKeyBytes sets it during companion init.
             */
            private var keyBytes: ByteArray? = null
            private var keyLength = 0
            private var rotateA = 0
            private var rotateB = 0
            private var flowIndex = 0
            private var flowStep = 0
            /**
             * Selects the input that decodeFeatureName reads. Byte input is checked first, so
             * while it is true the chars of h and the codes array are ignored.
             */
            private var useByteInput = false
            private var useCharInput = false
            /**
             * Source table for decodeFeatureName; when it is non-null, each entry is mapped
             * through a reflectively found method before any lookup.
             */
            private var charTable: CharArray? = null
            /**
             * Passed to a reflectively found method, whose result is the amount subtracted from
             * every decoded char.
             */
            private var charOffsetSeed: Int = 0

            /**
             * JVM static entry point; only os is forwarded, and os[0] must be a FeatureFlags or
             * the cast in readDeviceProfilingValue fails.
             */
            @JvmStatic
            fun readDeviceProfilingFlag(os: Array<Any?>, i: Int, i1: Int, i2: Int): Any? {
                return readDeviceProfilingValue(os)
            }

            /**
             * Sets flowIndex to (flowStep + 57) % 128 and returns the instance's
             * initDeviceProfiling only when that sum is even. With flowStep at 1 the sum is 58, so
             * the flag is returned.
             */
            private fun readDeviceProfilingValue(os: Array<Any?>): Any {
                val flags = os[0] as FeatureFlags
                val i = flowStep + 57
                flowIndex = i % 128
                val value = flags.initDeviceProfiling
                if (i % 2 == 0) {
                    return value
                }
                throw NullPointerException()
            }

            /**
             * Runs once, when the companion is first used and before any accessor reads a counter,
             * so flowStep starts at 1 and flowIndex at 0; the worked values in the accessor
             * comments start from these.
             */
            init {
                initKeyBytes()
                rotateA = 0
                rotateB = 1
                flowIndex = 0
                flowStep = 1
                useCharInput = true
                useByteInput = true
                charTable = charArrayOf()
                charOffsetSeed = 224901014
            }

            // Decodes an obfuscated string into os[0]; indices come from the bytes of l, the chars of h or codes.
            private fun decodeFeatureName(codes: IntArray?, i: Int, h: String?, l: String?, os: Array<Any?>) {
                // seq stays null when l is null, and the byte branch below needs it non-null
                // because of seq!!.
                var seq: ByteArray? = null
                if (l != null) {
                    // The rotate counters advance here and inside the loops, but they never feed
                    // into the decoded characters.
                    val i1 = rotateA + 57
                    rotateB = i1 % 128
                    seq = l.toByteArray(charset(""))
                    if (i1 % 2 == 0) {
                        throw ArithmeticException("/ by zero")
                    }
                }
                // g is the char input for the second branch and is null when h is null.
                val g = h?.toCharArray()
                val mode = DecodeCursor()
                // Each entry of the table is mapped through a single-Int method that is resolved
                // once and then reused from ClassResolver.methodCache under key 1989253885. The
                // mapped copy replaces table for this call only, and charTable itself is left
                // unchanged.
                var table = charTable
                if (table != null) {
                    val length = table.size
                    val decoded = CharArray(length)
                    rotateA = (rotateB + 101) % 128
                    for (index in 0 until length) {
                        val c = table[index]
                        decoded[index] = try {
                            var cached: Any? = ClassResolver.methodCache.get(1989253885)
                            if (cached == null) {
                                val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                                val type = ClassResolver.resolveClass(
                                    28 - zoomControlsTimeout.sign,
                                    Color.green(0) + 2440,
                                    KeyEvent.getDeadChar(0, 0).toChar(),
                                ) as Class<*>
                                val names = arrayOfNulls<Any>(1)
                                buildFeatureKey(0, 0, 2, names)
                                cached = type.getMethod(names[0] as String, Int::class.javaPrimitiveType)
                                ClassResolver.methodCache.put(1989253885, cached)
                            }
                            (cached as Method).invoke(null, c.code) as Char
                        } catch (e: Throwable) {
                            // A reflective failure rethrows its underlying cause when one exists,
                            // so callers see the invoked method's own exception rather than the
                            // wrapper.
                            throw e.cause ?: e
                        }
                    }
                    table = decoded
                }
                // size is the offset taken off every output char; it comes from a second cached
                // single-Int method (key 2121126195) applied to charOffsetSeed.
                val card = charOffsetSeed
                val size = try {
                    var cached: Any? = ClassResolver.methodCache.get(2121126195)
                    if (cached == null) {
                        val first = Color.argb(0, 0, 0, 0) + 59
                        val second = (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 1722
                        val complexToFloat = TypedValue.complexToFloat(0)
                        val type = ClassResolver.resolveClass(
                            first,
                            second,
                            (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1).toChar(),
                        ) as Class<*>
                        val names = arrayOfNulls<Any>(1)
                        buildFeatureKey(0, 0, 1, names)
                        cached = type.getMethod(names[0] as String, Int::class.javaPrimitiveType)
                        ClassResolver.methodCache.put(2121126195, cached)
                    }
                    (cached as Method).invoke(null, card) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The byte branch walks seq from the end: output position p reads seq[length - 1 -
                // p], adds i to it to index table, and subtracts size from the result. Example:
                // with length 3, positions 0, 1 and 2 read seq[2], seq[1] and seq[0]. This loop
                // has no increment of its own, so mode.position changes only through the method
                // invoked with mode.
                if (useByteInput) {
                    mode.length = seq!!.size
                    val decoded2 = CharArray(mode.length)
                    mode.position = 0
                    while (mode.position < mode.length) {
                        rotateB = (rotateA + 49) % 128
                        decoded2[mode.position] = table!![seq[mode.length - 1 - mode.position] + i] - size
                        try {
                            var cached: Any? = ClassResolver.methodCache.get(-511316555)
                            if (cached == null) {
                                val type = ClassResolver.resolveClass(
                                    View.MeasureSpec.getSize(0) + 34,
                                    KeyEvent.normalizeMetaState(0) + 2818,
                                    ((android.os.Process.getThreadPriority(0) + 20) shr 6).toChar(),
                                ) as Class<*>
                                val names = arrayOfNulls<Any>(1)
                                buildFeatureKey(0, 0, 0, names)
                                cached = type.getMethod(names[0] as String, Any::class.java, Any::class.java)
                                ClassResolver.methodCache.put(-511316555, cached)
                            }
                            (cached as Method).invoke(null, mode, mode)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    os[0] = String(decoded2)
                    return
                }
                // The char branch makes the same reversed walk over g, but it subtracts i from
                // each char code instead of adding it. It shares cache key -511316555, so
                // whichever branch resolves the stepping method first supplies it to the other.
                if (useCharInput) {
                    mode.length = g!!.size
                    val decoded3 = CharArray(mode.length)
                    mode.position = 0
                    while (mode.position < mode.length) {
                        decoded3[mode.position] = table!![g[mode.length - 1 - mode.position].code - i] - size
                        try {
                            var cached: Any? = ClassResolver.methodCache.get(-511316555)
                            if (cached == null) {
                                val first = TextUtils.indexOf("", "", 0, 0) + 34
                                val second = 2866 - AndroidCharacter.getMirror('0').code
                                val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                                val type = ClassResolver.resolveClass(
                                    first,
                                    second,
                                    (1 - zoomControlsTimeout.sign).toChar(),
                                ) as Class<*>
                                val names = arrayOfNulls<Any>(1)
                                buildFeatureKey(0, 0, 0, names)
                                cached = type.getMethod(names[0] as String, Any::class.java, Any::class.java)
                                ClassResolver.methodCache.put(-511316555, cached)
                            }
                            (cached as Method).invoke(null, mode, mode)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    os[0] = String(decoded3)
                    return
                }
                // Last fallback, over codes: also reversed, with i subtracted, and this loop
                // advances mode.position itself instead of calling the cached method.
                mode.length = codes!!.size
                val decoded4 = CharArray(mode.length)
                mode.position = 0
                while (mode.position < mode.length) {
                    decoded4[mode.position] = table!![codes[mode.length - 1 - mode.position] - i] - size
                    mode.position = mode.position + 1
                }
                os[0] = String(decoded4)
            }

            // Builds a reflective member name from keyBytes into os[0].
            private fun buildFeatureKey(t: Short, u: Short, seed: Byte, os: Array<Any?>) {
                // The name has t * 3 + 1 bytes, so t = 0 yields a single byte that is written
                // before the key is consulted. Each later byte subtracts the next key byte from
                // the running value, reading from index u * 3 + 4 upward.
                val key = keyBytes
                var value = 111 - seed
                var index = u * 3 + 4
                val size = t * 3 + 1
                val bytes = ByteArray(size)
                var position = 0
                // With a null key, the start index moves up by one and the initial value drops by
                // size.
                if (key == null) {
                    index++
                    value = -size + value
                }
                while (true) {
                    bytes[position] = value.toByte()
                    if (++position == size) {
                        // ISO-8859-1 maps each byte to exactly one char, so the name has as many
                        // chars as bytes.
                        os[0] = String(bytes, Charsets.ISO_8859_1)
                        return
                    }
                    val next = key!![index]
                    index++
                    value = -next + value
                }
            }

            /**
             * Called from the companion init so that keyBytes is set before any decode runs.
             */
            private fun initKeyBytes() {
                keyBytes = ByteArray(0)
                keyLength = 12
            }
        }
    }

    /**
     * Two responses are equal when their flagList values are equal under FeatureFlags.equals;
     * Kotlin's != on nullable values calls equals, and two nulls count as equal. In the identity
     * case, true comes back only when counterB + 85 is even, so with the initial counterB of 1 the
     * sum is 86 and the result is true. On a flagList mismatch, false comes back only when
     * counterB + 65 is even.
     */
    override operator fun equals(other: Any?): Boolean {
        if (this === other) {
            val i = counterB + 85
            counterA = i % 128
            return i % 2 == 0
        }
        if (other !is FeatureFlagsResponse) return false

        if (flagList != other.flagList) {
            val i = counterB + 65
            counterA = i % 128
            if (i % 2 == 0) {
                return false
            }
            throw NullPointerException()
        }

        return true
    }

    /**
     * Uses the hash of flagList. counterB becomes (counterA + 3) % 128, and the hash is returned
     * only when that sum is odd. flagList!! throws when flagList is null. With the initial
     * counterA of 0 the sum is 3, so the hash is returned.
     */
    override fun hashCode(): Int {
        val i = counterA + 3
        counterB = i % 128
        if (i % 2 != 0) {
            return flagList!!.hashCode()
        }
        flagList!!.hashCode()
        throw NullPointerException()
    }

    /**
     * Puts a label decoded by decodeString in front of the text of flagList, then sets counterB to
     * (counterA + 117) % 128 and returns only when that sum is odd.
     */
    override fun toString():
        String {
        val names = arrayOfNulls<Any>(1)
        decodeString("", intArrayOf(), false, names)
        // String concatenation renders a missing flagList as null rather than throwing.
        val s = (names[0] as String).intern() + flagList + ""
        val i = counterA + 117
        counterB = i % 128
        if (i % 2 != 0) {
            return s
        }
        throw NullPointerException()
    }

    /**
     * Shared by every response: counterA and counterB are the counters moved by the outer accessor
     * and overrides, while decodeBuffer, keyBytes and the rotate fields serve decodeString and
     * buildKeyString.
     */
    companion object {
        private var keyBytes: ByteArray? = null
        private var keyLength = 0
        private var rotateA = 0
        private var rotateB = 0
        private var counterA = 0
        private var counterB = 0
        /**
         * Source table for decodeString, from which j[0] and j[1] choose the slice that is copied
         * out.
         */
        private var decodeBuffer: CharArray? = null


        // Decodes an obfuscated string from the shared char table into os[0].
        private fun decodeString(s: String?, j: IntArray, flag: Boolean, os: Array<Any?>) {
            var seq: ByteArray? = null
            if (s != null) {
                seq = s.toByteArray(charset(""))
            }
            val mode = CharCursor()
            // j needs at least four entries, read in order as the start offset, the length, the
            // amount to subtract and the rotation count.
            val k = j[0]
            val l = j[1]
            val i1 = j[2]
            val j1 = j[3]
            var access = decodeBuffer
            // When decodeBuffer is set, each char is mapped into a fresh array through a cached
            // single-Int method (key 192865687), and decodeBuffer itself is left unchanged.
            if (access != null) {
                rotateB = (rotateA + 101) % 128
                val array = CharArray(access.size)
                for (index in array.indices) {
                    val c = access[index]
                    array[index] = try {
                        var cached: Any? = ClassResolver.methodCache.get(192865687)
                        if (cached == null) {
                            val type = ClassResolver.resolveClass(
                                View.MeasureSpec.getSize(0) + 28,
                                android.os.Process.getGidForName("") + 2763,
                                (TextUtils.indexOf("", '0', 0, 0) + 1).toChar(),
                            ) as Class<*>
                            val names = arrayOfNulls<Any>(1)
                            buildKeyString(0, 0x37, 0, names)
                            cached = type.getMethod(names[0] as String, Int::class.javaPrimitiveType)
                            ClassResolver.methodCache.put(192865687, cached)
                        }
                        (cached as Method).invoke(null, c.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                access = array
            }
            // Copies l chars starting at offset k, so k + l must not exceed the table size.
            var chars = CharArray(l)
            System.arraycopy(access, k, chars, 0, l)
            // seq chooses a method for each char: a byte equal to 1 selects one two-Int method
            // (key -906496827), and any other byte selects another (key 1875659467). Both receive
            // the current char and the previously produced output char, so each output depends on
            // the one before it; for the first char, previous has code 0.
            if (seq != null) {
                rotateB = (rotateA + 95) % 128
                val array = CharArray(l)
                mode.index = 0
                var previous = '\u0000'
                while (mode.index < l) {
                    if (seq[mode.index].toInt() == 1) {
                        val position = mode.index
                        val current = chars[mode.index]
                        array[position] = try {
                            var cached: Any? = ClassResolver.methodCache.get(-906496827)
                            if (cached == null) {
                                val elapsedRealtime = SystemClock.elapsedRealtime()
                                val first = 54 - elapsedRealtime.sign
                                val second = KeyEvent.getModifierMetaStateMask().toByte() + 2388
                                val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                                val type = ClassResolver.resolveClass(
                                    first,
                                    second,
                                    (elapsedCpuTime.sign + 38560).toChar(),
                                ) as Class<*>
                                val names = arrayOfNulls<Any>(1)
                                buildKeyString(0, 0x38, 0, names)
                                cached = type.getMethod(
                                    names[0] as String,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType,
                                )
                                ClassResolver.methodCache.put(-906496827, cached)
                            }
                            (cached as Method).invoke(null, current.code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        rotateA = (rotateB + 113) % 128
                    } else {
                        val position = mode.index
                        val current = chars[mode.index]
                        array[position] = try {
                            var cached: Any? = ClassResolver.methodCache.get(1875659467)
                            if (cached == null) {
                                val type = ClassResolver.resolveClass(
                                    Color.argb(0, 0, 0, 0) + 29,
                                    Color.blue(0) + 3113,
                                    ((android.os.Process.myPid() shr 22) + 26766).toChar(),
                                ) as Class<*>
                                val names = arrayOfNulls<Any>(1)
                                buildKeyString(0, keyBytes!![2].toShort(), 0, names)
                                cached = type.getMethod(
                                    names[0] as String,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType,
                                )
                                ClassResolver.methodCache.put(1875659467, cached)
                            }
                            (cached as Method).invoke(null, current.code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    // previous must be taken from the new output before stepping, because the
                    // mapping of the next char reads it.
                    previous = array[mode.index]
                    // As in decodeFeatureName, mode.index advances only through the method invoked
                    // with mode, since this loop has no increment of its own.
                    try {
                        var cached: Any? = ClassResolver.methodCache.get(266633811)
                        if (cached == null) {
                            val type = ClassResolver.resolveClass(
                                27 - TextUtils.lastIndexOf("", '0'),
                                2094 - ImageFormat.getBitsPerPixel(0),
                                Drawable.resolveOpacity(0, 0).toChar(),
                            ) as Class<*>
                            val names = arrayOfNulls<Any>(1)
                            buildKeyString(0, 0, 0, names)
                            cached = type.getMethod(names[0] as String, Any::class.java, Any::class.java)
                            ClassResolver.methodCache.put(266633811, cached)
                        }
                        (cached as Method).invoke(null, mode, mode)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                chars = array
            }
            // Rotates left by j1, moving the first j1 chars to the end. Example: with l = 5 and j1
            // = 2, ABCDE becomes CDEAB.
            if (j1 > 0) {
                val array = CharArray(l)
                System.arraycopy(chars, 0, array, 0, l)
                val i2 = l - j1
                System.arraycopy(array, 0, chars, i2, j1)
                System.arraycopy(array, j1, chars, 0, i2)
            }
            // When flag is true, the whole buffer is reversed after the rotation.
            if (flag) {
                val array = CharArray(l)
                mode.index = 0
                while (mode.index < l) {
                    array[mode.index] = chars[l - mode.index - 1]
                    mode.index = mode.index + 1
                }
                chars = array
            }
            // Subtracts the same amount, j[2], from every char; a zero or negative amount skips
            // this step.
            if (i1 > 0) {
                mode.index = 0
                while (mode.index < l) {
                    rotateB = (rotateA + 123) % 128
                    chars[mode.index] = chars[mode.index] - j[2]
                    mode.index = mode.index + 1
                }
            }
            os[0] = String(chars)
        }

        // Builds a reflective member name from keyBytes into s1[0].
        private fun buildKeyString(i: Int, j: Short, long: Short, s1: Array<Any?>) {
            // The output has 1 - i * 2 bytes, so i = 0 gives one byte, written from j + 65 before
            // any key byte is read. Longer outputs add successive key bytes, starting at index
            // long * 2 + 4.
            var k = long * 2 + 4
            val l = 1 - i * 2
            val j1 = keyBytes
            var k1 = j + 65
            val array = ByteArray(l)
            val last = l - 1
            var i2 = 0

            // With a null key, the start value also gains the start index, and the index is then
            // incremented.
            if (j1 == null) {
                k1 += k++
            }

            while (true) {
                array[i2] = k1.toByte()
                val next = i2 + 1
                // The last slot is checked before the key is read, so the key is touched only when
                // more than one byte is needed.
                if (i2 == last) {
                    s1[0] = String(array, Charsets.ISO_8859_1)
                    return
                }
                val b = j1!![k]
                k++
                k1 = b + k1
                i2 = next
            }
        }

        /**
         * Sets counterA to 0 and counterB to 1 before any instance method can run; these are the
         * starting values used in the worked examples.
         */
        init {
            initKeyBytes()
            rotateA = 0
            rotateB = 1
            counterA = 0
            counterB = 1
            decodeBuffer = charArrayOf()
        }

        /**
         * Runs inside the companion init, so keyBytes is non-null before decodeString or
         * buildKeyString run.
         */
        private fun initKeyBytes() {
            keyBytes = ByteArray(0)
            keyLength = 179
        }
    }
}
