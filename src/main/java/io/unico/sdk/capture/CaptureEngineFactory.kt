/*
 * Builds a CaptureEngine by taking a CaptureSession and a CaptureSupport from ServiceLocator and
 * passing both to Geolocation, so both must be resolvable before create or invoke runs. When
 * either lookup returns null, create throws NotImplementedError whose message is the missing
 * type's simple name followed by text from decode. decode walks its slice twice with one
 * DecodeCursor: the first pass turns each stored char into a Long through two static methods
 * fetched by reflection and cached in DecoderRuntime.methodCache, and the second narrows those
 * Longs to chars. decodeName supplies the names those reflective lookups ask for.
 */
package io.unico.sdk.capture

import android.media.AudioTrack
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method
import kotlin.math.sign

/**
 * Being a function type lets the object serve wherever a () -> CaptureEngine provider is expected.
 */
internal object CaptureEngineFactory : () -> CaptureEngine {

    /**
     * Byte deltas that decodeName adds to its running value; read only when the requested name is
     * longer than one char.
     */
    private val nameData: ByteArray? = byteArrayOf()
    private val nameSeed = 212
    /**
     * Source chars for decode; each call reads length entries starting at its offset argument.
     */
    private val encodedChars = charArrayOf()
    /**
     * Passed unchanged as the third Long argument of the mixing step, so it enters every decoded
     * char.
     */
    private val decodeKey = 3189609901592932091L

    fun create(): CaptureEngine {

        // A null result is fatal here; no default session is substituted.
        val session = ServiceLocator.resolve(CaptureSession::class)
        if (session == null) {
            val minVolume = AudioTrack.getMinVolume()
            // NotImplementedError extends Error, not Exception, so a catch (e: Exception) around
            // create or invoke will not stop it; the decoded suffix is interned, so repeated
            // failures share one pooled String.
            throw NotImplementedError(
                CaptureSession::class.simpleName + decode(
                    AndroidCharacter.getMirror('0') + 23745,
                    (if (minVolume > 0.0F) 1 else if (minVolume == 0.0F) 0 else -1) + 118,
                    27 - ExpandableListView.getPackedPositionChild(0L)
                ).intern()
            )
        }

        // Checked only after the session resolved, so a setup missing both reports CaptureSession.
        val support = ServiceLocator.resolve(CaptureSupport::class)
        if (support == null) {
            throw NotImplementedError(
                CaptureSupport::class.simpleName + decode(
                    (23793 - ExpandableListView.getPackedPositionForGroup(0).sign).toChar(),
                    View.MeasureSpec.getSize(0) + 118,
                    28 - TextUtils.getOffsetAfter("", 0)
                ).intern()
            )
        }

        // Each call builds a new Geolocation from the two resolved parts.
        return Geolocation(session as CaptureSession, support as CaptureSupport)
    }

    override fun invoke(): CaptureEngine {
        return create()
    }

