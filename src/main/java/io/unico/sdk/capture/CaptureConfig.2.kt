package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

class CaptureConfig(
    private val name: String?,
    val first: Boolean?,
    val second: Boolean?,
    val third: Boolean?,
    val fourth: Boolean?,
    val fifth: Boolean?,
    private val sixth: Boolean?
) {
    companion object {
        private var keyBytes: ByteArray? = null
        private var keySeed: Int = 0
        // Key handed to the reflective character transform in decryptString
        private var charKey: Int = -1870008711
        init {
            keyBytes = byteArrayOf()
            keySeed = 0xBB
        }

        @JvmStatic
fun decryptChunk(arr: Array<Any>, seed: Int, negatedSeed: Int, identityHash: Int): Any? {
    return additionalDecoyHelper(arr)
}

private fun additionalDecoyHelper(arr: Array<Any>): Any? {
    val config = arr[0] as CaptureConfig

    return config.sixth
}

// Decodes a string: every char is offset, then passed through a transform method
// that is resolved by reflection and cached; the result may be rotated and reversed.
private fun decryptString(shift: Int, charSub: Boolean, seed: String?, offset: Int, length: Int, out: Array<Any?>) {
    val input = seed?.toCharArray()

    val state = CipherState()
    val temp = CharArray(length)
    state.index = 0
    while (state.index < length) {
        state.current = input!![state.index]
        temp[state.index] = (offset + state.current.code).toChar()
        val position = state.index
        val c = temp[position]
        val charValue = try {
            var transform = ReflectionCache.methodCache.get(-636811389)
            if (transform == null) {
                val owner = ReflectionCache.loadClass(
                    26 - TextUtils.indexOf("", '0', 0, 0),
                    2578 - View.MeasureSpec.getMode(0),
                    (TextUtils.lastIndexOf("", '0', 0) + 1).toChar()
                ) as Class<*>
                val methodName = arrayOfNulls<Any>(1)
                additionalDecoyB(-1, 0, 0, methodName)
                transform = owner.getMethod(methodName[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                ReflectionCache.methodCache.put(-636811389, transform)
            }
            (transform as Method).invoke(null, c.code, charKey) as Char
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
        temp[position] = charValue
        // The loop index is advanced by a reflectively resolved method
        try {
            var step = ReflectionCache.methodCache.get(698798718)
            if (step == null) {
                val owner = ReflectionCache.loadClass(
                    Color.argb(0, 0, 0, 0) + 44,
                    1271 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                    TextUtils.getOffsetBefore("", 0).toChar()
                ) as Class<*>
                val methodName = arrayOfNulls<Any>(1)
                additionalDecoyB(-1, 0, 1, methodName)
                step = owner.getMethod(methodName[0] as String, Any::class.java, Any::class.java)
                ReflectionCache.methodCache.put(698798718, step)
            }
            (step as Method).invoke(null, state, state)
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
    }
    if (shift > 0) {
        state.shift = shift
        val temp2 = CharArray(length)
        System.arraycopy(temp, 0, temp2, 0, length)
        System.arraycopy(temp2, 0, temp, length - state.shift, state.shift)
        System.arraycopy(temp2, state.shift, temp, 0, length - state.shift)
    }
    if (charSub) {
        val tmp = CharArray(length)
        state.index = 0
        while (state.index < length) {
            tmp[state.index] = temp[length - state.index - 1]
            try {
                var step = ReflectionCache.methodCache.get(698798718)
                if (step == null) {
                    val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                    val owner = ReflectionCache.loadClass(
                        44 - TextUtils.getOffsetBefore("", 0),
                        1272 - (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1),
                        View.resolveSize(0, 0).toChar()
                    ) as Class<*>
                    val methodName = arrayOfNulls<Any>(1)
                    additionalDecoyB(-1, 0, 1, methodName)
                    step = owner.getMethod(methodName[0] as String, Any::class.java, Any::class.java)
                    ReflectionCache.methodCache.put(698798718, step)
                }
                (step as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        for (j in temp.indices) {
            temp[j] = tmp[j]
        }
    }

    out[0] = String(temp)
}

// Builds a short name from keyBytes, used to look up the reflective methods above
private fun additionalDecoyB(keyOffset: Byte, lengthFactor: Byte, base: Byte, out: Array<Any?>) {
    var keyIndex = keyOffset + 4
    val length = 1 - lengthFactor * 4
    val kb = keyBytes
    var seed = base + 107
    val tmp = ByteArray(length)
    var idx = 0
    if (kb == null) {
        seed += length
    }
    while (true) {
        tmp[idx] = seed.toByte()
        idx++
        keyIndex++
        if (idx == length) {
            out[0] = String(tmp, Charsets.ISO_8859_1)
            return
        }
        seed += kb!![keyIndex]
    }
}
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CaptureConfig) return false

        return  name == other.name && first == other.first && second == other.second && third == other.third &&
            fourth == other.fourth && fifth == other.fifth && sixth == other.sixth
    }

    override fun hashCode(): Int{
        var h = name?.hashCode() ?: 0
        h = h * 31 + (first?.hashCode() ?: 0)
        h = h * 31 + (second?.hashCode() ?: 0)
        h = h * 31 + (third?.hashCode() ?: 0)
        h = h * 31 + (fourth?.hashCode() ?: 0)
        h = h * 31 + (fifth?.hashCode() ?: 0)
        h = h * 31 + (sixth?.hashCode() ?: 0)
        return h
    }

    override fun toString(): String {
        val minVolume = AudioTrack.getMinVolume()
        val complexToFloat = TypedValue.complexToFloat(0)
        val val0 = arrayOfNulls<Any>(1)
decryptString((22 -(Drawable.resolveOpacity(0, 0))), true, "",
    224 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
    (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) + 22, val0)
val s1 = ((val0[0] as String).intern())
val maxVolume = AudioTrack.getMaxVolume()
val val1 = arrayOfNulls<Any>(1)
decryptString((10 -(ViewConfiguration.getJumpTapTimeout() shr 16)), false, "",
    Color.alpha(0) + 220,
    (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 14, val1)
val s2 = ((val1[0] as String).intern())
val s3 = ((first).toString())
val val3 = arrayOfNulls<Any>(1)
decryptString(Color.rgb(0, 0, 0) + 16777227, false, "",
    (KeyEvent.getMaxKeyCode() shr 16) + 215,
    Color.red(0) + 11, val3)
val s4 = ((val3[0] as String).intern())
val s5 = ((second).toString())
val quartSecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
val val5 = arrayOfNulls<Any>(1)
decryptString(7 - (ViewConfiguration.getScrollBarFadeDuration() shr 16), false, "",
    207 - ExpandableListView.getPackedPositionChild(0L),
    7 - (if (quartSecDegrees > 0.0) 1 else if (quartSecDegrees == 0.0) 0 else -1), val5)
val s6 = ((val5[0] as String).intern())
val s7 = ((third).toString())
val val7 = arrayOfNulls<Any>(1)
decryptString(6 - TextUtils.getOffsetAfter("", 0), true, "",
    219 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
    Color.green(0) + 12, val7)
val s8 = ((val7[0] as String).intern())
val s9 = ((fourth).toString())
val val9 = arrayOfNulls<Any>(1)
decryptString(KeyEvent.getModifierMetaStateMask().toByte() + 5, true, "",
    TextUtils.lastIndexOf("", '0', 0, 0) + 212,
    7 - View.resolveSizeAndState(0, 0, 0), val9)
val s10 = ((val9[0] as String).intern())
val s11 = ((fifth).toString())
val elapsedRealtime = SystemClock.elapsedRealtime()
val val11 = arrayOfNulls<Any>(1)
decryptString(AndroidCharacter.getMirror('0').code - 45, false, "",
    (ViewConfiguration.getPressedStateDuration() shr 16) + 221,
    (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1) + 11, val11)
val s12 = ((val11[0] as String).intern())

return ((((((((((((s1 + name) + s2) + s3) + s4) + s5) + s6) + s7) + s8) + s9) + s10) + s11) + s12) + sixth + ""
    }

    fun getName(): String? = name

    fun getSixthOrNull(): Boolean? = decryptChunk(arrayOf(this), -1281679010, 1281679010, System.identityHashCode(this)) as Boolean?
}
