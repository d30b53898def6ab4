package io.unico.sdk.capture

import android.graphics.drawable.Drawable
import android.os.Process
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

class CaptureParams(private val name: String, private val shareState: Int, private val partCount: Int, private val secondPartNumber: Int,
                    private val deviceId: String
) {
    fun hintText(): String {
        return dispatchName(arrayOf<Any?>(this), -780245554, 780245554, System.identityHashCode(this)) as String
    }

    fun shareState(): Int {
        val sum = maxEms + 107
        var state = sum % 128
        recreateIndex = state
        if (sum % 2 == 0) {
            throw ArithmeticException("/ by zero")
        }
        val value = shareState
        state += 103
        maxEms = state % 128
        return value
    }

    fun partCount(): Int {
        val sum = maxEms + 21
        val state = sum % 128
        recreateIndex = state
        val value = partCount
        maxEms = (state + 39) % 128
        return value
    }

    fun secondPartNumber(): Int {
        val current = maxEms
        recreateIndex = (current + 107) % 128
        val value = secondPartNumber
        recreateIndex = (current + 31) % 128
        return value
    }

    fun deviceId(): String {
        val sum = recreateIndex + 69
        var state = sum % 128
        maxEms = state
        if (sum % 2 == 0) {
            val value = deviceId
            state += 121
            recreateIndex = state % 128
            return value
        }
        throw NullPointerException()
    }

    override fun equals(other: Any?): Boolean {
        val current = recreateIndex
        var state = (current + 5) % 128
        maxEms = state
        if (this === other) {
            val next = current + 73
            maxEms = next % 128
            return next % 2 == 0
        }
        if (other !is CaptureParams) {
            state += 71
            recreateIndex = state % 128
            return false
        }
        if (name != other.name) {
            return false
        }
        if (shareState == other.shareState) {
            if (partCount != other.partCount) {
                maxEms = (recreateIndex + 65) % 128
                return false
            }
            if (secondPartNumber != other.secondPartNumber) {
                return false
            }
            if (deviceId != other.deviceId) {
                return false
            }
            return true
        }
        maxEms = (recreateIndex + 67) % 128
        return false
    }

    override fun hashCode(): Int {
        recreateIndex = (maxEms + 121) % 128
        val result = (((name.hashCode() * 31 + shareState) * 31 + partCount) * 31 + secondPartNumber) * 31 +
                deviceId.hashCode()
        val next = maxEms + 55
        recreateIndex = next % 128
        if (next % 2 == 0) {
            throw NullPointerException()
        }
        return result
    }

    override fun toString(): String {
        val prefixOut = arrayOfNulls<Any>(1)
        decodeString(null, 127 - View.combineMeasuredStates(0, 0), null, "", prefixOut)
        val prefix = (prefixOut[0] as String).intern()
        val shareLabelOut = arrayOfNulls<Any>(1)
        decodeString(null, TextUtils.indexOf("", '0', 0, 0) + 128, null, "", shareLabelOut)
        val shareLabel = (shareLabelOut[0] as String).intern()
        val partLabelOut = arrayOfNulls<Any>(1)
        decodeString(null, 126 - ExpandableListView.getPackedPositionChild(0L), null, "", partLabelOut)
        val partLabel = (partLabelOut[0] as String).intern()
        val elapsed = SystemClock.elapsedRealtimeNanos()
        val secondPartLabelOut = arrayOfNulls<Any>(1)
        decodeString(null, (if (elapsed < 0L) -1 else if (elapsed == 0L) 0 else 1) + 126, null, "", secondPartLabelOut)
        val secondPartLabel = (secondPartLabelOut[0] as String).intern()
        val deviceLabelOut = arrayOfNulls<Any>(1)
        decodeString(null, 126 - TextUtils.indexOf("", '0'), null, "", deviceLabelOut)
        val text = prefix + name + shareLabel + shareState + partLabel + partCount + secondPartLabel + secondPartNumber +
                (deviceLabelOut[0] as String).intern() + deviceId + ""
        maxEms = (recreateIndex + 47) % 128
        return text
    }

    companion object {
        private val decode: ByteArray? = byteArrayOf()
        private val converting = 129
        private var decodeCounter: Int = 0
        private var decodeStep: Int = 1
        private var maxEms: Int = 0
        private var recreateIndex: Int = 1
        private var useChars: Boolean = true
        private var useBytes: Boolean = true
        private var alphabet: CharArray? = charArrayOf()
        private var seed: Int = 224900882

        @JvmStatic
        fun dispatchName(args: Array<Any?>, tag: Int, mask: Int, identity: Int): Any? {
            return readName(args)
        }

        private fun readName(args: Array<Any?>): Any? {
            val params = args[0] as CaptureParams
            val sum = recreateIndex + 31
            maxEms = sum % 128
            val value = params.name
            if (sum % 2 == 0) {
                return value
            }
            throw NullPointerException()
        }

        // Rebuilds an encoded string: each input code is looked up in the alphabet (reversed order) and shifted by a key
        private fun decodeString(codes: IntArray?, offset: Int, chars: String?, bytes: String?, out: Array<Any?>) {
            val entry = decodeStep + 93
            decodeCounter = entry % 128
            if (entry % 2 != 0) {
                throw NullPointerException()
            }
            val input: ByteArray? = if (bytes != null) (bytes as java.lang.String).getBytes("") else null
            val charInput: CharArray? = chars?.toCharArray()
            val cursor = DecodeCursor()
            var table = alphabet
            if (table != null) {
                decodeStep = (decodeCounter + 79) % 128
                val length = table.size
                val mapped = CharArray(length)
                for (k in 0 until length) {
                    val args = arrayOf<Any?>(table[k].code)
                    val decoded: Char
                    try {
                        var method = ClassResolver.methodCache.get(1989253885)
                        if (method == null) {
                            val owner = ClassResolver.loadClass((ViewConfiguration.getWindowTouchSlop() shr 8) + 27,
                                    2440 - (ViewConfiguration.getEdgeSlop() shr 16),
                                    Drawable.resolveOpacity(0, 0).toChar()) as Class<*>
                            val base: Byte = 2
                            val count = (base - 2).toByte()
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeName(base.toInt(), count.toInt(), (count - 1).toByte().toInt(), nameOut)
                            method = owner.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                            ClassResolver.methodCache.put(1989253885, method)
                        }
                        decoded = (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    mapped[k] = decoded
                }
                decodeStep = (decodeCounter + 81) % 128
                table = mapped
            }
            val key: Int
            try {
                val args = arrayOf<Any?>(seed)
                var method = ClassResolver.methodCache.get(2121126195)
                if (method == null) {
                    val owner = ClassResolver.loadClass(AndroidCharacter.getMirror('0').code + 11,
                            1721 - TextUtils.lastIndexOf("", '0'), View.MeasureSpec.getSize(0).toChar()) as Class<*>
                    val base = (converting and 7).toByte()
                    val count = (base - 1).toByte()
                    val nameOut = arrayOfNulls<Any>(1)
                    decodeName(base.toInt(), count.toInt(), (count - 1).toByte().toInt(), nameOut)
                    method = owner.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                    ClassResolver.methodCache.put(2121126195, method)
                }
                key = (method as Method).invoke(null, *args) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            if (useBytes) {
                cursor.length = input!!.size
                val result = CharArray(cursor.length)
                cursor.index = 0
                while (cursor.index < cursor.length) {
                    result[cursor.index] = (table!![input[cursor.length - 1 - cursor.index] + offset].code - key).toChar()
                    try {
                        val args = arrayOf<Any?>(cursor, cursor)
                        var method = ClassResolver.methodCache.get(-511316555)
                        if (method == null) {
                            val owner = ClassResolver.loadClass(Drawable.resolveOpacity(0, 0) + 34,
                                    TextUtils.getCapsMode("", 0, 0) + 2818,
                                    ((Process.getThreadPriority(0) + 20) shr 6).toChar()) as Class<*>
                            val base: Byte = 0
                            val count: Byte = base
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeName(base.toInt(), count.toInt(), (count - 1).toByte().toInt(), nameOut)
                            method = owner.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                            ClassResolver.methodCache.put(-511316555, method)
                        }
                        // advances the cursor
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                out[0] = String(result)
                return
            }
            if (useChars) {
                decodeCounter = (decodeStep + 73) % 128
                cursor.length = charInput!!.size
                val result = CharArray(cursor.length)
                cursor.index = 0
                while (cursor.index < cursor.length) {
                    result[cursor.index] = (table!![charInput[cursor.length - 1 - cursor.index].code - offset].code - key).toChar()
                    try {
                        val args = arrayOf<Any?>(cursor, cursor)
                        var method = ClassResolver.methodCache.get(-511316555)
                        if (method == null) {
                            val owner = ClassResolver.loadClass((ViewConfiguration.getWindowTouchSlop() shr 8) + 34,
                                    TextUtils.lastIndexOf("", '0', 0, 0) + 2819,
                                    TextUtils.getOffsetAfter("", 0).toChar()) as Class<*>
                            val base: Byte = 0
                            val count: Byte = base
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeName(base.toInt(), count.toInt(), (count - 1).toByte().toInt(), nameOut)
                            method = owner.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                            ClassResolver.methodCache.put(-511316555, method)
                        }
                        // advances the cursor
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                out[0] = String(result)
                return
            }
            cursor.length = codes!!.size
            val result = CharArray(cursor.length)
            cursor.index = 0
            while (cursor.index < cursor.length) {
                result[cursor.index] = (table!![codes[cursor.length - 1 - cursor.index] - offset].code - key).toChar()
                cursor.index++
            }
            out[0] = String(result)
        }

        // Builds a reflective method name from the byte table
        private fun decodeName(base: Int, count: Int, start: Int, out: Array<Any?>) {
            val source = decode
            var value = 111 - base
            var position = start + 4
            val size = 1 - count * 4
            val result = ByteArray(size)
            val last = size - 1
            var k = 0
            if (source == null) {
                value = last + position
            }
            while (true) {
                result[k] = value.toByte()
                if (k == last) {
                    out[0] = java.lang.String(result, 0).toString()
                    return
                }
                position++
                k++
                value = source!![position] + value
            }
        }
    }

}
