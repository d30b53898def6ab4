package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import java.lang.reflect.Method

public class StringTriple public constructor(
	private val first: String,
	private val second: String,
	private val text: String,
) {

	public fun getSecond(): String {
	    val start = counterA
	    val step = start + 67
	    counterB = step % 128
	    if (step % 2 != 0) {
	        val value = second
	        counterB = (start + 19) % 128
	        return value
	    }
	    throw NullPointerException()
	}

	public override fun equals(other: Any?): Boolean {
	    if (this === other) {
	        counterB = (counterA + 25) % 128
	        return true
	    }
	    if (other !is StringTriple) {
	        return false
	    }
	    if (first != other.first) {
	        val step = counterB + 39
	        counterA = step % 128
	        return step % 2 != 0
	    }
	    if (second != other.second) {
	        return false
	    }
	    if (text != other.text) {
	        return false
	    }
	    return true
	}

	public override fun hashCode(): Int {
	    val step = counterB + 29
	    counterA = step % 128
	    if (step % 2 != 0) {
	        return ((first.hashCode() / 106) - second.hashCode()) * 94 shl text
	            .hashCode()
	    }
	    return ((first.hashCode() * 31) + second.hashCode()) * 31 +
	        text.hashCode()
	}

	public override fun toString(): String {
	    // The field labels are decoded at runtime.
	    val uptimeMillis = SystemClock.uptimeMillis()
	    val prefixKey = 8894 - (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1)
	    val prefixOut = arrayOfNulls<Any>(1)
	    decodeString("", prefixKey, prefixOut)
	    val prefix = (prefixOut[0] as String).intern()
	    val secondKey = 28393 - (ViewConfiguration.getLongPressTimeout() shr 16)
	    val secondOut = arrayOfNulls<Any>(1)
	    decodeString("", secondKey, secondOut)
	    val secondLabel = (secondOut[0] as String).intern()
	    val textKey = 54541 - Drawable.resolveOpacity(0, 0)
	    val textOut = arrayOfNulls<Any>(1)
	    decodeString("", textKey, textOut)
	    val result = prefix + first + secondLabel + second + (textOut[0] as String).intern() + text + ""
	    counterB = (counterA + 85) % 128
	    return result
	}

	companion object {
	    private var decodeCounterA: Int = 0
	    private var decodeCounterB: Int = 1
	    private var counterA: Int = 0
	    private var counterB: Int = 1
	    private var xorKey: Long = 1547589511690233752L
	    private var nameTable: ByteArray? = byteArrayOf()
	    private var nameSeed: Int = 123

	    // Decodes an obfuscated string with helper methods loaded through reflection.
	    private fun decodeString(encoded: String?, key: Int, out: Array<Any?>) {
	        val step = decodeCounterA + 87
	        var rem = step % 128
	        decodeCounterB = rem
	        val chars: CharArray?
	        if (encoded != null) {
	            rem += 87
	            decodeCounterA = rem % 128
	            if (rem % 2 != 0) {
	                encoded.toCharArray()
	                throw NullPointerException()
	            }
	            chars = encoded.toCharArray()
	        } else {
	            chars = null
	        }
	        val state = DecodeState()
	        state.key = key
	        val length = chars!!.size
	        val values = LongArray(length)
	        state.index = 0
	        while (state.index < chars.size) {
	            val index = state.index
	            val c = chars[state.index]
	            val value: Long = try {
	                val args = arrayOfNulls<Any>(3)
	                args[2] = state
	                args[1] = state
	                args[0] = c.code
	                var method = ReflectionCache.methodCache.get(-1189392097)
	                if (method == null) {
	                    val type = ReflectionCache.loadClass(
	                        android.os.Process.getGidForName("") + 28,
	                        2633 - KeyEvent.getDeadChar(0, 0),
	                        TextUtils.getCapsMode("", 0, 0).toChar(),
	                    ) as Class<*>
	                    val b: Byte = 0
	                    val b1: Byte = b
	                    val nameOut = arrayOfNulls<Any>(1)
	                    decodeName(b.toShort(), b1, b1.toShort(), nameOut)
	                    method = type.getMethod(
	                        nameOut[0] as String,
	                        Int::class.javaPrimitiveType,
	                        Any::class.java,
	                        Any::class.java,
	                    )
	                    ReflectionCache.methodCache.put(-1189392097, method)
	                }
	                (method as Method).invoke(null, *args) as Long
	            } catch (e: Throwable) {
	                throw e.cause ?: e
	            }
	            values[index] = value xor (xorKey xor 0xb1197bfa120771aaUL.toLong())
	            try {
	                val args = arrayOfNulls<Any>(2)
	                args[1] = state
	                args[0] = state
	                var method = ReflectionCache.methodCache.get(-731638236)
	                if (method == null) {
	                    val classId = View.combineMeasuredStates(0, 0) + 46
	                    val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
	                    val type = ReflectionCache.loadClass(
	                        classId,
	                        (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1) + 2715,
	                        (KeyEvent.normalizeMetaState(0) + 45117).toChar(),
	                    ) as Class<*>
	                    val b: Byte = 0
	                    val b1 = (b + 1).toByte()
	                    val nameOut = arrayOfNulls<Any>(1)
	                    decodeName(b.toShort(), b1, (b1 - 1).toShort(), nameOut)
	                    method = type.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
	                    ReflectionCache.methodCache.put(-731638236, method)
	                }
	                (method as Method).invoke(null, *args)
	            } catch (e: Throwable) {
	                throw e.cause ?: e
	            }
	        }
	        val decoded = CharArray(length)
	        state.index = 0
	        while (state.index < chars.size) {
	            decoded[state.index] = values[state.index].toInt().toChar()
	            try {
	                val args = arrayOfNulls<Any>(2)
	                args[1] = state
	                args[0] = state
	                var method = ReflectionCache.methodCache.get(-731638236)
	                if (method == null) {
	                    val type = ReflectionCache.loadClass(
	                        46 - (android.os.Process.myTid() shr 22),
	                        TextUtils.indexOf("", "", 0, 0) + 2716,
	                        (45117 - Color.green(0)).toChar(),
	                    ) as Class<*>
	                    val b: Byte = 0
	                    val b1 = (b + 1).toByte()
	                    val nameOut = arrayOfNulls<Any>(1)
	                    decodeName(b.toShort(), b1, (b1 - 1).toShort(), nameOut)
	                    method = type.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
	                    ReflectionCache.methodCache.put(-731638236, method)
	                }
	                (method as Method).invoke(null, *args)
	            } catch (e: Throwable) {
	                throw e.cause ?: e
	            }
	        }
	        val result = String(decoded)
	        decodeCounterB = (decodeCounterA + 119) % 128
	        out[0] = result
	    }

	    // Builds the name of a reflectively invoked helper method.
	    private fun decodeName(s: Short, b: Byte, s1: Short, out: Array<Any?>) {
	        val table = nameTable
	        var value = b + 67
	        var pos = 3 - s * 3
	        val size = 1 - s1 * 4
	        val bytes = ByteArray(size)
	        var index: Int
	        if (table == null) {
	            index = 0
	            value = pos + -value
	        } else {
	            index = 0
	        }
	        while (true) {
	            val next = index + 1
	            bytes[index] = value.toByte()
	            pos++
	            if (next == size) {
	                out[0] = java.lang.String(bytes, 0).toString()
	                return
	            }
	            val read = table!![pos]
	            index = next
	            value += -read
	        }
	    }

	    @JvmStatic
	    public fun combine(left: Int, right: Int): Int {
	        try {
	            val args = arrayOfNulls<Any>(2)
	            args[1] = right
	            args[0] = left
	            var method = ReflectionCache.methodCache.get(-788997336)
	            if (method == null) {
	                val type = ReflectionCache.loadClass(
	                    54 - TextUtils.lastIndexOf("", '0'),
	                    TextUtils.lastIndexOf("", '0', 0, 0) + 1038,
	                    View.resolveSizeAndState(0, 0, 0).toChar(),
	                ) as Class<*>
	                val b: Byte = 0
	                val nameOut = arrayOfNulls<Any>(1)
	                decodeName(b.toShort(), (b.toInt() or 0x26).toByte(), b.toShort(), nameOut)
	                method = type.getMethod(
	                    nameOut[0] as String,
	                    Int::class.javaPrimitiveType,
	                    Int::class.javaPrimitiveType,
	                )
	                ReflectionCache.methodCache.put(-788997336, method)
	            }
	            return (method as Method).invoke(null, *args) as Int
	        } catch (e: Throwable) {
	            throw e.cause ?: e
	        }
	    }

	}

}
