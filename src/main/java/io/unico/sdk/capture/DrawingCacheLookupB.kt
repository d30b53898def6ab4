/*
 * Supplies a CaptureUseCase on demand. Invoking the object calls create, which resolves a
 * CaptureRepository through ServiceLocator and wraps it in CaptureUseCase, or throws
 * NotImplementedError with a decoded suffix. decode works in two passes over a shared DecodeState.
 * The first pass turns each input char into a Long through a reflected method and combines it with
 * stringKey. The second pass narrows each Long back to a char. Reflected methods are named by
 * lookupName, cached in ReflectionCache.methods, and must advance DecodeState.index.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.ImageFormat
import android.media.AudioTrack
import android.os.Process
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method
import kotlin.NotImplementedError

/**
 * Declared as () -> Any?, while invoke narrows its return to CaptureUseCase.
 */
internal object DrawingCacheLookupB : () -> Any? {
    private var nameBytes: ByteArray? = null
    private var nameSeed = 0
    /**
     * Assigned by initStringKey during init and used only inside decode's first pass.
     */
    private var stringKey = 0L

    // Counters driving the parity checks below
    private var stringCounter = 0
    private var stringParity = 0
    private var callCounter = 0
    private var callParity = 0

    /**
     * initNameTable runs before initStringKey, so lookupName and decode both find their data
     * ready.
     */
    init {
        initNameTable()
        stringCounter = 0
        stringParity = 1
        callCounter = 0
        callParity = 1
        initStringKey()
        val i = callCounter + 49
        callParity = i % 128
        if (i % 2 == 0) {
            97 / 0
        }
    }

    override fun invoke(): CaptureUseCase {
        val i = callParity + 21
        callCounter = i % 128
        val useCase = create()
        val i2 = callCounter + 83
        callParity = i2 % 128
        if (i2 % 2 != 0) {
            return useCase
        }
        throw NullPointerException()
    }

