/*
 * Supplies ImageState instances: invoke forwards to createImageState, which resolves a
 * LayoutRequest through ServiceLocator and wraps it in an ImageStateLoader. If no LayoutRequest is
 * resolved, it builds an error message from text produced by decode, a 16-round cipher over
 * two-char blocks. The round function and the index advance inside decode are static methods
 * looked up by reflection through DynamicLoader and cached by integer key. Their names come from
 * buildMethodName, which reads methodNameBytes, so init must fill that table and the cipher keys
 * before decode can run.
 */
package io.unico.sdk.capture

import android.graphics.PointF
import android.os.Process
import android.text.AndroidCharacter
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method
import kotlin.NotImplementedError

/**
 * Because it is a Function0, the object can be called directly or passed wherever a () ->
 * ImageState is expected.
 */
internal object ImageStateFactory : Function0<ImageState> {
    /**
     * decode passes the first byte of this table to buildMethodName as the length, start and
     * offset arguments.
     */
    private var methodNameBytes: ByteArray? = null
    private var nameSeed = 0
    /**
     * cipherKey0 and cipherKey2 feed the mixed values in decode, and cipherKey1 and cipherKey3 are
     * passed as the round method's fourth argument; all four stay zero until initCipherKeys runs.
     */
    private var cipherKey0 = 0.toChar()
    private var cipherKey1 = 0.toChar()
    private var cipherKey2 = 0.toChar()
    private var cipherKey3 = 0.toChar()

    // Opaque counters: an even step deliberately raises an arithmetic or null fault.
    private var decodeCounter = 0
    private var decodeMarker = 1
    private var invokeCounter = 0
    private var invokeMarker = 1

    private fun initMethodNameData() {
        methodNameBytes = byteArrayOf()
        nameSeed = 51
    }

    /**
     * Fills the name table first and then the keys, so every later decode call sees both.
     */
    init {
        initMethodNameData()
        initCipherKeys()
        val step = invokeCounter + 35
        invokeMarker = step % 128
        if (step % 2 == 0) {
            val unused = 76 / 0
        }
    }

    override fun invoke(): ImageState {
        var step = invokeCounter + 43
        invokeMarker = step % 128
        val state = createImageState()
        step = invokeCounter + 101
        invokeMarker = step % 128
        if (step % 2 == 0) {
            throw NullPointerException()
        }
        return state
    }

    fun createImageState(): ImageState {
        // A null result is treated as an error rather than a fallback: the code throws instead of
        // building a default loader.
        val resolved = ServiceLocator.resolve(LayoutRequest::class)
        if (resolved == null) {
            val simpleName = LayoutRequest::class.simpleName
            val objArr = arrayOfNulls<Any>(1)
            // decode writes its output into objArr[0], and that text is appended to the class name
            // to form the exception message.
            decode("", 28 - KeyEvent.keyCodeFromString(""), objArr)
            throw NotImplementedError(simpleName + (objArr[0] as String).intern())
        }
        return ImageStateLoader(resolved as LayoutRequest)
    }

