/*
 * Holds a device's IP address and geolocation and gives them a text form. toString joins two
 * pieces of text with the IP, the geolocation and a closing ")". decodeText builds each piece from
 * drawableState by calling methods looked up through ClassResolver. decodeKey builds the names of
 * some of those methods from keyBytes. Looked-up methods are stored in ClassResolver.methodCache
 * under fixed int keys, so each one is resolved only on first use.
 */
package com.privora.acessobio_android.onboarding.unicoSecuritySDK.dto

import android.graphics.Color
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import io.unico.sdk.capture.ClassResolver
import io.unico.sdk.capture.DecodeCursor
import java.lang.reflect.Method
import kotlin.math.sign

data class DeviceInfoResult(
    val ip: String,
    val geolocation: Geolocation
) {
    companion object {
        /**
         * Holds the running differences that decodeKey subtracts, one per output byte after the
         * first.
         */
        private var keyBytes: ByteArray?
        private var keyMask: Int
        /**
         * toggleA and toggleB are only ever set to a value mod 128, so they stay within 0..127.
         */
        private var toggleA: Int
        private var toggleB: Int
        /**
         * Holds the encoded text for toString. decodeText reads slices of it by offset and length.
         */
        private var drawableState: CharArray
        private var seed: Long

        init {
            keyBytes = byteArrayOf()
            keyMask = 35
            toggleA = 0
            toggleB = 1
            drawableState = charArrayOf()
            seed = 250032380696225772L
        }

        // Builds a reflected method name from the running differences stored in keyBytes.
        private fun decodeKey(startIdx: Int, length: Int, db: Short, result: Array<Any?>) {
            // Four output bytes per unit of length plus a leading one. With length 0 the output is
            // a single byte, the loop exits before reading keyBytes, and the name is just the
            // starting value 97 + startIdx * 4.
            val outLen = 1 + length * 4
            val arr = keyBytes
            var keyIndex = 4 - db * 4
            var current = 97 + startIdx * 4
            val out = ByteArray(outLen)
            var pos = 0
            // When keyBytes is null, the start value and index are shifted once before the loop.
            if (arr == null) {
                current += -keyIndex
                keyIndex++
            }
            while (true) {
                out[pos] = current.toByte()
                pos += 1
                if (pos == outLen) break
                current += -arr!![keyIndex]
                keyIndex++
            }
            result[0] =
                String(CharArray(outLen) { (out[it].toInt() and 0xff).toChar() })
        }

        // Decodes a slice of drawableState through reflected helper methods, keyed by the given char.
        private fun decodeText(key: Char, offset: Int, length: Int, result: Array<Any?>) {
            val text = CharArray(length)
            val original = DecodeCursor()
            val n = LongArray(length)
            original.index = 0
            // The index is advanced only by the reflected two-argument call at the end of each
            // pass, so the loop depends on that call to move the cursor forward.
            while (original.index < length) {
                toggleB = ((toggleA + 11) % 128)
                val position = original.index
                val encoded = drawableState[offset + original.index]
                val charValue = try {
                    // Resolves a static method that takes one int and returns a Long, then turns
                    // the encoded char's code into a number.
                    var method = ClassResolver.methodCache.get(1526814333)
                    if (method == null) {
                        val resolved = ClassResolver.resolveClass(
                            51 - View.resolveSizeAndState(0, 0, 0),
                            Color.argb(0, 0, 0, 0) + 867,
                            (30725 - View.MeasureSpec.getSize(0)).toChar()
                        ) as Class<*>
                        // With keyMask at its starting value 35, 35 and 5 gives 1, so nameStart is
                        // 1 and nameLength is 0. decodeKey then returns a one-byte name.
                        val nameStart = (keyMask and 5).toByte()
                        val nameLength = (nameStart - 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeKey(nameStart.toInt(), nameLength.toInt(), nameLength.toShort(), name)
                        method = resolved.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        ClassResolver.methodCache.put(1526814333, method)
                    }
                    (method as Method).invoke(null, encoded.code) as Long
                } catch (e: Throwable) {
                    // Rethrows the cause of a failed reflective call, so callers see the invoked
                    // method's own exception instead of the reflection wrapper.
                    throw e.cause ?: e
                }
                // Combines the number with the position, seed and key char into the Long stored
                // for that position.
                val mixed = try {
                    var method = ClassResolver.methodCache.get(790308448)
                    if (method == null) {
                        val resolved = ClassResolver.resolveClass(
                            47 - Color.argb(0, 0, 0, 0),
                            TextUtils.indexOf("", "", 0) + 645,
                            View.MeasureSpec.getSize(0).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeKey(0, 0, 0, name)
                        method = resolved.getMethod(
                            name[0] as String,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ClassResolver.methodCache.put(790308448, method)
                    }
                    (method as Method).invoke(null, charValue, original.index.toLong(), seed, key.code) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                n[position] = mixed
                try {
                    var method = ClassResolver.methodCache.get(-1779552714)
                    if (method == null) {
                        method = (ClassResolver.resolveClass(
                            (KeyEvent.getMaxKeyCode() shr 16) + 55,
                            51 - MotionEvent.axisFromString(""),
                            ((KeyEvent.getMaxKeyCode() shr 16) + 16897).toChar()
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        ClassResolver.methodCache.put(-1779552714, method)
                    }
                    (method as Method).invoke(null, original, original)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The second pass turns each stored Long into a char by cutting it to an Int and then
            // to a Char.
            original.index = 0
            while (original.index < length) {
                toggleB = ((toggleA + 49) % 128)
                text[original.index] = n[original.index].toInt().toChar()
                try {
                    var method = ClassResolver.methodCache.get(-1779552714)
                    if (method == null) {
                        method = (ClassResolver.resolveClass(
                            55 - TextUtils.getOffsetBefore("", 0),
                            52 - (android.os.Process.myTid() shr 22),
                            (16897 - View.resolveSize(0, 0)).toChar()
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        ClassResolver.methodCache.put(-1779552714, method)
                    }
                    (method as Method).invoke(null, original, original)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // toggleA depends on toggleB, which was just set from toggleA, so each pass moves
                // both through the same 0..127 cycle.
                toggleA = ((toggleB + 7) % 128)
            }
            result[0] = String(text)
        }

    }

    /**
     * Both decodeText calls must finish before the string is built, because each writes its text
     * into slot 0 of its own holder array.
     */
    override fun toString(): String {
        val elapsed = SystemClock.elapsedRealtime()
        val prefix = arrayOfNulls<Any>(1)
        // With a positive elapsedRealtime, sign - 1 is 0, so the key char is 0. The offset from
        // makeMeasureSpec(0, 0) is 0.
        decodeText(
            (elapsed.sign - 1).toChar(),
            View.MeasureSpec.makeMeasureSpec(0, 0),
            20 - KeyEvent.getDeadChar(0, 0),
            prefix
        )
        val separator = arrayOfNulls<Any>(1)
        // The offset 20 - indexOf("", "") is 20, so this slice starts right where a 20-char first
        // slice ends.
        decodeText(
            Color.blue(0).toChar(),
            20 - TextUtils.indexOf("", ""),
            (ViewConfiguration.getEdgeSlop() shr 16) + 14,
            separator
        )
        // The geolocation is added through its own toString, and the trailing ")" closes the text
        // opened by the decoded prefix.
        val n = (prefix[0] as String).intern() + ip + (separator[0] as String).intern() + geolocation + ")"
        return n
    }
}
