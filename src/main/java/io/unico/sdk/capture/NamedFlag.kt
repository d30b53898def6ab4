/*
 * Holds an immutable name and flag pair with value-based equality and hashing. toString joins a
 * prefix, the name, a separator and the flag. The prefix and separator come from decodeText, which
 * turns each input char into an output char through reflectively loaded helpers, then optionally
 * rotates and reverses the result. The companion's init sets keyBytes, keyOffset and seed before
 * any decode can run.
 */
package io.unico.sdk.capture

import android.graphics.ImageFormat
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

class NamedFlag(
    private val name: String,
    private val flag: Boolean
) {
    fun readName(): String = name
    fun readFlag(): Boolean = flag

    // Two instances are equal when their name and flag match
    override fun equals(other: Any?): Boolean {
        // Check if the other object is the same instance
        if (this === other) {
            return true
        }

        // Check if the other object is not of the same class
        if (other !is NamedFlag) {
            return false
        }
        // Compare the name and flag properties of both objects
        return (this.name == other.name && this.flag == other.flag)
    }

    // Overriding hashCode() to keep the behavior consistent with equals()
    override fun hashCode(): Int {
        var result = name.hashCode()
        // Standard 31-multiplier combination, with the flag contributing 1 or 0. Example: names
        // with equal hashes differ only by the flag term.
        result = 31 * result + (if (flag) 1 else 0)
        return result
    }

    override fun toString(): String {
        // decodeText returns Unit, so a one-slot array serves as its output parameter.
        val prefix = arrayOfNulls<Any>(1)
        decodeText(
            8 - TextUtils.getCapsMode("", 0, 0),
            true,
            "",
            (android.os.Process.myPid() shr 22) + 194,
            35 - KeyEvent.getDeadChar(0, 0),
            prefix
        )
        val head = (prefix[0] as String).intern()
        val firstNanos = SystemClock.elapsedRealtimeNanos()
        // elapsedRealtimeNanos counts time since boot, so a positive reading gives a sign term of
        // 1. The offset and mask are then one less than their literals.
        val separatorOffset = 9 - (if (firstNanos < 0L) -1 else if (firstNanos == 0L) 0 else 1)
        val secondNanos = SystemClock.elapsedRealtimeNanos()
        val separatorMask = 178 - (if (secondNanos < 0L) -1 else if (secondNanos == 0L) 0 else 1)
        val separatorLength = TextUtils.getOffsetAfter("", 0) + 9
        val separator = arrayOfNulls<Any>(1)
        decodeText(separatorOffset, true, "", separatorMask, separatorLength, separator)
        // The Boolean is appended as its text form, true or false.
        return head + name + (separator[0] as String).intern() + flag
    }

    companion object {
        /**
         * Set by initKeys during companion initialization.
         */
        private var keyBytes: ByteArray? = null
        private var keyOffset = 0
        /**
         * Has no initializer and is assigned in the init block after initKeys.
         */
        private var seed: Int

        // Builds a method name from the key table, one byte per character
        @JvmStatic
        private fun decodeChunk(startPos: Short, xorMask: Short, initialOffset: Short, out: Array<Any?>) {
            // The buffer holds startPos * 4 + 1 bytes, and the first byte is 108 - xorMask. Every
            // caller here passes startPos 0. The loop then returns on its first pass without
            // reading keyBytes.
            var keyIdx = initialOffset + 4
            val bufLen = startPos * 4 + 1
            var y = 108 - xorMask
            val key = keyBytes
            val buf = ByteArray(bufLen)
            val last = bufLen - 1
            var bufIdx = 0
            if (key == null) {
                y = -last + keyIdx
            }
            while (true) {
                keyIdx++
                buf[bufIdx] = y.toByte()
                if (bufIdx == last) {
                    // Each byte maps to the char with the same low 8 bits
                    out[0] = String(buf, Charsets.ISO_8859_1)
                    return
                }
                bufIdx++
                y = -key!![keyIdx] + y
            }
        }

        // Decodes an obfuscated string through reflectively loaded helpers
        @JvmStatic
        private fun decodeText(
            offset: Int,
            reverse: Boolean,
            text: String?,
            mask: Int,
            length: Int,
            out: Array<Any?>
        ) {
            // For each of length positions, the char is mask plus the input char, passed with seed
            // through the transform helper. The advance helper then moves state.pos. After the
            // loop the result is rotated left by offset when offset is positive, and reversed when
            // reverse is set. text must supply at least length chars.
            val chars = text?.toCharArray()
            val state = DecodeState()
            var result = CharArray(length)

            state.pos = 0
            // The only change to state.pos inside this loop is the advance helper, so the loop
            // ends only when that helper moves it forward.
            while (state.pos < result.size) {
                state.current = chars!![state.pos]
                result[state.pos] = (mask + state.current.code).toChar()
                val pos = state.pos
                val current = result[pos]
                val transformed: Char
                try {
                    var transform = ReflectionCache.methods.get(-636811389)
                    if (transform == null) {
                        val size = View.MeasureSpec.getSize(0) + 27
                        val index = 2577 - TextUtils.lastIndexOf("", '0', 0, 0)
                        val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                        val owner = ReflectionCache.loadClass(
                            size,
                            index,
                            (-1 - (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1)).toChar()
                        ) as Class<*>
                        val methodName = arrayOfNulls<Any>(1)
                        decodeChunk(0, 1, -1, methodName)
                        transform = owner.getMethod(
                            methodName[0] as String,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        // Both advance sites use id 698798718. Whichever runs first resolves the
                        // Method for both.
                        ReflectionCache.methods.put(-636811389, transform)
                    }
                    transformed = (transform as Method).invoke(null, current.code, seed) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                result[pos] = transformed
                try {
                    var advance = ReflectionCache.methods.get(698798718)
                    if (advance == null) {
                        val owner = ReflectionCache.loadClass(
                            (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 44,
                            ImageFormat.getBitsPerPixel(0) + 1272,
                            View.MeasureSpec.makeMeasureSpec(0, 0).toChar()
                        ) as Class<*>
                        val methodName = arrayOfNulls<Any>(1)
                        decodeChunk(0, 0, -1, methodName)
                        advance = owner.getMethod(methodName[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methods.put(698798718, advance)
                    }
                    (advance as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }

            // Rotate left by offset
            if (offset > 0) {
                // Example: "abcde" with offset 2 becomes "cdeab". offset must not exceed the
                // length, or copyOfRange throws.
                state.shift = offset
                val temp = CharArray(result.size)
                System.arraycopy(result, 0, temp, 0, temp.size)
                val leftPart = temp.copyOfRange(0, state.shift)
                val rightPart = temp.copyOfRange(state.shift, temp.size)
                result = rightPart + leftPart
            }

            if (reverse) {
                // Example: "cdeab" becomes "baedc". Here too the loop relies on the advance helper
                // to move state.pos.
                val temp = CharArray(length)
                state.pos = 0
                while (state.pos < temp.size) {
                    temp[state.pos] = result[result.size - state.pos - 1]
                    try {
                        var advance = ReflectionCache.methods.get(698798718)
                        if (advance == null) {
                            val size = 44 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)
                            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            val owner = ReflectionCache.loadClass(
                                size,
                                (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 1271,
                                KeyEvent.keyCodeFromString("").toChar()
                            ) as Class<*>
                            val methodName = arrayOfNulls<Any>(1)
                            decodeChunk(0, 0, -1, methodName)
                            advance = owner.getMethod(methodName[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methods.put(698798718, advance)
                        }
                        (advance as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                result = temp
            }

            out[0] = String(result)
        }

        @JvmStatic
        private fun initKeys() {
            // An empty array rather than null, so decodeChunk keeps its 108 - xorMask starting
            // byte.
            keyBytes = ByteArray(0)
            keyOffset = 44
        }

        init {
            // Runs once, when the class is initialized, before any toString can call decodeText.
            initKeys()
            seed = -1870008741
        }
    }
}
