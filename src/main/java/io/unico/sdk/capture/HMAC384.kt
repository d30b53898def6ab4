/*
 * Holds a label and an arbitrary payload as a TrackedEvent value, with equality, hashing and text
 * built from both fields. Every accessor and override also moves two counters shared by all
 * instances, index and step, by fixed offsets modulo 128, and some branches throw depending on the
 * parity of those sums. toString gets its fixed prefix and separator from the private decode
 * routine. decode maps a character table and one chosen input through methods looked up by
 * reflection and cached in ReflectionCache under integer keys, and decodeSpec builds the names
 * used for those lookups from keyBytes.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.PointF
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

class HMAC384(private val labelText: String, private val payloadValue: Any) : TrackedEvent {

    val label: String
        get() {
            // The counters live in the companion, so reading label on any instance changes the
            // state every other instance sees; the returned value is always labelText whatever the
            // counters hold.
            step = (index + 107) % 128
            index = (step + 9) % 128
            return labelText
        }

    val payload: Any
        get() {
            val currentStep = step
            index = (currentStep + 17) % 128
            val payloadLocal = payloadValue
            // With step at 1, next is 66, index becomes 66 and the even sum returns the payload;
            // with step at 0, next is 65 and the getter throws NullPointerException instead.
            val next = currentStep + 65
            index = next % 128
            if (next % 2 == 0) {
                return payloadLocal
            }
            throw NullPointerException()
        }

    override fun equals(other: Any?): Boolean {
        // With step at 1 the sum is 58, which is even, so the comparison goes ahead; with step at
        // 0 it is 57, which is odd, and equals throws before comparing anything.
        val next = step + 57
        index = next % 128
        if (next % 2 != 0) {
            throw ArithmeticException("/ by zero")
        }
        if (this === other) return true
        if (other !is HMAC384) return false
        val hmac: HMAC384 = other
        // On a label mismatch, the parity of index plus 53 picks the outcome: index 0 gives 53,
        // which is odd, and returns false, while index 1 gives 54, which is even, and throws.
        if (this.labelText != hmac.labelText) {
            val currentIndex = index
            step = (currentIndex + 41) % 128
            val round = currentIndex + 53
            step = round % 128
            if (round % 2 == 0) {
                throw ArithmeticException("/ by zero")
            }
            return false
        }
        // Labels already match here, so the result rests only on the payload's own equals.
        return this.payloadValue == hmac.payloadValue
    }

    override fun hashCode(): Int {
        step = (index + 59) % 128
        // Uses the usual 31 multiplier over the same two fields equals compares; the counter
        // writes on either side do not change the returned value.
        val i2 = labelText.hashCode() * 31 + payloadValue.hashCode()
        step = (index + 123) % 128
        return i2
    }

    override fun toString(): String {
        // The shift comes from a platform call on a constant argument, and decode writes its
        // string into the one-slot array, which is then cast and interned.
        val prefixShift = ExpandableListView.getPackedPositionType(0L) + 127
        val prefixResult = arrayOfNulls<Any>(1)
        decode(null, prefixShift, null, "", prefixResult)
        val prefix = (prefixResult[0] as String).intern()
        val separatorShift = TextUtils.lastIndexOf("", '0') + 128
        val separatorResult = arrayOfNulls<Any>(1)
        decode(null, separatorShift, null, "", separatorResult)
        // Builds the decoded prefix, the label, the decoded separator and the payload's string
        // form, in that order.
        val text = prefix + labelText + (separatorResult[0] as String).intern() + payloadValue + ""
        step = (index + 27) % 128
        return text
    }

    companion object {
        /**
         * These fields are shared by every instance and by decode: keyBytes feeds decodeSpec,
         * table is the character table decode maps through, key is the value given to the second
         * reflected method, and flagB and flagA pick which input decode reads.
         */
        private var keyBytes: ByteArray? = ByteArray(0)
        private var keySeed: Int = 70
        /**
         * decode updates counterA and counterB as the other counter plus an offset modulo 128,
         * which keeps both in 0 to 127.
         */
        private var counterA: Int = 0
        private var counterB: Int = 1
        private var index: Int = 0
        private var step: Int = 1
        private var flagA: Boolean = true
        private var flagB: Boolean = true
        private var table: CharArray? = CharArray(0)
        private var key: Int = 224900869

        // Decodes an obfuscated string into result[0]; reflection failures are rethrown unwrapped.
        private fun decode(codes: IntArray?, shift: Int, text: String?, salt: String?, result: Array<Any?>) {
            // Salt is converted to bytes only when it is non-null; the flagB branch later asserts
            // these bytes are present.
            var saltBytes: ByteArray? = null
            if (salt != null) {
                counterA = (counterB + 1) % 128
                saltBytes = salt.toByteArray(charset(""))
            }

            val textChars: CharArray? = text?.toCharArray()
            val mode = DecodeCursor()

            // Each table character is passed through a reflected method taking an int; the mapped
            // copy is held only in the local variable for this call, and the companion field is
            // never reassigned.
            var table = HMAC384.table
            if (table != null) {
                val length = table.size
                val decodedTable = CharArray(length)
                for (position in 0 until length) {
                    val encoded = table[position]
                    val char: Char = try {
                        // Each Method is looked up once per cache key and then stored, so later
                        // calls skip class loading and getMethod.
                        var method = ReflectionCache.methods.get(1989253885)
                        if (method == null) {
                            val loaderIndex = 27 - Color.red(0)
                            val loaderOffset = 2440 - Color.blue(0)
                            val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                            val loaded = ReflectionCache.loadClass(loaderIndex, loaderOffset,
                                    (1 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1)).toChar()) as Class<*>
                            method = loaded.getMethod(decodeSpec((-1).toShort(), (-1 + 1).toByte(), (-1 + 1)), Int::class.java)
                            ReflectionCache.methods.put(1989253885, method)
                        }
                        (method as Method).invoke(null, encoded.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    decodedTable[position] = char
                }
                table = decodedTable
            }

            val key = HMAC384.key

            // value comes from key through a second reflected method and is subtracted from every
            // looked-up table character in all three branches below.
            val value: Int = try {
                var method = ReflectionCache.methods.get(2121126195)
                if (method == null) {
                    val uptimeMillis = SystemClock.uptimeMillis()
                    val loaded = ReflectionCache.loadClass((if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1) + 58,
                            (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 1722,
                            TextUtils.getOffsetBefore("", 0).toChar()) as Class<*>
                    method = loaded.getMethod(decodeSpec((-1).toShort(), (-(-1)).toByte(), (-(-1) - 1)), Int::class.java)
                    ReflectionCache.methods.put(2121126195, method)
                }
                (method as Method).invoke(null, key) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            // The checks run in order: flagB reads the salt bytes, otherwise flagA reads the text
            // characters, otherwise the int codes; whichever input is chosen must be non-null, or
            // its !! throws NullPointerException.
            if (flagB) {
                mode.length = saltBytes!!.size
                val chars = CharArray(mode.length)
                mode.position = 0
                counterA = (counterB + 27) % 128
                // The loop's own code never changes mode.position here; only the reflected call
                // made with the cursor as both arguments can move it and end the loop.
                while (mode.position < mode.length) {
                    val round = counterB + 33
                    counterA = round % 128
                    // The parity of counterB plus 33 decides which index expression reads the salt
                    // byte for this slot.
                    if (round % 2 != 0) {
                        chars[mode.position] = (table!![saltBytes[mode.length - 0 + mode.position] + shift].code - value).toChar()
                        try {
                            var method = ReflectionCache.methods.get(-511316555)
                            if (method == null) {
                                val measureMode = View.MeasureSpec.getMode(0) + 34
                                val packedPositionType = 2818 - ExpandableListView.getPackedPositionType(0L)
                                val convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                                val loaded = ReflectionCache.loadClass(measureMode, packedPositionType,
                                        (if (convertQuartSecToDecDegrees > 0.0) 1 else if (convertQuartSecToDecDegrees == 0.0) 0 else -1).toChar()) as Class<*>
                                method = loaded.getMethod(decodeSpec((-1).toShort(), (-1 + 3).toByte(), (-1 + 3 - 2)), Any::class.java, Any::class.java)
                                ReflectionCache.methods.put(-511316555, method)
                            }
                            (method as Method).invoke(null, mode, mode)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    } else {
                        chars[mode.position] = (table!![saltBytes[mode.length - 1 - mode.position] + shift].code - value).toChar()
                        try {
                            var method = ReflectionCache.methods.get(-511316555)
                            if (method == null) {
                                val length = PointF.length(0.0f, 0.0f)
                                val loaded = ReflectionCache.loadClass(34 - (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1),
                                        KeyEvent.getDeadChar(0, 0) + 2818, Color.alpha(0).toChar()) as Class<*>
                                method = loaded.getMethod(decodeSpec((-1).toShort(), (-1 + 3).toByte(), (-1 + 3 - 2)), Any::class.java, Any::class.java)
                                ReflectionCache.methods.put(-511316555, method)
                            }
                            (method as Method).invoke(null, mode, mode)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                }
                // The chars array was sized to the salt length, so the string has one character
                // per salt byte.
                result[0] = String(chars)
            } else if (flagA) {
                mode.length = textChars!!.size
                val chars = CharArray(mode.length)
                mode.position = 0
                while (mode.position < mode.length) {
                    // Each slot takes the text character at the mirrored index, lowers its code by
                    // shift, uses that as a table index, then subtracts value; for a 3-character
                    // text, slot 0 reads textChars[2].
                    chars[mode.position] = (table!![textChars[mode.length - 1 - mode.position].code - shift].code - value).toChar()
                    try {
                        var method = ReflectionCache.methods.get(-511316555)
                        if (method == null) {
                            val packedPositionGroup = 34 - ExpandableListView.getPackedPositionGroup(0L)
                            val keyCode = 2818 - KeyEvent.keyCodeFromString("")
                            val length = PointF.length(0.0f, 0.0f)
                            val loaded = ReflectionCache.loadClass(packedPositionGroup, keyCode,
                                    (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1).toChar()) as Class<*>
                            method = loaded.getMethod(decodeSpec((-1).toShort(), (-1 + 3).toByte(), (-1 + 3 - 2)), Any::class.java, Any::class.java)
                            ReflectionCache.methods.put(-511316555, method)
                        }
                        (method as Method).invoke(null, mode, mode)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                val decoded = String(chars)
                // After decoding, the parity of counterA plus 69 decides the outcome: counterA 0
                // gives 69, which is odd, and stores the string, while an even sum throws
                // NullPointerException and result stays unset.
                val round = counterA + 69
                counterB = round % 128
                if (round % 2 == 0) {
                    throw NullPointerException()
                }
                result[0] = decoded
            } else {
                mode.length = codes!!.size
                val chars = CharArray(mode.length)
                mode.position = 0
                while (mode.position < mode.length) {
                    // This branch advances its own position; with two codes, slot 0 reads codes[1]
                    // and slot 1 reads codes[0], so the input is reversed before the table lookup.
                    chars[mode.position] = (table!![codes[mode.length - 1 - mode.position] - shift].code - value).toChar()
                    mode.position++
                }
                result[0] = String(chars)
            }
        }

        // Builds a reflected method name from keyBytes.
        private fun decodeSpec(start: Short, seed: Byte, sizeKey: Int): String {
            val bs = keyBytes
            // Every call in this class passes a sizeKey of 0, so size is 1 and the loop returns
            // right after writing the first byte.
            val size = 1 - sizeKey * 3
            var pos = start + 4
            // The first byte is seed plus 109, cut down to a byte, unless keyBytes is null, in
            // which case it becomes size minus (start plus 4).
            var acc = seed + 109
            val bytes = ByteArray(size)
            var i = 0
            if (bs == null) {
                acc = -pos + size
            }
            while (true) {
                bytes[i] = acc.toByte()
                i++
                if (i == size) {
                    // ISO_8859_1 maps each byte straight to one character, so the name has exactly
                    // size characters.
                    return String(bytes, Charsets.ISO_8859_1)
                }
                // Each further byte subtracts the next keyBytes entry from the running total,
                // starting at index start plus 5.
                pos++
                acc = -bs!![pos] + acc
            }
        }
    }

}
