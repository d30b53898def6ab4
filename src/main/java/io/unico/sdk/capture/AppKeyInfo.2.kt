package io.unico.sdk.capture

import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Method

internal class AppKeyInfo {
    @SerializedName("key")
    private var key: String? = null

    @SerializedName("appId")
    private var appId: String? = null

    @SerializedName("expiryDate")
    private var expiryDate: String? = null

    fun getAppId(): String? {
        val next = stateFlow + 7
        var index = next % 128
        stateIndex = index
        if (next % 2 == 0) {
            val result = appId
            index += 39
            stateFlow = index % 128
            return result
        }
        throw NullPointerException()
    }

    fun getExpiryDate(): String? {
        var flow = stateFlow
        val next = flow + 13
        stateIndex = next % 128
        if (next % 2 == 0) {
            val result = expiryDate
            flow += 93
            stateIndex = flow % 128
            return result
        }
        throw NullPointerException()
    }

    fun getKey(): String? {
        val next = stateIndex + 107
        val flow = next % 128
        stateFlow = flow
        val result = key
        val after = flow + 5
        stateIndex = after % 128
        if (after % 2 == 0) {
            return result
        }
        throw NullPointerException()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            val next = stateFlow + 111
            stateIndex = next % 128
            return next % 2 == 0
        }
        if (other !is AppKeyInfo) {
            return false
        }

        if (appId != other.appId) {
            stateIndex = (stateFlow + 93) % 128
            return false
        }
        if (expiryDate != other.expiryDate) return false
        if (key != other.key) return false

        return true
    }

    override fun hashCode(): Int {
        stateFlow = (stateIndex + 59) % 128
        var ret = appId!!.hashCode() * 31 + expiryDate!!.hashCode()
        ret = ret * 31 + key!!.hashCode()
        val next = stateFlow + 125
        stateIndex = next % 128
        if (next % 2 == 0) {
            return ret
        }
        throw NullPointerException()
    }

    override fun toString(): String {
        var c = 58 - AndroidCharacter.getMirror('0').code
        var d = TextUtils.getTrimmedLength("") + 196
        var e = 12 - TextUtils.getCapsMode("", 0, 0)
        val str2 = decryptString(c, false, "", d, e).intern()
        val str1 = appId

        c = 11 - TextUtils.getTrimmedLength("")
        d = 198 - (Process.getThreadPriority(0) + 20 shr 6)
        e = 12 - TextUtils.indexOf("", '0', 0, 0)
        val str4 = decryptString(c, true, "", d, e).intern()
        val str3 = expiryDate

        c = (Process.myTid() shr 22) + 2
        d = TextUtils.indexOf("", '0', 0, 0) + 185
        e = 6 - KeyEvent.keyCodeFromString("")
        val str6 = decryptString(c, false, "", d, e).intern()
        val str5 = key

        stateStep()

        return str2 + str1 + str4 + str3 + str6 + str5 + ""
    }

    private fun stateStep() {
        stateFlow = (stateIndex + 111) % 128
    }

    companion object {
        private var encodedStrings: ByteArray? = ByteArray(0)
        private var stringSeed = 126
        private var seqIndex = 0
        private var seqNext = 1

        private var stateIndex = 0
        private var stateFlow = 1

        private var seedKey = -1870008723

        // Decodes an obfuscated string: shifts each char, maps it through a reflectively
        // resolved transform, then optionally rotates and reverses the result.
        private fun decryptString(rotation: Int, reverse: Boolean, encoded: String?, shift: Int, length: Int): String {
            val entry = seqIndex + 37
            seqNext = entry % 128
            if (entry % 2 == 0) {
                throw NullPointerException()
            }
            val source = encoded?.toCharArray()
            val state = CharShiftState()
            var chars = CharArray(length)
            state.index = 0
            while (state.index < length) {
                val step = seqIndex + 35
                seqNext = step % 128
                state.current = source!![state.index]
                chars[state.index] = (shift + state.current.code).toChar()
                val index = state.index
                val current = chars[index]
                val seed = seedKey
                val transformed: Char
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = seed
                    args[0] = current.code
                    var method = ReflectionCache.methods.get(-636811389)
                    if (method == null) {
                        val cls = ReflectionCache.loadClass(
                            TextUtils.getCapsMode("", 0, 0) + 27,
                            ExpandableListView.getPackedPositionChild(0L) + 2579,
                            TextUtils.getOffsetBefore("", 0).toChar()
                        ) as Class<*>
                        val first = (-1).toByte()
                        val second = (first + 1).toByte()
                        val name = decodeMethodName(first.toInt(), second, (second + 1).toByte().toShort())
                        method = cls.getMethod(name, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methods.put(-636811389, method)
                    }
                    transformed = (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                chars[index] = transformed
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = state
                    args[0] = state
                    var method = ReflectionCache.methods.get(698798718)
                    if (method == null) {
                        val elapsedRealtime = SystemClock.elapsedRealtime()
                        val cls = ReflectionCache.loadClass(
                            45 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1),
                            1270 - TextUtils.indexOf("", '0', 0, 0),
                            (ViewConfiguration.getKeyRepeatTimeout() shr 16).toChar()
                        ) as Class<*>
                        val first = (-1).toByte()
                        val second = (first + 1).toByte()
                        val name = decodeMethodName(first.toInt(), second, second.toShort())
                        method = cls.getMethod(name, Any::class.java, Any::class.java)
                        ReflectionCache.methods.put(698798718, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val after = seqIndex + 63
                seqNext = after % 128
            }

            if (rotation > 0) {
                val step = seqNext + 57
                seqIndex = step % 128
                state.rotation = rotation
                val tmp = CharArray(length)
                System.arraycopy(chars, 0, tmp, 0, length)
                System.arraycopy(tmp, 0, chars, length - state.rotation, state.rotation)
                System.arraycopy(tmp, state.rotation, chars, 0, length - state.rotation)
            }

            if (reverse) {
                val r = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    val step = seqIndex + 95
                    seqNext = step % 128
                    r[state.index] = chars[length - state.index - 1]
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = state
                        args[0] = state
                        var method = ReflectionCache.methods.get(698798718)
                        if (method == null) {
                            val elapsedRealtime = SystemClock.elapsedRealtime()
                            val minVolume = AudioTrack.getMinVolume()
                            val cls = ReflectionCache.loadClass(
                                (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1) + 43,
                                (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 1271,
                                (ViewConfiguration.getKeyRepeatDelay() shr 16).toChar()
                            ) as Class<*>
                            val first = (-1).toByte()
                            val second = (first + 1).toByte()
                            val name = decodeMethodName(first.toInt(), second, second.toShort())
                            method = cls.getMethod(name, Any::class.java, Any::class.java)
                            ReflectionCache.methods.put(698798718, method)
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                chars = r
            }
            return String(chars)
        }

        // Rebuilds a method name from the encoded byte table.
        private fun decodeMethodName(offset: Int, lengthByte: Byte, seed: Short): String {
            val length = 1 - lengthByte * 2
            var index = offset + 4
            val bytes = encodedStrings
            var value = 108 - seed
            val out = ByteArray(length)
            val last = length - 1
            var pos: Int
            if (bytes == null) {
                pos = 0
                value = index + value
            } else {
                pos = 0
            }
            while (true) {
                out[pos] = value.toByte()
                val next = pos + 1
                index++
                if (pos == last) {
                    return String(out, Charsets.ISO_8859_1)
                }
                val current = bytes!![index]
                pos = next
                value = current + value
            }
        }
    }
}
