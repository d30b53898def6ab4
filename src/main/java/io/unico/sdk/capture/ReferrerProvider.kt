/*
 * Builds a CaptureController from a CaptureConfig found through ServiceLocator, and throws
 * NotImplementedError when none is registered. The error message joins the config class name with
 * a suffix produced by decryptString. decryptString runs each character through a static method
 * found by reflection. The method's class comes from CipherSupport.loadClass and its name from
 * decodeBytes, and it is cached in CipherSupport.methodCache under a fixed key. advance uses a
 * second cached method to step the shared CipherState between characters, and the counter and
 * parity fields are rewritten modulo 128 on calls.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.media.AudioTrack
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import java.lang.reflect.Method
import kotlin.NotImplementedError

internal object ReferrerProvider : () -> CaptureController {

    private var methodNameBytes: ByteArray? = byteArrayOf()

    private var methodNameBias = 81

    /**
     * Set by initCipherKey in init; decryptString XORs it with a fixed mask before applying it to
     * every decoded value.
     */
    private var cipherKey: Long = 0L

    private var decryptCounter = 0

    private var decryptParity = 1

    private var invokeCounter = 0

    private var invokeParity = 1

    /**
     * Runs once when the object is first accessed, so cipherKey is already set before any call to
     * decryptString.
     */
    init {
        initCipherKey()
        val stateResult = invokeCounter + 111
        invokeParity = stateResult % 128
    }

    private fun initCipherKey() {
        cipherKey = 5114533205679620596L
    }

    /**
     * The result comes only from create; the counter updates around it do not affect the returned
     * controller.
     */
    override fun invoke(): CaptureController {
        val before = invokeCounter + 103
        invokeParity = before % 128
        val result = create()
        val after = invokeParity + 125
        invokeCounter = after % 128
        return result
    }

    fun create(): CaptureController {
        // A non-null config is cast and wrapped in a new controller on each call; the message path
        // runs only when the lookup returns null.
        val config = ServiceLocator.resolve(CaptureConfig::class)
        if (config != null) {
            return CaptureController(config as CaptureConfig)
        }
        val simpleName = CaptureConfig::class.simpleName
        val message = arrayOfNulls<Any>(1)
        // The key argument is 53309 minus the scroll bar fade duration shifted right by 16; the
        // decoded suffix is left in message[0].
        decryptString("", 53309 - (ViewConfiguration.getScrollBarFadeDuration() shr 16), message)
        // simpleName is nullable, and a null name is printed as the text null before the interned
        // suffix.
        throw NotImplementedError(simpleName + (message[0] as String).intern())
    }

    // Builds a reflective method name from the name bytes and stores it in output[0].
    private fun decodeBytes(
        intendedSize: Short,
        intendedOffset: Short,
        intendedShift: Short,
        output: Array<Any?>
    ) {
        // When intendedSize and intendedOffset are 0, as in both callers, bitsSize is 1 and
        // bitsOffset is 0, so the first pass writes the starting value and returns without reading
        // methodNameBytes.
        var resultByteValue = intendedShift + 67
        val bitsSize = 1 - intendedSize * 3
        val bytes = methodNameBytes
        var bitsIndex = 4 - intendedOffset * 3
        val bitsResult = ByteArray(bitsSize)
        val bitsOffset = bitsSize - 1
        var counter: Int
        if (bytes == null) {
            resultByteValue = bitsIndex + -bitsOffset
            counter = 0
            bitsIndex++
        } else {
            counter = 0
        }
        while (true) {
            bitsResult[counter] = resultByteValue.toByte()
            val next = counter + 1
            if (counter == bitsOffset) {
                // Each byte is read as unsigned, 0 to 255, and widened to one Char, so the name
                // has one char per byte.
                output[0] = String(CharArray(bitsResult.size) { (bitsResult[it].toInt() and 0xff).toChar() })
                return
            }
            // Each later byte is the running value minus the next source entry, truncated when it
            // is stored.
            resultByteValue += -bytes!![bitsIndex]
            counter = next
            bitsIndex++
        }
    }

    // Decodes an obfuscated string with the given key and stores it in output[0].
    private fun decryptString(
        text: String?,
        key: Int,
        output: Array<Any?>
    ) {
        val chars: CharArray?
        if (text == null) {
            chars = null
        } else {
            val step = decryptCounter + 121
            decryptParity = step % 128
            // An even step reads the text and then throws NullPointerException; decoding continues
            // only when the step is odd.
            if (step % 2 == 0) {
                text.toCharArray()
                throw NullPointerException()
            }
            chars = text.toCharArray()
        }
        // One CipherState carries the key and position through both loops; advance moves its
        // index.
        val state = CipherState()
        state.key = key
        val length = chars!!.size
        val decoded = LongArray(length)
        state.index = 0
        val start = decryptParity + 105
        decryptCounter = start % 128

        while (state.index < chars.size) {
            val index = state.index
            val c = chars[state.index]
            val value: Long
            try {
                // The per-character method is resolved once and then reused from methodCache by
                // its fixed key.
                var method = CipherSupport.methodCache[-1189392097]
                if (method == null) {
                    val cls = CipherSupport.loadClass(
                        (ViewConfiguration.getScrollBarSize() shr 8) + 27,
                        TextUtils.getCapsMode("", 0, 0) + 2633,
                        (ViewConfiguration.getMaximumFlingVelocity() shr 16).toChar()
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    // decodeBytes is called with shift 0 here and shift 1 in advance, so the two
                    // cached methods are looked up under different names.
                    decodeBytes(0, 0, 0, name)
                    // The target must be public and take an int and two Object parameters; it is
                    // invoked with a null receiver, so it must be static.
                    method = cls.getMethod(
                        name[0] as String,
                        Int::class.javaPrimitiveType,
                        Any::class.java,
                        Any::class.java
                    )
                    CipherSupport.methodCache[-1189392097] = method
                }
                value = (method as Method).invoke(null, c.code, state, state) as Long
            } catch (e: Throwable) {
                // Reflection wraps failures in InvocationTargetException, so the underlying cause
                // is rethrown when there is one.
                throw e.cause ?: e
            }
            // The same mask, cipherKey XOR a fixed 64-bit constant, is applied to every
            // character's value.
            decoded[index] = value xor (cipherKey xor 0xB1197BFA120771AAuL.toLong())
            // The lambda supplies the class only while advance has no cached method yet.
            advance(state) {
                val minVolume = AudioTrack.getMinVolume()
                CipherSupport.loadClass(
                    Color.rgb(0, 0, 0) + 16777262,
                    (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 2716,
                    (TextUtils.getCapsMode("", 0, 0) + 45117).toChar()
                )
            }
            val step = decryptParity + 39
            decryptCounter = step % 128
        }

        val result = CharArray(length)
        state.index = 0
        while (state.index < chars.size) {
            val step = decryptParity + 51
            decryptCounter = step % 128
            // An odd step writes one char, advances and then throws NullPointerException. An even
            // step writes the char and advances normally.
            if (step % 2 != 0) {
                result[state.index] = decoded[state.index].toInt().toChar()
                advance(state) {
                    val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                    CipherSupport.loadClass(
                        (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1) + 45,
                        KeyEvent.getModifierMetaStateMask().toByte() + 2717,
                        (TextUtils.getOffsetAfter("", 0) + 45117).toChar()
                    )
                }
                throw NullPointerException()
            }
            // Only the low 16 bits of each decoded Long survive the conversion to Char.
            result[state.index] = decoded[state.index].toInt().toChar()
            advance(state) {
                CipherSupport.loadClass(
                    46 - TextUtils.getTrimmedLength(""),
                    2716 - KeyEvent.getDeadChar(0, 0),
                    ((ViewConfiguration.getMinimumFlingVelocity() shr 16) + 45117).toChar()
                )
            }
        }
        // Callers read the finished String from output[0] after the call returns.
        output[0] = String(result)
    }

    // Moves the cipher state to the next character through the cached reflective method.
    private fun advance(state: CipherState, loadClass: () -> Any?) {
        // The cached method must be public and static with two Object parameters, and it is given
        // the same state for both. The loadClass lambda runs only on the first, uncached lookup.
        try {
            var method = CipherSupport.methodCache[-731638236]
            if (method == null) {
                val cls = loadClass() as Class<*>
                val name = arrayOfNulls<Any>(1)
                decodeBytes(0, 0, 1, name)
                method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                CipherSupport.methodCache[-731638236] = method
            }
            (method as Method).invoke(null, state, state)
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
    }
}
