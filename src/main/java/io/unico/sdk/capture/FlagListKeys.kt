/*
 * Holds a list of flag keys, serialized by Gson under the name flagListKeys, with value equality
 * over that list. Its toString puts text built at runtime by decrypt in front of the list. decrypt
 * transforms each buffer char after a four-char header through one reflectively found helper,
 * while a second helper advances the shared DecodeState. decodeName supplies the helper names, and
 * MethodCache keeps each Method.
 */
package io.unico.sdk.capture

import android.os.Process
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Method

class FlagListKeys(
    @SerializedName("flagListKeys")
    private val flagListKeys: List<String>
) {
    /**
     * Two instances are equal when their key lists are equal element by element, in order.
     */
    override fun equals(other: Any?): Boolean {
        return if (this === other) true
        else other is FlagListKeys && flagListKeys == other.flagListKeys
    }

    /**
     * Hashes only the list, matching equals.
     */
    override fun hashCode(): Int = flagListKeys.hashCode()

    override fun toString(): String {
        val scrollFriction = ViewConfiguration.getScrollFriction()
        // Maps the sign of the scroll friction to a mode: positive gives 0, zero gives 1, negative
        // gives 2.
        val mode = 1 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)
        val result = arrayOfNulls<Any>(1)
        decrypt("", mode, result)
        // The decrypted prefix is interned and then joined with the list's own toString output.
        return (result[0] as String).intern() + flagListKeys + ""
    }

    companion object {
        private const val STRING_KEY = -6929672543554676281L

        /**
         * decodeName indexes this table only after emitting a name's first byte, so one-byte names
         * never read it.
         */
        private val methodNameTable: ByteArray? = byteArrayOf()

        // Decodes an encrypted string literal; the per-character work is done by reflectively loaded helpers.
        private fun decrypt(text: String?, mode: Int, result: Array<Any?>) {
            val chars = text?.toCharArray()
            val state = DecodeState()
            // The first four chars of the prepared buffer act as a repeating header, and decoding
            // starts after them.
            val decoded = DecodeState.prepare(STRING_KEY xor -0x3920e5b229c28bf9L, chars, mode)
            state.position = 4
            while (state.position < decoded.size) {
                state.offset = state.position - 4
                val index = state.position
                // Each char is XORed with the header char at position mod 4; for position 6 that
                // is header index 2.
                val mixed = (decoded[state.position].code xor decoded[state.position % 4].code).toLong()
                val offset = state.offset.toLong()
                val key = STRING_KEY
                val decodedChar: Char
                try {
                    // The Method is resolved by reflection only when the cache lacks this key,
                    // then stored.
                    var charMethod = MethodCache.methods.get(-1754741379)
                    if (charMethod == null) {
                        val owner = MethodCache.loadClass(
                            ExpandableListView.getPackedPositionType(0L) + 44,
                            (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 720,
                            (TextUtils.lastIndexOf("", '0') + 1).toChar()
                        ) as Class<*>
                        val first: Byte = -1
                        val second = (-first).toByte()
                        val name = arrayOfNulls<Any>(1)
                        // With lengthSeed 0, decodeName yields a one-character name.
                        decodeName(first.toInt(), second.toInt(), (second - 1).toByte().toInt(), name)
                        charMethod = owner.getMethod(
                            name[0] as String,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType
                        )
                        MethodCache.methods.put(-1754741379, charMethod)
                    }
                    decodedChar = (charMethod as Method).invoke(null, mixed, offset, key) as Char
                } catch (e: Throwable) {
                    // Reflection wraps the helper's exception; rethrowing its cause surfaces the
                    // underlying error.
                    throw e.cause ?: e
                }
                decoded[index] = decodedChar
                // Nothing else in this loop changes state.position, so the advance helper, given
                // the same DecodeState twice, must move it forward for the loop to end.
                try {
                    var advanceMethod = MethodCache.methods.get(1104599672)
                    if (advanceMethod == null) {
                        val owner = MethodCache.loadClass(
                            (Process.myTid() shr 22) + 28,
                            KeyEvent.normalizeMetaState(0) + 2277,
                            (-1 - ExpandableListView.getPackedPositionChild(0L)).toChar()
                        ) as Class<*>
                        val first: Byte = -1
                        val second = (first + 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(first.toInt(), second.toInt(), second.toInt(), name)
                        advanceMethod = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        MethodCache.methods.put(1104599672, advanceMethod)
                    }
                    (advanceMethod as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Drops the four header chars from the result.
            result[0] = String(decoded, 4, decoded.size - 4)
        }

        // Builds a helper method name from the name table.
        private fun decodeName(start: Int, seed: Int, lengthSeed: Int, result: Array<Any?>) {
            // Name length is 1 - 4 * lengthSeed; both callers pass 0, so names are one byte long.
            val length = 1 - lengthSeed * 4
            val table = methodNameTable
            var position = start + 4
            var value = 106 - seed * 4
            val bytes = ByteArray(length)
            val last = length - 1
            var index = 0
            if (table == null) {
                value = position + -last
            }
            while (true) {
                position++
                bytes[index] = value.toByte()
                if (index == last) {
                    result[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                index++
                value += -table!![position]
            }
        }
    }
}