    /**
     * A resolved object of another type fails the cast with ClassCastException instead of reaching
     * the NotImplementedError path.
     */
    fun create(): CaptureUseCase {
        val dependency = ServiceLocator.resolve(CaptureRepository::class)
        if (dependency != null) {
            return CaptureUseCase(dependency as CaptureRepository)
        }
        val simpleName = CaptureRepository::class.simpleName
        val message = arrayOfNulls<Any>(1)
        // The computed value becomes DecodeState.seed before the first pass, so the reflected
        // per-char method can read it through the state argument.
        decode("", (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 12197, message)
        // The message is the repository's simple name followed by the decoded suffix;
        // NotImplementedError is an Error, not an Exception.
        throw NotImplementedError(simpleName + (message[0] as String).intern())
    }

    // Decodes an encoded string literal into result[0]
    private fun decode(encoded: String?, seed: Int, result: Array<Any?>) {
        val chars: CharArray?
        if (encoded == null) {
            chars = null
        } else {
            val i = stringParity + 125
            stringCounter = i % 128
            chars = encoded.toCharArray()
        }
        // One DecodeState is passed as both arguments to every reflected call, so index and seed
        // persist across the loop and between passes.
        val state = DecodeState()
        state.seed = seed
        // A null encoded leaves chars null, and the !! here then throws NullPointerException.
        val length = chars!!.size
        val values = LongArray(length)
        state.index = 0
        val i = stringCounter + 37
        stringParity = i % 128
        // Counter parity chooses how each value is masked: one branch uses bitwise AND and the
        // other XOR. Both branches cache under the same keys, so whichever runs first stores the
        // Method the other reuses.
        while (state.index < chars.size) {
            val i2 = stringCounter + 31
            stringParity = i2 % 128
            if (i2 % 2 == 0) {
                val index = state.index
                val c = chars[state.index]
                val value = try {
                    // Cache key shared by both branches, so the class and name are resolved once
                    // per process.
                    var method: Any? = ReflectionCache.methods[-1189392097]
                    if (method == null) {
                        val type = ReflectionCache.loadClass(
                            View.getDefaultSize(0, 0) + 27,
                            (ViewConfiguration.getPressedStateDuration() shr 16) + 2633,
                            (TextUtils.lastIndexOf("", '0') + 1).toChar(),
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        lookupName(0, 0, 0, name)
                        method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                        ReflectionCache.methods[-1189392097] = method
                    }
                    (method as Method).invoke(null, c.code, state, state) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Long multiplication wraps on overflow, so the mask is the low 64 bits of the
                // product.
                values[index] = value and (stringKey * -5685376740604022358L)
                try {
                    var method: Any? = ReflectionCache.methods[-731638236]
                    if (method == null) {
                        val packed = ExpandableListView.getPackedPositionForGroup(0)
                        val type = ReflectionCache.loadClass(
                            (Process.myTid() shr 22) + 46,
                            2716 - View.getDefaultSize(0, 0),
                            (45117 - (if (packed < 0L) -1 else if (packed == 0L) 0 else 1)).toChar(),
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        lookupName(0, 1, 0, name)
                        method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methods[-731638236] = method
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            } else {
                val index = state.index
                val c = chars[state.index]
                val value = try {
                    var method: Any? = ReflectionCache.methods[-1189392097]
                    if (method == null) {
                        val type = ReflectionCache.loadClass(
                            TextUtils.getOffsetBefore("", 0) + 27,
                            ImageFormat.getBitsPerPixel(0) + 2634,
                            (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar(),
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        lookupName(0, 0, 0, name)
                        method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                        ReflectionCache.methods[-1189392097] = method
                    }
                    (method as Method).invoke(null, c.code, state, state) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The XOR branch combines the value with stringKey XORed with a constant, a mask
                // fixed at every step.
                values[index] = value xor (stringKey xor 0xb1197bfa120771aaUL.toLong())
                try {
                    var method: Any? = ReflectionCache.methods[-731638236]
                    if (method == null) {
                        val type = ReflectionCache.loadClass(
                            Color.green(0) + 46,
                            2764 - AndroidCharacter.getMirror('0').code,
                            ((ViewConfiguration.getWindowTouchSlop() shr 8) + 45117).toChar(),
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        lookupName(0, 1, 0, name)
                        method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methods[-731638236] = method
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
        }
        // Second pass: state.index is reset to 0 so the same advancing method walks the values
        // again from the start.
        val out = CharArray(length)
        state.index = 0
        while (state.index < chars.size) {
            val i2 = stringParity + 99
            stringCounter = i2 % 128
            if (i2 % 2 != 0) {
                out[state.index] = values[state.index].toInt().toChar()
                try {
                    var method: Any? = ReflectionCache.methods[-731638236]
                    if (method == null) {
                        val type = ReflectionCache.loadClass(
                            46 - (ViewConfiguration.getFadingEdgeLength() shr 16),
                            KeyEvent.getDeadChar(0, 0) + 2716,
                            (45116 - KeyEvent.getModifierMetaStateMask().toByte()).toChar(),
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        lookupName(0, 1, 0, name)
                        method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methods[-731638236] = method
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                throw NullPointerException()
            }
            // toInt then toChar keeps the low 16 bits, so for example 0x10041L becomes 0x0041, the
            // char A.
            out[state.index] = values[state.index].toInt().toChar()
            try {
                var method: Any? = ReflectionCache.methods[-731638236]
                if (method == null) {
                    val complexToFloat = TypedValue.complexToFloat(0)
                    val minVolume = AudioTrack.getMinVolume()
                    val type = ReflectionCache.loadClass(
                        View.MeasureSpec.makeMeasureSpec(0, 0) + 46,
                        2716 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1),
                        (45117 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)).toChar(),
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    lookupName(0, 1, 0, name)
                    method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                    ReflectionCache.methods[-731638236] = method
                }
                (method as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // out has one char per input char, so the decoded text has the same length as the encoded
        // one.
        result[0] = String(out)
    }

    private fun initStringKey() {
        stringKey = 7703374316242047840L
    }

    // Builds a reflective member name into result[0]
    private fun lookupName(b: Byte, b1: Byte, b2: Byte, result: Array<Any?>) {
        // With b2 = 0, length is 1, so the method returns after storing only the starting value.
        var pos = 4 - b * 3
        val table = nameBytes
        var value = b1 + 67
        val length = 1 - b2 * 3
        val out = ByteArray(length)
        var count = 0
        // A null table raises the first value by length and skips one table position.
        if (table == null) {
            value += length
            pos++
        }
        while (true) {
            val next = count + 1
            out[count] = value.toByte()
            if (next == length) {
                // Bytes are masked to 0 to 255 before becoming chars, so no value turns negative.
                result[0] = String(CharArray(length) { (out[it].toInt() and 0xFF).toChar() })
                return
            }
            // Unlike the subtracting walk in the other lookup, each later byte is the previous
            // value plus the next table byte.
            value = table!![pos] + value
            pos++
            count = next
        }
    }

    /**
     * The empty table works only for one-byte names, which never index into it.
     */
    private fun initNameTable() {
        nameBytes = byteArrayOf()
        nameSeed = 251
    }
}
