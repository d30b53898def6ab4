/*
 * Holds five fields (name, content and three flags) behind accessors, equality, hashing and a text
 * form, with helpers that build the text form's labels at run time. Every accessor and override
 * first adds a step to one of two counters shared by all instances, keeps the sum modulo 128, and
 * branches on its parity, so what a call does depends on earlier calls on any instance. toString
 * gets each label from decode. decode calls helper methods found by reflection through
 * ReflectionLoader and caches them under integer keys, and methodName supplies those helpers'
 * names.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.PointF
import android.media.AudioTrack
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

/**
 * The five constructor values are private and are read only through the accessors and overrides
 * below.
 */
class UnicoCheckLoaderloadSdkInjections12(
    private val name: String,
    private val content: String,
    private val enabled: Boolean,
    private val active: Boolean,
    private val required: Boolean
) {

    /**
     * From the initial accessState of 1 the sum is 24, which is stored in accessCounter; 24 is
     * even, so the branch yields 44 and the name is returned, while an odd sum throws.
     */
    fun getName(): String {
        val i = accessState + 23
        accessCounter = i % 128
        if ((if (i % 2 != 0) 41 else 44) != 41) {
            return name
        }
        throw NullPointerException()
    }

    /**
     * From accessState 1 the sum is 12, which is even and returns content; an odd sum throws.
     */
    fun getContent(): String {
        val i = accessState + 11
        accessCounter = i % 128
        if ((if (i % 2 != 0) 0 else 1) == 1) {
            return content
        }
        throw NullPointerException()
    }

    /**
     * Unlike the two getters above, this reads accessCounter and writes accessState; from
     * accessCounter 0 the sum is 9, which is odd, so active is returned, while an even sum throws.
     */
    fun isActive(): Boolean {
        val i = accessCounter + 9
        accessState = i % 128
        val result: Boolean
        if ((if (i % 2 == 0) 28 else 70) != 28) {
            result = active
        } else {
            throw ArithmeticException("/ by zero")
        }
        return result
    }

    /**
     * Takes two steps: accessState + 109 goes into accessCounter, then that + 37 goes into
     * accessState; from accessState 1 this gives 110, then 147 % 128 = 19, and the odd 147 returns
     * required.
     */
    fun isRequired(): Boolean {
        val i = accessState + 109
        accessCounter = i % 128
        val current = accessCounter
        val value = required
        val next = current + 37
        accessState = next % 128
        if ((if (next % 2 == 0) 21 else 27) != 21) {
            return value
        }
        throw NullPointerException()
    }

    /**
     * Compares name, content, enabled, active and required in that order and returns false at the
     * first difference; a non-instance gives false, and a full match still passes a final parity
     * check on accessCounter + 53 before returning true.
     */
    override fun equals(other: Any?): Boolean {
        var counter = accessCounter
        val i = counter + 23
        accessState = i % 128
        if (i % 2 == 0) {
            throw ArithmeticException("/ by zero")
        } else if (this === other) {
            return true
        }
        if ((if (other !is UnicoCheckLoaderloadSdkInjections12) 0 else 1) != 0) {
            val injections = other as UnicoCheckLoaderloadSdkInjections12
            if ((if (name != injections.name) 1 else 0) != 0) {
                val n = accessState + 115
                accessCounter = n % 128
                return false
            }
            if (content != injections.content) {
                return false
            }
            if ((if (enabled != injections.enabled) 19 else 81) != 81) {
                val n = accessCounter + 121
                accessState = n % 128
                return false
            }
            // Entered only when active matches; a mismatch falls through to the false at the end
            // of this block.
            if ((if (active != injections.active) 54 else 71) != 54) {
                if ((if (required != injections.required) 1 else 0) != 0) {
                    return false
                }
                val n = accessCounter + 53
                accessState = n % 128
                if (n % 2 == 0) {
                    throw ArithmeticException("/ by zero")
                }
                return true
            }
            return false
        }
        // Reached only when other is not an instance of this class; counter still holds the
        // accessCounter value read on entry.
        counter += 63
        accessState = counter % 128
        return false
    }

    /**
     * An odd sum uses the usual 31-multiplier combination of all five fields, counting each flag
     * as 1 or 0, while an even sum mixes name and content with shifts. Example on the odd path
     * with name "a" (hash 97), content "b" (98), enabled true, active false and required true:
     * (97*31+98)*31 = 96255, (96255+1)*31 = 2983936, (2983936+0)*31 = 92502016, plus 1 gives
     * 92502017.
     */
    override fun hashCode(): Int {
        val i = accessCounter + 47
        accessState = i % 128
        val branch = if (i % 2 == 0) 32 else 83
        var requiredHash = 1
        val base: Int
        var enabledHash: Int
        if (branch != 32) {
            base = (name.hashCode() * 31 + content.hashCode()) * 31
            enabledHash = if (enabled) 1 else 0
        } else {
            // Kotlin uses only the low five bits of an Int shift distance, so these shift by 7 and
            // 27.
            base = ((name.hashCode() shr 103) * content.hashCode()) ushr 91
            enabledHash = if (enabled) 1 else 0
        }
        // Sets enabledHash to the 1 it already holds; only the counters move.
        if (enabledHash != 0) {
            val n = accessState + 121
            accessCounter = n % 128
            val m = accessCounter + 23
            accessState = m % 128
            enabledHash = 1
        }
        val partial = (base + enabledHash) * 31
        val activeFlag = if (active) 1 else 0
        // Both arms yield the flag itself: 1 when active and 0 otherwise.
        val withActive = (partial + (if ((if (activeFlag != 0) 14 else 40) == 14) 1 else activeFlag)) * 31
        val requiredFlag = if (required) 1 else 0
        // requiredHash starts at 1 and is set to 0 only when required is false, so it adds the
        // flag's value.
        if (requiredFlag != 0) {
            val n = accessCounter + 103
            accessState = n % 128
        } else {
            requiredHash = requiredFlag
        }
        return withActive + requiredHash
    }

    /**
     * Produces five labels through decode, each from arguments computed by platform calls on empty
     * or zero inputs. It joins them with the field values in the order name, content, enabled,
     * active and required, and closes with ")". Each label is interned before use.
     */
    override fun toString(): String {
        val mask1 = KeyEvent.keyCodeFromString("").toByte()
        val seed1 = 1158140723 - TextUtils.getCapsMode("", 0, 0)
        val offset1 = 1912238406 + (ViewConfiguration.getKeyRepeatTimeout() shr 16)
        val lengthSeed1 = -56 - (ViewConfiguration.getScrollBarSize() shr 8)
        val shift1 = ((ViewConfiguration.getTouchSlop() shr 8) - 5).toShort()
        val out1 = arrayOfNulls<Any>(1)
        decode(mask1, seed1, offset1, lengthSeed1, shift1, out1)
        val beforeName = (out1[0] as String).intern()
        val nameValue = name

        val mask2 = (ViewConfiguration.getEdgeSlop() shr 16).toByte()
        val seed2 = (ViewConfiguration.getJumpTapTimeout() shr 16) + 1158140702
        val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
        // Sign tests like this reduce a value to -1, 0 or 1 before it shifts a fixed constant.
        val offset2 = 1912238426 - (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1)
        val maxVolume = AudioTrack.getMaxVolume()
        val lengthSeed2 = -63 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)
        val shift2 = (((android.os.Process.getThreadPriority(0) + 20) shr 6) + 6).toShort()
        val out2 = arrayOfNulls<Any>(1)
        decode(mask2, seed2, offset2, lengthSeed2, shift2, out2)
        val beforeContent = (out2[0] as String).intern()
        val contentValue = content

        val mask3 = Color.alpha(0).toByte()
        val seed3 = View.resolveSizeAndState(0, 0, 0) + 1158140702
        val nanos = SystemClock.elapsedRealtimeNanos()
        val offset3 = (if (nanos < 0L) -1 else if (nanos == 0L) 0 else 1) + 1912238437
        val uptime = SystemClock.uptimeMillis()
        val lengthSeed3 = (if (uptime < 0L) -1 else if (uptime == 0L) 0 else 1) - 57
        val shift3 = (98 - android.os.Process.getGidForName("")).toShort()
        val out3 = arrayOfNulls<Any>(1)
        decode(mask3, seed3, offset3, lengthSeed3, shift3, out3)
        val beforeEnabled = (out3[0] as String).intern()
        val enabledValue = enabled

        val mask4 = (ViewConfiguration.getDoubleTapTimeout() shr 16).toByte()
        val minVolume = AudioTrack.getMinVolume()
        val seed4 = 1158140702 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)
        val offset4 = (ViewConfiguration.getJumpTapTimeout() shr 16) + 1912238458
        val lengthSeed4 = Color.green(0) - 58
        val pointLength = PointF.length(0.0f, 0.0f)
        val shift4 = ((if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1) + 15).toShort()
        val out4 = arrayOfNulls<Any>(1)
        decode(mask4, seed4, offset4, lengthSeed4, shift4, out4)
        val beforeActive = (out4[0] as String).intern()
        val activeValue = active

        val mask5 = (ViewConfiguration.getScrollBarFadeDuration() shr 16).toByte()
        val nanos1 = SystemClock.elapsedRealtimeNanos()
        val seed5 = (if (nanos1 < 0L) -1 else if (nanos1 == 0L) 0 else 1) + 1158140701
        val uptime1 = SystemClock.uptimeMillis()
        val offset5 = 1912238477 - (if (uptime1 < 0L) -1 else if (uptime1 == 0L) 0 else 1)
        val lengthSeed5 = -64 - TextUtils.indexOf("", "", 0)
        val shift5 = ((ViewConfiguration.getEdgeSlop() shr 16) + 59).toShort()
        val out5 = arrayOfNulls<Any>(1)
        decode(mask5, seed5, offset5, lengthSeed5, shift5, out5)
        val result = beforeName + nameValue + beforeContent + contentValue + beforeEnabled + enabledValue +
                beforeActive + activeValue + (out5[0] as String).intern() + required + ")"

        // From accessState 1 the sum is 94, which is even, so the text is returned; an odd sum
        // throws.
        val i = accessState + 93
        accessCounter = i % 128
        if ((if (i % 2 != 0) 0 else 1) != 0) {
            return result
        }
        throw ArithmeticException("/ by zero")
    }

    companion object {
        /**
         * Every use narrows (x.toLong() xor XOR_KEY) with toInt, toShort or toByte, so only the
         * low 32, 16 or 8 bits of the key affect a result.
         */
        private const val XOR_KEY = 0x7b7b95aab8e3683dL
        /**
         * methodName reads this only after its first byte, which the calls here never reach.
         */
        private val methodNameData: ByteArray? = byteArrayOf()
        private val methodNameSeed = 109
        private val encodedShorts: ShortArray? = null
        /**
         * Both are stepped modulo 128 inside decode, and decodeState's parity picks which table
         * the character loop reads.
         */
        private var decodeCounter = 0
        private var decodeState = 1
        /**
         * Shared by every instance; the accessors and overrides take turns writing these two.
         */
        private var accessCounter = 0
        private var accessState = 1
        /**
         * These keys are passed to the reflective helpers, and the offset and length keys are also
         * XORed with XOR_KEY to shift table indices and lengths.
         */
        private var charKey = 35341619
        private var lengthKey = -1193056144
        private var offsetKey = 921101959
        private var encodedBytes: ByteArray? = byteArrayOf()

        // Decodes an obfuscated string through reflectively loaded helpers and stores it in out[0].
        private fun decode(mask: Byte, seed: Int, offset: Int, lengthSeed: Int, shift: Short, out: Array<Any?>) {
            // Holds the read position, the loop count, and the current and previous characters,
            // which the reflective helpers share.
            val cursor = DecodeCursor()
            val builder = StringBuilder()
            var length: Int
            try {
                // The first time, this loads a class through ReflectionLoader and fetches a
                // two-int static method named by methodName; later calls reuse the cached Method,
                // which the index lookup further down also reads under the same key.
                var method = ReflectionLoader.methodCache.get(-788997336)
                if (method == null) {
                    val loaded = ReflectionLoader.loadClass(
                        (android.os.Process.myTid() shr 22) + 55,
                        KeyEvent.keyCodeFromString("") + 1037,
                        TextUtils.getOffsetAfter("", 0).toChar()
                    ) as Class<*>
                    val nameOut = arrayOfNulls<Any>(1)
                    methodName(0, 0, 0, nameOut)
                    method = loaded.getMethod(
                        nameOut[0] as String,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    )
                    ReflectionLoader.methodCache.put(-788997336, method)
                }
                length = (method as Method).invoke(null, lengthSeed, lengthKey) as Int
            } catch (e: Throwable) {
                // Method.invoke wraps a helper's exception in InvocationTargetException, so
                // rethrowing the cause surfaces the helper's own exception; any other exception
                // passes through unchanged.
                throw e.cause ?: e
            }
            // A length of -1 means the length must be read from the encoded tables instead.
            val fromBytes = if (length == -1) 1 else 0
            if ((if (fromBytes != 0) 0 else 1) != 1) {
                var bytes = encodedBytes
                // When encodedBytes is present, each byte goes through a one-int helper into a new
                // array; the result only decides which table supplies the length below.
                if ((if (bytes != null) 74 else 79) != 79) {
                    val size = bytes!!.size
                    val decoded = ByteArray(size)
                    for (j in 0 until size) {
                        val raw = bytes[j]
                        val value: Byte
                        try {
                            var method = ReflectionLoader.methodCache.get(1731179746)
                            if (method == null) {
                                val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                                val loaded = ReflectionLoader.loadClass(
                                    (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 28,
                                    2688 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                                    (ViewConfiguration.getScrollBarFadeDuration() shr 16).toChar()
                                ) as Class<*>
                                val nameOut = arrayOfNulls<Any>(1)
                                methodName(0, 0, 1, nameOut)
                                method = loaded.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                                ReflectionLoader.methodCache.put(1731179746, method)
                            }
                            value = (method as Method).invoke(null, raw.toInt()) as Byte
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        decoded[j] = value
                    }
                    bytes = decoded
                }
                // With no byte table, the length comes from encodedShorts at offset plus the
                // adjusted offset key. Otherwise it comes from encodedBytes at an index that the
                // helper computes from offset and offsetKey. Either entry is added to the adjusted
                // length key and narrowed to Short or Byte.
                if ((if (bytes != null) 0 else 1) != 0) {
                    length = ((encodedShorts!![offset + (offsetKey.toLong() xor XOR_KEY).toInt()].toLong() xor XOR_KEY)
                        .toInt().toShort() + (lengthKey.toLong() xor XOR_KEY).toInt()).toShort().toInt()
                } else {
                    val source = encodedBytes
                    val index: Int
                    try {
                        var method = ReflectionLoader.methodCache.get(-788997336)
                        if (method == null) {
                            val loaded = ReflectionLoader.loadClass(
                                55 - (ViewConfiguration.getScrollBarSize() shr 8),
                                1037 - (ViewConfiguration.getScrollBarSize() shr 8),
                                (-1 - TextUtils.lastIndexOf("", '0', 0, 0)).toChar()
                            ) as Class<*>
                            val nameOut = arrayOfNulls<Any>(1)
                            methodName(0, 0, 0, nameOut)
                            method = loaded.getMethod(
                                nameOut[0] as String,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionLoader.methodCache.put(-788997336, method)
                        }
                        index = (method as Method).invoke(null, offset, offsetKey) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    length = ((source!![index].toLong() xor XOR_KEY).toInt().toByte() +
                            (lengthKey.toLong() xor XOR_KEY).toInt()).toByte().toInt()
                }
            }
            // A length of zero or less leaves the builder empty, so out[0] receives an empty
            // string.
            if ((if (length > 0) 39 else 17) == 39) {
                // Characters are read backward from this start, which moves one further when the
                // length came from the tables. Example: offset 10, length 4 and an adjusted offset
                // key of 0 give 12, or 13 on the table path.
                val start = offset + length - 2 + (offsetKey.toLong() xor XOR_KEY).toInt()
                val extra: Int
                if ((if (fromBytes != 0) 1 else 0) != 1) {
                    extra = 0
                } else {
                    val n = decodeCounter + 99
                    decodeState = n % 128
                    extra = 1
                }
                cursor.position = start + extra
                val first: Any
                try {
                    var method = ReflectionLoader.methodCache.get(-1387297828)
                    if (method == null) {
                        val loaded = ReflectionLoader.loadClass(
                            ExpandableListView.getPackedPositionChild(0L) + 29,
                            3028 - TextUtils.indexOf("", '0', 0, 0),
                            (TextUtils.getOffsetBefore("", 0) + 32616).toChar()
                        ) as Class<*>
                        val nameOut = arrayOfNulls<Any>(1)
                        methodName(0, 0, 2, nameOut)
                        method = loaded.getMethod(
                            nameOut[0] as String,
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Any::class.java
                        )
                        ReflectionLoader.methodCache.put(-1387297828, method)
                    }
                    // The first character is whatever cursor.current holds after this helper
                    // returns; the helper's return value is cast to StringBuilder to receive it.
                    first = (method as Method).invoke(null, cursor, seed, charKey, builder)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (first as StringBuilder).append(cursor.current)
                cursor.previous = cursor.current
                // Each byte is XORed with the low bits of XOR_KEY directly, without a helper;
                // again, only the null test on the result is used.
                var bytes = encodedBytes
                if ((if (bytes != null) 0 else 1) == 0) {
                    val size = bytes!!.size
                    val decoded = ByteArray(size)
                    var j = 0
                    while (j < size) {
                        decoded[j] = (bytes[j].toLong() xor XOR_KEY).toInt().toByte()
                        j++
                        val n = decodeCounter + 69
                        decodeState = n % 128
                    }
                    bytes = decoded
                }
                val useBytes: Int
                if ((if (bytes != null) 1 else 0) == 1) {
                    val n = decodeState + 21
                    decodeCounter = n % 128
                    // useBytes is 1 only when decodeState + 21 is even; from decodeState 1 the sum
                    // is 22, so the byte table is read.
                    useBytes = if ((if (n % 2 != 0) 1 else 0) != 1) 1 else 0
                } else {
                    useBytes = 0
                }
                cursor.count = 1
                // Starts at 1 because the first character is already appended, so the loop adds
                // length - 1 more.
                while ((if (cursor.count < length) 10 else 11) != 11) {
                    if ((if (useBytes != 0) 0 else 1) != 1) {
                        val raw = (encodedBytes!![cursor.position--].toLong() xor XOR_KEY).toInt().toByte()
                        // Each character is the previous one plus a signed delta: the XOR-adjusted
                        // entry plus shift, narrowed to Byte or Short, then XORed with mask.
                        // Example: previous 'A' (65), entry 3, shift 2 and mask 0 give 70, 'F'; a
                        // narrowed sum of -3 would step back to 62.
                        cursor.current = (cursor.previous.code + ((raw + shift).toByte().toInt() xor mask.toInt())).toChar()
                    } else {
                        val raw = (encodedShorts!![cursor.position--].toLong() xor XOR_KEY).toInt().toShort()
                        cursor.current = (cursor.previous.code + ((raw + shift).toShort().toInt() xor mask.toInt())).toChar()
                    }
                    builder.append(cursor.current)
                    cursor.previous = cursor.current
                    cursor.count++
                    val n = decodeCounter + 59
                    decodeState = n % 128
                }
            }
            // Written even when nothing was decoded, so callers can always cast out[0] to String.
            out[0] = builder.toString()
        }

        // Builds the name of a reflectively invoked helper method and stores it in out[0].
        private fun methodName(count: Byte, start: Short, base: Short, out: Array<Any?>) {
            // With count 0, which every call here passes, size is 1, so the loop stores the single
            // byte 105 - base and returns before reading data; a null methodNameData would lower
            // that byte by 1.
            val data = methodNameData
            var index = 3 - start * 4
            var current = 105 - base
            val size = count * 4 + 1
            val result = ByteArray(size)
            var pos = 0
            if (data == null) {
                current = -size + current
            }
            while (true) {
                val next = pos + 1
                index++
                result[pos] = current.toByte()
                if (next == size) {
                    // The String(byte[], int) constructor takes each char's high byte from the
                    // second argument, here 0, so each byte becomes a char from 0 to 255.
                    out[0] = java.lang.String(result, 0).toString()
                    return
                }
                // For longer names, each further byte subtracts the next data entry from the
                // running value; the first read is at index 4 - 4*start because index is
                // incremented before use.
                val step = data!![index]
                pos = next
                current = -step + current
            }
        }
    }
}
