package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.ImageFormat
import android.media.AudioTrack
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

data class CaptureParams constructor (
    private val text: String,
    private val flag: Boolean,
    private val number: Int
){
    fun asMap(): Map<String, Any> {
        callRound = (callPhase + 23) % 128
        val map = mapOf(

            decodeString(6 - TextUtils.indexOf("", '0', 0, 0), true, "", 251 - View.MeasureSpec.makeMeasureSpec(0, 0), (ViewConfiguration.getFadingEdgeLength() shr 16) + 13).intern() to text,
            decodeString((ViewConfiguration.getTouchSlop() shr 8) + 2, true, "", SystemClock.elapsedRealtime().compareTo(0L) + 249, ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L) + 7).intern() to flag,
            decodeString(-16777215 - Color.rgb(0, 0, 0), false, "", SystemClock.elapsedRealtimeNanos().compareTo(0L) + 254, TextUtils.lastIndexOf("", '0', 0) + 6).intern() to number

        )
        callRound = (callPhase + 79) % 128
        return map
    }

    companion object {
        private var stringData: ByteArray? = null
        private var stringKey = 0

        init {
            initStringData()
        }

        // Counters advanced on every call; their parity drives the identity branch of equals
        private var decodeRound = 0
        private var decodePhase = 1
        private var callRound = 0
        private var callPhase = 1
        private var seed = -1870008683

        private fun initStringData() {
            stringData = byteArrayOf()
            stringKey = 35
        }

    }

    /**
     * Decodes an obfuscated string. Each character is transformed and the index advanced
     * through reflectively resolved methods, then the result is optionally rotated and reversed.
     */
    private fun decodeString(shift: Int, reverse: Boolean, source: String?, base: Int, length: Int): String {
        decodeRound = (decodePhase + 13) % 128
        val chars = if (source != null) {
            decodeRound = (decodePhase + 93) % 128
            source.toCharArray()
        } else {
            null
        }
        val state = DecodeState()
        var result = CharArray(length)
        state.index = 0
        decodePhase = (decodeRound + 87) % 128

        while (state.index < length) {
            decodePhase = (decodeRound + 9) % 128
            state.current = chars!![state.index]
            result[state.index] = (base + state.current.code).toChar()
            val position = state.index
            val encoded = result[position]
            val decoded = try {
                var method = ReflectionCache.methodCache[-636811389]
                if (method == null) {
                    val cls = ReflectionCache.resolveClass(
                        MotionEvent.axisFromString("") + 28,
                        (android.os.Process.myTid() shr 22) + 2578,
                        (TextUtils.lastIndexOf("", '0', 0) + 1).toChar()
                    ) as Class<*>
                    val offset = (stringKey and 5).toByte()
                    val index = (-offset).toByte()
                    method = cls.getMethod(getMethodName(offset.toInt(), index.toInt(), (index + 1).toByte().toInt()), Integer.TYPE, Integer.TYPE)
                    ReflectionCache.methodCache.put(-636811389, method)
                }
                (method as Method).invoke(null, encoded.code, seed) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            result[position] = decoded
            try {
                var method = ReflectionCache.methodCache[698798718]
                if (method == null) {
                    val cls = ReflectionCache.resolveClass(
                        43 - TextUtils.lastIndexOf("", '0', 0),
                        1270 - ImageFormat.getBitsPerPixel(0),
                        (1 - AudioTrack.getMaxVolume().compareTo(0.0f)).toChar()
                    ) as Class<*>
                    val offset: Byte = 0
                    val index = (offset - 1).toByte()
                    method = cls.getMethod(getMethodName(offset.toInt(), index.toInt(), (index + 1).toByte().toInt()), Any::class.java, Any::class.java)
                    ReflectionCache.methodCache.put(698798718, method)
                }
                (method as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        if (shift > 0) {
            state.offset = shift
            val copy = CharArray(length)
            System.arraycopy(result, 0, copy, 0, length)
            System.arraycopy(copy, 0, result, length - state.offset, state.offset)
            System.arraycopy(copy, state.offset, result, 0, length - state.offset)
        }

        if (reverse) {
            val reversed = CharArray(length)
            state.index = 0
            while (state.index < length) {
                decodePhase = (decodeRound + 103) % 128
                reversed[state.index] = result[length - state.index - 1]
                try {
                    var method = ReflectionCache.methodCache[698798718]
                    if (method == null) {
                        val cls = ReflectionCache.resolveClass(
                            45 - ViewConfiguration.getZoomControlsTimeout().compareTo(0L),
                            (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 1271,
                            (ViewConfiguration.getFadingEdgeLength() shr 16).toChar()
                        ) as Class<*>
                        val offset: Byte = 0
                        val index = (offset - 1).toByte()
                        method = cls.getMethod(getMethodName(offset.toInt(), index.toInt(), (index + 1).toByte().toInt()), Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(698798718, method)
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            result = reversed
        }

        return String(result)
    }

    private fun getMethodName(offset: Int, index: Int, count: Int): String {
        val length = 1 - count * 2
        var position = index + 4
        var value = 108 - offset
        val data = stringData
        val buffer = ByteArray(length)
        if (data == null) {
            value = -value + length
        }
        var i = 0
        while (true) {
            buffer[i] = value.toByte()
            position++
            i++
            if (i == length) break
            value = -data!![position] + value
        }
        // Each byte becomes one character with a zero high byte
        return String(CharArray(length) { (buffer[it].toInt() and 0xFF).toChar() })
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            val step = callRound + 65
            callPhase = step % 128
            return step % 2 != 0
        }
        if (other !is CaptureParams) {
            callPhase = (callRound + 47) % 128
            return false
        }
        if (text == other.text && flag == other.flag) {
            if (number == other.number) return true
            callPhase = (callRound + 91) % 128
        }
        return false
    }

    override fun hashCode(): Int {
        callPhase = (callRound + 37) % 128
        val result = (text.hashCode() * 31 + (if (flag) 1 else 0)) * 31 + number
        callPhase = (callRound + 29) % 128
        return result
    }

    override fun toString(): String {
        val prefix = decodeString((ViewConfiguration.getEdgeSlop() shr 16) + 16, true, "", 249 - ViewConfiguration.getZoomControlsTimeout().compareTo(0L), 36 - Color.argb(0, 0, 0, 0)).intern()
        val flagPart = decodeString(7 - AudioTrack.getMaxVolume().compareTo(0.0f), false, "", 232 - AudioTrack.getMaxVolume().compareTo(0.0f), AndroidCharacter.getMirror('0').code - 39).intern()
        val numberPart = decodeString(1 - (android.os.Process.myTid() shr 22), true, "", 231 - AudioTrack.getMinVolume().compareTo(0.0f), 9 - ViewConfiguration.getScrollFriction().compareTo(0.0f)).intern()
        val result = prefix + text + flagPart + flag + numberPart + number + ""
        callPhase = (callRound + 95) % 128
        return result
    }

}
