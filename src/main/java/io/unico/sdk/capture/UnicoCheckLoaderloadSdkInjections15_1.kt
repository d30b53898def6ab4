/*
 * Supplies FaceFrameView instances to ServiceLocator by wrapping the registered FrameController.
 * When no controller is registered, create builds an error message with decode, which runs the
 * text through XorDecodeState and two methods loaded by reflection and kept in ReflectionCache.
 * The key, the name bytes and the counters are set once in init and shared by every call.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

internal object UnicoCheckLoaderloadSdkInjections15_1 : () -> Any? {
    private var nameBytes: ByteArray? = null
    private var nameSeed = 0
    /**
     * decode uses the key twice: XORed with a fixed constant to seed XorDecodeState.prepare, and
     * passed unchanged to the per-character method.
     */
    private var key = 0L
    /**
     * This counter and the next three are only ever set to a sum mod 128, so each stays between 0
     * and 127.
     */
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
        initKey()
        val step = counterB + 115
        counterA = step % 128
    }

    override fun invoke(): Any? {
        val step = counterB + 53
        counterA = step % 128
        val view = create()
        if (step % 2 != 0) {
            69 / 0
        }
        val nextStep = counterA + 1
        counterB = nextStep % 128
        if (nextStep % 2 == 0) {
            89 / 0
        }
        return view
    }

    fun create(): FaceFrameView {
        val controller = ServiceLocator.resolve(FrameController::class)
        if (controller != null) {
            return FaceFrameView(controller as FrameController)
        }
        // This is reached only when no FrameController is registered, so create then always
        // throws. The message is the missing type's simple name followed by the decoded suffix.
        val simpleName = FrameController::class.simpleName
        val length = Color.blue(0) + 1
        val result = arrayOfNulls<Any>(1)
        decode("", length, result)
        throw NotImplementedError(simpleName + (result[0] as String).intern())
    }

    // Decodes an obfuscated string and stores it in result[0].
    private fun decode(s: String?, length: Int, result: Array<Any?>) {
        val step = decodeCounterB + 69
        decodeCounterA = step % 128
        if (step % 2 != 0) {
            94 / 0
        }
        val chars = if (s == null) null else {
            decodeCounterA = (decodeCounterB + 81) % 128
            s.toCharArray()
        }
        val state = XorDecodeState()
        // prepare returns the working char array. Its first four entries act as a repeating mask
        // and are cut from the result on the last line.
        val decoded = XorDecodeState.prepare(key xor 0xc6df1a4dd63d7407uL.toLong(), chars, length)
        state.position = 4
        val nextStep = decodeCounterA + 107
        decodeCounterB = nextStep % 128
        // The only call in this loop that can change state.position is the second reflective call,
        // which receives state. The loop therefore ends only when that call moves position past
        // the array's end.
        while (state.position < decoded.size) {
            val loopStep = decodeCounterA + 65
            decodeCounterB = loopStep % 128
            // offset is the character's zero-based index within the result, for example 5 when
            // position is 9.
            state.offset = state.position - 4
            val position = state.position
            // Each character is XORed with mask entry position mod 4, so position 9 uses entry 1.
            // Entries 0 to 3 are never overwritten, so they keep serving as the mask.
            val mixed = (decoded[state.position].code xor decoded[state.position % 4].code).toLong()
            val offset = state.offset.toLong()
            val currentKey = key
            val charValue = try {
                // The method is fetched from ReflectionCache under a fixed key. It is loaded, with
                // its name built by decodeName, only on the first miss, and later characters reuse
                // it.
                var method: Any? = ReflectionCache.methodCache.get(-1754741379)
                if (method == null) {
                    val uptimeMillis = SystemClock.uptimeMillis()
                    val cls = ReflectionCache.loadClass(
                        (ViewConfiguration.getDoubleTapTimeout() shr 16) + 44,
                        ExpandableListView.getPackedPositionChild(0L) + 721,
                        ((if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1) - 1).toChar()
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeName(0, 0, 1, name)
                    method = cls.getMethod(name[0] as String, Long::class.java, Long::class.java, Long::class.java)
                    ReflectionCache.methodCache.put(-1754741379, method)
                }
                (method as Method).invoke(null, mixed, offset, currentKey) as Char
            } catch (e: Throwable) {
                // Method.invoke wraps a target's exception in InvocationTargetException. The cause
                // is rethrown so callers see the original failure, falling back to the caught
                // exception when there is no cause.
                throw e.cause ?: e
            }
            decoded[position] = charValue
            try {
                var method: Any? = ReflectionCache.methodCache.get(1104599672)
                if (method == null) {
                    val cls = ReflectionCache.loadClass(
                        View.combineMeasuredStates(0, 0) + 28,
                        TextUtils.lastIndexOf("", '0') + 2278,
                        View.resolveSizeAndState(0, 0, 0).toChar()
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeName(0, 0, 0, name)
                    method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                    ReflectionCache.methodCache.put(1104599672, method)
                }
                (method as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        result[0] = String(decoded, 4, decoded.size - 4)
    }

    private fun initKey() {
        key = -1931127006721093838L
    }

    // Builds a reflective method name from nameBytes and stores it in result[0].
    private fun decodeName(lengthSeed: Short, indexSeed: Int, valueSeed: Byte, result: Array<Any?>) {
        var value = 106 - valueSeed * 4
        // length is lengthSeed times four plus one. Every caller here passes 0, giving a one-byte
        // name, so the loop returns after its first write and never indexes the empty nameBytes.
        val length = lengthSeed * 4 + 1
        val bytes = nameBytes
        var index = indexSeed * 4 + 4
        val output = ByteArray(length)
        val last = length - 1
        var position = 0
        if (bytes == null) {
            index++
            value = -last + value
        }
        while (true) {
            output[position] = value.toByte()
            if (position == last) {
                result[0] = String(CharArray(output.size) { (output[it].toInt() and 0xFF).toChar() })
                return
            }
            position++
            val delta = bytes!![index]
            index++
            value = -delta + value
        }
    }

    private fun initNameBytes() {
        nameBytes = byteArrayOf()
        nameSeed = 184
    }
}
