/*
 * Holds one capture's data: six serialized properties fixed at construction and sixteen mutable
 * nullable fields. toMap turns the sixteen fields into a map, sending nested objects through their
 * own toMap. equals and hashCode are written by hand over all twenty-two values, and toString
 * covers all but currentCfg, signData and livenessData. Every map key and toString label is
 * rebuilt at call time by decodeString or decodePairString in the companion, which map character
 * tables through helper methods found by reflection and cached in ReflectionCache. Many steps also
 * move the shared counters flowA and flowB, or counterA and counterB, modulo 128.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Method

data class CaptureData(
    @SerializedName("currentCfg")
    val currentCfg: CaptureConfig,
    @SerializedName("signData")
    val signData: SignData,
    @SerializedName("livenessData")
    val livenessData: LivenessData?,
    @SerializedName("facetecData")
    val facetecData: FacetecData?,
    @SerializedName("dorothyData")
    val dorothyData: DorothyData?,
    @SerializedName("uiText")
    val uiText: UiText?,
    @JvmField var first: String? = null,
    @JvmField var second: String? = null,
    @JvmField var third: String? = null,
    @JvmField var fourth: String? = null,
    @JvmField var fifth: Double? = null,
    @JvmField var sixth: Double? = null,
    @JvmField var seventh: SeventhInfo? = null,
    @JvmField var eighth: EighthInfo? = null,
    @JvmField var ninth: NinthInfo? = null,
    @JvmField var tenth: TenthInfo? = null,
    @JvmField var eleventh: Boolean? = null,
    @JvmField var twelfth: TwelfthInfo? = null,
    @JvmField var thirteenth: ThirteenthInfo? = null,
    @JvmField var fourteenth: FourteenthInfo? = null,
    @JvmField var fifteenth: List<FifteenthItem>? = null,
    @JvmField var sixteenth: SixteenthInfo? = null
) {

    // The design part of toString: the facetec, dorothy and text data.
    private fun designText(): String {
        // The first and third pieces come from decodeChars with reverse set, and the separator
        // from decodeChars with it cleared. facetecData and dorothyData go through Kotlin's
        // Any?.toString, and uiText goes through string concatenation, so a null value shows as
        // the word null.
        val prefix = decodeChars("", intArrayOf(), true).intern()
        val facetecText = facetecData.toString()
        val separator = decodeChars("", intArrayOf(), false).intern()
        val dorothyText = dorothyData.toString()
        return prefix + facetecText + separator + dorothyText + decodeChars("", intArrayOf(), true).intern() + uiText + ""
    }

    /**
     * Builds one entry per mutable field, in declaration order from first to sixteenth. Each key
     * is computed fresh on every call: a decode helper writes it into a one-slot array, which is
     * then cast to String and interned. Scalar fields go in unchanged. Nested objects become their
     * own toMap maps, fifteenth becomes a list of maps, and eleventh becomes a plain Boolean.
     */
    fun toMap(): Map<String, Any?> {
        // No code in toMap reads the value written here. flowA and flowB are shared by all
        // instances, and toMapList and hashCode branch on their parity, so these steps can affect
        // later calls.
        val start = flowA + 101
        flowB = start % 128

        val firstOut = arrayOfNulls<Any>(1)
        // makeMeasureSpec(0, 0) packs size 0 with mode 0 and returns 0, so the offset here is 127.
        // The other decodeString offsets in this method are built the same way, from platform
        // calls with zero or empty arguments.
        decodeString(null, View.MeasureSpec.makeMeasureSpec(0, 0) + 127, null, "", firstOut)
        val firstPair = (firstOut[0] as String).intern() to first

        val secondOut = arrayOfNulls<Any>(1)
        decodeString(null, TextUtils.lastIndexOf("", '0') + 128, null, "", secondOut)
        val secondPair = (secondOut[0] as String).intern() to second

        // View.resolveSizeAndState(0, 0, 0) returns 0, so this key is decoded with length 12.
        val thirdLength = View.resolveSizeAndState(0, 0, 0) + 12
        val minVolume = AudioTrack.getMinVolume()
        // The if chain turns AudioTrack.getMinVolume() into its sign (-1, 0 or 1). The platform
        // minimum volume is 0.0f, which gives a shift of 113.
        val thirdShift = ((if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 113).toByte()
        val thirdOut = arrayOfNulls<Any>(1)
        decodePairString("", thirdLength, thirdShift, thirdOut)
        val thirdPair = (thirdOut[0] as String).intern() to third

        val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
        // getElapsedCpuTime() is positive once the process has used any CPU, so compareTo(0L)
        // gives 1 and the length is 4. A result of 0 would give length 3.
        val fourthLength = elapsedCpuTime.compareTo(0L) + 3
        val fourthShift = ((ViewConfiguration.getScrollBarFadeDuration() shr 16) + 33).toByte()
        val fourthOut = arrayOfNulls<Any>(1)
        decodePairString("", fourthLength, fourthShift, fourthOut)
        val fourthPair = (fourthOut[0] as String).intern() to fourth

        // A minimum fling velocity below 65536 shifts right by 16 to 0, so the length is 16.
        // TextUtils.lastIndexOf on an empty string returns -1, so the shift below is 30 - (-1) =
        // 31.
        val fifthLength = 16 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)
        val fifthShift = (30 - TextUtils.lastIndexOf("", '0', 0)).toByte()
        val fifthOut = arrayOfNulls<Any>(1)
        decodePairString("", fifthLength, fifthShift, fifthOut)
        val fifthPair = (fifthOut[0] as String).intern() to fifth

        val sixthOut = arrayOfNulls<Any>(1)
        decodeString(null, TextUtils.getTrimmedLength("") + 127, null, "", sixthOut)
        val sixthPair = (sixthOut[0] as String).intern() to sixth

        val seventhLength = Color.red(0) + 10
        val seventhShift = (108 - (ViewConfiguration.getScrollBarSize() shr 8)).toByte()
        val seventhOut = arrayOfNulls<Any>(1)
        decodePairString("", seventhLength, seventhShift, seventhOut)
        // seventh, eighth, ninth, thirteenth and sixteenth use ?.toMap, so a null field becomes a
        // null value under its key rather than a missing entry.
        val seventhPair = (seventhOut[0] as String).intern() to seventh?.toMap()

        val eighthLength = 5 - View.MeasureSpec.makeMeasureSpec(0, 0)
        val eighthShift = (1 - TextUtils.indexOf("", '0')).toByte()
        val eighthOut = arrayOfNulls<Any>(1)
        decodePairString("", eighthLength, eighthShift, eighthOut)
        val eighthPair = (eighthOut[0] as String).intern() to eighth?.toMap()

        val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
        val ninthLength = 3 - packedPositionForGroup.compareTo(0L)
        val ninthShift = (20 - TextUtils.lastIndexOf("", '0', 0)).toByte()
        val ninthOut = arrayOfNulls<Any>(1)
        decodePairString("", ninthLength, ninthShift, ninthOut)
        val ninthPair = (ninthOut[0] as String).intern() to ninth?.toMap()

        val tenthLength = TextUtils.indexOf("", "", 0, 0) + 5
        val tenthShift = (95 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)).toByte()
        val tenthOut = arrayOfNulls<Any>(1)
        decodePairString("", tenthLength, tenthShift, tenthOut)
        val tenthKey = (tenthOut[0] as String).intern()
        // The mutable field is copied to a local so the null check smart-casts. A var field could
        // change between the check and the call.
        val tenth = this.tenth
        val tenthMap: Map<String, Any?>?
        if (tenth != null) {
            val next = flowA + 3
            flowB = next % 128
            tenthMap = tenth.toMap()
        } else {
            tenthMap = null
        }
        val tenthPair = tenthKey to tenthMap

        val eleventhOut = arrayOfNulls<Any>(1)
        decodeString(null, KeyEvent.getDeadChar(0, 0) + 127, null, "", eleventhOut)
        // Unlike the other entries, eleventh never maps to null, because isEleventhEnabled turns
        // both null and false into false.
        val eleventhPair = (eleventhOut[0] as String).intern() to isEleventhEnabled()

        val scrollFriction = ViewConfiguration.getScrollFriction()
        // ViewConfiguration.getScrollFriction() is positive, so the sign term is 1 and the offset
        // is 127.
        val twelfthOffset = (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 126
        val twelfthOut = arrayOfNulls<Any>(1)
        decodeString(null, twelfthOffset, null, "", twelfthOut)
        val twelfthKey = (twelfthOut[0] as String).intern()
        val twelfth = this.twelfth
        val twelfthMap: Map<String, Any?>?
        if (twelfth == null) {
            twelfthMap = null
        } else {
            val next = flowA + 109
            flowB = next % 128
            twelfthMap = twelfth.toMap()
            val after = flowB + 61
            flowA = after % 128
        }
        val twelfthPair = twelfthKey to twelfthMap

        val thirteenthOut = arrayOfNulls<Any>(1)
        decodeString(null, 127 - Color.red(0), null, "", thirteenthOut)
        val thirteenthPair = (thirteenthOut[0] as String).intern() to thirteenth?.toMap()

        // getThreadPriority returns a nice value from -20 to 19. Adding 20 gives 0 to 39, and shr
        // 6 turns that into 0, so the length is 9 for every valid priority.
        val fourteenthLength = 9 - ((android.os.Process.getThreadPriority(0) + 20) shr 6)
        val fourteenthShift = ((ViewConfiguration.getPressedStateDuration() shr 16) + 22).toByte()
        val fourteenthOut = arrayOfNulls<Any>(1)
        decodePairString("", fourteenthLength, fourteenthShift, fourteenthOut)
        val fourteenthKey = (fourteenthOut[0] as String).intern()
        val fourteenth = this.fourteenth
        val fourteenthMap: Map<String, Any?>?
        if (fourteenth != null) {
            val next = flowB + 21
            flowA = next % 128
            fourteenthMap = fourteenth.toMap()
        } else {
            fourteenthMap = null
        }
        val fourteenthPair = fourteenthKey to fourteenthMap

        val fifteenthOut = arrayOfNulls<Any>(1)
        decodeString(null, 127 - View.MeasureSpec.makeMeasureSpec(0, 0), null, "", fifteenthOut)
        // This entry is never null: for a null fifteenth list, toMapList returns an empty list.
        val fifteenthPair = (fifteenthOut[0] as String).intern() to toMapList(fifteenth)

        val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
        // complexToFraction(0, 0f, 0f) scales a zero value and returns 0f, so its sign is 0 and
        // the offset is 127.
        val sixteenthOffset = 127 - (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1)
        val sixteenthOut = arrayOfNulls<Any>(1)
        decodeString(null, sixteenthOffset, null, "", sixteenthOut)
        val sixteenthPair = (sixteenthOut[0] as String).intern() to sixteenth?.toMap()

        // mapOf keeps insertion order, so iteration runs from first to sixteenth. If two decoded
        // keys were ever equal, the later pair's value would replace the earlier one and the map
        // would hold fewer than sixteen entries.
        return mapOf(
            firstPair, secondPair, thirdPair, fourthPair, fifthPair, sixthPair, seventhPair, eighthPair,
            ninthPair, tenthPair, eleventhPair, twelfthPair, thirteenthPair, fourteenthPair, fifteenthPair,
            sixteenthPair
        )
    }

    /**
     * Collapses the nullable eleventh to a Boolean: only an explicit true returns true, and null
     * and false both return false. Each branch also steps one of the flow counters, which does not
     * change the result.
     */
    private fun isEleventhEnabled(): Boolean {
        if (eleventh != true) {
            val next = flowB + 109
            flowA = next % 128
            return false
        }
        val next = flowA + 115
        flowB = next % 128
        return true
    }

    /**
     * Checks identity, then type, then the six constructor properties together, then each of the
     * sixteen fields in declaration order, returning false at the first difference. The counter
     * steps on some mismatch branches do not change the result. Nested objects are compared with
     * their own equals, and fifteenth is compared as a list, element by element.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is CaptureData) {
            return false
        }
        if (currentCfg != other.currentCfg || signData != other.signData || livenessData != other.livenessData ||
            facetecData != other.facetecData || dorothyData != other.dorothyData || uiText != other.uiText) {
            return false
        }
        if (first != other.first) {
            val next = flowA + 55
            flowB = next % 128
            return false
        }
        if (second != other.second) {
            val next = flowB + 95
            flowA = next % 128
            return false
        }
        if (third != other.third) {
            return false
        }
        if (fourth != other.fourth) {
            return false
        }
        // Casting to Any? makes == call Double.equals instead of comparing as IEEE numbers, so NaN
        // equals NaN and 0.0 differs from -0.0. This matches the Double.hashCode used for fifth
        // and sixth in hashCode.
        if (fifth as Any? != other.fifth as Any?) {
            return false
        }
        if (sixth as Any? != other.sixth as Any?) {
            val current = flowA
            // flowB is written twice from the same flowA, so only (flowA + 71) % 128 remains.
            flowB = (current + 39) % 128
            flowB = (current + 71) % 128
            return false
        }
        if (seventh != other.seventh) {
            return false
        }
        if (eighth != other.eighth) {
            return false
        }
        if (ninth != other.ninth) {
            return false
        }
        if (tenth != other.tenth) {
            val next = flowB + 27
            flowA = next % 128
            return false
        }
        if (eleventh != other.eleventh) {
            return false
        }
        if (twelfth != other.twelfth) {
            return false
        }
        if (thirteenth != other.thirteenth) {
            val next = flowA + 71
            flowB = next % 128
            return false
        }
        if (fourteenth != other.fourteenth) {
            return false
        }
        if (fifteenth != other.fifteenth) {
            return false
        }
        if (sixteenth != other.sixteenth) {
            return false
        }
        return true
    }

    /**
     * Folds the sixteen fields with the multiply-by-31 step, counting a null field as 0, then adds
     * the hash of a list of the six constructor properties. Worked case: with all sixteen fields
     * null, result stays 0 through every step (the fifteenth branch gives 0, as its comment
     * explains). The hash is then just listOf(currentCfg, signData, livenessData, facetecData,
     * dorothyData, uiText).hashCode().
     */
    override fun hashCode(): Int {
        val first = this.first
        val firstHash: Int
        if (first == null) {
            val next = flowB + 39
            flowA = next % 128
            firstHash = 0
        } else {
            firstHash = first.hashCode()
        }
        // Int arithmetic here wraps on overflow, as hash arithmetic does, and no step in the chain
        // can throw.
        var result = firstHash * 31
        val second = this.second
        val secondHash: Int
        if (second == null) {
            val next = flowA + 67
            flowB = next % 128
            secondHash = 0
        } else {
            secondHash = second.hashCode()
        }
        result = (result + secondHash) * 31
        result = (result + (third?.hashCode() ?: 0)) * 31
        result = (result + (fourth?.hashCode() ?: 0)) * 31
        result = (result + (fifth?.hashCode() ?: 0)) * 31
        result = (result + (sixth?.hashCode() ?: 0)) * 31
        val seventh = this.seventh
        val seventhHash: Int
        if (seventh != null) {
            seventhHash = seventh.hashCode()
        } else {
            val next = flowB + 119
            flowA = next % 128
            seventhHash = 0
        }
        result = (result + seventhHash) * 31
        val eighth = this.eighth
        val eighthHash: Int
        if (eighth == null) {
            val next = flowA + 59
            flowB = next % 128
            eighthHash = 0
        } else {
            eighthHash = eighth.hashCode()
        }
        result = (result + eighthHash) * 31
        result = (result + (ninth?.hashCode() ?: 0)) * 31
        val tenth = this.tenth
        val tenthHash: Int
        if (tenth == null) {
            val next = flowA + 123
            flowB = next % 128
            tenthHash = 0
        } else {
            tenthHash = tenth.hashCode()
        }
        result = (result + tenthHash) * 31
        val eleventh = this.eleventh
        val eleventhHash: Int
        if (eleventh == null) {
            val next = flowA + 119
            flowB = next % 128
            val after = flowB + 91
            flowA = after % 128
            eleventhHash = 0
        } else {
            eleventhHash = eleventh.hashCode()
        }
        result = (result + eleventhHash) * 31
        result = (result + (twelfth?.hashCode() ?: 0)) * 31
        result = (result + (thirteenth?.hashCode() ?: 0)) * 31
        result = (result + (fourteenth?.hashCode() ?: 0)) * 31
        val fifteenth = this.fifteenth
        val fifteenthHash: Int
        if (fifteenth == null) {
            val next = flowA + 15
            flowB = next % 128
            // flowA stays even (each counter step adds an odd number to the other counter), so
            // next is odd and a missing list hashes to 0.
            fifteenthHash = if (next % 2 != 0) 0 else 1
        } else {
            fifteenthHash = fifteenth.hashCode()
        }
        result = (result + fifteenthHash) * 31
        val sixteenth = this.sixteenth
        var sixteenthHash = 0
        if (sixteenth == null) {
            val next = flowA + 29
            flowB = next % 128
        } else {
            sixteenthHash = sixteenth.hashCode()
        }
        // List.hashCode combines the six element hashes in order with the same 31 rule and treats
        // a null element as 0. That is why the nullable livenessData, facetecData, dorothyData and
        // uiText need no separate null checks.
        return (result + sixteenthHash) * 31 +
            listOf(currentCfg, signData, livenessData, facetecData, dorothyData, uiText).hashCode()
    }

    /**
     * Builds the text as each decoded label followed by its field, first through sixteenth, then
     * appends designText. currentCfg, signData and livenessData do not appear. Labels are decoded
     * on every call, and null fields print as null.
     */
    override fun toString(): String {
        val firstOut = arrayOfNulls<Any>(1)
        // AndroidCharacter.getMirror returns '0' unchanged because the digit has no mirrored form,
        // so this offset is 175 - 48 = 127. The sixth label below uses the identical expression.
        decodeString(null, 175 - AndroidCharacter.getMirror('0').code, null, "", firstOut)
        val firstLabel = (firstOut[0] as String).intern()

        val secondOut = arrayOfNulls<Any>(1)
        // Linux thread ids stay below 2^22, so myTid() shr 22 is 0 and the offset is 127. The same
        // holds for myPid() in the fifth label.
        decodeString(null, 127 - (android.os.Process.myTid() shr 22), null, "", secondOut)
        val secondLabel = (secondOut[0] as String).intern()

        val thirdLength = 14 - TextUtils.lastIndexOf("", '0')
        val thirdShift = (74 - (android.os.Process.myTid() shr 22)).toByte()
        val thirdOut = arrayOfNulls<Any>(1)
        decodePairString("", thirdLength, thirdShift, thirdOut)
        val thirdLabel = (thirdOut[0] as String).intern()

        val fourthLength = 6 - TextUtils.indexOf("", '0')
        val fourthShift = ((ViewConfiguration.getLongPressTimeout() shr 16) + 94).toByte()
        val fourthOut = arrayOfNulls<Any>(1)
        decodePairString("", fourthLength, fourthShift, fourthOut)
        val fourthLabel = (fourthOut[0] as String).intern()

        val fifthOut = arrayOfNulls<Any>(1)
        decodeString(null, (android.os.Process.myPid() shr 22) + 127, null, "", fifthOut)
        val fifthLabel = (fifthOut[0] as String).intern()

        val sixthOut = arrayOfNulls<Any>(1)
        decodeString(null, 175 - AndroidCharacter.getMirror('0').code, null, "", sixthOut)
        val sixthLabel = (sixthOut[0] as String).intern()

        val seventhOut = arrayOfNulls<Any>(1)
        decodeString(null, TextUtils.indexOf("", "", 0) + 127, null, "", seventhOut)
        val seventhLabel = (seventhOut[0] as String).intern()

        val eighthOut = arrayOfNulls<Any>(1)
        decodeString(null, (ViewConfiguration.getLongPressTimeout() shr 16) + 127, null, "", eighthOut)
        val eighthLabel = (eighthOut[0] as String).intern()

        val ninthOut = arrayOfNulls<Any>(1)
        decodeString(null, KeyEvent.getDeadChar(0, 0) + 127, null, "", ninthOut)
        val ninthLabel = (ninthOut[0] as String).intern()

        val tenthOut = arrayOfNulls<Any>(1)
        // ImageFormat.getBitsPerPixel returns -1 for format 0, which is UNKNOWN, so this offset is
        // 127. The fourteenth length below is -1 + 13 = 12.
        decodeString(null, ImageFormat.getBitsPerPixel(0) + 128, null, "", tenthOut)
        val tenthLabel = (tenthOut[0] as String).intern()

        val eleventhLength = 22 - (ViewConfiguration.getPressedStateDuration() shr 16)
        val eleventhShift = (124 - View.combineMeasuredStates(0, 0)).toByte()
        val eleventhOut = arrayOfNulls<Any>(1)
        decodePairString("", eleventhLength, eleventhShift, eleventhOut)
        val eleventhLabel = (eleventhOut[0] as String).intern()

        val twelfthOut = arrayOfNulls<Any>(1)
        // Color.argb(0, 0, 0, 0) packs four zero channels into 0, so the offset is 127.
        decodeString(null, 127 - Color.argb(0, 0, 0, 0), null, "", twelfthOut)
        val twelfthLabel = (twelfthOut[0] as String).intern()

        val thirteenthOut = arrayOfNulls<Any>(1)
        decodeString(null, (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 127, null, "", thirteenthOut)
        val thirteenthLabel = (thirteenthOut[0] as String).intern()

        val fourteenthLength = ImageFormat.getBitsPerPixel(0) + 13
        val fourteenthShift = (((android.os.Process.getThreadPriority(0) + 20) shr 6) + 13).toByte()
        val fourteenthOut = arrayOfNulls<Any>(1)
        decodePairString("", fourteenthLength, fourteenthShift, fourteenthOut)
        val fourteenthLabel = (fourteenthOut[0] as String).intern()

        val fifteenthOut = arrayOfNulls<Any>(1)
        decodeString(null, TextUtils.indexOf("", '0', 0) + 128, null, "", fifteenthOut)
        val fifteenthLabel = (fifteenthOut[0] as String).intern()

        val sixteenthLength = View.combineMeasuredStates(0, 0) + 11
        val sixteenthShift = (36 - TextUtils.indexOf("", '0', 0, 0)).toByte()
        val sixteenthOut = arrayOfNulls<Any>(1)
        decodePairString("", sixteenthLength, sixteenthShift, sixteenthOut)

        val text = firstLabel + first + secondLabel + second + thirdLabel + third + fourthLabel + fourth +
            fifthLabel + fifth + sixthLabel + sixth + seventhLabel + seventh + eighthLabel + eighth +
            ninthLabel + ninth + tenthLabel + tenth + eleventhLabel + eleventh + twelfthLabel + twelfth +
            thirteenthLabel + thirteenth + fourteenthLabel + fourteenth + fifteenthLabel + fifteenth +
            (sixteenthOut[0] as String).intern() + sixteenth + designText()
        // This step runs after the text is built, so it has no effect on the returned string.
        val next = flowA + 85
        flowB = next % 128
        return text
    }

    companion object {
        /**
         * These are the input tables for decodeChars and decodeMethodName. decodeSeed is read only
         * where decodeChars computes the seed for its first reflected lookup.
         */
        private val encodedBytes: ByteArray? = byteArrayOf()
        private const val decodeSeed: Int = 157
        private val charTable: CharArray = charArrayOf()

        // Rethrows the cause of a failed reflective call, or the failure itself when it has none
        private inline fun <T> rethrowingCause(block: () -> T): T {
            try {
                return block()
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        /**
         * Returns the Method stored under key in ReflectionCache.methodCache, resolving and
         * storing it on the first miss, so later calls with that key skip the lookup. This cache
         * is separate from ReflectionCache.methods, which decodeString and decodePairString use.
         */
        private fun cachedMethod(key: Int, resolve: () -> Method): Method {
            var method = ReflectionCache.methodCache.get(key)
            if (method == null) {
                method = resolve()
                ReflectionCache.methodCache.put(key, method)
            }
            return method as Method
        }

        /**
         * Rebuilds a string from a slice of [charTable], combining it with the bytes of [encoded]
         * and then rotating, reversing and shifting it as given by [params] and [reverse].
         */
        private fun decodeChars(encoded: String?, params: IntArray, reverse: Boolean): String {
            // With no encoded text, bytes is null and the per-character combining pass below is
            // skipped.
            val bytes: ByteArray? = if (encoded != null) (encoded as java.lang.String).getBytes("") else null
            val cursor = CharCursor()
            // params needs at least four entries: start and length select the slice, shift is
            // subtracted from every char at the end, and rotation rotates the slice left. start +
            // length must not exceed the table size, or the arraycopy below throws.
            val start = params[0]
            val length = params[1]
            val shift = params[2]
            val rotation = params[3]

            val sourceTable = charTable
            val table = CharArray(sourceTable.size)
            // Every table char goes through the same reflected one-argument helper, resolved once
            // under key 192865687. The whole table is mapped on each call, before the slice is
            // taken.
            for (i in sourceTable.indices) {
                val value = sourceTable[i]
                table[i] = rethrowingCause {
                    val method = cachedMethod(192865687) {
                        val type = ReflectionCache.loadClass(
                            Color.alpha(0) + 28,
                            2762 - Drawable.resolveOpacity(0, 0),
                            TextUtils.indexOf("", "", 0, 0).toChar()
                        ) as Class<*>
                        // decodeSeed and 3 is 157 & 3 = 1, so seed is 1 and next is 0, which
                        // passes lengthSeed 0 to decodeMethodName.
                        val seed = (decodeSeed and 3).toByte()
                        val next = (seed - 1).toByte()
                        type.getMethod(decodeMethodName(seed, next.toShort(), next.toInt()), Int::class.javaPrimitiveType)
                    }
                    method.invoke(null, value.code) as Char
                }
            }

            var chars = CharArray(length)
            System.arraycopy(table, start, chars, 0, length)

            if (bytes != null) {
                val decoded = CharArray(length)
                cursor.index = 0
                var previous = '\u0000'
                // Nothing in this loop increments cursor.index itself. The loop ends only through
                // the reflected call at the bottom, which receives the cursor as both of its
                // arguments.
                while (cursor.index < length) {
                    // A byte equal to exactly 1 selects the first two-argument helper, and any
                    // other byte selects the second. Both receive the current char and the
                    // previously decoded char.
                    val marked = bytes[cursor.index].toInt() == 1
                    val position = cursor.index
                    val current = chars[cursor.index]
                    decoded[position] = rethrowingCause {
                        if (marked) {
                            val method = cachedMethod(-906496827) {
                                val type = ReflectionCache.loadClass(
                                    53 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                                    2387 - ((Process.getThreadPriority(0) + 20) shr 6),
                                    (38561 - TextUtils.indexOf("", "", 0)).toChar()
                                ) as Class<*>
                                type.getMethod(decodeMethodName(0, 0, 0), Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            }
                            method.invoke(null, current.code, previous.code) as Char
                        } else {
                            val method = cachedMethod(1875659467) {
                                val elapsedRealtime = SystemClock.elapsedRealtime()
                                val type = ReflectionCache.loadClass(
                                    30 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1),
                                    Color.green(0) + 3113,
                                    ((ViewConfiguration.getScrollBarSize() shr 8) + 26766).toChar()
                                ) as Class<*>
                                type.getMethod(decodeMethodName(2, 0, 0), Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            }
                            method.invoke(null, current.code, previous.code) as Char
                        }
                    }
                    // Each output char becomes previous for the next position, so changing one
                    // position changes how every later position is decoded. The first position
                    // starts with previous set to the zero char.
                    previous = decoded[cursor.index]
                    rethrowingCause {
                        val method = cachedMethod(266633811) {
                            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            val type = ReflectionCache.loadClass(
                                (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 28,
                                (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 2095,
                                KeyEvent.normalizeMetaState(0).toChar()
                            ) as Class<*>
                            type.getMethod(decodeMethodName(56, 0, 0), Any::class.java, Any::class.java)
                        }
                        method.invoke(null, cursor, cursor)
                    }
                }
                chars = decoded
            }

            // Rotates left by rotation, moving the first rotation chars to the end. Example with
            // length 5 and rotation 2: split is 3, copy[0..1] lands at 3..4 and copy[2..4] at
            // 0..2, so abcde becomes cdeab. rotation must not exceed length, or split is negative
            // and arraycopy throws.
            if (rotation > 0) {
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                val split = length - rotation
                System.arraycopy(copy, 0, chars, split, rotation)
                System.arraycopy(copy, rotation, chars, 0, split)
            }

            // Reversal runs after rotation, so with both set, abcde with rotation 2 ends as baedc.
            if (reverse) {
                val reversed = CharArray(length)
                for (i in 0 until length) {
                    reversed[i] = chars[length - i - 1]
                }
                chars = reversed
            }

            // The shift is subtracted last, from every char. A zero or negative shift leaves the
            // chars as they are.
            if (shift > 0) {
                for (i in 0 until length) {
                    chars[i] = (chars[i].code - shift).toChar()
                }
            }

            return String(chars)
        }

        /**
         * Builds a name of lengthSeed * 3 + 1 chars. The first byte is 121 - seed, and each
         * following byte subtracts the next encodedBytes entry, read upward from offsetSeed * 4 +
         * 4. Every call in this file passes lengthSeed 0, so the loop returns after the first byte
         * and encodedBytes is never read.
         */
        private fun decodeMethodName(seed: Byte, lengthSeed: Short, offsetSeed: Int): String {
            var value = 121 - seed
            val source = encodedBytes
            var offset = offsetSeed * 4 + 4
            val size = lengthSeed * 3 + 1
            val result = ByteArray(size)
            if (source == null) {
                value = -size + offset
                offset++
            }
            var index = 0
            while (true) {
                val next = index + 1
                result[index] = value.toByte()
                // next == size stops the loop right after the last byte is written. For any
                // lengthSeed of 0 or more, size is at least 1, so the first byte is always
                // written.
                if (next == size) {
                    // Each byte becomes one char with a zero high byte
                    return String(CharArray(size) { (result[it].toInt() and 0xff).toChar() })
                }
                value -= source!![offset]
                offset++
                index = next
            }
        }

        private val keyBytes: ByteArray? = byteArrayOf()
        private val keySeed = 133
        /**
         * decodeString and decodePairString step counterA and counterB, while toMap, equals,
         * hashCode, toString, isEleventhEnabled and toMapList step flowA and flowB. Each update
         * takes % 128 of a non-negative sum, so all four counters stay in 0..127. They live in the
         * companion, so every instance and every call shares them.
         */
        private var counterA = 0
        private var counterB = 1
        private var flowA = 0
        private var flowB = 1
        /**
         * No code in this file assigns useCharsFlag or useEncodedFlag, so decodeString takes its
         * encoded-bytes branch.
         */
        private var useCharsFlag = true
        private var useEncodedFlag = true
        /**
         * table is the alphabet for decodeString and table2 the alphabet for decodePairString.
         * seedValue passes through a reflected helper in decodeString, and xorKey becomes gridSize
         * in decodePairString.
         */
        private var table: CharArray? = charArrayOf()
        private var seedValue = 224901012
        private var table2: CharArray? = charArrayOf()
        private var xorKey = '\ue9a4'

        /**
         * Walks the items in order and adds each one's toMap to a new list. A null input adds
         * nothing and returns an empty list, so the result is never null.
         */
        private fun toMapList(items: List<FifteenthItem>?): List<Map<String, Any?>> {
            val list = ArrayList<Map<String, Any?>>()
            if (items != null) {
                val iterator = items.iterator()
                val next = flowB + 13
                flowA = next % 128
                while (iterator.hasNext()) {
                    val step = flowA + 63
                    flowB = step % 128
                    if (step % 2 != 0) {
                        list.add(iterator.next().toMap())
                        continue
                    }
                    list.add(iterator.next().toMap())
                    throw NullPointerException()
                }
            } else {
                val next = flowB + 113
                flowA = next % 128
            }
            return list.toList()
        }

        // Decodes an encoded string into out[0]; the helper methods it needs are resolved by reflection and cached.
        private fun decodeString(codes: IntArray?, offset: Int, text: String?, encoded: String?, out: Array<Any?>) {
            val bytes = encoded?.toByteArray(charset(""))
            val chars: CharArray?
            if (text != null) {
                val next = counterB + 87
                counterA = next % 128
                chars = text.toCharArray()
            } else {
                chars = null
            }
            // DecodeState carries the position and the length. The encoded and chars branches
            // below never advance state.index themselves and rely on the reflected call that
            // receives state twice.
            val state = DecodeState()
            var alphabet = table
            // When table is set, every char is first mapped through the reflected one-argument
            // helper cached under 1989253885 in ReflectionCache.methods. The mapped copy replaces
            // alphabet for the lookups below, and table itself is left unchanged.
            if (alphabet != null) {
                val length = alphabet.size
                val mapped = CharArray(length)
                var index = 0
                while (index < length) {
                    val next = counterB + 93
                    counterA = next % 128
                    if (next % 2 != 0) {
                        val source = alphabet[index]
                        val mappedChar = try {
                            var method = ReflectionCache.methods[1989253885]
                            if (method == null) {
                                val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                                // Both branches compute the same class arguments for this key. 28
                                // minus the sign of the positive zoom timeout, and 27 plus
                                // getPackedPositionType(0L), which is 0 for a group, both give 27.
                                // Together with 2440 and char 0, this means the cached entry does
                                // not depend on which branch fills it.
                                val owner = ReflectionCache.loadClass(
                                    28 - zoomControlsTimeout.compareTo(0L),
                                    Drawable.resolveOpacity(0, 0) + 2440,
                                    View.resolveSizeAndState(0, 0, 0).toChar()
                                ) as Class<*>
                                val zero: Byte = 0
                                val name = arrayOfNulls<Any>(1)
                                buildMethodName(zero, (zero.toInt() or 0x2b).toByte().toInt(), -1, name)
                                method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                ReflectionCache.methods[1989253885] = method
                            }
                            (method as Method).invoke(null, source.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        mapped[index] = mappedChar
                        index = index ushr 0
                        continue
                    }
                    val source = alphabet[index]
                    val mappedChar = try {
                        var method = ReflectionCache.methods[1989253885]
                        if (method == null) {
                            val classIndex = ExpandableListView.getPackedPositionType(0L) + 27
                            val classOffset = 2440 - (ViewConfiguration.getKeyRepeatDelay() shr 16)
                            val maxVolume = AudioTrack.getMaxVolume()
                            val owner = ReflectionCache.loadClass(
                                classIndex,
                                classOffset,
                                ((if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) - 1).toChar()
                            ) as Class<*>
                            val zero: Byte = 0
                            val name = arrayOfNulls<Any>(1)
                            buildMethodName(zero, (zero.toInt() or 0x2b).toByte().toInt(), -1, name)
                            method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methods[1989253885] = method
                        }
                        (method as Method).invoke(null, source.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    mapped[index] = mappedChar
                    index++
                }
                alphabet = mapped
            }
            // seedResult is the reflected helper applied to seedValue. Every output char is offset
            // by it: it is subtracted in most branches and used as a left shift count in one.
            val seed = seedValue
            val seedResult = try {
                var method = ReflectionCache.methods[2121126195]
                if (method == null) {
                    // Color.rgb(0, 0, 0) is opaque black, 0xFF000000, which is -16777216 as an
                    // Int, so the first argument is 59.
                    val owner = ReflectionCache.loadClass(
                        Color.rgb(0, 0, 0) + 16777275,
                        TextUtils.indexOf("", "", 0) + 1722,
                        (ViewConfiguration.getMaximumDrawingCacheSize() shr 24).toChar()
                    ) as Class<*>
                    val zero: Byte = 0
                    val name = arrayOfNulls<Any>(1)
                    buildMethodName(zero, (zero.toInt() or 0x2c).toByte().toInt(), -1, name)
                    method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.methods[2121126195] = method
                }
                (method as Method).invoke(null, seed) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // There are three possible sources: the bytes of encoded while useEncodedFlag is true,
            // the codes array when it is false and useCharsFlag is false, and otherwise the chars
            // of text. The chosen source must be non-null, or its !! throws NullPointerException.
            if (useEncodedFlag) {
                state.length = bytes!!.size
                val result = CharArray(state.length)
                state.index = 0
                while (state.index < state.length) {
                    val next = counterA + 125
                    counterB = next % 128
                    if (next % 2 == 0) {
                        result[state.index] =
                            (alphabet!![bytes[(state.length ushr 1) % state.index].toInt() shr offset].code shl seedResult).toChar()
                        try {
                            var method = ReflectionCache.methods[-511316555]
                            if (method == null) {
                                // An edge slop below 65536 shifts to 0, giving 34, and one minus
                                // the sign of a positive uptime gives char 0. These are the same
                                // arguments the other two sites resolving key -511316555 compute.
                                val classIndex = 34 - (ViewConfiguration.getEdgeSlop() shr 16)
                                val classOffset = KeyEvent.normalizeMetaState(0) + 2818
                                val uptimeMillis = SystemClock.uptimeMillis()
                                val owner = ReflectionCache.loadClass(
                                    classIndex,
                                    classOffset,
                                    (1 - uptimeMillis.compareTo(0L)).toChar()
                                ) as Class<*>
                                val zero: Byte = 0
                                val name = arrayOfNulls<Any>(1)
                                buildMethodName(zero, (zero.toInt() or 0x2d).toByte().toInt(), -1, name)
                                method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                                ReflectionCache.methods[-511316555] = method
                            }
                            (method as Method).invoke(null, state, state)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    } else {
                        result[state.index] =
                            (alphabet!![bytes[state.length - 1 - state.index] + offset].code - seedResult).toChar()
                        try {
                            var method = ReflectionCache.methods[-511316555]
                            if (method == null) {
                                val classIndex = 34 - (ViewConfiguration.getPressedStateDuration() shr 16)
                                val classOffset = TextUtils.getTrimmedLength("") + 2818
                                val minVolume = AudioTrack.getMinVolume()
                                val owner = ReflectionCache.loadClass(
                                    classIndex,
                                    classOffset,
                                    (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1).toChar()
                                ) as Class<*>
                                val zero: Byte = 0
                                val name = arrayOfNulls<Any>(1)
                                buildMethodName(zero, (zero.toInt() or 0x2d).toByte().toInt(), -1, name)
                                method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                                ReflectionCache.methods[-511316555] = method
                            }
                            (method as Method).invoke(null, state, state)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                }
                out[0] = String(result)
                return
            }
            if (!useCharsFlag) {
                state.length = codes!!.size
                val result = CharArray(state.length)
                state.index = 0
                while (state.index < state.length) {
                    val next = counterB + 71
                    counterA = next % 128
                    result[state.index] =
                        (alphabet!![codes[state.length - 1 - state.index] - offset].code - seedResult).toChar()
                    state.index++
                }
                out[0] = String(result)
                return
            }
            state.length = chars!!.size
            val result = CharArray(state.length)
            state.index = 0
            while (true) {
                if (state.index >= state.length) {
                    out[0] = String(result)
                    return
                }
                result[state.index] =
                    (alphabet!![chars[state.length - 1 - state.index].code - offset].code - seedResult).toChar()
                try {
                    var method = ReflectionCache.methods[-511316555]
                    if (method == null) {
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        // Scroll friction is positive and a thread id shifted right by 22 is 0, so
                        // the arguments again come to 34, 2818 and char 0.
                        val owner = ReflectionCache.loadClass(
                            (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 33,
                            2818 - Color.blue(0),
                            (android.os.Process.myTid() shr 22).toChar()
                        ) as Class<*>
                        val zero: Byte = 0
                        val name = arrayOfNulls<Any>(1)
                        buildMethodName(zero, (zero.toInt() or 0x2d).toByte().toInt(), -1, name)
                        method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methods[-511316555] = method
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
        }

        // Decodes an encoded string two characters at a time over a character grid, then xors the result.
        private fun decodePairString(encoded: String?, length: Int, shift: Byte, out: Array<Any?>) {
            val chars = encoded?.toCharArray()
            val pair = PairDecodeState()
            // When table2 is set, its chars are mapped through the helper cached under 2012443835.
            // The same helper turns xorKey into gridSize below, so whichever lookup runs first
            // fills the cache for both.
            var alphabet = table2
            if (alphabet != null) {
                val next = counterB + 95
                counterA = next % 128
                val size = alphabet.size
                val mapped = CharArray(size)
                for (index in 0 until size) {
                    val step = counterB + 55
                    counterA = step % 128
                    val source = alphabet[index]
                    val mappedChar = try {
                        var method = ReflectionCache.methods[2012443835]
                        if (method == null) {
                            val owner = ReflectionCache.loadClass(
                                ExpandableListView.getPackedPositionChild(0L) + 30,
                                View.MeasureSpec.getSize(0) + 3000,
                                (ViewConfiguration.getScrollBarFadeDuration() shr 16).toChar()
                            ) as Class<*>
                            val zero: Byte = 0
                            val name = arrayOfNulls<Any>(1)
                            buildMethodName(zero, (zero.toInt() or 0x38).toByte().toInt(), -1, name)
                            method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methods[2012443835] = method
                        }
                        (method as Method).invoke(null, source.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    mapped[index] = mappedChar
                }
                alphabet = mapped
            }
            val key = xorKey
            val gridSize = try {
                var method = ReflectionCache.methods[2012443835]
                if (method == null) {
                    val packedChild = ExpandableListView.getPackedPositionForChild(0, 0)
                    val packedChildAgain = ExpandableListView.getPackedPositionForChild(0, 0)
                    // getPackedPositionForChild(0, 0) sets the top type bit, so the value is
                    // negative and compareTo(0L) is -1. That gives 29 and 3000, matching the
                    // lookup above, where getPackedPositionChild(0L) of a group position is -1.
                    val owner = ReflectionCache.loadClass(
                        packedChild.compareTo(0L) + 30,
                        packedChildAgain.compareTo(0L) + 3001,
                        View.resolveSizeAndState(0, 0, 0).toChar()
                    ) as Class<*>
                    val zero: Byte = 0
                    val name = arrayOfNulls<Any>(1)
                    buildMethodName(zero, (zero.toInt() or 0x38).toByte().toInt(), -1, name)
                    method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.methods[2012443835] = method
                }
                (method as Method).invoke(null, key.code) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // gridSize.code is the row width of the grid laid over alphabet: the cell at row r and
            // column c sits at index r * gridSize + c.
            val result = CharArray(length)
            val pairedLength: Int
            // An odd length leaves one char without a partner, so it is only shifted and pairing
            // covers the first length - 1 chars. Example: length 7 gives pairedLength 6, three
            // pairs, and the char at index 6 shifted on its own.
            if (length % 2 != 0) {
                val next = counterA + 31
                counterB = next % 128
                pairedLength = length - 1
                result[pairedLength] = (chars!![pairedLength].code - shift).toChar()
            } else {
                pairedLength = length
            }
            if (pairedLength > 1) {
                val next = counterB + 61
                counterA = next % 128
                pair.index = 0
                while (pair.index < pairedLength) {
                    val step = counterA + 81
                    counterB = step % 128
                    pair.firstChar = chars!![pair.index]
                    pair.secondChar = chars[pair.index + 1]
                    // Two equal chars in a pair are only shifted, with no grid lookup.
                    if (pair.firstChar == pair.secondChar) {
                        result[pair.index] = (pair.firstChar.code - shift).toChar()
                        result[pair.index + 1] = (pair.secondChar.code - shift).toChar()
                    } else {
                        // The row and column fields of pair are read right after this call and are
                        // set nowhere earlier in this method.
                        val position = try {
                            var method = ReflectionCache.methods[-1628500186]
                            if (method == null) {
                                val classIndex = (ViewConfiguration.getTouchSlop() shr 8) + 29
                                val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                                val distance = PointF.length(0.0f, 0.0f)
                                val owner = ReflectionCache.loadClass(
                                    classIndex,
                                    (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 3113,
                                    (26766 - (if (distance > 0.0f) 1 else if (distance == 0.0f) 0 else -1)).toChar()
                                ) as Class<*>
                                val zero: Byte = 0
                                val name = arrayOfNulls<Any>(1)
                                buildMethodName(zero, zero.toInt(), (zero - 1).toByte().toInt(), name)
                                method = owner.getMethod(
                                    name[0] as String, Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType, Any::class.java,
                                    Any::class.java, Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                    Int::class.javaPrimitiveType, Any::class.java
                                )
                                ReflectionCache.methods[-1628500186] = method
                            }
                            val arguments = arrayOf<Any?>(
                                pair, pair, gridSize.code, pair, pair, gridSize.code, pair, pair, gridSize.code,
                                pair, pair, gridSize.code, pair
                            )
                            (method as Method).invoke(null, *arguments) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // Three cases follow. A result equal to secondColumn takes the first index
                        // from a second reflected helper. A pair sharing a row moves each column
                        // one step left. Otherwise each char keeps its row and takes the other's
                        // column.
                        if (position == pair.secondColumn) {
                            val inner = counterB + 19
                            counterA = inner % 128
                            val firstIndex = try {
                                var method = ReflectionCache.methods[649808315]
                                if (method == null) {
                                    val classIndex = KeyEvent.keyCodeFromString("") + 27
                                    val actionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                                    val owner = ReflectionCache.loadClass(
                                        classIndex,
                                        actionKeyTimeout.compareTo(0L) + 2632,
                                        (ViewConfiguration.getMaximumFlingVelocity() shr 16).toChar()
                                    ) as Class<*>
                                    val zero: Byte = 0
                                    val name = arrayOfNulls<Any>(1)
                                    buildMethodName(zero, (zero + 5).toByte().toInt(), -1, name)
                                    method = owner.getMethod(
                                        name[0] as String, Any::class.java, Any::class.java,
                                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Any::class.java,
                                        Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                        Any::class.java, Int::class.javaPrimitiveType, Any::class.java
                                    )
                                    ReflectionCache.methods[649808315] = method
                                }
                                val arguments = arrayOf<Any?>(
                                    pair, pair, gridSize.code, gridSize.code, pair, pair, gridSize.code,
                                    gridSize.code, pair, gridSize.code, pair
                                )
                                (method as Method).invoke(null, *arguments) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            val secondIndex = pair.secondRow * gridSize.code + pair.secondColumn
                            result[pair.index] = alphabet!![firstIndex]
                            result[pair.index + 1] = alphabet[secondIndex]
                        } else if (pair.firstRow == pair.secondRow) {
                            // Stepping left wraps around: with gridSize 5, column 0 becomes (0 + 5
                            // - 1) % 5 = 4 and column 3 becomes 2. Adding gridSize before
                            // subtracting 1 keeps the operand non-negative.
                            pair.firstColumn = (pair.firstColumn + gridSize.code - 1) % gridSize.code
                            pair.secondColumn = (pair.secondColumn + gridSize.code - 1) % gridSize.code
                            val firstIndex = pair.firstRow * gridSize.code + pair.firstColumn
                            val secondIndex = pair.secondRow * gridSize.code + pair.secondColumn
                            result[pair.index] = alphabet!![firstIndex]
                            result[pair.index + 1] = alphabet[secondIndex]
                        } else {
                            // The corners swap columns. With gridSize 5, cells at (row 1, col 0)
                            // and (row 3, col 4) give indices 1*5+4 = 9 and 3*5+0 = 15.
                            val firstIndex = pair.firstRow * gridSize.code + pair.secondColumn
                            val secondIndex = pair.secondRow * gridSize.code + pair.firstColumn
                            result[pair.index] = alphabet!![firstIndex]
                            result[pair.index + 1] = alphabet[secondIndex]
                        }
                    }
                    pair.index += 2
                }
            }
            for (index in 0 until length) {
                // The xor runs over every char, including the trailing odd one and the equal-pair
                // chars, after all shifts and lookups.
                result[index] = (result[index].code xor 0x359a).toChar()
            }
            out[0] = String(result)
        }

        // Builds the name of a reflectively called helper method into out[0].
        private fun buildMethodName(lengthSeed: Byte, start: Int, offset: Int, out: Array<Any?>) {
            // length = 1 - lengthSeed * 4, so every call here, which passes 0, builds a one-char
            // name holding start + 66 and returns before keyBytes is read. Calls differ only in
            // start, so that value alone picks each helper name. A positive lengthSeed would make
            // length negative and ByteArray would throw.
            val length = 1 - lengthSeed * 4
            val source = keyBytes
            var value = start + 66
            var position = offset + 4
            val result = ByteArray(length)
            var index = -1
            val last = length - 1
            if (source == null) {
                value += position
                index = -1
            }
            while (true) {
                index++
                result[index] = value.toByte()
                if (index == last) {
                    // Each byte becomes one char with a zero high byte.
                    out[0] = String(CharArray(result.size) { (result[it].toInt() and 0xFF).toChar() })
                    return
                }
                position++
                value = source!![position] + value
            }
        }
    }
}
