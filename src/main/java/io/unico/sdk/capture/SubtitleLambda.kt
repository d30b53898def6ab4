/*
 * Supplies CaptureInteractor instances to the service locator. invoke returns create's result, a
 * CaptureInteractor around the registered CaptureRepository; without one, create throws
 * NotImplementedError with a decoded suffix. decodeString processes the source two chars at a time
 * through 16 rounds. In each round one half is updated by a reflected helper from the other half,
 * a running round value and one of four key chars. It then keeps the first decodeStopAt chars.
 * Reflected helpers are looked up once, cached in ReflectionCache.methods under fixed keys and
 * named through decodeName.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.media.AudioTrack
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration

import java.lang.reflect.Method

import kotlin.NotImplementedError
import kotlin.math.sign

internal object SubtitleLambda : () -> Any? {
    private var encodedKey: ByteArray? = null
    private var keyOffset = 0

    // char keys
    private var keyCharA: Char = '\u0000'
    /**
     * keyCharB and keyCharA feed the shifted term of the first and second half's mix, while
     * keyCharD and keyCharC are passed to the helper directly.
     */
    private var keyCharB: Char = '\u0000'
    private var keyCharC: Char = '\u0000'
    private var keyCharD: Char = '\u0000'

    // counters driving the decoding control flow
    private var flowCounter = 0
    private var flowToggle = 0
    private var invokeCounter = 0
    private var invokeToggle = 0

    init {
        initEncoded()
        flowCounter = 0
        flowToggle = 1
        invokeCounter = 0
        invokeToggle = 1
        setKeys()
        // invokeToggle is 1, so step is 88, which is even; init completes with invokeCounter at 88
        // and invokeToggle still 1.
        val step = invokeToggle + 87
        invokeCounter = step % 128
        if (step % 2 != 0) {
            throw NullPointerException()
        }
    }

    private fun initEncoded() {
        encodedKey = byteArrayOf()
        keyOffset = 29
    }

    private fun setKeys() {
        keyCharA = '\u3991'
        keyCharB = '\u1c32'
        keyCharC = '\u4583'
        keyCharD = '\u012a'
    }

    // Decodes [s] two characters at a time over 16 rounds and keeps the first [decodeStopAt] characters.
    private fun decodeString(s: String?, decodeStopAt: Int, out: Array<Any?>) {
        // With flowCounter at 0, step is 43 and next is 55, both odd, so neither throw runs;
        // flowCounter is never written in this method, so every call takes this path.
        val seed = flowCounter
        val step = seed + 43
        flowToggle = step % 128
        if (step % 2 == 0) {
            throw NullPointerException()
        }
        val chars: CharArray?
        if (s != null) {
            val next = seed + 55
            flowToggle = next % 128
            chars = s.toCharArray()
            if (next % 2 == 0) {
                throw ArithmeticException("/ by zero")
            }
        } else {
            chars = null
        }
        val state = PairCipherState()
        // A null source fails here through !!, and the source needs even length because each pass
        // reads index + 1.
        val buf = CharArray(chars!!.size)
        state.index = 0
        val block = CharArray(2)
        while (state.index < chars.size) {
            // copy next two chars into block
            block[0] = chars[state.index]
            block[1] = chars[state.index + 1]
            flowToggle = (flowCounter + 79) % 128

            // r starts at 58224 and drops by 40503 each round, giving 17721 after round one and
            // -22782 after round two; it goes negative and is used as a plain Int.
            var r = 58224
            var round = 0
            while (round < 16) {
                val second = block[1]
                val first = block[0]
                // The mix adds r to the half and XORs that with the half shifted left by 4 plus
                // the low 16 bits of keyCharB XOR a 64-bit constant; firstShift is the half
                // shifted right by 5 with zero fill.
                val firstMix = (first.code + r) xor
                    ((first.code shl 4) + (keyCharB.code.toLong() xor 0xfcc25b32ffb13905uL.toLong()).toInt().toChar().code)
                val firstShift = first.code ushr 5
                // The helper receives the other half, both derived terms and keyCharD, and returns
                // the replacement for block[1].
                val newSecond = try {
                    val args = arrayOf<Any?>(second.code, firstMix, firstShift, keyCharD.code)
                    var method = ReflectionCache.methods.get(622510083)
                    if (method == null) {
                        val fadingOffset = 44 - (ViewConfiguration.getFadingEdgeLength() shr 16)
                        val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                        val cipherClass = ReflectionCache.loadClass(
                            fadingOffset,
                            518 - elapsedCpuTime.sign,
                            Gravity.getAbsoluteGravity(0, 0).toChar()
                        ) as Class<*>
                        val nameSeed = (keyOffset and 3).toByte()
                        val nameShift = (-nameSeed).toByte()
                        val names = arrayOfNulls<Any>(1)
                        decodeName(nameSeed.toShort(), nameShift.toInt(), (nameShift + 1).toByte().toShort(), names)
                        method = cipherClass.getMethod(
                            names[0] as String,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionCache.methods.put(622510083, method)
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                block[1] = newSecond
                // The second update uses the freshly replaced block[1], so the two updates within
                // a round must stay in this order.
                val current = block[0]
                val secondMix = (newSecond.code + r) xor
                    ((newSecond.code shl 4) + (keyCharA.code.toLong() xor 0xfcc25b32ffb13905uL.toLong()).toInt().toChar().code)
                val secondShift = newSecond.code ushr 5
                val newFirst = try {
                    val args = arrayOf<Any?>(current.code, secondMix, secondShift, keyCharC.code)
                    // Both updates share cache key 622510083, so one Method serves both calls; the
                    // class-load arguments differ per site, but only the first resolution is
                    // stored.
                    var method = ReflectionCache.methods.get(622510083)
                    if (method == null) {
                        val cipherClass = ReflectionCache.loadClass(
                            View.combineMeasuredStates(0, 0) + 44,
                            TextUtils.indexOf("", "", 0, 0) + 517,
                            View.MeasureSpec.makeMeasureSpec(0, 0).toChar()
                        ) as Class<*>
                        val nameSeed = (keyOffset and 3).toByte()
                        val nameShift = (-nameSeed).toByte()
                        val names = arrayOfNulls<Any>(1)
                        decodeName(nameSeed.toShort(), nameShift.toInt(), (nameShift + 1).toByte().toShort(), names)
                        method = cipherClass.getMethod(
                            names[0] as String,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionCache.methods.put(622510083, method)
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                block[0] = newFirst
                r -= 40503
                round++
            }

            // write back mixed two chars
            buf[state.index] = block[0]
            buf[state.index + 1] = block[1]

            try {
                val args = arrayOf<Any?>(state, state)
                var method = ReflectionCache.methods.get(1070087820)
                if (method == null) {
                    val alphaOffset = Color.alpha(0) + 28
                    val minVolume = AudioTrack.getMinVolume()
                    val volumeSign = when {
                        minVolume > 0.0f -> 1
                        minVolume == 0.0f -> 0
                        else -> -1
                    }
                    val cipherClass = ReflectionCache.loadClass(
                        alphaOffset,
                        2852 - volumeSign,
                        (25905 - (KeyEvent.getMaxKeyCode() shr 16)).toChar()
                    ) as Class<*>
                    val nameSeed: Byte = 0
                    val nameShift = (nameSeed - 1).toByte()
                    val names = arrayOfNulls<Any>(1)
                    decodeName(nameSeed.toShort(), nameShift.toInt(), (nameShift + 1).toByte().toShort(), names)
                    method = cipherClass.getMethod(names[0] as String, Any::class.java, Any::class.java)
                    ReflectionCache.methods.put(1070087820, method)
                }
                (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        // produce String from first decodeStopAt chars
        val stringResult = String(buf, 0, decodeStopAt)
        out[0] = stringResult
    }

    /**
     * Outputs count * 3 + 1 bytes as a running sum starting at 100 - start. All three calls pass
     * count 0, so one byte is written and encodedKey is never read.
     */
    private fun decodeName(start: Short, offset: Int, count: Short, out: Array<Any?>) {
        var cur = 100 - start
        val arr = encodedKey
        val size = count * 3 + 1
        var ptr = offset + 4
        val sb = ByteArray(size)
        if (arr == null) {
            cur += size
        }
        var write = 0
        while (true) {
            val next = write + 1
            sb[write] = cur.toByte()
            if (next == size) {
                out[0] = String(sb, Charsets.ISO_8859_1)
                return
            }
            // ptr is incremented before each read, so the first delta taken is at offset + 5.
            ptr++
            cur = arr!![ptr] + cur
            write = next
        }
    }

    fun create(): CaptureInteractor {
        val maybeStrategy = ServiceLocator.load(CaptureRepository::class)
        if (maybeStrategy != null) {
            return CaptureInteractor(maybeStrategy)
        }
        val simpleName = CaptureRepository::class.simpleName
        val length = (android.os.Process.getThreadPriority(0) + 20 shr 6) + 28
        val out = arrayOfNulls<Any>(1)
        decodeString("", length, out)
        throw NotImplementedError(simpleName + (out[0] as String).intern())
    }

    /**
     * invokeToggle stays 1 after init and is not written here, so step is always 54, which is
     * even, and create's result is returned directly.
     */
    override fun invoke(): Any {
        val step = invokeToggle + 53
        invokeCounter = step % 128
        if (step % 2 == 0) {
            return create()
        }
        create()
        throw NullPointerException()
    }
}
