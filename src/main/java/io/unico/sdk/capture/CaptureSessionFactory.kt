/*
 * Builds a DefaultCaptureSession from a PictureTaker, a SessionNotifier and a SessionEvents taken
 * from ServiceLocator, so all three must be resolvable first. They are checked in that order, and
 * the first missing one throws NotImplementedError naming its type plus a decoded suffix. decode
 * keeps its key in a KeyedDecodeCursor: each input char goes through a reflectively fetched static
 * method that also receives the cursor, its Long result is XORed with a fixed mask, and a second
 * cached method receives the cursor after each char. A second pass narrows the stored Longs to
 * chars.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import java.lang.reflect.Method
import kotlin.math.sign

/**
 * Lets the object act as a () -> CaptureSession provider; invoke only calls create.
 */
internal object CaptureSessionFactory : () -> CaptureSession {

    /**
     * Deltas that decodeName adds to its running value; not read when the requested name is one
     * char long.
     */
    private val nameData: ByteArray? = byteArrayOf()
    private val nameSeed = 19
    /**
     * Combined with a fixed literal into the XOR mask applied to every converted char.
     */
    private val decodeKey = -7616682882553785417L

    fun create(): CaptureSession {

        val pictureTaker = ServiceLocator.resolve(PictureTaker::class)
        if (pictureTaker == null) {
            throw NotImplementedError(
                PictureTaker::class.simpleName + decode("", View.combineMeasuredStates(0, 0) + 26431).intern()
            )
        }

        // Reached only when PictureTaker resolved, so a setup missing both reports PictureTaker.
        val notifier = ServiceLocator.resolve(SessionNotifier::class)
        if (notifier == null) {
            throw NotImplementedError(
                SessionNotifier::class.simpleName +
                    decode("", 26431 - ((Process.getThreadPriority(0) + 20) shr 6)).intern()
            )
        }

        val events = ServiceLocator.resolve(SessionEvents::class)
        if (events == null) {
            val minVolume = AudioTrack.getMinVolume()
            // NotImplementedError is an Error, so catch (e: Exception) around create will not stop
            // it.
            throw NotImplementedError(
                SessionEvents::class.simpleName +
                    decode("", (if (minVolume > 0.0F) 1 else if (minVolume == 0.0F) 0 else -1) + 26431).intern()
            )
        }

        // Each call returns a new DefaultCaptureSession around the three resolved parts.
        return DefaultCaptureSession(
            pictureTaker as PictureTaker,
            notifier as SessionNotifier,
            events as SessionEvents
        )
    }

    override fun invoke(): CaptureSession {
        return create()
    }

    // Decodes an obfuscated message; the decoding steps are looked up reflectively through DecoderRuntime.
    private fun decode(encoded: String, key: Int): String {
        val chars = encoded.toCharArray()
        // The cursor holds both the key and the loop index and is handed to both reflective
        // methods.
        val cursor = KeyedDecodeCursor()
        cursor.key = key
        val length = chars.size
        val values = LongArray(length)
        cursor.index = 0
        // Nothing in the body assigns cursor.index except the resets, so progress relies on the
        // call that receives the cursor.
        while (cursor.index < chars.size) {
            val index = cursor.index
            val encodedChar = chars[cursor.index]
            val charValue = try {
                // Cached under a fixed key shared with CaptureWrapperFactory, so the first decode
                // from either factory pays for loadClass and getMethod.
                var method = DecoderRuntime.methodCache[-1189392097]
                if (method == null) {
                    val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                    val elapsedCpuTime = Process.getElapsedCpuTime()
                    val type = DecoderRuntime.loadClass(
                        28 - elapsedRealtimeNanos.sign,
                        2633 - Color.alpha(0),
                        (elapsedCpuTime.sign - 1).toChar()
                    ) as Class<*>
                    method = type.getMethod(
                        decodeName(0, 0, 0),
                        Int::class.javaPrimitiveType,
                        Any::class.java,
                        Any::class.java
                    )
                    DecoderRuntime.methodCache[-1189392097] = method
                }
                (method as Method).invoke(null, encodedChar.code, cursor, cursor) as Long
            } catch (e: Throwable) {
                // Unwraps the InvocationTargetException from Method.invoke so callers see the
                // original exception.
                throw e.cause ?: e
            }
            // The mask is the same for every char, and XOR with one mask twice restores the input,
            // e.g. 5 xor 3 is 6 and 6 xor 3 is 5.
            values[index] = charValue xor (decodeKey xor 0xb1197bfa120771aaUL.toLong())
            try {
                var method = DecoderRuntime.methodCache[-731638236]
                if (method == null) {
                    val complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F)
                    val elapsedRealtime = SystemClock.elapsedRealtime()
                    val type = DecoderRuntime.loadClass(
                        KeyEvent.normalizeMetaState(0) + 46,
                        2716 - (if (complexToFraction > 0.0F) 1 else if (complexToFraction == 0.0F) 0 else -1),
                        (45118 - elapsedRealtime.sign).toChar()
                    ) as Class<*>
                    method = type.getMethod(decodeName(0, 1, 0), Any::class.java, Any::class.java)
                    DecoderRuntime.methodCache[-731638236] = method
                }
                (method as Method).invoke(null, cursor, cursor)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        val decoded = CharArray(length)
        // Reset so the second pass starts at 0 whatever the first pass left in the cursor.
        cursor.index = 0
        while (cursor.index < chars.size) {
            // toInt().toChar() keeps only the low 16 bits, so 0x10041L becomes 0x41.
            decoded[cursor.index] = values[cursor.index].toInt().toChar()
            try {
                // Same key as in the first pass, so the entry filled there is reused.
                var method = DecoderRuntime.methodCache[-731638236]
                if (method == null) {
                    val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                    val type = DecoderRuntime.loadClass(
                        45 - KeyEvent.getModifierMetaStateMask().toByte(),
                        2717 - zoomControlsTimeout.sign,
                        (45117 - Color.blue(0)).toChar()
                    ) as Class<*>
                    method = type.getMethod(decodeName(0, 1, 0), Any::class.java, Any::class.java)
                    DecoderRuntime.methodCache[-731638236] = method
                }
                (method as Method).invoke(null, cursor, cursor)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        return String(decoded)
    }

    // Builds a reflective method name from nameData.
    private fun decodeName(sizeFactor: Byte, valueOffset: Int, indexFactor: Int): String {
        // The result has 1 - sizeFactor * 3 chars; the first is valueOffset + 67, and each later
        // one adds a nameData delta, the first read at index 4 - 4 * indexFactor. Both calls pass
        // sizeFactor 0 and differ only in valueOffset, so they return one-char names one apart.
        val data = nameData
        val size = 1 - sizeFactor * 3
        var value = valueOffset + 67
        var dataIndex = 3 - indexFactor * 4
        val bytes = ByteArray(size)
        // Starts at -1 because the loop increments before writing, so the first byte lands at 0.
        var position = -1
        val last = size - 1
        if (data == null) {
            position = -1
            value = last + value
        }
        while (true) {
            position++
            bytes[position] = value.toByte()
            if (position == last) {
                // The 0xff mask maps signed bytes to 0..255, so -1 becomes char 255.
                return String(CharArray(size) { (bytes[it].toInt() and 0xff).toChar() })
            }
            dataIndex++
            value = data!![dataIndex] + value
        }
    }
}
