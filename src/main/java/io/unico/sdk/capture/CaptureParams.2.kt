package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.PointF
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import java.lang.reflect.Method

/**
 * Immutable capture parameters. The accessors, [equals], [hashCode] and [toString]
 * also advance the shared state counters kept in the companion object.
 */
class CaptureParams(
    private val tags: List<String>, private val decoder: CaptureDecoder, private val code: Int,
    private val label: String, private val extra: CaptureExtra
) {

    fun getTags(): List<String> {
        val step = lastState + 73
        var next = step % 128
        nextState = next
        if (step % 2 == 0) {
            val result = tags
            next += 77
            lastState = next % 128
            if (next % 2 == 0) {
                throw ArithmeticException("/ by zero")
            }
            return result
        }
        throw NullPointerException()
    }

    fun getDecoder(): CaptureDecoder {
        val current = lastState
        nextState = (current + 37) % 128
        val result = decoder
        nextState = (current + 31) % 128
        return result
    }

    fun getCode(): Int {
        val step = lastState + 39
        nextState = step % 128
        val result = code
        lastState = (nextState + 87) % 128
        return result
    }

    fun getLabel(): String =
        readLabel(arrayOf(this), -1751959847, 1751959847, System.identityHashCode(this)) as String

    fun getExtra(): CaptureExtra {
        val step = nextState + 99
        lastState = step % 128
        val result = extra
        if (step % 2 == 0) {
            throw ArithmeticException("/ by zero")
        }
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            lastState = (nextState + 123) % 128
            return true
        }
        if (other !is CaptureParams) return false
        if (tags != other.tags) return false
        if (decoder != other.decoder) return false
        if (code != other.code) {
            val current = lastState
            nextState = (current + 109) % 128
            val step = current + 39
            nextState = step % 128
            if (step % 2 == 0) return false
            throw NullPointerException()
        }
        if (label != other.label) return false
        if (extra != other.extra) return false

        return true
    }

    override fun hashCode(): Int {
        nextState = (lastState + 39) % 128
        var result = tags.hashCode()
        result = 31 * result + decoder.hashCode()
        result = 31 * result + code
        result = 31 * result + label.hashCode()
        result = 31 * result + extra.hashCode()
        val step = lastState + 7
        nextState = step % 128
        if (step % 2 == 0) return result
        throw NullPointerException()
    }

    override fun toString(): String {
        val tagsOut = arrayOfNulls<Any>(1)
        decodeString("", 51749 - Color.alpha(0), tagsOut)
        val tagsPrefix = (tagsOut[0] as String).intern()
        val tagsText = tags.toString()
        val length = PointF.length(0.0f, 0.0f)
        val decoderOut = arrayOfNulls<Any>(1)
        decodeString(
            "",
            (when {
                length > 0.0f -> 1
                length == 0.0f -> 0
                else -> -1
            }) + 51503,
            decoderOut
        )
        val decoderPrefix = (decoderOut[0] as String).intern()
        val decoderText = decoder.toString()
        val codeOut = arrayOfNulls<Any>(1)
        decodeString("", KeyEvent.normalizeMetaState(0) + 29179, codeOut)
        val codePrefix = (codeOut[0] as String).intern()
        val labelOut = arrayOfNulls<Any>(1)
        decodeString("", (ViewConfiguration.getWindowTouchSlop() shr 8) + 16421, labelOut)
        val labelPrefix = (labelOut[0] as String).intern()
        val elapsedCpuTime = Process.getElapsedCpuTime()
        val extraOut = arrayOfNulls<Any>(1)
        decodeString(
            "",
            (when {
                elapsedCpuTime < 0L -> -1
                elapsedCpuTime == 0L -> 0
                else -> 1
            }) + 27526,
            extraOut
        )
        val text = tagsPrefix + tagsText + decoderPrefix + decoderText + codePrefix + code + labelPrefix + label +
                (extraOut[0] as String).intern() + extra + ""
        val step = lastState + 85
        nextState = step % 128
        if (step % 2 == 0) return text
        throw NullPointerException()
    }

    companion object {
        // Shared state counters; their parity decides which path each accessor takes.
        private var counterA: Int = 0
        private var counterB: Int = 1
        private var nextState: Int = 0
        private var lastState: Int = 1
        private var mask: Long = 8275296658616350066L
        private var key: ByteArray? = ByteArray(0)
        private var keyIndex: Int = 19

        @JvmStatic
        fun readLabel(args: Array<Any?>, seed: Int, check: Int, identity: Int): Any? = labelOf(args)

        private fun labelOf(args: Array<Any?>): Any? {
            val params = args[0] as CaptureParams
            val step = nextState + 17
            lastState = step % 128
            val result = params.label
            if (step % 2 == 0) {
                throw ArithmeticException("/ by zero")
            }
            return result
        }

        // Decodes an obfuscated string through reflectively resolved helpers and stores it in arr[0].
        private fun decodeString(decodeMethod: String, startIdx: Int, arr: Array<Any?>) {
            val step = counterA + 3
            counterB = step % 128
            if (step % 2 == 0) {
                throw ArithmeticException("/ by zero")
            }
            val decodeChars: CharArray = decodeMethod.toCharArray()
            val interpreter = DecodeState()
            interpreter.seed = startIdx
            val length = decodeChars.size
            val decodeLongs = LongArray(length)
            interpreter.position = 0
            while (interpreter.position < decodeChars.size) {
                val next = counterA + 119
                counterB = next % 128
                val index = interpreter.position
                val letter = decodeChars[interpreter.position]
                val value: Long
                try {
                    var transform: Any? = ReflectCache.methodCache[-1189392097]
                    if (transform == null) {
                        val cls = ReflectCache.loadClass(
                            (ViewConfiguration.getTouchSlop() shr 8) + 27,
                            (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 2633,
                            KeyEvent.getDeadChar(0, 0).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 1, -1, name)
                        transform = cls.getMethod(
                            name[0] as String, Int::class.javaPrimitiveType, Any::class.java, Any::class.java
                        )
                        ReflectCache.methodCache[-1189392097] = transform
                    }
                    value = (transform as Method).invoke(null, letter.code, interpreter, interpreter) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                decodeLongs[index] = value xor (mask xor 0xb1197bfa120771aaUL.toLong())
                try {
                    var advance: Any? = ReflectCache.methodCache[-731638236]
                    if (advance == null) {
                        val cls = ReflectCache.loadClass(
                            TextUtils.indexOf("", '0', 0, 0) + 47,
                            2716 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                            (TextUtils.indexOf("", '0', 0, 0) + 45118).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 0, -1, name)
                        advance = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectCache.methodCache[-731638236] = advance
                    }
                    (advance as Method).invoke(null, interpreter, interpreter)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            val resultChars = CharArray(length)
            interpreter.position = 0
            while (interpreter.position < decodeChars.size) {
                resultChars[interpreter.position] = decodeLongs[interpreter.position].toInt().toChar()
                try {
                    var advance: Any? = ReflectCache.methodCache[-731638236]
                    if (advance == null) {
                        val threadTime = SystemClock.currentThreadTimeMillis()
                        val cls = ReflectCache.loadClass(
                            TextUtils.indexOf("", "", 0, 0) + 46,
                            2716 - View.MeasureSpec.getMode(0),
                            ((when {
                                threadTime < -1L -> -1
                                threadTime == -1L -> 0
                                else -> 1
                            }) + 45116).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 0, -1, name)
                        advance = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectCache.methodCache[-731638236] = advance
                    }
                    (advance as Method).invoke(null, interpreter, interpreter)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            arr[0] = String(resultChars)
        }

        // Builds a reflective member name from [key]; the bytes become chars with a zero high byte.
        private fun decodeName(count: Byte, base: Short, start: Int, out: Array<Any?>) {
            var index = start + 4
            val source = key
            val size = count * 4 + 1
            var value = 68 - base
            val bytes = ByteArray(size)
            val last = size - 1
            if (source == null) {
                value = last + -index
            }
            var pos = 0
            while (true) {
                bytes[pos] = value.toByte()
                if (pos == last) {
                    out[0] = String(CharArray(size) { (bytes[it].toInt() and 0xff).toChar() })
                    return
                }
                pos++
                index++
                value += -source!![index]
            }
        }
    }
}
