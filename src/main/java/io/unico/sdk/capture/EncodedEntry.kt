/*
 * Renders an entry's four fields as one labelled string, where each label is produced at run time
 * by decodeString rather than written as a literal. decodeString first remaps every char of a key
 * table through a reflected static method, then gets a shift by passing a fixed seed to a second
 * reflected method. It then maps each encoded element, read back to front, through the table and
 * subtracts that shift. A third reflected method advances the shared cursor. Reflected methods are
 * cached in RuntimeClasses.methodCache under fixed integer keys, and their names are built by
 * methodName.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

/**
 * Only tokenValue can change after construction; owner and stamp are private, so outside code sees
 * them only through toString.
 */
internal data class EncodedEntry(
    val tagValue: String,
    private val owner: String,
    private val stamp: Long,
    var tokenValue: String
) {
    /**
     * Each label is decoded into a one-element array and then interned. The four calls differ only
     * in the offset, which is computed from platform values, so the offset alone selects which
     * label comes out.
     */
    override fun toString(): String {
        val tagLabel = arrayOfNulls<Any>(1)
        decodeString(null, 127 - (ViewConfiguration.getScrollDefaultDelay() shr 16), null, "", tagLabel)
        val tagPart = (tagLabel[0] as String).intern()

        val ownerLabel = arrayOfNulls<Any>(1)
        decodeString(null, 127 - (ViewConfiguration.getMaximumFlingVelocity() shr 16), null, "", ownerLabel)
        val ownerPart = (ownerLabel[0] as String).intern()

        val stampLabel = arrayOfNulls<Any>(1)
        decodeString(null, Drawable.resolveOpacity(0, 0) + 127, null, "", stampLabel)
        val stampPart = (stampLabel[0] as String).intern()

        val tokenLabel = arrayOfNulls<Any>(1)
        decodeString(null, (ViewConfiguration.getKeyRepeatDelay() shr 16) + 127, null, "", tokenLabel)
        val tokenPart = (tokenLabel[0] as String).intern()

        // Output order is tag, owner, stamp, token, each value preceded by its decoded label.
        return tagPart + tagValue + ownerPart + owner + stampPart + stamp + tokenPart + tokenValue + ""
    }

    private companion object {
        // Table the encoded labels index into.
        private val keyTable: CharArray? = charArrayOf()

        /**
         * Passed to the second reflected method; the Int it returns is subtracted from every
         * decoded char.
         */
        private const val KEY_SEED = 224900798

        /**
         * decodeString checks the flags in order, bytes before chars before codes, and returns
         * after the first branch that runs.
         */
        private val decodeFromBytes = true

        private val decodeFromChars = true

        // Bytes from which the names of the reflected methods are built.
        private val nameBytes: ByteArray? = byteArrayOf()

        // Decodes an encoded label and stores the result in out[0].
        private fun decodeString(codes: IntArray?, offset: Int, chars: String?, bytes: String?, out: Array<Any?>) {
            val encodedBytes = if (bytes != null) (bytes as java.lang.String).getBytes("") else null
            val encodedChars = chars?.toCharArray()
            // The cursor holds the element count and the current index. In the bytes and chars
            // loops, the reflected call that receives the cursor is what must move index forward,
            // since those loops have no increment of their own.
            val cursor = DecodeCursor()
            var table = keyTable
            // The remapped copy replaces the table only inside this call, and keyTable itself is
            // left unchanged. Each char goes through a reflected static method taking an Int, and
            // that method's Char result is stored.
            if (table != null) {
                val length = table.size
                val mapped = CharArray(length)
                for (position in 0 until length) {
                    val original = table[position]
                    val mappedChar = try {
                        // On a cache miss, the class is loaded from three computed arguments and
                        // the method name is built with shift 2. The resulting Method is stored,
                        // so later calls skip both steps.
                        var method = RuntimeClasses.methodCache[1989253885]
                        if (method == null) {
                            val classId = Color.blue(0) + 27
                            val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                            val type = RuntimeClasses.loadClass(
                                classId,
                                (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1) + 2441,
                                (-1 - TextUtils.lastIndexOf("", '0')).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            methodName(0, 0, 2, name)
                            method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            RuntimeClasses.methodCache[1989253885] = method
                        }
                        (method as Method).invoke(null, original.code) as Char
                    } catch (e: Throwable) {
                        // Unwraps the reflection wrapper so callers see the exception the invoked
                        // method threw, or the throwable itself when it has no cause.
                        throw e.cause ?: e
                    }
                    mapped[position] = mappedChar
                }
                table = mapped
            }

            // Computed once per call and applied to every output char.
            val seedShift = try {
                var method = RuntimeClasses.methodCache[2121126195]
                if (method == null) {
                    val classId = (ViewConfiguration.getTapTimeout() shr 16) + 59
                    val classKey = (ViewConfiguration.getKeyRepeatDelay() shr 16) + 1722
                    val minVolume = AudioTrack.getMinVolume()
                    val type = RuntimeClasses.loadClass(
                        classId,
                        classKey,
                        (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1).toChar()
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    // Shift 1, unlike 2 or 0 elsewhere, gives a different name because methodName
                    // starts its first byte at 111 minus the shift.
                    methodName(0, 0, 1, name)
                    method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    RuntimeClasses.methodCache[2121126195] = method
                }
                (method as Method).invoke(null, KEY_SEED) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            // Output position i reads input position length-1-i, so the result comes out reversed.
            // For length 3, output 0 reads input 2 and output 2 reads input 0. Each byte plus
            // offset indexes the table, and a sum outside the table's range throws.
            if (decodeFromBytes) {
                cursor.length = encodedBytes!!.size
                val decoded = CharArray(cursor.length)
                cursor.index = 0
                while (cursor.index < cursor.length) {
                    decoded[cursor.index] =
                        (table!![encodedBytes[cursor.length - 1 - cursor.index] + offset].code - seedShift).toChar()
                    try {
                        var method = RuntimeClasses.methodCache[-511316555]
                        if (method == null) {
                            val type = RuntimeClasses.loadClass(
                                34 - (KeyEvent.getMaxKeyCode() shr 16),
                                (ViewConfiguration.getScrollBarSize() shr 8) + 2818,
                                TextUtils.indexOf("", "", 0, 0).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            methodName(0, 0, 0, name)
                            // This method is looked up with two Object parameters because the loop
                            // passes the cursor as both arguments.
                            method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            RuntimeClasses.methodCache[-511316555] = method
                        }
                        (method as Method).invoke(null, cursor, cursor)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                // Filling out[0] and returning here means at most one branch ever writes a result.
                out[0] = String(decoded)
                return
            }

            if (decodeFromChars) {
                cursor.length = encodedChars!!.size
                val decoded = CharArray(cursor.length)
                cursor.index = 0
                while (cursor.index < cursor.length) {
                    decoded[cursor.index] =
                        (table!![encodedChars[cursor.length - 1 - cursor.index].code - offset].code - seedShift).toChar()
                    try {
                        var method = RuntimeClasses.methodCache[-511316555]
                        if (method == null) {
                            val classId = 34 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)
                            val elapsedRealtime = SystemClock.elapsedRealtime()
                            val type = RuntimeClasses.loadClass(
                                classId,
                                2819 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1),
                                (ViewConfiguration.getScrollBarSize() shr 8).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            methodName(0, 0, 0, name)
                            method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            RuntimeClasses.methodCache[-511316555] = method
                        }
                        (method as Method).invoke(null, cursor, cursor)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                out[0] = String(decoded)
                return
            }

            cursor.length = codes!!.size
            val decoded = CharArray(cursor.length)
            cursor.index = 0
            while (cursor.index < cursor.length) {
                decoded[cursor.index] =
                    (table!![codes[cursor.length - 1 - cursor.index] - offset].code - seedShift).toChar()
                // This branch advances the cursor itself rather than through a reflected call.
                cursor.index++
            }
            out[0] = String(decoded)
        }

        // Builds the name of a reflected method from nameBytes and stores it in out[0].
        private fun methodName(first: Byte, second: Byte, shift: Short, out: Array<Any?>) {
            // With first 0 and second 0, as in every call here, index starts at 3 and size is 1.
            // The loop therefore writes one byte, 111 minus the shift, and returns before reading
            // source. Shift 2 yields 109, shift 1 yields 110 and shift 0 yields 111.
            var index = 3 - first * 3
            var value = 111 - shift
            val size = second * 2 + 1
            val source = nameBytes
            val result = ByteArray(size)
            val last = size - 1
            var position = 0
            // Without a source, the first byte is last minus index instead of the shift-based
            // value.
            if (source == null) {
                value = last - index
            }
            while (true) {
                result[position] = value.toByte()
                if (position == last) {
                    // Each byte becomes the char with the same low eight bits.
                    out[0] = String(result, Charsets.ISO_8859_1)
                    return
                }
                // For names longer than one byte, each next byte is the running value minus the
                // next source byte.
                index++
                value -= source!![index]
                position++
            }
        }
    }
}
