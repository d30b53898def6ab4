/*
 * Holds a latitude and longitude pair whose toString text is built from two literals rebuilt at
 * runtime by decodeString. decodeString runs each two-character block of its input through sixteen
 * rounds, each calling a reflectively loaded four-int method and caching that Method in
 * ReflectionCache under an integer key. decodeMethodName builds the method name passed to
 * getMethod. The companion's char keys, SEED_MASK and decodeTable are state shared by both
 * helpers, and the init block sets decodeTable and seed when the companion loads, before toString
 * can reach them.
 */
package com.privora.acessobio_android.onboarding.unicoSecuritySDK.dto

import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import io.unico.sdk.capture.DecodeCursor
import io.unico.sdk.capture.ReflectionCache
import java.lang.reflect.Method

data class Geolocation(val latitude: Double, val longitude: Double) {

    override fun toString(): String {
        // Each decode call writes its string into slot 0 of a one-element array, which the caller
        // then casts to String.
        val prefix = arrayOfNulls<Any>(1)
        // The length argument is the platform value shifted right by 16, plus 21; it is the count
        // of decoded characters kept.
        decodeString("", (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 21, prefix)
        val head = (prefix[0] as String).intern()
        val separator = arrayOfNulls<Any>(1)
        decodeString("", View.resolveSize(0, 0) + 12, separator)
        // Joins the first literal, latitude, the separator literal and longitude; the trailing
        // empty string only keeps the expression a String concatenation.
        return head + latitude + (separator[0] as String).intern() + longitude + ""
    }

    companion object {
        private var charDrawable: Char = '\u1bc5'

        private var charX: Char = '\u63a0'

        private var charY: Char = '\uc7d1'

        private var charZ: Char = '\u1d5a'

        private var decodeTable: ByteArray? = null

        private var seed: Int = 0

        /**
         * XORed with charY or charDrawable and cut to a char, this gives the constant term added
         * to each half-round's shifted value.
         */
        private const val SEED_MASK: Long = -0x33DA4CD004EC6FBL

        private var bufferCursor: Int = 0

        private var bufferLimit: Int = 1

        /**
         * Runs when the companion is first loaded, so decodeTable is set before toString calls
         * either helper.
         */
        init {
            seed = 40
            decodeTable = ByteArray(0)
        }

        // Decodes an obfuscated literal two characters at a time, each pair going through 16 cipher rounds.
        private fun decodeString(encoded: String?, length: Int, result: Array<Any?>) {
            val charArray: CharArray
            // A null input raises NullPointerException at once instead of being treated as empty.
            if (encoded != null) {
                bufferCursor = ((bufferLimit + 9) % 128)
                charArray = encoded.toCharArray()
            } else {
                throw NullPointerException()
            }
            val decodeCursor = DecodeCursor()
            val decoded = CharArray(charArray.size)
            decodeCursor.position = 0
            val block = CharArray(2)
            // Each pass reads the characters at position and position+1, so the input is expected
            // to have an even length; no statement here moves position after it is set to 0, so
            // stepping forward rests on the reflective call in the finishing branch.
            while (decodeCursor.position < charArray.size) {
                block[0] = charArray.get(decodeCursor.position)
                block[1] = charArray.get(decodeCursor.position + 1)
                // Sixteen rounds: round counts down from 15 to 0, and sum starts at 58224 and
                // drops by 40503 per round, so the second round uses 17721.
                var round = 15
                var sum = 58224
                while (true) {
                    if (round >= 0) {
                        val right = block[1]
                        val left = block[0]
                        // The left half, its value shifted left by 4 and the masked charY key
                        // combine into the key used to update the right half.
                        val leftKey = (left.code + sum) xor ((left.code shl 4) + (charY.code.toLong() xor SEED_MASK).toInt().toChar().code)
                        block[1] = try {
                            // Looks up the Method by its integer key and, on a miss, loads the
                            // class, builds the name and caches the result; the second half-round
                            // uses the same key, so after the first miss it is served from the
                            // cache.
                            val method = (ReflectionCache.methodCache.get(622510083) ?: run {
                                val cls = ReflectionCache.loadClass(43 - TextUtils.indexOf("", '0', 0), KeyEvent.getDeadChar(0, 0) + 517, (KeyEvent.getModifierMetaStateMask().toByte() + 1).toChar()) as Class<*>
                                val nameSeed: Byte = 1
                                val nameIndex = (nameSeed - 1).toByte()
                                val nameHolder: Array<Any?> = arrayOfNulls<Any?>(1)
                                decodeMethodName(nameSeed, nameIndex.toInt(), nameIndex.toShort(), nameHolder)
                                val found = cls.getMethod(nameHolder[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                                ReflectionCache.methodCache.put(622510083, found)
                                found
                            }) as Method
                            method.invoke(null, right.code, leftKey, left.code ushr 5, charZ.code) as Char
                        } catch (e: Throwable) {
                            // Reflection wraps errors thrown by the target, so the cause is
                            // rethrown to surface the original exception.
                            throw e.cause ?: e
                        }
                        val updatedLeft = block[0]
                        val updatedRight = block[1]
                        // Uses the right half just produced, so the two half-rounds must run in
                        // this order.
                        val rightKey = (updatedRight.code + sum) xor ((updatedRight.code shl 4) + (charDrawable.code.toLong() xor SEED_MASK).toInt().toChar().code)
                        block[0] = try {
                            val method = (ReflectionCache.methodCache.get(622510083) ?: run {
                                val cls = ReflectionCache.loadClass(43 - TextUtils.indexOf("", '0', 0), 516 - TextUtils.indexOf("", '0', 0), TextUtils.getTrimmedLength("").toChar()) as Class<*>
                                val nameSeed: Byte = 1
                                val nameIndex = (nameSeed - 1).toByte()
                                val nameHolder: Array<Any?> = arrayOfNulls<Any?>(1)
                                decodeMethodName(nameSeed, nameIndex.toInt(), nameIndex.toShort(), nameHolder)
                                val found = cls.getMethod(nameHolder[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                                ReflectionCache.methodCache.put(622510083, found)
                                found
                            }) as Method
                            method.invoke(null, updatedLeft.code, rightKey, updatedRight.code ushr 5, charX.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        sum -= 40503
                        round--
                        bufferCursor = ((bufferLimit + 41) % 128)
                    } else {
                        // After the last round the finished pair is copied to the same offsets in
                        // the output.
                        decoded[decodeCursor.position] = block[0]
                        decoded[decodeCursor.position + 1] = block[1]
                        try {
                            val method = (ReflectionCache.methodCache.get(1070087820) ?: run {
                                val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                                val cls = ReflectionCache.loadClass((ViewConfiguration.getJumpTapTimeout() shr 16) + 28, 2852 - (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1), (25905 - (ViewConfiguration.getPressedStateDuration() shr 16)).toChar()) as Class<*>
                                val nameSeed: Byte = 0
                                val nameIndex: Byte = nameSeed
                                val nameHolder: Array<Any?> = arrayOfNulls<Any?>(1)
                                decodeMethodName(nameSeed, nameIndex.toInt(), nameIndex.toShort(), nameHolder)
                                // This method takes two Object parameters, and the cursor is
                                // passed for both.
                                val found = cls.getMethod(nameHolder[0] as String, Any::class.java, Any::class.java)
                                ReflectionCache.methodCache.put(1070087820, found)
                                found
                            }) as Method
                            method.invoke(null, decodeCursor, decodeCursor)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // Leaves the round loop; the outer loop then checks the cursor again.
                        break
                    }
                }
            }
            // Only the first length characters are kept, so length must lie between 0 and the
            // input size.
            result[0] = String(decoded, 0, length)
        }

        // Builds an obfuscated method name from the running sum of the decode table.
        private fun decodeMethodName(offset: Byte, lengthFactor: Int, start: Short, result: Array<Any?>) {
            // start times 4, plus 4, is the first table index read; with start 0 that is index 4.
            var index = (start * 4) + 4
            var value = 100 - offset
            val table = decodeTable
            // A lengthFactor of 0 gives a one-byte name, so the loop writes value once and returns
            // before the table is indexed.
            val length = 1 - (lengthFactor * 4)
            val bytes = ByteArray(length)
            var position: Int
            // With no table, value restarts from index plus length and index moves forward by one.
            if (table == null) {
                value = index + length
                position = 0
                index++
            } else {
                position = 0
            }
            while (true) {
                val next = position + 1
                // Each byte is the running value cut to 8 bits; the next value is this one plus
                // the next table entry.
                bytes[position] = value.toByte()
                if (next == length) {
                    // ISO_8859_1 maps each byte to the char with the same code, 0 to 255.
                    result[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                value += table!![index]
                position = next
                index++
            }
        }
    }
}
