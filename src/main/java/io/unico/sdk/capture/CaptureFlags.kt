package io.unico.sdk.capture

import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

class CaptureFlags(
    private val firstValue: Boolean? = false,
    private val secondValue: Boolean? = false
) {

    val first: Boolean?
        get() {
            val counter = counterB
            val i = counter + 99
            counterA = i % 128
            var cws = firstValue
            val i2 = counter + 113
            counterA = i2 % 128
            if (i2 % 2 != 0) {
                77 / 0
            }
            return cws
        }

    val second: Boolean?
        get() {
            val i3 = counterA + 91
            counterB = i3 % 128
            if (i3 % 2 != 0)
                return secondValue
            throw NullPointerException()
        }

    override fun equals(entity: Any?): Boolean {
        val i = counterB + 47
        var i1 = i % 128
        counterA = i1
        if (this === entity) {
            return true
        }
        if (entity !is CaptureFlags) {
            i1 += 11
            counterB = i1 % 128
            return false
        }
        val unitSignature = entity as CaptureFlags
        if (firstValue == unitSignature.firstValue) {
            return secondValue == unitSignature.secondValue
        }
        val i5 = counterB + 9
        val i6 = i5 % 128
        counterA = i6
        val i7 = i6 + 89
        counterB = i7 % 128
        if (i7 % 2 != 0) {
            return false
        }
        throw NullPointerException()
    }

    override fun hashCode(): Int {
        val firstValue = this.firstValue
        var secondHash = 0
        val firstHash: Int
        if (firstValue == null) {
            val i2 = counterA + 119
            counterB = i2 % 128
            firstHash = if (i2 % 2 == 0) 1 else 0
        } else {
            firstHash = firstValue.hashCode()
        }
        val cws = firstHash * 31
        val secondValue = this.secondValue
        if (secondValue != null) {
            secondHash = secondValue.hashCode()
        } else {
            val i3 = counterA + 77
            counterB = i3 % 128
        }
        return cws + secondHash
    }

    override fun toString(): String {
        val edgeSlop = ViewConfiguration.getEdgeSlop() shr 16
        val offset = 243 - View.resolveSize(0, 0)
        val length = 31 - ((android.os.Process.getThreadPriority(0) + 20) shr 6)
        val out = arrayOfNulls<Any>(1)
        decode(edgeSlop + 11, true, "", offset, length, out)
        val prefix = (out[0] as String).intern()
        val firstText = firstValue.toString()
        val shift2 = (ViewConfiguration.getWindowTouchSlop() shr 8) + 10
        val offset2 = 234 - TextUtils.getTrimmedLength("")
        val length2 = 12 - (ViewConfiguration.getWindowTouchSlop() shr 8)
        val out2 = arrayOfNulls<Any>(1)
        decode(shift2, true, "", offset2, length2, out2)
        val result = prefix + firstText + (out2[0] as String).intern() + secondValue + ""
        val i7 = counterB + 49
        counterA = i7 % 128
        if (i7 % 2 != 0) {
            95 / 0
        }
        return result
    }

    internal companion object {
        private var key: ByteArray? = null
        private var startingPosition: Int = 0

        init {
            pattern()
        }

        private var nextIndex: Int = 0
        private var next: Int = 1
        private var counterA: Int = 0
        private var counterB: Int = 1
        private var charKey: Int = -1870008696

        // Decodes an obfuscated string into out[0]; each char is remapped through a reflectively loaded method.
        private fun decode(shift: Int, reverse: Boolean, encoded: String?, offset: Int, length: Int, out: Array<Any?>) {
            val i2 = next + 75
            nextIndex = i2 % 128
            val chars = encoded?.toCharArray()
            val state = ShiftState()
            var result = CharArray(length)
            state.index = 0
            while (state.index < length) {
                val i4 = nextIndex + 19
                next = i4 % 128
                state.current = chars!![state.index]
                result[state.index] = (offset + state.current.code).toChar()
                val position = state.index
                val c = result[position]
                val key = charKey
                val charValue: Char
                try {
                    val args = arrayOf<Any?>(c.code, key)
                    var method = ReflectionCache.methodCache.get(-636811389)
                    if (method == null) {
                        val cls = ReflectionCache.loadClass(
                            TextUtils.indexOf("", '0', 0, 0) + 28,
                            (ViewConfiguration.getJumpTapTimeout() shr 16) + 2578,
                            (ViewConfiguration.getEdgeSlop() shr 16).toChar()
                        ) as Class<*>
                        val b: Byte = 0
                        val b1 = (b + 1).toByte()
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeBytes(b, b1, (b1 - 1).toShort(), nameOut)
                        method = cls.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache.put(-636811389, method)
                    }
                    charValue = (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                result[position] = charValue
                try {
                    val args = arrayOf<Any?>(state, state)
                    var method = ReflectionCache.methodCache.get(698798718)
                    if (method == null) {
                        val cls = ReflectionCache.loadClass(
                            92 - AndroidCharacter.getMirror('0').code,
                            KeyEvent.getModifierMetaStateMask().toByte() + 1272,
                            (TextUtils.indexOf("", '0', 0, 0) + 1).toChar()
                        ) as Class<*>
                        val b: Byte = 0
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeBytes(b, b, b.toShort(), nameOut)
                        method = cls.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(698798718, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            if (shift > 0) {
                val i4 = nextIndex + 107
                next = i4 % 128
                state.shift = shift
                val copy = CharArray(length)
                System.arraycopy(result, 0, copy, 0, length)
                System.arraycopy(copy, 0, result, length - state.shift, state.shift)
                System.arraycopy(copy, state.shift, result, 0, length - state.shift)
            }
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    reversed[state.index] = result[length - state.index - 1]
                    try {
                        val args = arrayOf<Any?>(state, state)
                        var method = ReflectionCache.methodCache.get(698798718)
                        if (method == null) {
                            val scrollFriction = ViewConfiguration.getScrollFriction()
                            val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                            val uptimeMillis = SystemClock.uptimeMillis()
                            val cls = ReflectionCache.loadClass(
                                (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 43,
                                (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1) + 1271,
                                (1 - (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1)).toChar()
                            ) as Class<*>
                            val b: Byte = 0
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeBytes(b, b, b.toShort(), nameOut)
                            method = cls.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(698798718, method)
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                result = reversed
            }
            out[0] = String(result)
        }

        // Builds a short method name from the key table into out[0].
        private fun decodeBytes(start: Byte, base: Byte, count: Short, out: Array<Any?>) {
            var index = 4 - start * 4
            val bytes = key
            var value = 108 - base
            val length = 1 - count * 4
            val result = ByteArray(length)
            val last = length - 1
            var position: Int
            if (bytes == null) {
                position = 0
                value = index + value
                index++
            } else {
                position = 0
            }
            while (true) {
                result[position] = value.toByte()
                if (position == last) {
                    out[0] = String(result, Charsets.ISO_8859_1)
                    return
                }
                position++
                value += bytes!![index]
                index++
            }
        }

        internal fun pattern() {
            key = byteArrayOf()
            startingPosition = 95
        }
    }

}
