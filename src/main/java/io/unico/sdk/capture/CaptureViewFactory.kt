/*
 * Builds a CaptureView around a CaptureEngine resolved from ServiceLocator, throwing
 * NotImplementedError with the type's simple name and a decoded suffix when none is available.
 * decode uses the same two passes as CaptureEngineFactory: each entry of the requested
 * encodedChars slice is converted, then mixed with its position, decodeKey and the seed through
 * static methods fetched by reflection, and the stored Longs are then narrowed to chars. The
 * Methods sit in DecoderRuntime.methodCache under the same keys CaptureEngineFactory uses, so a
 * lookup done by one factory serves the other.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.PointF
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import java.lang.reflect.Method
import kotlin.math.sign

/**
 * Lets the object act as a () -> CaptureView provider; invoke only calls create.
 */
internal object CaptureViewFactory : () -> CaptureView {

    /**
     * Deltas for decodeName, read only for names longer than one char.
     */
    private val nameData: ByteArray? = byteArrayOf()
    private val nameSeed = 71
    /**
     * Source chars for decode, read from offset for length entries.
     */
    private val encodedChars = charArrayOf()
    /**
     * Passed as the third Long argument of the mixing step for every char.
     */
    private val decodeKey = 2828259437349563036L

    fun create(): CaptureView {
        // The engine must be resolvable before create runs; CaptureView receives it directly.
        val engine = ServiceLocator.resolve(CaptureEngine::class)
        if (engine == null) {
            val length = PointF.length(0.0F, 0.0F)
            // NotImplementedError extends Error, so catch (e: Exception) will not stop it; the
            // interned suffix is shared across repeated failures.
            throw NotImplementedError(
                CaptureEngine::class.simpleName + decode(
                    (TextUtils.indexOf("", "", 0, 0) + 34762).toChar(),
                    TextUtils.indexOf("", "", 0, 0) + 100,
                    28 - (if (length > 0.0F) 1 else if (length == 0.0F) 0 else -1)
                ).intern()
            )
        }

        // A new CaptureView is built on each call.
        return CaptureView(engine as CaptureEngine)
    }

    override fun invoke(): CaptureView {
        return create()
    }

    // Decodes an obfuscated message; the decoding steps are looked up reflectively through DecoderRuntime.
    private fun decode(seed: Char, offset: Int, length: Int): String {
        // Both loops change cursor.index only through the resets and the reflective call that
        // receives the cursor, so that call is what advances them.
        val cursor = DecodeCursor()
        val values = LongArray(length)
        cursor.index = 0
        while (cursor.index < length) {
            val index = cursor.index
            // offset + length must stay within encodedChars, or this read throws
            // ArrayIndexOutOfBoundsException.
            val encoded = encodedChars[offset + cursor.index]
            val charValue = try {
                // Key shared with CaptureEngineFactory; the first factory to decode fills it and
                // the other skips the lookup.
                var method = DecoderRuntime.methodCache[1526814333]
                if (method == null) {
                    val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                    val type = DecoderRuntime.loadClass(
                        zoomControlsTimeout.sign + 50,
                        View.getDefaultSize(0, 0) + 867,
                        (TextUtils.getOffsetBefore("", 0) + 30725).toChar()
                    ) as Class<*>
                    // decodeName(0, 1, 0) here and decodeName(0, 0, 0) below differ only in
                    // valueFactor, which moves the first byte by 4.
                    method = type.getMethod(decodeName(0, 1, 0), Int::class.javaPrimitiveType)
                    DecoderRuntime.methodCache[1526814333] = method
                }
                (method as Method).invoke(null, encoded.code) as Long
            } catch (e: Throwable) {
                // Rethrows the cause so callers see the target's own exception rather than
                // InvocationTargetException.
                throw e.cause ?: e
            }
            // Widened to Long for the second parameter of the mixing method.
            val position = cursor.index.toLong()
            val mixed = try {
                var method = DecoderRuntime.methodCache[790308448]
                if (method == null) {
                    val elapsedCpuTime = Process.getElapsedCpuTime()
                    val type = DecoderRuntime.loadClass(
                        47 - (Process.myPid() shr 22),
                        646 - elapsedCpuTime.sign,
                        TextUtils.getOffsetAfter("", 0).toChar()
                    ) as Class<*>
                    // Arguments are passed in the order converted value, position, decodeKey, seed
                    // code, matching this Long, Long, Long, Int signature.
                    method = type.getMethod(
                        decodeName(0, 0, 0),
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    )
                    DecoderRuntime.methodCache[790308448] = method
                }
                (method as Method).invoke(null, charValue, position, decodeKey, seed.code) as Long
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // Stored at the index saved before the call below, which is handed the cursor.
            values[index] = mixed
            try {
                // One key serves this pass, the second pass and CaptureEngineFactory.
                var method = DecoderRuntime.methodCache[-1779552714]
                if (method == null) {
                    val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                    val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                    method = (DecoderRuntime.loadClass(
                        55 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1),
                        53 - zoomControlsTimeout.sign,
                        (16897 - Color.blue(0)).toChar()
                    ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                    DecoderRuntime.methodCache[-1779552714] = method
                }
                (method as Method).invoke(null, cursor, cursor)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        val chars = CharArray(length)
        // Reset so the second pass starts from 0 whatever the first pass left.
        cursor.index = 0
        while (cursor.index < length) {
            // Keeps only the low 16 bits of each Long, e.g. 0x20063L becomes 0x63.
            chars[cursor.index] = values[cursor.index].toInt().toChar()
            try {
                var method = DecoderRuntime.methodCache[-1779552714]
                if (method == null) {
                    val uptimeMillis = SystemClock.uptimeMillis()
                    method = (DecoderRuntime.loadClass(
                        (ViewConfiguration.getLongPressTimeout() shr 16) + 55,
                        uptimeMillis.sign + 51,
                        (TextUtils.getTrimmedLength("") + 16897).toChar()
                    ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                    DecoderRuntime.methodCache[-1779552714] = method
                }
                (method as Method).invoke(null, cursor, cursor)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        return String(chars)
    }

    // Builds a reflective method name from nameData.
    private fun decodeName(sizeFactor: Short, valueFactor: Byte, indexFactor: Byte): String {
        // The result has 1 - sizeFactor * 3 chars; the first is 97 + 4 * valueFactor, and each
        // later one adds the next nameData delta, the first read at index 4 - 4 * indexFactor.
        // With sizeFactor 0 one byte is written and nameData is never read.
        var value = valueFactor * 4 + 97
        var dataIndex = 3 - indexFactor * 4
        val size = 1 - sizeFactor * 3
        val data = nameData
        val bytes = ByteArray(size)
        var position: Int
        if (data == null) {
            position = 0
            value = size + value
        } else {
            position = 0
        }
        while (true) {
            // Comparing next with size stops right after the last byte is written, just as
            // position == size - 1 would.
            val next = position + 1
            bytes[position] = value.toByte()
            if (next == size) {
                // The 0xff mask keeps each char in 0..255, so a byte of -1 gives char 255.
                return String(CharArray(size) { (bytes[it].toInt() and 0xff).toChar() })
            }
            dataIndex++
            val delta = data!![dataIndex]
            position = next
            // Adding a sign-extended Byte delta, so negative entries lower the value.
            value = delta + value
        }
    }
}