    // Decodes an obfuscated string in two-char blocks; each round is computed by reflectively loaded methods.
    private fun decode(encoded: String?, outputLength: Int, result: Array<Any?>) {
        // encoded must be non-null, because the chars!! below throws when chars is null.
        val chars: CharArray?
        if (encoded != null) {
            val step = decodeCounter + 63
            decodeMarker = step % 128
            chars = encoded.toCharArray()
            if (step % 2 == 0) {
                val unused = 7 / 0
            }
            decodeMarker = (decodeCounter + 75) % 128
        } else {
            chars = null
        }
        val state = DecodeState()
        // Each iteration reads chars[index] and chars[index + 1], so an odd-length input runs past
        // the end of the array.
        val output = CharArray(chars!!.size)
        state.index = 0
        val block = CharArray(2)
        decodeMarker = (decodeCounter + 47) % 128
        // Nothing inside the loop body increments state.index; only the reflective call at the end
        // moves it forward.
        while (state.index < chars.size) {
            block[0] = chars[state.index]
            block[1] = chars[state.index + 1]
            // sum falls by 40503 each round: 58224, then 17721, then -22782, and so on, ending at
            // -589824 after 16 rounds, well inside Int range.
            var sum = 58224
            for (round in 0 until 16) {
                decodeCounter = (decodeMarker + 103) % 128
                val right = block[1]
                val left = block[0]
                // The key term XORs cipherKey0 with a 64-bit constant, and toInt().toChar() then
                // keeps only its low 16 bits.
                val mixedLeft = (left.code + sum) xor
                        ((left.code shl 4) + (cipherKey0.code.toLong() xor 0xfcc25b32ffb13905uL.toLong()).toInt().toChar().code)
                val shiftedLeft = left.code ushr 5
                // The round method is static, so it is invoked with a null receiver on (right,
                // mixedLeft, shiftedLeft, cipherKey1), and its Char result replaces the right
                // half.
                val newRight = try {
                    var method = DynamicLoader.methodCache[622510083]
                    if (method == null) {
                        val cls = DynamicLoader.loadClass(44 - View.resolveSize(0, 0),
                                (KeyEvent.getMaxKeyCode() shr 16) + 517,
                                View.MeasureSpec.makeMeasureSpec(0, 0).toChar()) as Class<*>
                        val first = methodNameBytes!![0]
                        val nameHolder = arrayOfNulls<Any>(1)
                        buildMethodName(first.toShort(), (first + 1).toByte().toShort(), first.toShort(), nameHolder)
                        method = cls.getMethod(nameHolder[0] as String, Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        DynamicLoader.methodCache[622510083] = method
                    }
                    (method as Method).invoke(null, right.code, mixedLeft, shiftedLeft, cipherKey1.code) as Char
                } catch (e: Throwable) {
                    // Rethrows the invoked method's own exception rather than the reflection
                    // wrapper, when the wrapper has a cause.
                    throw e.cause ?: e
                }
                // The right half must be updated first, because the left-half step below is
                // computed from the new right value.
                block[1] = newRight
                val currentLeft = block[0]
                val mixedRight = (newRight.code + sum) xor
                        ((newRight.code shl 4) + (cipherKey2.code.toLong() xor 0xfcc25b32ffb13905uL.toLong()).toInt().toChar().code)
                val shiftedRight = newRight.code ushr 5
                val newLeft = try {
                    // This uses the same cache key as the first half, so whichever branch fills
                    // the cache first serves both branches after that.
                    var method = DynamicLoader.methodCache[622510083]
                    if (method == null) {
                        val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                        val classIndex = 44 -
                                (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1)
                        val classOffset = 517 - KeyEvent.normalizeMetaState(0)
                        val length = PointF.length(0.0f, 0.0f)
                        val cls = DynamicLoader.loadClass(classIndex, classOffset,
                                (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1).toChar()) as Class<*>
                        val first = methodNameBytes!![0]
                        val nameHolder = arrayOfNulls<Any>(1)
                        buildMethodName(first.toShort(), (first + 1).toByte().toShort(), first.toShort(), nameHolder)
                        method = cls.getMethod(nameHolder[0] as String, Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        DynamicLoader.methodCache[622510083] = method
                    }
                    (method as Method).invoke(null, currentLeft.code, mixedRight, shiftedRight, cipherKey3.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                block[0] = newLeft
                sum -= 40503
            }
            // After all 16 rounds, the final pair lands at the same positions it was read from.
            output[state.index] = block[0]
            output[state.index + 1] = block[1]
            // Advances state.index to the next block.
            try {
                // This lookup is cached under its own key, and the method is invoked with state as
                // both arguments.
                var method = DynamicLoader.methodCache[1070087820]
                if (method == null) {
                    val elapsedCpuTime = Process.getElapsedCpuTime()
                    val cls = DynamicLoader.loadClass(
                            (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1) + 27,
                            2852 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                            (25953 - AndroidCharacter.getMirror('0').code).toChar()) as Class<*>
                    val first = methodNameBytes!![0]
                    val nameHolder = arrayOfNulls<Any>(1)
                    buildMethodName(first.toShort(), first.toShort(), first.toShort(), nameHolder)
                    method = cls.getMethod(nameHolder[0] as String, Any::class.java, Any::class.java)
                    DynamicLoader.methodCache[1070087820] = method
                }
                (method as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // Only the first outputLength chars are kept, so outputLength must not exceed the input
        // length.
        result[0] = String(output, 0, outputLength)
    }

    private fun initCipherKeys() {
        cipherKey3 = '\uc6d4'
        cipherKey2 = '\ua348'
        cipherKey0 = '\ue6ce'
        cipherKey1 = '\ud9f1'
    }

    // Builds a reflective method name from running sums over methodNameBytes.
    private fun buildMethodName(length: Short, start: Short, offset: Short, result: Array<Any?>) {
        var value = 100 - start
        var position = offset * 2 + 4
        val bytes = methodNameBytes
        val nameLength = length * 4 + 1
        val name = ByteArray(nameLength)
        val last = nameLength - 1
        if (bytes == null) {
            value += position
            position++
        }
        var index = 0
        while (true) {
            name[index] = value.toByte()
            if (index == last) {
                // ISO_8859_1 maps each byte to exactly one char, so the name has exactly
                // nameLength characters.
                result[0] = String(name, Charsets.ISO_8859_1)
                return
            }
            value += bytes!![position]
            position++
            index++
        }
    }
}