    // Decodes an obfuscated message; the decoding steps are looked up reflectively through DecoderRuntime.
    private fun decode(seed: Char, offset: Int, length: Int): String {
        // Nothing in either loop body assigns cursor.index apart from the resets, so both loops
        // rely on the reflective call that receives the cursor to move it forward.
        val cursor = DecodeCursor()
        val values = LongArray(length)
        cursor.index = 0
        while (cursor.index < length) {
            val index = cursor.index
            // offset + length must stay within encodedChars, or this read throws
            // ArrayIndexOutOfBoundsException.
            val encoded = encodedChars[offset + cursor.index]
            val charValue = try {
                // The Method is fetched once and kept under a fixed key that CaptureViewFactory
                // also uses, so whichever factory decodes first fills the entry and the other
                // reuses it.
                var method = DecoderRuntime.methodCache[1526814333]
                if (method == null) {
                    val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                    val type = DecoderRuntime.loadClass(
                        TextUtils.lastIndexOf("", '0', 0) + 52,
                        868 - currentThreadTimeMillis.compareTo(-1L),
                        (30725 - View.MeasureSpec.makeMeasureSpec(0, 0)).toChar()
                    ) as Class<*>
                    // getMethod finds only public methods; invoke below passes null as receiver,
                    // so the method found must be static and take a primitive int.
                    method = type.getMethod(decodeName(0, -1, 0), Int::class.javaPrimitiveType)
                    DecoderRuntime.methodCache[1526814333] = method
                }
                (method as Method).invoke(null, encoded.code) as Long
            } catch (e: Throwable) {
                // Method.invoke wraps whatever the target throws in InvocationTargetException;
                // rethrowing the cause gives callers the original exception, while failures with
                // no cause are rethrown as they are.
                throw e.cause ?: e
            }
            // Widened to Long to match the second parameter of the mixing method.
            val position = cursor.index.toLong()
            val mixed = try {
                var method = DecoderRuntime.methodCache[790308448]
                if (method == null) {
                    val type = DecoderRuntime.loadClass(
                        (ViewConfiguration.getKeyRepeatDelay() shr 16) + 47,
                        View.combineMeasuredStates(0, 0) + 645,
                        (ViewConfiguration.getWindowTouchSlop() shr 8).toChar()
                    ) as Class<*>
                    // Arguments go in the order converted value, position, decodeKey, seed code,
                    // matching the Long, Long, Long, Int signature requested.
                    method = type.getMethod(
                        decodeName(0, -1, 1),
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
            // Written at the index saved at the top of the iteration, since cursor.index is handed
            // to the call below.
            values[index] = mixed
            try {
                var method = DecoderRuntime.methodCache[-1779552714]
                if (method == null) {
                    method = (DecoderRuntime.loadClass(
                        (ViewConfiguration.getWindowTouchSlop() shr 8) + 55,
                        52 - View.getDefaultSize(0, 0),
                        (16897 - TextUtils.indexOf("", "", 0, 0)).toChar()
                    ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                    DecoderRuntime.methodCache[-1779552714] = method
                }
                (method as Method).invoke(null, cursor, cursor)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        // toInt().toChar() keeps only the low 16 bits of each Long, e.g. 0x10041L becomes 0x41.
        val chars = CharArray(length)
        // Reset so the second pass starts at 0 whatever the first pass left in the cursor.
        cursor.index = 0
        while (cursor.index < length) {
            chars[cursor.index] = values[cursor.index].toInt().toChar()
            try {
                // Same cache key as the first pass, so this lookup normally hits the entry filled
                // there.
                var method = DecoderRuntime.methodCache[-1779552714]
                if (method == null) {
                    method = (DecoderRuntime.loadClass(
                        55 - View.combineMeasuredStates(0, 0),
                        KeyEvent.getDeadChar(0, 0) + 52,
                        (TextUtils.indexOf("", "") + 16897).toChar()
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
    private fun decodeName(sizeFactor: Int, indexFactor: Int, valueFactor: Int): String {
        // The result has sizeFactor * 3 + 1 chars; the first is 101 minus 4 * valueFactor, and
        // each later one adds the next nameData delta, the first read at index indexFactor + 5.
        // decodeName(0, -1, 0) has size 1, so it returns before nameData is read.
        var dataIndex = indexFactor + 4
        var value = 101 - valueFactor * 4
        val data = nameData
        val size = sizeFactor * 3 + 1
        val bytes = ByteArray(size)
        val last = size - 1
        var position: Int
        // With a table present the loop starts at position 0 with the starting value unchanged.
        if (data == null) {
            position = 0
            value = last + dataIndex
        } else {
            position = 0
        }
        while (true) {
            dataIndex++
            bytes[position] = value.toByte()
            if (position == last) {
                // Masking with 0xff turns each signed byte back into 0..255, so a stored -1
                // becomes char 255 rather than 0xFFFF.
                return String(CharArray(size) { (bytes[it].toInt() and 0xff).toChar() })
            }
            // Byte plus Int widens the delta with its sign, so a negative delta lowers the running
            // value.
            val delta = data!![dataIndex]
            position++
            value = delta + value
        }
    }
}
