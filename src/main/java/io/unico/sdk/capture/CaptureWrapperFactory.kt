/*
 * Wraps a CaptureView from ServiceLocator in a new CaptureWrapper, throwing NotImplementedError
 * with the type's name plus a decoded suffix when no view is available. decode works as in
 * CaptureSessionFactory: a KeyedDecodeCursor holds the key and index, one cached static method
 * converts each char with the cursor passed twice, the result is XORed with a fixed mask, and
 * another cached method receives the cursor once per char in each of two passes. The cache keys
 * match CaptureSessionFactory's, so the Method entries are shared. decodeName here subtracts each
 * nameData delta rather than adding it.
 */
package io.unico.sdk.capture

import android.graphics.PointF
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

/**
 * Lets the object act as a () -> CaptureWrapper provider; invoke only calls create.
 */
internal object CaptureWrapperFactory : () -> CaptureWrapper {

    /**
     * Deltas that decodeName subtracts, read only for names longer than one char.
     */
    private val nameData: ByteArray? = byteArrayOf()
    private val nameSeed = 230
    /**
     * Folded with the fixed literal into this factory's own XOR mask.
     */
    private val decodeKey = -1844066378537982589L

    fun create(): CaptureWrapper {
        val view = ServiceLocator.resolve(CaptureView::class)
        if (view == null) {
            val length = PointF.length(0.0F, 0.0F)
            // NotImplementedError is an Error, so catch (e: Exception) around create will not stop
            // it.
            throw NotImplementedError(
                CaptureView::class.simpleName +
                    decode("", (if (length > 0.0F) 1 else if (length == 0.0F) 0 else -1) + 44953).intern()
            )
        }
        // A new CaptureWrapper is built on each call.
        return CaptureWrapper(view as CaptureView)
    }

    override fun invoke(): CaptureWrapper {
        return create()
    }

    // Decodes an obfuscated message; the decoding steps are looked up reflectively through DecoderRuntime.
    private fun decode(encoded: String, key: Int): String {
        val chars = encoded.toCharArray()
        val cursor = KeyedDecodeCursor()
        cursor.key = key
        val length = chars.size
        val values = LongArray(length)
        cursor.index = 0
        // cursor.index changes only through the resets and the reflective call that receives the
        // cursor, so that call drives the loop.
        while (cursor.index < chars.size) {
            val index = cursor.index
            val encodedChar = chars[cursor.index]
            val charValue = try {
                // Key shared with CaptureSessionFactory; whichever decodes first fills the entry.
                var method = DecoderRuntime.methodCache[-1189392097]
                if (method == null) {
                    val type = DecoderRuntime.loadClass(
                        27 - KeyEvent.normalizeMetaState(0),
                        TextUtils.indexOf("", "") + 2633,
                        ExpandableListView.getPackedPositionGroup(0L).toChar()
                    ) as Class<*>
                    // decodeName(0, 0, 1) here and decodeName(0, 0, 0) below differ only in
                    // valueOffset, giving first bytes 67 and 68.
                    method = type.getMethod(
                        decodeName(0, 0, 1),
                        Int::class.javaPrimitiveType,
                        Any::class.java,
                        Any::class.java
                    )
                    DecoderRuntime.methodCache[-1189392097] = method
                }
                (method as Method).invoke(null, encodedChar.code, cursor, cursor) as Long
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // One mask for every char, so XOR is its own inverse here: 6 xor 3 is 5 and 5 xor 3 is
            // 6.
            values[index] = charValue xor (decodeKey xor 0xb1197bfa120771aaUL.toLong())
            try {
                var method = DecoderRuntime.methodCache[-731638236]
                if (method == null) {
                    val type = DecoderRuntime.loadClass(
                        46 - (ViewConfiguration.getTapTimeout() shr 16),
                        2716 - (ViewConfiguration.getTapTimeout() shr 16),
                        (TextUtils.lastIndexOf("", '0', 0) + 45118).toChar()
                    ) as Class<*>
                    method = type.getMethod(decodeName(0, 0, 0), Any::class.java, Any::class.java)
                    DecoderRuntime.methodCache[-731638236] = method
                }
                (method as Method).invoke(null, cursor, cursor)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        val decoded = CharArray(length)
        // Reset so the second pass starts from 0 whatever the first pass left.
        cursor.index = 0
        while (cursor.index < chars.size) {
            // toInt().toChar() keeps only the low 16 bits of each Long.
            decoded[cursor.index] = values[cursor.index].toInt().toChar()
            try {
                var method = DecoderRuntime.methodCache[-731638236]
                if (method == null) {
                    val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                    val type = DecoderRuntime.loadClass(
                        (ViewConfiguration.getTapTimeout() shr 16) + 46,
                        2716 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                        (45118 - currentThreadTimeMillis.compareTo(-1L)).toChar()
                    ) as Class<*>
                    method = type.getMethod(decodeName(0, 0, 0), Any::class.java, Any::class.java)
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
    private fun decodeName(indexFactor: Short, sizeFactor: Short, valueOffset: Short): String {
        // The result has sizeFactor * 3 + 1 chars, and the first is 68 - valueOffset; each later
        // one subtracts a nameData delta, the first read at 4 - 4 * indexFactor and the rest at
        // following indices.
        val size = sizeFactor * 3 + 1
        val first = 68 - valueOffset
        var value = 4 - indexFactor * 4
        val data = nameData
        val bytes = ByteArray(size)
        run fill@{
            var delta: Int
            var position: Int
            var dataIndex: Int
            // With no table, the loop writes the first byte itself as 4 - 4 * indexFactor minus
            // first.
            if (data == null) {
                delta = first
                position = 0
                dataIndex = value
            } else {
                position = 1
                bytes[0] = first.toByte()
                // With size 1 the first byte is the whole name, so the block exits before nameData
                // is read, which is the case for both callers.
                if (position == size) {
                    return@fill
                }
                delta = data[value].toInt()
                dataIndex = value
                // value held the nameData index until here; from here on it is the running byte
                // value.
                value = first
            }
            while (true) {
                dataIndex++
                val current = position
                // Subtracting the delta is the opposite sign from the other factories' decodeName.
                value += -delta
                position = current + 1
                bytes[current] = value.toByte()
                if (position == size) {
                    break
                }
                delta = data!![dataIndex].toInt()
            }
        }
        // The 0xff mask maps each signed byte to 0..255, so -1 becomes char 255.
        return String(CharArray(size) { (bytes[it].toInt() and 0xff).toChar() })
    }
}
