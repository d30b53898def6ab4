/*
 * Supplies FaceFrameView instances to the service locator. invoke calls create, which wraps a
 * registered CaptureRepository or else throws NotImplementedError with a decoded suffix after the
 * class name. decodeString turns each char into a 64-bit value through a reflected helper, masks
 * it with a value derived from seedValue, and narrows it back to a char. Advancing the index is
 * left to a second reflected helper that receives the shared cipher state. Reflected methods are
 * cached in ReflectionCache.methods under fixed keys and named through decodeName, and the counter
 * fields carry parity state across init, invoke and decodeString.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import java.lang.reflect.Method

import kotlin.NotImplementedError

internal object FaceFrameLambda : () -> FaceFrameView {

    /**
     * Set by setKeys during init; decodeString combines it with fixed constants to form the mask
     * for each character.
     */
    private var seedValue: Long = 0L

    /**
     * Deltas for decodeName's running sum; every call in this file requests a single byte, so the
     * array is never indexed.
     */
    private var encodedKey: ByteArray? = null
    private var keyOffset: Int = 0

    // counters driving the decoding control flow
    private var flowCounter = 0
    private var flowToggle = 0
    private var invokeCounter = 0
    private var invokeToggle = 0

    init {
        // initEncoded and setKeys must run before any decoding, because decodeString reads
        // seedValue and decodeName reads encodedKey.
        initEncoded()
        flowCounter = 0
        flowToggle = 1
        invokeCounter = 0
        invokeToggle = 1
        setKeys()
        // invokeCounter is 0 here, so step is 33, which is odd; the exception branch is skipped
        // and invokeToggle ends at 33 for invoke to read.
        val step = invokeCounter + 33
        invokeToggle = step % 128
        if (step % 2 == 0) {
            throw ArithmeticException("/ by zero")
        }
    }

    private fun setKeys() {
        seedValue = -1868432153749937943L
    }

    private fun initEncoded() {
        encodedKey = byteArrayOf()
        keyOffset = 211
    }

    // Maps each character to a 64-bit value, masks it with the seed and converts it back.
    private fun decodeString(s: String?, key: Int, out: Array<Any?>) {
        val chars: CharArray?
        if (s != null) {
            // On a first call flowCounter is 0, so step is 31, which is odd; the throwing branch
            // is skipped and flowToggle becomes 31.
            val step = flowCounter + 31
            flowToggle = step % 128
            if (step % 2 == 0) {
                s.toCharArray()
                throw NullPointerException()
            }
            chars = s.toCharArray()
        } else {
            chars = null
        }
        // key is stored in the shared state object where the reflected helpers can read it; this
        // method itself never reads it again.
        val state = LongCipherState()
        state.key = key
        // A null source fails here with a NullPointerException from !!.
        val length = chars!!.size
        val resultLongs = LongArray(length)
        state.index = 0
        // This loop never increments state.index itself; the reflected helper called with (state,
        // state) after each character must advance it, or the loop does not end.
        while (state.index < chars.size) {
            // flowToggle is not written inside this loop, so step has the same parity for every
            // character of one call; with flowToggle at 31, step is 140, which is even, and the
            // XOR branch runs.
            val step = flowToggle + 109
            flowCounter = step % 128
            val idx = state.index
            val code = chars[state.index]
            if (step % 2 == 0) {
                // The per-character value comes from a cached helper that takes the char code and
                // the state twice and returns a Long.
                val mixed = try {
                    val args = arrayOf<Any?>(code.code, state, state)
                    var method = ReflectionCache.methods.get(-1189392097)
                    if (method == null) {
                        val cipherClass = ReflectionCache.loadClass(
                            27 - TextUtils.indexOf("", ""),
                            2633 - View.getDefaultSize(0, 0),
                            (ViewConfiguration.getJumpTapTimeout() shr 16).toChar()
                        ) as Class<*>
                        val nameSeed = (keyOffset and 5).toByte()
                        val nameShift = (-nameSeed).toByte()
                        val names = arrayOfNulls<Any>(1)
                        decodeName(nameSeed.toInt(), nameShift.toShort(), (nameShift + 1).toByte().toInt(), names)
                        method = cipherClass.getMethod(
                            names[0] as String,
                            Int::class.javaPrimitiveType,
                            Any::class.java,
                            Any::class.java
                        )
                        ReflectionCache.methods.put(-1189392097, method)
                    }
                    (method as Method).invoke(null, *args) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Even steps XOR the value with seedValue XOR a fixed constant, so the mask flips
                // bits rather than clearing them.
                resultLongs[idx] = mixed xor (seedValue xor 0xb1197bfa120771aauL.toLong())
                try {
                    val args = arrayOf<Any?>(state, state)
                    var method = ReflectionCache.methods.get(-731638236)
                    if (method == null) {
                        val cipherClass = ReflectionCache.loadClass(
                            (KeyEvent.getMaxKeyCode() shr 16) + 46,
                            Color.rgb(0, 0, 0) + 16779932,
                            (45117 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)).toChar()
                        ) as Class<*>
                        val nameSeed: Byte = 0
                        val nameShift = (nameSeed - 1).toByte()
                        val names = arrayOfNulls<Any>(1)
                        decodeName(nameSeed.toInt(), nameShift.toShort(), (nameShift + 1).toByte().toInt(), names)
                        method = cipherClass.getMethod(names[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methods.put(-731638236, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            } else {
                val mixed = try {
                    val args = arrayOf<Any?>(code.code, state, state)
                    var method = ReflectionCache.methods.get(-1189392097)
                    if (method == null) {
                        // Both branches use cache key -1189392097, so whichever branch resolves
                        // first supplies the Method for the other.
                        val cipherClass = ReflectionCache.loadClass(
                            27 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                            Gravity.getAbsoluteGravity(0, 0) + 2633,
                            (-1 - ExpandableListView.getPackedPositionChild(0L)).toChar()
                        ) as Class<*>
                        val nameSeed = (keyOffset and 5).toByte()
                        val nameShift = (-nameSeed).toByte()
                        val names = arrayOfNulls<Any>(1)
                        decodeName(nameSeed.toInt(), nameShift.toShort(), (nameShift + 1).toByte().toInt(), names)
                        method = cipherClass.getMethod(
                            names[0] as String,
                            Int::class.javaPrimitiveType,
                            Any::class.java,
                            Any::class.java
                        )
                        ReflectionCache.methods.put(-1189392097, method)
                    }
                    (method as Method).invoke(null, *args) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Odd steps AND the value with seedValue minus a negative constant, which can only
                // clear bits; the Long addition wraps on overflow.
                resultLongs[idx] = mixed and (seedValue - -5685376740604022358L)
                try {
                    val args = arrayOf<Any?>(state, state)
                    var method = ReflectionCache.methods.get(-731638236)
                    if (method == null) {
                        val cipherClass = ReflectionCache.loadClass(
                            46 - (ViewConfiguration.getScrollBarSize() shr 8),
                            View.getDefaultSize(0, 0) + 2716,
                            (45117 - Color.alpha(0)).toChar()
                        ) as Class<*>
                        val nameSeed: Byte = 0
                        val nameShift = (nameSeed - 1).toByte()
                        val names = arrayOfNulls<Any>(1)
                        decodeName(nameSeed.toInt(), nameShift.toShort(), (nameShift + 1).toByte().toInt(), names)
                        method = cipherClass.getMethod(names[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methods.put(-731638236, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
        }

        // now convert longs back to chars
        val outChars = CharArray(length)
        state.index = 0
        while (state.index < chars.size) {
            // toInt().toChar() keeps only the low 16 bits of each masked value.
            outChars[state.index] = resultLongs[state.index].toInt().toChar()
            // Again the helper keyed -731638236 must advance state.index for this loop to finish.
            try {
                val args = arrayOf<Any?>(state, state)
                var method = ReflectionCache.methods.get(-731638236)
                if (method == null) {
                    val cipherClass = ReflectionCache.loadClass(
                        TextUtils.getOffsetAfter("", 0) + 46,
                        2716 - KeyEvent.getDeadChar(0, 0),
                        (45117 - TextUtils.indexOf("", "", 0, 0)).toChar()
                    ) as Class<*>
                    val nameSeed: Byte = 0
                    val nameShift = (nameSeed - 1).toByte()
                    val names = arrayOfNulls<Any>(1)
                    decodeName(nameSeed.toInt(), nameShift.toShort(), (nameShift + 1).toByte().toInt(), names)
                    method = cipherClass.getMethod(names[0] as String, Any::class.java, Any::class.java)
                    ReflectionCache.methods.put(-731638236, method)
                }
                (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        out[0] = String(outChars)
    }

    /**
     * Produces count * 2 + 1 bytes as a running sum starting at 68 - start. Every call here passes
     * count 0, so one byte is written and the method returns before reading encodedKey.
     */
    private fun decodeName(start: Int, offset: Short, count: Int, out: Array<Any?>) {
        val size = count * 2 + 1
        var cur = 68 - start
        val arr = encodedKey
        var ptr = offset + 4
        val sb = ByteArray(size)
        // A null array only moves the start by size; the one-byte case never dereferences it.
        if (arr == null) {
            cur += size
        }
        var write = 0
        while (true) {
            ptr++
            val next = write + 1
            sb[write] = cur.toByte()
            if (next == size) {
                out[0] = String(sb, Charsets.ISO_8859_1)
                return
            }
            // Byte plus Int sign-extends the key byte, so bytes above 127 lower the running value.
            cur = arr!![ptr] + cur
            write = next
        }
    }

    /**
     * Returns a FaceFrameView for the registered CaptureRepository; otherwise the computed length
     * is passed to decodeString as its key and the decoded suffix follows the class name in the
     * error.
     */
    fun create(): FaceFrameView {
        val repository = ServiceLocator.load(CaptureRepository::class)
        if (repository != null) {
            return FaceFrameView(repository)
        }
        val simpleName = CaptureRepository::class.simpleName
        val length = 14029 - Drawable.resolveOpacity(0, 0)
        val out = arrayOfNulls<Any>(1)
        decodeString("", length, out)
        throw NotImplementedError(simpleName + (out[0] as String).intern())
    }

    /**
     * invokeToggle is 33 after init and only read here, so step is 126 and next is 110, both even;
     * neither throw runs and the view from create is returned.
     */
    override fun invoke(): FaceFrameView {
        val step = invokeToggle + 93
        invokeCounter = step % 128
        val view: FaceFrameView
        if (step % 2 != 0) {
            view = create()
            throw ArithmeticException("/ by zero")
        } else {
            view = create()
        }
        val next = invokeToggle + 77
        invokeCounter = next % 128
        if (next % 2 != 0) {
            throw ArithmeticException("/ by zero")
        }
        return view
    }
}
