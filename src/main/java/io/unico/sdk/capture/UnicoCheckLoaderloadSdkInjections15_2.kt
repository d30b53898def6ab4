/*
 * Supplies FrameControllerClient instances built around the registered FrameController. When none
 * is registered, create throws NotImplementedError whose message ends with text from decode.
 * decode runs each two-character block through sixteen rounds that call a method loaded by
 * reflection, using the four char keys set in init. Every reflective lookup goes through
 * ReflectionCache, so each method is loaded once per cache key.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.media.AudioTrack
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

internal object UnicoCheckLoaderloadSdkInjections15_2 : () -> Any? {
    private var nameBytes: ByteArray? = null
    private var nameSeed = 0
    /**
     * The four keys are set by initKeys. firstKey and thirdKey enter the shift terms of the first
     * and second update in each round, and secondKey and fourthKey go to the reflective method as
     * its last argument.
     */
    private var thirdKey: Char = '\u0000'
    private var secondKey: Char = '\u0000'
    private var fourthKey: Char = '\u0000'
    private var firstKey: Char = '\u0000'
    private var decodeCounterA = 0
    private var decodeCounterB = 0
    private var counterA = 0
    private var counterB = 0

    init {
        initNameBytes()
        decodeCounterA = 0
        decodeCounterB = 1
        counterA = 0
        counterB = 1
        initKeys()
        val step = counterB + 59
        counterA = step % 128
    }

    override fun invoke(): Any? {
        val step = counterB + 61
        counterA = step % 128
        val client = create()
        val nextStep = counterB + 21
        counterA = nextStep % 128
        return client
    }

    fun create(): FrameControllerClient {
        val controller = ServiceLocator.resolve(FrameController::class)
        if (controller != null) {
            return FrameControllerClient(controller as FrameController)
        }
        // This is reached only without a registered FrameController, so create then always throws,
        // naming that type.
        val simpleName = FrameController::class.simpleName
        val length = 27 - ExpandableListView.getPackedPositionChild(0L)
        val result = arrayOfNulls<Any>(1)
        decode("", length, result)
        throw NotImplementedError(simpleName + (result[0] as String).intern())
    }

    // Decodes an obfuscated string in blocks of two characters and stores it in result[0].
    private fun decode(s: String?, length: Int, result: Array<Any?>) {
        val step = decodeCounterA + 109
        decodeCounterB = step % 128
        if (step % 2 == 0) {
            95 / 0
        }
        // s must not be null, because chars!! below throws NullPointerException for null input.
        val chars = s?.toCharArray()
        val state = BlockDecodeState()
        // output is as long as the input, but only its first length chars become the result. So
        // length must not exceed the input size.
        val output = CharArray(chars!!.size)
        state.position = 0
        val block = CharArray(2)
        val nextStep = decodeCounterA + 99
        decodeCounterB = nextStep % 128
        // Each pass reads chars at position and position + 1, so the input length must be even.
        // state.position changes only through the reflective call that receives state at the end
        // of the pass.
        while (state.position < chars.size) {
            block[0] = chars[state.position]
            block[1] = chars[state.position + 1]
            // sum starts at 58224 and drops by 40503 after each of the 16 rounds, so the second
            // round uses 17721 and the third uses -22782.
            var sum = 58224
            var round = 0
            while (round < 16) {
                val roundStep = decodeCounterB + 37
                decodeCounterA = roundStep % 128
                val right = block[1]
                val left = block[0]
                // The left half is added to sum and XORed with itself shifted left 4 plus a key
                // term. That term keeps only the low 16 bits of firstKey XOR the constant, because
                // it is cut to a Char.
                val mixed = (left.code + sum) xor
                    ((left.code shl 4) + (firstKey.code.toLong() xor 0xfcc25b32ffb13905uL.toLong()).toInt().toChar().code)
                val shifted = left.code ushr 5
                val roundKey = secondKey
                // The new right half comes from the method, given the old right half, the mixed
                // value, the left half shifted right by 5 and secondKey. It replaces block[1]
                // before the second update, so that update reads the new right half.
                val charValue = try {
                    var method: Any? = ReflectionCache.methodCache.get(622510083)
                    if (method == null) {
                        val minVolume = AudioTrack.getMinVolume()
                        val cls = ReflectionCache.loadClass(
                            (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 44,
                            TextUtils.indexOf("", '0', 0) + 518,
                            (ViewConfiguration.getMinimumFlingVelocity() shr 16).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 0, name)
                        method = cls.getMethod(name[0] as String, Int::class.java, Int::class.java, Int::class.java,
                            Int::class.java)
                        ReflectionCache.methodCache.put(622510083, method)
                    }
                    (method as Method).invoke(null, right.code, mixed, shifted, roundKey.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                block[1] = charValue
                val nextLeft = block[0]
                val nextMixed = (charValue.code + sum) xor
                    ((charValue.code shl 4) + (thirdKey.code.toLong() xor 0xfcc25b32ffb13905uL.toLong()).toInt().toChar().code)
                val nextShifted = charValue.code ushr 5
                val nextRoundKey = fourthKey
                val nextCharValue = try {
                    // Both updates use cache key 622510083, so whichever runs first loads the
                    // method and the other reuses it, even though their class arguments are
                    // written differently.
                    var method: Any? = ReflectionCache.methodCache.get(622510083)
                    if (method == null) {
                        val uptimeMillis = SystemClock.uptimeMillis()
                        val cls = ReflectionCache.loadClass(
                            45 - (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1),
                            517 - Color.argb(0, 0, 0, 0),
                            (48 - AndroidCharacter.getMirror('0').code).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 0, name)
                        method = cls.getMethod(name[0] as String, Int::class.java, Int::class.java, Int::class.java,
                            Int::class.java)
                        ReflectionCache.methodCache.put(622510083, method)
                    }
                    (method as Method).invoke(null, nextLeft.code, nextMixed, nextShifted, nextRoundKey.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                block[0] = nextCharValue
                sum -= 40503
                round++
            }
            // The block is written back only after all 16 rounds, at the same two positions it was
            // read from.
            output[state.position] = block[0]
            output[state.position + 1] = block[1]
            try {
                var method: Any? = ReflectionCache.methodCache.get(1070087820)
                if (method == null) {
                    val cls = ReflectionCache.loadClass(
                        View.combineMeasuredStates(0, 0) + 28,
                        KeyEvent.keyCodeFromString("") + 2852,
                        (25905 - Color.alpha(0)).toChar()
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeName(0, 1, 0, name)
                    method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                    ReflectionCache.methodCache.put(1070087820, method)
                }
                (method as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        result[0] = String(output, 0, length)
    }

    private fun initKeys() {
        fourthKey = '\u026e'
        thirdKey = '\u804f'
        firstKey = '\u3ce2'
        secondKey = '\u1fcf'
    }

    // Builds a reflective method name from nameBytes and stores it in result[0].
    private fun decodeName(indexSeed: Byte, valueSeed: Short, lengthSeed: Byte, result: Array<Any?>) {
        val bytes = nameBytes
        var index = 3 - indexSeed * 3
        // The name length is one minus three times lengthSeed. Every caller here passes 0, so each
        // name is a single byte and nameBytes is never indexed.
        val length = 1 - lengthSeed * 3
        var value = valueSeed + 99
        val output = ByteArray(length)
        if (bytes == null) {
            value += length
        }
        var position = 0
        while (true) {
            val next = position + 1
            output[position] = value.toByte()
            index++
            if (next == length) {
                result[0] = String(CharArray(output.size) { (output[it].toInt() and 0xFF).toChar() })
                return
            }
            // For longer names, each later byte adds nameBytes[index] to the previous value.
            // Because index is incremented before the read, the first byte read is at 4 minus
            // three times indexSeed.
            value += bytes!![index]
            position = next
        }
    }

    private fun initNameBytes() {
        nameBytes = byteArrayOf()
        nameSeed = 201
    }
}
