/*
 * Holds two strings as a value type whose equality and hash depend on both, and renders them
 * through a private string decoder. toString asks decode for a prefix and a separator, each
 * returned in a one-slot array, and joins them around first and second. decode runs a
 * two-character grid substitution using a table and width passed through transformChar, then XORs
 * every character with a fixed value. transformChar, resolveFirst and resolveSecond call static
 * methods found by reflection on classes from DynamicLoader, name them via decodeChars, and keep
 * each Method in DynamicLoader.methodCache under a fixed key.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.text.TextUtils
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

class StringPair(
    val first: String,
    val second: String,
) {

    /**
     * Two pairs are equal when both first and second match by String equality; the identity check
     * returns early when an instance is compared with itself.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StringPair) return false
        if (first != other.first) return false
        if (second != other.second) return false
        return true
    }

    override fun hashCode(): Int {
        // Combines the hashes as first*31 + second with Int wrap-around, so equal pairs hash alike
        // and swapped pairs usually differ: hashes 1 and 2 give 33, while 2 and 1 give 63.
        return first.hashCode() * 31 + second.hashCode()
    }

    override fun toString(): String {
        // decode returns its string through slot 0 of this array, so the slot is read only after
        // the call.
        val out = arrayOfNulls<Any>(1)
        // Android thread priorities lie in -20..19, so adding 20 gives 0..39, shifting right by 6
        // gives 0, and the shift byte is 101.
        decode(
            33 - (ViewConfiguration.getWindowTouchSlop() shr 8),
            "",
            (((Process.getThreadPriority(0) + 20) shr 6) + 101).toByte(),
            out,
        )
        val prefix = (out[0] as String).intern()
        val separatorOut = arrayOfNulls<Any>(1)
        decode(
            ExpandableListView.getPackedPositionGroup(0L) + 25,
            "",
            (29 - (ViewConfiguration.getFadingEdgeLength() shr 16)).toByte(),
            separatorOut,
        )
        val separator = (separatorOut[0] as String).intern()
        // The result is prefix, first, separator and second in that order; the prefix and
        // separator are decoded again on every call, as nothing here caches them.
        return prefix + first + separator + second + ""
    }

    private companion object {
        /**
         * Source bytes for decodeChars, read as running deltas added to a start code.
         */
        private val data: ByteArray = byteArrayOf()
        /**
         * Substitution alphabet for decode; each call copies it through transformChar into a fresh
         * array, leaving this one unchanged.
         */
        private val table: CharArray = charArrayOf()
        /**
         * Passed through transformChar to give the grid width used by decode.
         */
        private val mask: Char = '\ue9a4'

        // Decodes an encoded string: character pairs are mapped through the substitution
        // table, then every character is XOR-masked.
        private fun decode(length: Int, text: String, shift: Byte, out: Array<Any?>) {
            val chars = text.toCharArray()
            val ems = CipherState()
            val tableLocal = CharArray(table.size)
            var index = 0
            while (index < table.size) {
                tableLocal[index] = transformChar(table[index])
                index++
            }
            // A table index is row*width+column, so with width 5, row 2 and column 3 is index 13.
            val width = transformChar(mask).code
            val charArray = CharArray(length)
            val i: Int
            // An odd length leaves one character without a partner, which is only shifted back by
            // shift; i limits pairing to the even prefix, so length 5 gives pairs 0-1 and 2-3 and
            // a lone character at 4.
            if (length % 2 != 0) {
                i = length - 1
                charArray[i] = (chars[i].code - shift).toChar()
            } else {
                i = length
            }
            if (i > 1) {
                ems.position = 0
                while (ems.position < i) {
                    ems.firstChar = chars[ems.position]
                    ems.secondChar = chars[ems.position + 1]
                    // Identical characters cannot occupy two grid cells, so both are only shifted
                    // back by shift.
                    if (ems.firstChar == ems.secondChar) {
                        charArray[ems.position] = (ems.firstChar.code - shift).toChar()
                        charArray[ems.position + 1] = (ems.secondChar.code - shift).toChar()
                    } else if (resolveFirst(ems, width) == ems.secondColumn) {
                        val firstIndex = resolveSecond(ems, width)
                        val secondIndex = ems.secondRow * width + ems.secondColumn
                        charArray[ems.position] = tableLocal[firstIndex]
                        charArray[ems.position + 1] = tableLocal[secondIndex]
                    } else if (ems.firstRow == ems.secondRow) {
                        // Same row: both columns step one left with wrap-around, and adding width
                        // before the modulo keeps the value non-negative; with width 5, column 0
                        // becomes 4 and column 3 becomes 2.
                        ems.firstColumn = (ems.firstColumn + width - 1) % width
                        ems.secondColumn = (ems.secondColumn + width - 1) % width
                        val firstIndex = ems.firstRow * width + ems.firstColumn
                        val secondIndex = ems.secondRow * width + ems.secondColumn
                        charArray[ems.position] = tableLocal[firstIndex]
                        charArray[ems.position + 1] = tableLocal[secondIndex]
                    } else {
                        // Different rows and columns: each character takes its own row and the
                        // other's column, the opposite corners of their rectangle.
                        val firstIndex = ems.firstRow * width + ems.secondColumn
                        val secondIndex = ems.secondRow * width + ems.firstColumn
                        charArray[ems.position] = tableLocal[firstIndex]
                        charArray[ems.position + 1] = tableLocal[secondIndex]
                    }
                    ems.position += 2
                }
            }
            index = 0
            while (index < length) {
                // Every character, the lone odd one included, is XORed with 0x359a after
                // substitution.
                charArray[index] = (charArray[index].code xor 0x359a).toChar()
                index++
            }
            out[0] = String(charArray)
        }

        private fun decodeChars(length: Int, key: Short, skip: Int, out: Array<Any?>) {
            // The first byte is 122 minus key, and each later byte adds the next data byte to the
            // running code, starting at data[skip + 5] because position is incremented before each
            // read.
            var code = 122 - key
            var position = skip + 4
            val source = data
            // Output has length*2+1 characters; length 0 gives size 1, so the loop stores only the
            // start code and returns before reading data.
            val size = length * 2 + 1
            val bytes = ByteArray(size)
            var index = 0
            while (true) {
                val next = index + 1
                bytes[index] = code.toByte()
                if (next == size) {
                    // Each byte becomes one character with a zero high byte.
                    out[0] = String(CharArray(size) { (bytes[it].toInt() and 0xff).toChar() })
                    return
                }
                position++
                code += source[position]
                index = next
            }
        }

        /**
         * invoke is called with a null receiver, so the found method must be static; the class
         * load and name decoding run only when the cache has no entry for this key.
         */
        private fun transformChar(value: Char): Char = rethrowingCause {
            val method = cachedMethod(2012443835) {
                val owner = DynamicLoader.loadClass(
                    MotionEvent.axisFromString("") + 30,
                    TextUtils.lastIndexOf("", '0') + 3001,
                    Color.argb(0, 0, 0, 0).toChar(),
                ) as Class<*>
                val name = arrayOfNulls<Any>(1)
                decodeChars(0, 0, -1, name)
                owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
            }
            method.invoke(null, value.code) as Char
        }

        /**
         * Calls a 13-parameter static method, passing the same state and width in every matching
         * slot; decode compares the returned Int with secondColumn.
         */
        private fun resolveFirst(state: CipherState, width: Int): Int = rethrowingCause {
            val method = cachedMethod(-1628500186) {
                val count = 29 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)
                val maxVolume = AudioTrack.getMaxVolume()
                // The second argument is 3114 minus the sign of the maximum AudioTrack volume, so
                // any positive volume gives 3113.
                val owner = DynamicLoader.loadClass(
                    count,
                    3114 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
                    (26765 - TextUtils.indexOf("", '0', 0)).toChar(),
                ) as Class<*>
                val name = arrayOfNulls<Any>(1)
                decodeChars(0, 0x38, -1, name)
                owner.getMethod(
                    name[0] as String,
                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                    Any::class.java,
                )
            }
            method.invoke(
                null,
                state, state, width,
                state, state, width,
                state, state, width,
                state, state, width,
                state,
            ) as Int
        }

        /**
         * decode uses the Int returned here directly as a table index.
         */
        private fun resolveSecond(state: CipherState, width: Int): Int = rethrowingCause {
            val method = cachedMethod(649808315) {
                val owner = DynamicLoader.loadClass(
                    (ViewConfiguration.getTouchSlop() shr 8) + 27,
                    (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 2633,
                    (ViewConfiguration.getMinimumFlingVelocity() shr 16).toChar(),
                ) as Class<*>
                val name = arrayOfNulls<Any>(1)
                decodeChars(0, 0x33, -1, name)
                // These parameter types must line up with the argument order passed to invoke
                // below, or invoke throws IllegalArgumentException.
                owner.getMethod(
                    name[0] as String,
                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Any::class.java,
                    Int::class.javaPrimitiveType, Any::class.java,
                )
            }
            method.invoke(
                null,
                state, state, width,
                width, state, state,
                width, width, state,
                width, state,
            ) as Int
        }

        /**
         * On a miss, lookup runs and its result is stored, so later calls reuse it while the cache
         * keeps the entry; if the cache holds nothing, every call repeats the reflection.
         */
        private inline fun cachedMethod(key: Int, lookup: () -> Method): Method {
            var method = DynamicLoader.methodCache.get(key)
            if (method == null) {
                method = lookup()
                DynamicLoader.methodCache.put(key, method)
            }
            return method as Method
        }

        // Reflective failures surface as their underlying cause when there is one.
        private inline fun <T> rethrowingCause(block: () -> T): T =
            try {
                // Method.invoke wraps exceptions from the target in InvocationTargetException, so
                // unwrapping passes the invoked method's own exception up.
                block()
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
    }
}
