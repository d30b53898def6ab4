/*
 * Supplies RequestEncryptor instances to the service locator. create needs both a PayloadCipher
 * and a KeyEncryptor and wraps them with two new JSONObject instances; if either is missing it
 * throws NotImplementedError, and PayloadCipher is checked first. decodeString builds the error
 * suffix from data prepared by XorCipherState.prepare: its first four chars act as a repeating XOR
 * key for the rest, and each char then passes through a reflected helper. Reflected helpers are
 * resolved once, cached in ReflectionCache.methods under fixed keys and named through decodeName.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.widget.ExpandableListView

import java.lang.reflect.Method

import kotlin.NotImplementedError

import org.json.JSONObject

internal object ListenerLambda : () -> Any? {

    /**
     * Used twice in decodeString: XORed with a constant to form the key for prepare, and passed
     * unchanged to the per-char helper.
     */
    private var seedValue: Long = 0L

    private var encodedKey: ByteArray? = null
    private var keyOffset: Int = 0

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
        // With invokeToggle at 1, step is 78, which is even, so init completes with invokeCounter
        // at 78 and invokeToggle still 1 for invoke.
        val step = invokeToggle + 77
        invokeCounter = step % 128
        if (step % 2 != 0) {
            throw NullPointerException()
        }
    }

    private fun initEncoded() {
        encodedKey = byteArrayOf()
        keyOffset = 201
    }

    private fun setKeys() {
        seedValue = 1901763079195260069L
    }

    // Decodes [s] character by character after a four-character header.
    private fun decodeString(s: String?, decodeStopAt: Int, out: Array<Any?>) {
        // Only flowCounter is written in this method, so seed reads the same flowToggle on every
        // call.
        val seed = flowToggle
        flowCounter = (seed + 13) % 128
        val chars: CharArray?
        if (s == null) {
            chars = null
        } else {
            flowCounter = (seed + 25) % 128
            chars = s.toCharArray()
        }
        val state = XorCipherState()
        // prepare receives the key derived from seedValue, the source chars and decodeStopAt, and
        // returns the working array whose four-char header is dropped from the output.
        val data = XorCipherState.prepare(seedValue xor 0xc6df1a4dd63d7407uL.toLong(), chars, decodeStopAt)
        // Decoding starts after the header; state.index is advanced only by the helper keyed
        // 1104599672, never by this loop.
        state.index = 4
        while (state.index < data.size) {
            flowCounter = (flowToggle + 37) % 128
            // offset counts from the end of the header, so index 4 gives offset 0.
            state.offset = state.index - 4
            val position = state.index
            // Each char is XORed with header char index % 4, so index 6 mixes with data[2] and
            // index 9 with data[1].
            val mixed = (data[state.index].code xor data[state.index % 4].code).toLong()
            val offset = state.offset.toLong()
            val key = seedValue
            val decoded = try {
                val args = arrayOf<Any?>(mixed, offset, key)
                var method = ReflectionCache.methods.get(-1754741379)
                if (method == null) {
                    val cipherClass = ReflectionCache.loadClass(
                        44 - ExpandableListView.getPackedPositionType(0L),
                        720 - Color.green(0),
                        TextUtils.indexOf("", "", 0).toChar()
                    ) as Class<*>
                    val nameSeed: Byte = 0
                    val nameShift: Byte = nameSeed
                    val names = arrayOfNulls<Any>(1)
                    decodeName(nameSeed, nameShift.toInt(), nameShift.toShort(), names)
                    method = cipherClass.getMethod(
                        names[0] as String,
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType
                    )
                    ReflectionCache.methods.put(-1754741379, method)
                }
                (method as Method).invoke(null, *args) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // The decoded char overwrites the working array in place.
            data[position] = decoded
            try {
                val args = arrayOf<Any?>(state, state)
                var method = ReflectionCache.methods.get(1104599672)
                if (method == null) {
                    val cipherClass = ReflectionCache.loadClass(
                        TextUtils.getOffsetAfter("", 0) + 28,
                        2277 - ExpandableListView.getPackedPositionType(0L),
                        (MotionEvent.axisFromString("") + 1).toChar()
                    ) as Class<*>
                    val nameSeed: Byte = 0
                    val nameShift = (nameSeed + 1).toByte()
                    val names = arrayOfNulls<Any>(1)
                    decodeName(nameSeed, nameShift.toInt(), (nameShift - 1).toByte().toShort(), names)
                    method = cipherClass.getMethod(names[0] as String, Any::class.java, Any::class.java)
                    ReflectionCache.methods.put(1104599672, method)
                }
                (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // data needs at least four chars; with fewer, the count passed to String would be
        // negative.
        out[0] = String(data, 4, data.size - 4)
    }

    /**
     * Outputs 1 - count * 4 bytes as a running sum starting at offset * 4 + 102. Both calls here
     * pass count 0, so one byte is written and encodedKey is not read.
     */
    private fun decodeName(start: Byte, offset: Int, count: Short, out: Array<Any?>) {
        var ptr = start * 2 + 4
        val size = 1 - count * 4
        var cur = offset * 4 + 102
        val arr = encodedKey
        val sb = ByteArray(size)
        var write = -1
        val last = size - 1
        // A null array only moves the start by last, which is 0 for a one-byte result.
        if (arr == null) {
            cur += last
            ptr++
            write = -1
        }
        while (true) {
            write++
            sb[write] = cur.toByte()
            if (write == last) {
                out[0] = String(sb, Charsets.ISO_8859_1)
                return
            }
            cur += arr!![ptr]
            ptr++
        }
    }

    /**
     * invokeToggle is 1 and only invokeCounter is written, so step is always 104, which is even,
     * and create's result is returned.
     */
    override fun invoke(): Any {
        val step = invokeToggle + 103
        invokeCounter = step % 128
        val listener: RequestEncryptor
        if (step % 2 == 0) {
            listener = create()
        } else {
            listener = create()
            throw ArithmeticException("/ by zero")
        }
        return listener
    }

    fun create(): RequestEncryptor {
        val payloadCipher = ServiceLocator.load(PayloadCipher::class)
        if (payloadCipher != null) {
            val keyEncryptor = ServiceLocator.load(KeyEncryptor::class)
            if (keyEncryptor != null) {
                return UnicoCheckLoaderloadSdkInjections14(payloadCipher, keyEncryptor, JSONObject(), JSONObject())
            }
            // The KeyEncryptor failure is reported only after a PayloadCipher was found; both
            // failure paths build the message the same way.
            val simpleName = KeyEncryptor::class.simpleName
            val length = TextUtils.indexOf("", "", 0)
            val out = arrayOfNulls<Any>(1)
            decodeString("", length, out)
            throw NotImplementedError(simpleName + (out[0] as String).intern())
        }
        val simpleName = PayloadCipher::class.simpleName
        val length = KeyEvent.normalizeMetaState(0)
        val out = arrayOfNulls<Any>(1)
        decodeString("", length, out)
        throw NotImplementedError(simpleName + (out[0] as String).intern())
    }
}
