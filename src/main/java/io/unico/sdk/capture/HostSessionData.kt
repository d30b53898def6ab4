/*
 * Holds four strings that Gson maps to and from the JSON keys hostInfo, hostKey, authorization and
 * userAgent, and exposes them through getters. equals and hashCode compare and combine all four
 * fields. toString joins the fields with pieces built by decodeString. The getters, equals,
 * hashCode and toString also advance four static counters in the companion, kept below 128, and in
 * some paths their parity decides between returning and throwing. The counters are shared by every
 * instance, so the order of calls across all instances changes which path a later call takes.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Method

/**
 * Session host connection data, serialized with Gson under the given field names.
 */
class HostSessionData (
    @SerializedName("hostInfo") private val hostInfoValue: String,
    @SerializedName("hostKey") private val hostKeyValue: String,
    @SerializedName("authorization") private val authorizationValue: String,
    @SerializedName("userAgent") private val userAgentValue: String
) {
    val hostInfo: String
        get() {
            // Both counter updates start from the same snapshot of guardStateC. With guardStateC =
            // 0, guardStateD first becomes 89 and is then overwritten with 71.
            val state = guardStateC
            val guard = state + 89
            guardStateD = guard % 128
            val guardParity = guard % 2
            val value = hostInfoValue
            val nextGuard = state + 71
            guardStateD = nextGuard % 128
            // The getter throws instead of returning whenever guardStateC + 71 is even. For
            // example, guardStateC = 1 gives 72.
            if (nextGuard % 2 == 0) {
                throw ArithmeticException("/ by zero")
            }
            return value
        }

    val hostKey: String
        get() {
            // Unlike hostInfo, the second step builds on the first. With guardStateC = 0,
            // guardStateD becomes 111, then 111 + 55 = 166, so guardStateC becomes 38 and the
            // getter returns because 166 is even.
            val guard = guardStateC + 111
            val state = guard % 128
            guardStateD = state
            val guardParity = guard % 2
            val value = hostKeyValue
            val nextGuard = state + 55
            guardStateC = nextGuard % 128
            // An odd sum makes this getter throw NullPointerException.
            if (nextGuard % 2 != 0) {
                throw NullPointerException()
            }
            return value
        }

    val authorization: String
        get() {
            // Reads guardStateD and writes guardStateC twice, so only the second write (state +
            // 113) stays. This getter has no throwing branch.
            val state = guardStateD
            val guard = state + 51
            guardStateC = guard % 128
            val guardParity = guard % 2
            val value = authorizationValue
            val nextGuard = state + 113
            guardStateC = nextGuard % 128
            val nextParity = nextGuard % 2
            return value
        }

    val userAgent: String
        get() {
            // Uses the same counter steps as hostInfo, with + 107 for the second step, but it
            // never throws.
            val state = guardStateC
            val guard = state + 89
            guardStateD = guard % 128
            val guardParity = guard % 2
            val value = userAgentValue
            val nextGuard = state + 107
            guardStateD = nextGuard % 128
            val nextParity = nextGuard % 2
            return value
        }

    override fun equals(other: Any?): Boolean {
        // The counter step runs before any comparison, so every equals call shifts the shared
        // state.
        val guard: Int = guardStateD + 77
        var state = guard % 128
        guardStateC = state
        val guardParity = guard % 2
        if (this === other) {
            // Identity alone does not guarantee true. The result is true only when the updated
            // state plus 33 is odd.
            state += 33
            guardStateD = state % 128
            return if (state % 2 == 0) false else true
        }
        if (other !is HostSessionData) {
            state += 111
            guardStateD = state % 128
            val otherParity = state % 2
            return false
        }
        // Fields are checked in declaration order. The first mismatch in hostInfo, authorization
        // or userAgent returns false at once.
        if (hostInfoValue != other.hostInfoValue) {
            return false
        }
        if (hostKeyValue == other.hostKeyValue) {
            if (authorizationValue != other.authorizationValue) {
                return false
            }
            if (userAgentValue != other.userAgentValue) {
                return false
            }
            return true
        }
        // A hostKey mismatch returns false only when guardStateC + 123 is odd. Otherwise it throws
        // NullPointerException.
        val nextGuard: Int = guardStateC + 123
        guardStateD = nextGuard % 128
        if (nextGuard % 2 != 0) {
            return false
        }
        throw NullPointerException()
    }

    override fun hashCode(): Int {
        // Only the final counter step depends on the first one. The hash itself reads no counter.
        val guard: Int = guardStateD + 105
        guardStateC = guard % 128
        val guardParity = guard % 2
        val hashCode = hostInfoValue.hashCode()
        val hashCode2 = hostKeyValue.hashCode()
        val hashCode3 = authorizationValue.hashCode()
        val hashCode4 = userAgentValue.hashCode()
        val nextGuard: Int = guardStateC + 59
        guardStateD = nextGuard % 128
        val nextParity = nextGuard % 2
        // Combines the field hashes with multiplier 31 in field order, wrapping on Int overflow.
        // For hashes 1, 2, 3 and 4 the result is ((1·31+2)·31+3)·31+4 = 31810.
        return (((((hashCode * 31) + hashCode2) * 31) + hashCode3) * 31) + hashCode4
    }

    override fun toString(): String {
        // Each piece is returned through a one-slot array that decodeString fills. The second
        // argument sets how many decoded chars it keeps.
        val firstHolder = arrayOfNulls<Any>(1)
        decodeString("", View.resolveSizeAndState(0, 0, 0) + 36, firstHolder)
        val firstPart = (firstHolder[0] as String).intern()
        val secondHolder = arrayOfNulls<Any>(1)
        decodeString("", TextUtils.lastIndexOf("", '0', 0) + 11, secondHolder)
        val secondPart = (secondHolder[0] as String).intern()
        val thirdHolder = arrayOfNulls<Any>(1)
        decodeString("", TextUtils.getCapsMode("", 0, 0) + 16, thirdHolder)
        val thirdPart = (thirdHolder[0] as String).intern()
        val fourthHolder = arrayOfNulls<Any>(1)
        decodeString("", View.combineMeasuredStates(0, 0) + 12, fourthHolder)
        // The pieces go before each field in the order firstPart, secondPart, thirdPart, fourth.
        // Each piece is interned first.
        val intern =
            firstPart + hostInfoValue + secondPart + hostKeyValue + thirdPart + authorizationValue + (fourthHolder[0] as String).intern() + userAgentValue + ""
        // The counter step runs after the string is built, so it cannot affect the returned text.
        val guard: Int = guardStateD + 13
        guardStateC = guard % 128
        val guardParity = guard % 2
        return intern
    }

    companion object {
        // Counters advanced on every call; their parity selects between the normal and the throwing paths.
        private var guardCounterA = 0
        private var guardCounterB = 1
        private var guardStateC = 0
        private var guardStateD = 1

        /**
         * chunkKeyA and chunkKeyB are XORed with a 64-bit constant and cut to a char before
         * mixing. chunkKeyC and chunkKeyD go directly to the reflective mixing call.
         */
        private var chunkKeyA = 0xC439.toChar()
        private var chunkKeyB = 0x3BB4.toChar()
        private var chunkKeyC = 0x49BB.toChar()
        private var chunkKeyD = 0xD5CE.toChar()

        private var decodeSeed: Int = 0
        /**
         * Only decodeChunk reads this table. Bytes from it are added one after another to build
         * each char.
         */
        private var decodeTable: ByteArray?

        init {
            decodeTable = ByteArray(0)
            decodeSeed = 39
        }

        // Builds a short string from the decode table; used as a reflective method name.
        private fun decodeChunk(arg1: Short, arg2: Short, arg3: Byte, arg4Array: Array<Any?>): Unit {
            // Table reads start at arg1 + 5, because arg1Local is incremented before each read.
            var arg1Local = arg1 + 4
            val table = decodeTable

            // Output length is 1 + 2·arg3 bytes. When arg3 is 0, the loop stores one byte and
            // exits without touching the table.
            var tempByteArray = ByteArray(1 + arg3 * 2)

            var index = 0
            // The first byte is 100 - arg2, plus the array length when the table is null.
            var predValue : Int = 100 - arg2
            if (table == null)
                predValue += tempByteArray.size

            while (true) {
                tempByteArray[index] = predValue.toByte()
                index++
                if (index == tempByteArray.size)
                    break
                arg1Local++
                predValue += table!![arg1Local]
            }

            // One char per byte, high byte zero
            arg4Array[0] = String(CharArray(tempByteArray.size) { (tempByteArray[it].toInt() and 0xFF).toChar() })
        }

        // Decodes the input two chars at a time over 16 rounds; the mixing steps and the
        // cursor advance are invoked reflectively.
        private fun decodeString(arg1: String, arg2: Int, arg3Vector: Array<Any?>) {
            // With guardCounterB = 1 the sum is 118, which is even, so decoding proceeds. An odd
            // sum throws before any work is done.
            val guard = guardCounterB + 117
            guardCounterA = guard % 128
            if (guard % 2 != 0) {
                throw NullPointerException()
            }
            val arg2Local = arg2
            // Input is consumed two chars at a time at position and position + 1, so an odd-length
            // input would overrun the array on its last pair.
            val tempArg1Array = arg1.toCharArray()
            val cursor = DecodeCursor()
            val result = CharArray(tempArg1Array.size)
            cursor.position = 0
            val tempCurrent = CharArray(2)

            while (cursor.position < tempArg1Array.size) {
                tempCurrent[0] = tempArg1Array[cursor.position]
                tempCurrent[1] = tempArg1Array[cursor.position + 1]

                // Every pair restarts from the same seed, so pairs are transformed independently
                // of one another.
                var currentSeed = 58224
                var round = 0

                while (round < 16) {
                    val lastFetched = tempCurrent[1]
                    val outOf = tempCurrent[0]

                    // The mixed value combines the left char, the round seed and the left char
                    // shifted left 4. The right shift by 5 is passed separately.
                    val oldLetterCurrent = (outOf.code + currentSeed) xor
                        ((outOf.code shl 4) + (chunkKeyA.code.toLong() xor 0xfcc25b32ffb13905uL.toLong()).toInt().toChar().code)
                    val nextOfLast = outOf.code ushr 5

                    val tempRes = try {
                        // The Method is resolved once, stored under this key and then reused for
                        // every later round and call.
                        var method = ClassResolver.methodCache[622510083]
                        if (method == null) {
                            val threadTime = SystemClock.currentThreadTimeMillis()
                            val resolved = ClassResolver.resolveClass(
                                45 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1),
                                516 - TextUtils.lastIndexOf("", '0', 0, 0),
                                Color.argb(0, 0, 0, 0).toChar()
                            ) as Class<*>
                            val nameHolder = arrayOfNulls<Any>(1)
                            decodeChunk(-1, 1, 0, nameHolder)
                            method = resolved.getMethod(
                                nameHolder[0] as String,
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                            )
                            ClassResolver.methodCache[622510083] = method
                        }
                        (method as Method).invoke(null, lastFetched.code, oldLetterCurrent, nextOfLast, chunkKeyD.code) as Char
                    } catch (e: Throwable) {
                        // Reflective invoke wraps errors in InvocationTargetException. Rethrowing
                        // the cause surfaces the original exception to callers.
                        throw e.cause ?: e
                    }
                    // The right char is replaced first. The next half-step then mixes from that
                    // new right char.
                    tempCurrent[1] = tempRes

                    val k = tempCurrent[0]
                    val updCurrentSeedKey = (tempRes.code + currentSeed) xor
                        ((tempRes.code shl 4) + (chunkKeyB.code.toLong() xor 0xfcc25b32ffb13905uL.toLong()).toInt().toChar().code)
                    val updCurrentSeedMask = tempRes.code ushr 5

                    val tempRes2 = try {
                        // Uses the same cache key as the first half-step, so after the first
                        // lookup this branch is not entered.
                        var method = ClassResolver.methodCache[622510083]
                        if (method == null) {
                            val threadTime = SystemClock.currentThreadTimeMillis()
                            val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
                            val complexValue = TypedValue.complexToFloat(0)
                            val resolved = ClassResolver.resolveClass(
                                45 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1),
                                (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1) + 517,
                                (if (complexValue > 0.0f) 1 else if (complexValue == 0.0f) 0 else -1).toChar()
                            ) as Class<*>
                            val nameHolder = arrayOfNulls<Any>(1)
                            decodeChunk(-1, 1, 0, nameHolder)
                            method = resolved.getMethod(
                                nameHolder[0] as String,
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                            )
                            ClassResolver.methodCache[622510083] = method
                        }
                        (method as Method).invoke(null, k.code, updCurrentSeedKey, updCurrentSeedMask, chunkKeyC.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // After both half-steps, the pair has been updated in a Feistel-like order:
                    // right from left, then left from the new right.
                    tempCurrent[0] = tempRes2

                    // The seed falls each round: 58224, then 17721, then -22782, and it keeps
                    // going below zero without wrapping issues in Int.
                    currentSeed -= 40503
                    round++
                }

                // Each finished pair is written back at the same offset it was read from.
                result[cursor.position] = tempCurrent[0]
                result[cursor.position + 1] = tempCurrent[1]

                // Advances the cursor to the next pair
                try {
                    // The loop ends only if this reflective call moves cursor.position forward.
                    // The cursor is passed as both arguments.
                    var method = ClassResolver.methodCache[1070087820]
                    if (method == null) {
                        val resolved = ClassResolver.resolveClass(
                            TextUtils.indexOf("", "") + 28,
                            2851 - ExpandableListView.getPackedPositionChild(0L),
                            (25905 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)).toChar()
                        ) as Class<*>
                        val nameHolder = arrayOfNulls<Any>(1)
                        decodeChunk(-1, 0, 0, nameHolder)
                        method = resolved.getMethod(nameHolder[0] as String, Any::class.java, Any::class.java)
                        ClassResolver.methodCache[1070087820] = method
                    }
                    (method as Method).invoke(null, cursor, cursor)
                } catch (e: Throwable) {
                    // Unwraps the reflective wrapper the same way as the mixing calls.
                    throw e.cause ?: e
                }
                // Updates guardCounterB from guardCounterA. The next decodeString call checks this
                // value on entry.
                val nextGuard = guardCounterA + 9
                guardCounterB = nextGuard % 128
                val nextParity = nextGuard % 2
            }

            // Keeps only the first arg2 chars of the decoded buffer, so arg2 must not exceed the
            // input length.
            arg3Vector[0] = String(result, 0, arg2Local)
            return
        }
    }

}
