/*
 * Maps a JSON response onto a CaptureResponse with a nested Body and a Metadata inside the Body,
 * using Gson @SerializedName keys. Each of the three classes has a companion with its own static
 * counters, indexA and indexB. Accessors, equals, hashCode and toString update these counters, and
 * some of them return or throw depending on a counter's parity, so results can depend on earlier
 * calls. toString builds its labels through the companion's decryptString. That method looks up
 * helper methods by reflection once and keeps them in ReflectionCache.methodCache under fixed int
 * keys, with names built by decodeLookupName.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.media.AudioTrack
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Method

/**
 * Gson response model; every field is nullable and defaults to null, so a missing JSON key leaves
 * its field null. body is private and read through getBody, whose result depends on the counters.
 */
class CaptureResponse (
        @SerializedName("body")
        private val body: Body? = null,
        @SerializedName("dateTime")
        var dateTime: String? = null,
        @SerializedName("endPointValidate")
        var endPointValidate: Any? = null,
        @SerializedName("extraBody")
        var extraBody: Any? = null,
        @SerializedName("success")
        var success: Boolean? = null
    ) {

    // The static counters change on every call; on some parities the method throws instead of returning.
    fun getBody(): Body? {
        // Reads indexB and writes only indexA, so calls to getBody alone don't change the outcome
        // of the next call. For example, with the starting indexB of 1, i is 80, which is even, so
        // body is returned.
        val i = indexB + 79
        indexA = i % 128
        if (i % 2 == 0) {
            return body
        }
        throw NullPointerException()
    }

    /**
     * Identity returns true first. The type check and then each field are compared with Kotlin's
     * !=, which calls equals. The counter writes on the way don't change the result here, but the
     * body comparison runs Body.equals, which has parity-dependent outcomes of its own.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            val i = indexA + 77
            indexB = i % 128
            return true
        }
        if (other !is CaptureResponse) {
            return false
        }
        // Both bodies null counts as equal. Otherwise Body.equals decides.
        if (body != other.body) {
            return false
        }
        if (dateTime != other.dateTime) {
            val i = indexB + 113
            indexA = i % 128
            return false
        }
        if (endPointValidate != other.endPointValidate) {
            return false
        }
        if (extraBody != other.extraBody) {
            return false
        }
        if (success == other.success) {
            return true
        }
        val i = indexB + 97
        indexA = i % 128
        return false
    }

    /**
     * Runs only when indexA + 45 is odd, that is when indexA is even, as with its starting value
     * 0. Any other case throws NullPointerException. The combination is ((((body·31 + dateTime)·31
     * + endPointValidate)·31 + extraBody)·31 + success), with 0 for most null fields.
     */
    override fun hashCode(): Int {
        val i = indexA + 45
        indexB = i % 128
        if (i % 2 != 0) {
            val bodyHash = (body?.hashCode() ?: 0) * 31
            val dateTime = this.dateTime
            val dateTimeHash: Int
            if (dateTime == null) {
                val j = indexA + 71
                indexB = j % 128
                // A null dateTime adds 1 when j is even (0 xor 1) and 0 when j is odd (1 xor 1).
                // For example, indexA = 0 gives j = 71, which is odd, so 0 is added.
                dateTimeHash = (if (j % 2 == 0) 0 else 1) xor 1
            } else {
                dateTimeHash = dateTime.hashCode()
            }
            // The counter writes in the null branches don't feed into result. Only dateTimeHash
            // can differ for the same field values.
            var result = (bodyHash + dateTimeHash) * 31
            result = (result + (endPointValidate?.hashCode() ?: 0)) * 31
            val extraBody = this.extraBody
            val extraBodyHash: Int
            if (extraBody != null) {
                extraBodyHash = extraBody.hashCode()
            } else {
                val j = indexB + 31
                indexA = j % 128
                extraBodyHash = 0
            }
            result = (result + extraBodyHash) * 31
            return result + (success?.hashCode() ?: 0)
        }
        throw NullPointerException()
    }

    /**
     * Labels between field values come from decryptString with empty input and a small key taken
     * from a platform call. Each result is read back from os[0] and interned. Field values are
     * added with their toString, so null fields show as "null".
     */
    override fun toString(): String {
        val minVolume = AudioTrack.getMinVolume()
        // Reduces the minimum volume to its sign, -1, 0 or 1, and uses that as the key.
        val i = if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1
        val os = arrayOfNulls<Any>(1)
        decryptString("", i, os)
        val s = (os[0] as String).intern()
        // body is nullable, and Kotlin's Any?.toString() gives "null" for it instead of throwing.
        val s1 = body.toString()
        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
        val i1 = if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1
        val os1 = arrayOfNulls<Any>(1)
        decryptString("", i1, os1)
        val s2 = (os1[0] as String).intern()
        val dateTime = this.dateTime
        val packedPositionType = ExpandableListView.getPackedPositionType(0L)
        val os2 = arrayOfNulls<Any>(1)
        decryptString("", packedPositionType, os2)
        val s3 = (os2[0] as String).intern()
        val s4 = endPointValidate.toString()
        // TextUtils.lastIndexOf returns -1 when the char isn't found, so the key here is 0 for the
        // empty string.
        val i2 = TextUtils.lastIndexOf("", '0', 0) + 1
        val os3 = arrayOfNulls<Any>(1)
        decryptString("", i2, os3)
        val s5 = (os3[0] as String).intern()
        val s6 = extraBody.toString()
        // Thread priorities run from -20 to 19, so adding 20 gives 0..39, and shifting right by 6
        // gives 0.
        val i3 = (android.os.Process.getThreadPriority(0) + 20) shr 6
        val os4 = arrayOfNulls<Any>(1)
        decryptString("", i3, os4)
        // The pieces are joined in a fixed order: label, body, label, dateTime, label,
        // endPointValidate, label, extraBody, label, success.
        val s7 = s + s1 + s2 + dateTime + s3 + s4 + s5 + s6 + (os4[0] as String).intern() + success + ""
        // The string is built before the parity check. indexB + 19 must be even to return it, as
        // with the starting indexB of 1 (20). An odd value throws ArithmeticException.
        val i4 = indexB + 19
        indexA = i4 % 128
        if (i4 % 2 == 0) {
            return s7
        }
        throw ArithmeticException("/ by zero")
    }

    /**
     * Static state shared by every CaptureResponse instance. Nothing here is synchronized, so
     * concurrent calls race on the counters.
     */
    companion object {

        /**
         * initKeys sets keyBytes to an empty array at class init, before decodeLookupName reads
         * it.
         */
        private var keyBytes: ByteArray? = null
        private var keyOffset: Int = 0
        private var counterPrimary: Int = 0
        private var counterSecondary: Int = 1
        /**
         * indexA and indexB are the parity counters read and written by the instance methods. Each
         * write is kept in 0..127 by % 128.
         */
        private var indexA: Int = 0
        private var indexB: Int = 1

        /**
         * decryptString never uses seedValue as it stands. It is XORed with a fixed constant
         * before being passed to XorState.initialize, and it is also passed raw to the per-char
         * reflective helper.
         */
        private var seedValue: Long = 6702310095403091169L

        /**
         * Runs once when the companion is first used, so keyBytes is set before any lookup name is
         * built.
         */
        init {
            initKeys()
        }

        private fun initKeys() {
            keyBytes = ByteArray(0)
            keyOffset = 54
        }

        // Decrypts an encoded literal and stores the result in os[0].
        private fun decryptString(s: String?, i: Int, os: Array<Any?>) {
            // Reads counterPrimary and writes counterSecondary. When counterPrimary + 19 is even
            // it throws NullPointerException before any work is done.
            val i1 = counterPrimary + 19
            counterSecondary = i1 % 128
            if (i1 % 2 == 0) {
                throw NullPointerException()
            }
            // A null s gives a null array. It is passed on to XorState.initialize as is.
            val cs = s?.toCharArray()
            val state = XorState()
            // The returned array holds four leading chars, which act as a repeating key, followed
            // by the encoded chars. The loop starts at 4 and the result skips those four slots.
            val chars =
                XorState.initialize(seedValue xor 0xc6df1a4dd63d7407uL.toLong(), cs, i)
            state.index = 4
            // The loop body never increments state.index. The loop ends only if the second
            // reflective call moves state.index forward.
            while (state.index < chars.size) {
                val i2 = counterPrimary + 31
                counterSecondary = i2 % 128
                state.position = state.index - 4
                val index = state.index
                // Each encoded char is XORed with key char index % 4. For example, index 6 uses
                // chars[2]. The helper then gets that value, its position counted from the first
                // encoded char, and seedValue.
                val l = (chars[state.index].code xor chars[state.index % 4].code).toLong()
                val l1 = state.position.toLong()
                val seed = seedValue
                val charValue = try {
                    // On the first call the helper Method is resolved and cached under this key.
                    // Later calls reuse it without loading the class again.
                    var o = ReflectionCache.methodCache.get(-1754741379)
                    if (o == null) {
                        val complexToFloat = TypedValue.complexToFloat(0)
                        // The class coordinates are fixed numbers shifted by the sign of
                        // complexToFloat(0) and by View.resolveSize(0, 0).
                        val i4 = 44 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1)
                        val i5 = 720 - View.resolveSize(0, 0)
                        val uptimeMillis = SystemClock.uptimeMillis()
                        // The third argument is uptimeMillis compared with 0, minus 1, so it is 0
                        // whenever uptime is positive.
                        val loaded = ReflectionCache.loadClass(i4, i5,
                            (uptimeMillis.compareTo(0L) - 1).toChar()) as Class<*>
                        val b: Byte = -1
                        // b1 is 0. Because decodeLookupName makes names 1 - b1·3 bytes long, the
                        // name here is one byte, and no keyBytes entry is read.
                        val b1 = (b + 1).toByte()
                        val os2 = arrayOfNulls<Any>(1)
                        decodeLookupName(b.toInt(), b1.toInt(), (b1 + 1).toByte(), os2)
                        o = loaded.getMethod(os2[0] as String, Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType, Long::class.javaPrimitiveType)
                        ReflectionCache.methodCache.put(-1754741379, o)
                    }
                    (o as Method).invoke(null, l, l1, seed) as Char
                } catch (e: Throwable) {
                    // Method.invoke wraps a callee's exception in InvocationTargetException.
                    // Rethrowing the cause makes the helper's own exception reach the caller.
                    throw e.cause ?: e
                }
                // The decoded char overwrites its encoded slot in place, so chars ends up holding
                // plain text from index 4 on.
                chars[index] = charValue
                try {
                    // This second helper takes the state object twice and returns nothing used
                    // here. It is what the loop depends on to change state.index.
                    var o = ReflectionCache.methodCache.get(1104599672)
                    if (o == null) {
                        val loaded = ReflectionCache.loadClass(View.combineMeasuredStates(0, 0) + 28,
                            KeyEvent.getDeadChar(0, 0) + 2277,
                            (ViewConfiguration.getWindowTouchSlop() shr 8).toChar()) as Class<*>
                        val b: Byte = -1
                        val b1 = (b + 1).toByte()
                        val os2 = arrayOfNulls<Any>(1)
                        decodeLookupName(b.toInt(), b1.toInt(), b1, os2)
                        o = loaded.getMethod(os2[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(1104599672, o)
                    }
                    (o as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Drops the four key chars. An array of exactly four gives an empty string.
            os[0] = String(chars, 4, chars.size - 4)
        }

        // Builds the name of a reflectively looked-up method and stores it in os[0].
        private fun decodeLookupName(i: Int, i1: Int, b: Byte, os: Array<Any?>) {
            // The first byte of the name comes from b, and the length i3 comes from i1. i gives
            // the start position in keyBytes.
            var i2 = 106 - (b * 4)
            // The name is 1 - i1·3 bytes long. For example, i1 = 0 gives one byte and i1 = -1
            // gives four.
            val i3 = 1 - (i1 * 3)
            val bs = keyBytes
            var i4 = i + 4
            val bs1 = ByteArray(i3)
            val i5 = i3 - 1
            var i6: Int = 0
            // keyBytes is set to a non-null array in initKeys, so this branch runs only if
            // keyBytes is null.
            if (bs == null) {
                i6 = 0
                i2 = i5 + -i2
            }
            // Writes the current byte, stops once the last index i5 is written, and otherwise
            // moves on. Later bytes subtract keyBytes entries starting at index i + 5, because i4
            // is pre-incremented from i + 4.
            while (true) {
                i4++
                bs1[i6] = i2.toByte()
                if (i6 == i5) {
                    // Each byte becomes the char with the same low byte.
                    os[0] = String(bs1, Charsets.ISO_8859_1)
                    return
                }
                // Reached only for names longer than one byte. For a one-byte name the loop
                // returns before any keyBytes entry is read.
                i6++
                i2 += -bs!![i4]
                continue
            }
        }
    }

    /**
     * Nested (not inner) class, so unqualified indexA, indexB and decryptString inside it resolve
     * to Body's own companion, not to CaptureResponse's. image and notes are public vars; live and
     * metadata are read through getters.
     */
    class Body (
            @SerializedName("image")
            var image: String? = null,
            @SerializedName("live")
            private val live: Boolean? = null,
            @SerializedName("metadata")
            private val metadata: Metadata? = null,
            @SerializedName("notes")
            var notes: String? = null
        ) {

        /**
         * Always returns live. Both counter writes start from the same snapshot of indexA, so with
         * indexA = 0, indexB ends as 21.
         */
        fun getLive(): Boolean? {
            val base = indexA
            val i = base + 113
            indexB = i % 128
            val live = this.live
            val i2 = base + 21
            indexB = i2 % 128
            return live
        }

        /**
         * Returns metadata only when indexB + 23 is even, as with the starting indexB of 1 (24).
         * An odd sum throws ArithmeticException.
         */
        fun getMetadata(): Metadata? {
            val base = indexB
            val i = base + 107
            indexA = i % 128
            val metadata = this.metadata
            val i2 = base + 23
            indexA = i2 % 128
            // i2 comes from the same snapshot as i, so the check sees indexB as it was when the
            // method started.
            if (i2 % 2 == 0) {
                return metadata
            }
            throw ArithmeticException("/ by zero")
        }

        /**
         * Identity and type checks come first, then image, live, metadata and notes in that order.
         * A mismatch on live, metadata or notes decides the result by counter parity instead of
         * always returning false.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is Body) {
                val i = indexA + 29
                indexB = i % 128
                return false
            }
            if (image != other.image) {
                return false
            }
            // On a live mismatch, i3 = ((indexA + 29) % 128) + 125. False is returned when i3 is
            // even. For example, indexA = 0 gives 29 + 125 = 154, so false. An odd i3 throws
            // NullPointerException.
            if (live != other.live) {
                val i = indexA + 29
                val i1 = i % 128
                indexB = i1
                val i3 = i1 + 125
                indexA = i3 % 128
                if (i3 % 2 == 0) {
                    return false
                }
                throw NullPointerException()
            }
            // On a metadata mismatch the result is whether indexA + 43 is even. indexA = 0 gives
            // 43, so false, while indexA = 1 gives 44, so true. Metadata.equals, called by !=, may
            // also throw.
            if (metadata != other.metadata) {
                val i = indexA + 43
                indexB = i % 128
                return i % 2 == 0
            }
            // On a notes mismatch, false is returned only when indexA + 91 is odd. Otherwise
            // control falls through to return true.
            if (notes != other.notes) {
                val i = indexA + 91
                indexB = i % 128
                if (i % 2 != 0) {
                    return false
                }
            }
            return true
        }

        /**
         * Combines ((image·31 + live)·31 + metadata)·31 + notes, using 0 for each null field. The
         * counter writes never change the value. Metadata.hashCode can throw.
         */
        override fun hashCode(): Int {
            val i = indexB + 107
            indexA = i % 128
            // A null metadata contributes 0 without calling Metadata.hashCode.
            val imageHash = (image?.hashCode() ?: 0) * 31
            val live = this.live
            val liveHash: Int
            if (live == null) {
                val j = indexA + 17
                indexB = j % 128
                liveHash = 0
            } else {
                liveHash = live.hashCode()
            }
            var result = (imageHash + liveHash) * 31
            val metadata = this.metadata
            val metadataHash: Int
            if (metadata == null) {
                val j = indexA + 29
                indexB = j % 128
                metadataHash = 0
            } else {
                metadataHash = metadata.hashCode()
            }
            result = (result + metadataHash) * 31
            return result + (notes?.hashCode() ?: 0)
        }

        /**
         * Labels come from the Body companion's decryptString. Its keys are fixed numbers offset
         * by platform results, and null fields appear as "null".
         */
        override fun toString(): String {
            val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            // On a running device elapsedRealtimeNanos is positive, so compareTo gives 1 and the
            // key is 6221.
            val i = elapsedRealtimeNanos.compareTo(0L) + 6220
            val os = arrayOfNulls<Any>(1)
            decryptString("", i, os)
            val s = (os[0] as String).intern()
            val image = this.image
            // getTrimmedLength("") is 0, so the key is 16603.
            val i1 = TextUtils.getTrimmedLength("") + 16603
            val os1 = arrayOfNulls<Any>(1)
            decryptString("", i1, os1)
            val s1 = (os1[0] as String).intern()
            val s2 = live.toString()
            // Color.rgb(0, 0, 0) is opaque black, 0xFF000000, which is -16777216 as an Int. The
            // key is therefore 51853.
            val i2 = Color.rgb(0, 0, 0) + 16829069
            val os2 = arrayOfNulls<Any>(1)
            decryptString("", i2, os2)
            val s3 = (os2[0] as String).intern()
            val s4 = metadata.toString()
            val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
            // A positive zoom-controls timeout compares as 1, giving the key 45181.
            val i3 = zoomControlsTimeout.compareTo(0L) + 45180
            val os3 = arrayOfNulls<Any>(1)
            decryptString("", i3, os3)
            // Order: label, image, label, live, label, metadata, label, notes.
            val s5 = s + image + s1 + s2 + s3 + s4 + (os3[0] as String).intern() + notes + ""
            val i4 = indexA + 51
            indexB = i4 % 128
            // Returns only when indexA + 51 is odd, as with indexA = 0. Otherwise it throws
            // ArithmeticException after building the string.
            if (i4 % 2 == 0) {
                throw ArithmeticException("/ by zero")
            }
            return s5
        }

        /**
         * Separate static state for Body. Its counters and seedValue are independent of
         * CaptureResponse's.
         */
        companion object {

            private var keyBytes: ByteArray? = null
            private var keyOffset: Int = 0
            private var counterPrimary: Int = 0
            private var counterSecondary: Int = 1
            private var indexA: Int = 0
            private var indexB: Int = 1

            private var seedValue: Long = -2462953354277006130L

            init {
                initKeys()
            }

            private fun initKeys() {
                keyBytes = ByteArray(0)
                keyOffset = 36
            }

            // Decrypts an encoded literal and stores the result in os[0].
            private fun decryptString(s: String?, key: Int, os: Array<Any?>) {
                // Decodes in two passes. The first pass turns each input char into a long through
                // a reflective helper, and the second narrows each long back to a char.
                val i = counterPrimary + 101
                counterSecondary = i % 128
                val cs = s?.toCharArray()
                val state = LongKeyState()
                state.key = key
                // cs!! means a null s throws NullPointerException here. An empty s skips both
                // loops and yields an empty string.
                val length = cs!!.size
                val ls = LongArray(length)
                state.index = 0
                // As in the outer companion, state.index advances only through the reflective call
                // that follows. The loop itself never increments it.
                while (state.index < cs.size) {
                    val i2 = counterSecondary + 109
                    counterPrimary = i2 % 128
                    val index = state.index
                    val c = cs[state.index]
                    // The helper gets the char code and the state object. Its Long result is then
                    // masked with seedValue xor the constant.
                    val longValue = try {
                        var o = ReflectionCache.methodCache.get(-1189392097)
                        if (o == null) {
                            val i4 = 27 - TextUtils.indexOf("", "")
                            val i5 = 2633 - KeyEvent.normalizeMetaState(0)
                            val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                            val loaded = ReflectionCache.loadClass(i4, i5,
                                (elapsedRealtimeNanos.compareTo(0L) - 1).toChar()) as Class<*>
                            val b: Byte = 1
                            val b1 = (b - 1).toByte()
                            val os2 = arrayOfNulls<Any>(1)
                            decodeLookupName(b.toShort(), b1.toInt(), b1, os2)
                            o = loaded.getMethod(os2[0] as String, Int::class.javaPrimitiveType,
                                Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(-1189392097, o)
                        }
                        (o as Method).invoke(null, c.code, state, state) as Long
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    ls[index] = longValue xor (seedValue xor 0xb1197bfa120771aauL.toLong())
                    // The same cache key, -731638236, is used by every advance call in both loops,
                    // so whichever runs first resolves the method for all of them.
                    try {
                        var o = ReflectionCache.methodCache.get(-731638236)
                        if (o == null) {
                            val loaded = ReflectionCache.loadClass(46 - TextUtils.indexOf("", ""),
                                2716 - KeyEvent.normalizeMetaState(0),
                                (ExpandableListView.getPackedPositionGroup(0L) + 45117).toChar()) as Class<*>
                            val b: Byte = 0
                            val b1 = b
                            val os2 = arrayOfNulls<Any>(1)
                            decodeLookupName(b.toShort(), b1.toInt(), b1, os2)
                            o = loaded.getMethod(os2[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(-731638236, o)
                        }
                        (o as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                // Each stored long becomes a char through toInt().toChar(), which keeps the low 16
                // bits.
                val cs1 = CharArray(length)
                state.index = 0
                // Loop ends when state.index reaches the input length. The string is built from
                // all cs1 slots.
                while (true) {
                    if (state.index >= cs.size) {
                        os[0] = String(cs1)
                        return
                    }
                    val i2 = counterSecondary + 71
                    counterPrimary = i2 % 128
                    // When counterSecondary + 71 is odd, this branch writes the char and advances,
                    // then throws NullPointerException. The even case does the same work and
                    // continues.
                    if (i2 % 2 != 0) {
                        cs1[state.index] = ls[state.index].toInt().toChar()
                        try {
                            var o = ReflectionCache.methodCache.get(-731638236)
                            if (o == null) {
                                val loaded = ReflectionCache.loadClass((ViewConfiguration.getTouchSlop() shr 8) + 46,
                                    View.MeasureSpec.getSize(0) + 2716,
                                    (45117 - TextUtils.getCapsMode("", 0, 0)).toChar()) as Class<*>
                                val b: Byte = 0
                                val b1 = b
                                val os2 = arrayOfNulls<Any>(1)
                                decodeLookupName(b.toShort(), b1.toInt(), b1, os2)
                                o = loaded.getMethod(os2[0] as String, Any::class.java, Any::class.java)
                                ReflectionCache.methodCache.put(-731638236, o)
                            }
                            (o as Method).invoke(null, state, state)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        throw NullPointerException()
                    }
                    cs1[state.index] = ls[state.index].toInt().toChar()
                    try {
                        var o = ReflectionCache.methodCache.get(-731638236)
                        if (o == null) {
                            val i3 = (ViewConfiguration.getEdgeSlop() shr 16) + 46
                            val i4 = 2715 - KeyEvent.getModifierMetaStateMask().toByte()
                            val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                            val loaded = ReflectionCache.loadClass(i3, i4,
                                (45118 - globalActionKeyTimeout.compareTo(0L)).toChar()) as Class<*>
                            val b: Byte = 0
                            val b1 = b
                            val os2 = arrayOfNulls<Any>(1)
                            decodeLookupName(b.toShort(), b1.toInt(), b1, os2)
                            o = loaded.getMethod(os2[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(-731638236, o)
                        }
                        (o as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
            }

            // Builds the name of a reflectively looked-up method and stores it in os[0].
            private fun decodeLookupName(s: Short, i: Int, b: Byte, os: Array<Any?>) {
                // Produces a name 1 - b·2 bytes long. With the b = 0 used by every caller that is
                // a single byte, and the loop returns before reading keyBytes.
                var i1 = 3 - i * 4
                val bs = keyBytes
                var i2 = 68 - s
                val i3 = 1 - b * 2
                val bs1 = ByteArray(i3)
                var i4 = 0
                // Runs only when keyBytes is null. initKeys makes it a non-null empty array.
                if (bs == null) {
                    i2 = -i2 + i1
                }
                // i1 is incremented before each possible read, so the first keyBytes index read is
                // 3 - i·4 + 1.
                while (true) {
                    val i5 = i4 + 1
                    bs1[i4] = i2.toByte()
                    i1++
                    if (i5 == i3) {
                        // Each byte becomes the char with the same low byte.
                        os[0] = String(bs1, Charsets.ISO_8859_1)
                        return
                    }
                    i2 = -bs!![i1] + i2
                    i4 = i5
                }
            }
        }

        /**
         * Holds only scanResultBlob, and uses the Metadata companion's counters and its pair-based
         * decryptString.
         */
        class Metadata (
                @SerializedName("scanResultBlob")
                private val scanResultBlob: String? = null
            ) {

            /**
             * Returns the blob only when indexA + 67 is odd, as with indexA = 0. Otherwise it
             * throws NullPointerException.
             */
            fun getScanResultBlob(): String? {
                var base = indexA
                val i = base + 67
                indexB = i % 128
                if (i % 2 != 0) {
                    val value = scanResultBlob
                    base += 79
                    indexB = base % 128
                    return value
                }
                throw NullPointerException()
            }

            /**
             * The identity case computes i3 = ((indexA + 67) % 128) + 79. It returns true only
             * when i3 is even: indexA = 0 gives 67 + 79 = 146, so true. An odd i3 throws
             * ArithmeticException.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) {
                    val i = indexA + 67
                    val i1 = i % 128
                    indexB = i1
                    val i3 = i1 + 79
                    indexA = i3 % 128
                    if (i3 % 2 != 0) {
                        throw ArithmeticException("/ by zero")
                    }
                    return true
                }
                // For a non-Metadata argument the result is whether indexB + 55 is odd. indexB = 1
                // gives 56, so false, while indexB = 0 gives 55, so true.
                if (other !is Metadata) {
                    val i = indexB + 55
                    indexA = i % 128
                    return i % 2 != 0
                }
                return scanResultBlob == other.scanResultBlob
            }

            /**
             * Returns the blob's hash, or 0 for null, only when indexB + 83 is even, as with the
             * starting indexB of 1. Otherwise it throws NullPointerException.
             */
            override fun hashCode(): Int {
                val i = indexB + 83
                indexA = i % 128
                if (i % 2 == 0) {
                    val result = scanResultBlob?.hashCode() ?: 0
                    val i2 = indexA + 97
                    indexB = i2 % 128
                    return result
                }
                throw NullPointerException()
            }

            override fun toString(): String {
                // Color.green(0) is 0, so the output length passed to decryptString is 24.
                val i = 24 - Color.green(0)
                // Pressed-state durations below 65536 ms shift to 0, making b equal to 96.
                val b = ((ViewConfiguration.getPressedStateDuration() shr 16) + 96).toByte()
                val os = arrayOfNulls<Any>(1)
                decryptString(i, "", b, os)
                val s = (os[0] as String).intern() + scanResultBlob + ""
                val i1 = indexA + 75
                indexB = i1 % 128
                if (i1 % 2 != 0) {
                    return s
                }
                throw NullPointerException()
            }

            /**
             * keyOffset is read here to build lookup arguments. initKeys sets it to 1, so
             * keyOffset - 1 is 0 at each call site.
             */
            companion object {

                private var keyBytes: ByteArray? = null
                private var keyOffset: Int = 0
                private var counterPrimary: Int = 0
                private var counterSecondary: Int = 1
                private var indexA: Int = 0
                private var indexB: Int = 1
                /**
                 * cipherTable is a non-null empty array. Each char in it is passed through a
                 * reflective helper to form the working lookup table.
                 */
                private var cipherTable: CharArray? = charArrayOf()
                /**
                 * Passed through the same helper to give the table width used for row and column
                 * indexing.
                 */
                private var encodedWidth: Char = '\ue9a6'

                init {
                    initKeys()
                }

                private fun initKeys() {
                    keyBytes = ByteArray(0)
                    keyOffset = 1
                }

                // Decrypts an encoded literal by character pairs through a lookup table; the result goes to os[0].
                private fun decryptString(i: Int, s: String?, b: Byte, os: Array<Any?>) {
                    // Throws NullPointerException before any work when counterPrimary + 115 is
                    // even.
                    val i1 = counterPrimary + 115
                    counterSecondary = i1 % 128
                    if (i1 % 2 == 0) {
                        throw NullPointerException()
                    }
                    // i sets the output length, s is the encoded text read in pairs, and b is
                    // subtracted from chars in some cases.
                    val cs = s?.toCharArray()
                    val state = PairState()
                    // A null cipherTable leaves table null. Later table!! reads would then throw.
                    var table = cipherTable
                    if (table != null) {
                        val length = table.size
                        val decoded = CharArray(length)
                        for (i2 in 0 until length) {
                            val c = table[i2]
                            val charValue = try {
                                var o = ReflectionCache.methodCache.get(2012443835)
                                if (o == null) {
                                    val i3 = 29 - ((android.os.Process.getThreadPriority(0) + 20) shr 6)
                                    val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                                    val scrollFriction = ViewConfiguration.getScrollFriction()
                                    val loaded = ReflectionCache.loadClass(i3,
                                        2999 - packedPositionForChild.compareTo(0L),
                                        ((if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)
                                            - 1).toChar()) as Class<*>
                                    val b1 = (keyOffset - 1).toByte()
                                    val b2 = b1
                                    val os2 = arrayOfNulls<Any>(1)
                                    decodeLookupName(b1, b2, (b2.toInt() or 0x38).toByte(), os2)
                                    o = loaded.getMethod(os2[0] as String, Int::class.javaPrimitiveType)
                                    ReflectionCache.methodCache.put(2012443835, o)
                                }
                                (o as Method).invoke(null, c.code) as Char
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            decoded[i2] = charValue
                        }
                        table = decoded
                    }
                    val widthKey = encodedWidth
                    val width = try {
                        var o = ReflectionCache.methodCache.get(2012443835)
                        if (o == null) {
                            val loaded = ReflectionCache.loadClass(29 - ExpandableListView.getPackedPositionType(0L),
                                3000 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                                (ViewConfiguration.getScrollDefaultDelay() shr 16).toChar()) as Class<*>
                            val b1 = (keyOffset - 1).toByte()
                            val b2 = b1
                            val os2 = arrayOfNulls<Any>(1)
                            decodeLookupName(b1, b2, (b2.toInt() or 0x38).toByte(), os2)
                            o = loaded.getMethod(os2[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(2012443835, o)
                        }
                        (o as Method).invoke(null, widthKey.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // The output always has i chars, even when i2 shrinks or grows the paired
                    // range below.
                    val cs1 = CharArray(i)
                    val i2: Int
                    // For an odd length, one branch takes the last char alone by subtracting b,
                    // then pairs the first i - 1 chars. For example, i = 5 handles index 4 and
                    // pairs 0..3. The other branch sets i2 = i + 99 and indexes there.
                    if (i % 2 != 0) {
                        val i3 = counterSecondary + 85
                        counterPrimary = i3 % 128
                        if (i3 % 2 == 0) {
                            i2 = i - 1
                            cs1[i2] = cs!![i2] - b.toInt()
                        } else {
                            i2 = i + 99
                            cs1[i2] = (cs!![i2].code % b).toChar()
                        }
                    } else {
                        i2 = i
                    }
                    // Pairing runs only for more than one char. i2 of 0 or 1 skips straight to the
                    // final XOR pass.
                    if (i2 > 1) {
                        val i3 = counterSecondary + 19
                        counterPrimary = i3 % 128
                        state.index = 0
                        // Each step handles chars index and index + 1, then moves index by 2. Only
                        // indexes below i2 start a pair.
                        while (state.index < i2) {
                            val i5 = counterSecondary + 29
                            counterPrimary = i5 % 128
                            if (i5 % 2 != 0) {
                                state.first = cs!![state.index]
                                // shl 0 leaves the index unchanged, so in this branch second reads
                                // the same char as first, and the equal-pair rule below applies.
                                state.second = cs[state.index shl 0]
                            } else {
                                state.first = cs!![state.index]
                                state.second = cs[state.index + 1]
                            }
                            // Two equal chars are each reduced by b instead of going through the
                            // table.
                            if (state.first == state.second) {
                                cs1[state.index] = state.first - b.toInt()
                                cs1[state.index + 1] = state.second - b.toInt()
                            } else {
                                // The helper gets the state object and the width. Its int result
                                // is compared with state.secondColumn to pick one of three cases.
                                // The row and column fields read afterward come from this state
                                // object.
                                val intValue = try {
                                    var o = ReflectionCache.methodCache.get(-1628500186)
                                    if (o == null) {
                                        val loaded = ReflectionCache.loadClass(
                                            (ViewConfiguration.getPressedStateDuration() shr 16) + 29,
                                            TextUtils.getTrimmedLength("") + 3113,
                                            (26766 - (ViewConfiguration.getFadingEdgeLength() shr 16)).toChar()) as Class<*>
                                        val b1 = (keyOffset - 1).toByte()
                                        val b2 = b1
                                        val os2 = arrayOfNulls<Any>(1)
                                        decodeLookupName(b1, b2, b2, os2)
                                        o = loaded.getMethod(os2[0] as String, Any::class.java, Any::class.java,
                                            Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                            Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                            Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                            Int::class.javaPrimitiveType, Any::class.java)
                                        ReflectionCache.methodCache.put(-1628500186, o)
                                    }
                                    (o as Method).invoke(null, state, state, width.code, state, state, width.code,
                                        state, state, width.code, state, state, width.code, state) as Int
                                } catch (e: Throwable) {
                                    throw e.cause ?: e
                                }
                                // In this case a second helper gives the table index for the first
                                // char, and the second char comes from row secondRow, column
                                // secondColumn. For example, width 5, secondRow 2 and secondColumn
                                // 3 give index 13.
                                if (intValue == state.secondColumn) {
                                    val i6 = counterPrimary + 93
                                    counterSecondary = i6 % 128
                                    val intValue1 = try {
                                        var o = ReflectionCache.methodCache.get(649808315)
                                        if (o == null) {
                                            val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                                            val loaded = ReflectionCache.loadClass(
                                                packedPositionForGroup.compareTo(0L) + 27,
                                                2633 - Color.argb(0, 0, 0, 0),
                                                (Color.rgb(0, 0, 0) + 16777216).toChar()) as Class<*>
                                            val b1 = (keyOffset - 1).toByte()
                                            val b2 = b1
                                            val os2 = arrayOfNulls<Any>(1)
                                            decodeLookupName(b1, b2, (b2 + 5).toByte(), os2)
                                            o = loaded.getMethod(os2[0] as String, Any::class.java, Any::class.java,
                                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                                Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                                Int::class.javaPrimitiveType, Any::class.java,
                                                Int::class.javaPrimitiveType, Any::class.java)
                                            ReflectionCache.methodCache.put(649808315, o)
                                        }
                                        (o as Method).invoke(null, state, state, width.code, width.code, state, state,
                                            width.code, width.code, state, width.code, state) as Int
                                    } catch (e: Throwable) {
                                        throw e.cause ?: e
                                    }
                                    val i8 = state.secondRow * width.code + state.secondColumn
                                    cs1[state.index] = table!![intValue1]
                                    cs1[state.index + 1] = table[i8]
                                    val i9 = counterSecondary + 107
                                    counterPrimary = i9 % 128
                                } else if (state.firstRow == state.secondRow) {
                                    val i6 = counterSecondary + 95
                                    counterPrimary = i6 % 128
                                    state.firstColumn = (state.firstColumn + width.code - 1) % width.code
                                    state.secondColumn = (state.secondColumn + width.code - 1) % width.code
                                    val i8 = state.firstRow * width.code + state.firstColumn
                                    val i9 = state.secondRow * width.code + state.secondColumn
                                    cs1[state.index] = table!![i8]
                                    cs1[state.index + 1] = table[i9]
                                } else {
                                    // Different rows and columns: each char keeps its row and
                                    // takes the other's column. With width 5, first at (1, 0) and
                                    // second at (3, 2) read table[7] and table[15].
                                    val i6 = state.firstRow * width.code + state.secondColumn
                                    val i7 = state.secondRow * width.code + state.firstColumn
                                    cs1[state.index] = table!![i6]
                                    cs1[state.index + 1] = table[i7]
                                }
                            }
                            state.index += 2
                        }
                    }
                    // The XOR with 0x359a covers every output char, including the unpaired last
                    // one and slots never written, which start as char 0.
                    var i3 = 0
                    while (i3 < i) {
                        cs1[i3] = (cs1[i3].code xor 0x359a).toChar()
                        i3++
                        val i4 = counterPrimary + 101
                        counterSecondary = i4 % 128
                    }
                    // The string has exactly i chars, whatever path filled them.
                    os[0] = String(cs1)
                }

                // Builds the name of a reflectively looked-up method and stores it in os[0].
                private fun decodeLookupName(b: Byte, b1: Byte, b2: Byte, os: Array<Any?>) {
                    // Builds a 1 - b·4 byte name starting from b2 + 66. At every call site b is 0,
                    // so the name is one byte and no keyBytes entry is read.
                    val bs = keyBytes
                    var i = 4 - b1 * 4
                    var i1 = b2 + 66
                    val i2 = 1 - b * 4
                    val bs1 = ByteArray(i2)
                    val i3 = i2 - 1
                    var i4 = 0
                    // Only for a null keyBytes. This branch changes the starting byte and moves
                    // the read position forward by one.
                    if (bs == null) {
                        val i5 = i
                        i++
                        i1 = i3 + i5
                    }
                    // Writes the current byte, returns after the last one, and otherwise adds the
                    // next keyBytes entry, starting at index 4 - b1·4.
                    while (true) {
                        bs1[i4] = i1.toByte()
                        if (i4 == i3) {
                            // Each byte becomes the char with the same low byte.
                            os[0] = String(bs1, Charsets.ISO_8859_1)
                            return
                        }
                        i4++
                        val b3 = bs!![i]
                        i++
                        i1 += b3
                    }
                }
            }
        }
    }
}
