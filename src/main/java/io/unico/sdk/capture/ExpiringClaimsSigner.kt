/*
 * Adds an expiry claim to a caller's claims map and signs it with a key looked up by id. The claim
 * name and other strings are produced at run time by a character-decoding routine.
 * signWithExpiration drives the flow: fetchKey gets the key text, decryptString yields the claim
 * name, expirationEpochSeconds supplies the value, and the inherited sign produces the result. The
 * object's init must run initEncodedBytes and initKeys before any decoding, because decryptString
 * and decodeBytes read the fields those two set. Shared counters in the object change on every
 * call and feed the branch choice inside decryptString.
 */
package io.unico.sdk.capture

import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.ViewConfiguration

import java.lang.reflect.Method
import java.util.Calendar

/**
 * As a Kotlin object, all callers share one copy of the key fields and counters below.
 */
object ExpiringClaimsSigner : ClaimsSigner() {

    /**
     * Source bytes for decodeBytes; initEncodedBytes sets them to an empty array, and decodeBytes
     * takes a separate start path when they are null.
     */
    private var encodedBytes: ByteArray? = null
    private var encodedBytesOffset = 0
    /**
     * The three key parts are assigned only by initKeys, and decryptString folds all three into
     * every output character.
     */
    private var xorKeyLong = 0L
    private var xorKeyChar = '\u0000'
    private var xorKeyInt = 0

    // Control-flow counters
    private var bufferIndexA: Int = 0
    private var bufferIndexB: Int = 1
    /**
     * Each update stores a sum modulo 128, and only positive constants are added to values
     * starting at 0 or 1, so these stay within 0..127.
     */
    private var branchState: Int = 0
    private var branchStateNext: Int = 1

    /**
     * Set once in init from decryptString's output, then interned.
     */
    private val claimKey: String

    init {
        // This must come before any decode, because decodeBytes, reached through decryptString,
        // reads encodedBytes.
        initEncodedBytes()
        // Puts the counters in a known state before the decode below, whose first branch reads
        // bufferIndexB.
        bufferIndexA = 0
        bufferIndexB = 1
        branchState = 0
        branchStateNext = 1
        // The key fields must be set before decryptString, which XORs each output character with a
        // mask built from them.
        initKeys()
        val i = TextUtils.getCapsMode("", 0, 0) + 663057620
        val c = ((ViewConfiguration.getJumpTapTimeout() shr 16) + 61617).toChar()
        val os = arrayOfNulls<Any>(1)
        // The result comes back through the one-slot array os, not a return value, and the cast
        // below expects a String in slot 0.
        decryptString(i, "\u0000\u0000\u0000\u0000", "", "", c, os)
        claimKey = (os[0] as String).intern()
        val i1 = branchState + 119
        branchStateNext = i1 % 128
        val i2 = i1 % 2
    }

    /**
     * Mutates the caller's map. The decoded claim name is put with the expiry in epoch seconds,
     * replacing any existing entry under that key, and then the whole map is signed. Because the
     * claim is inserted before sign runs, the signature covers it.
     */
    @JvmStatic
    fun signWithExpiration(
        claims: MutableMap<String, Any>,
        keyId: String,
        keySource: UnicoCheckLoaderloadSdkInjections17
    ): String {
        val i = branchStateNext + 63
        branchState = i % 128
        val i1 = i % 2
        val s = fetchKey(keySource, keyId)
        val i2 = Gravity.getAbsoluteGravity(0, 0) + 663057620
        val c = (61617 - TextUtils.getOffsetAfter("", 0)).toChar()
        val os = arrayOfNulls<Any>(1)
        decryptString(i2, "\u0000\u0000\u0000\u0000", "", "", c, os)
        claims[(os[0] as String).intern()] = expirationEpochSeconds()
        // sign comes from ClaimsSigner and receives the key text, which is empty when the lookup
        // found nothing.
        val s1 = sign(s, claims)
        val i3 = branchStateNext + 31
        branchState = i3 % 128
        val i4 = i3 % 2
        return s1
    }

    // Current time plus ten minutes, in epoch seconds
    private fun expirationEpochSeconds(): Long {
        val i = branchState + 91
        branchStateNext = i % 128
        val i1 = i % 2
        // Calendar uses the default zone, but timeInMillis is epoch-based, so the zone does not
        // affect the returned instant.
        val instance = Calendar.getInstance()
        instance.add(Calendar.MINUTE, 10)
        // Integer division drops the milliseconds. For example, a start of 1,000,000 ms becomes
        // 1,600,000 ms after the add, and this returns 1600.
        val l = instance.timeInMillis / 1000
        val i2 = branchState + 3
        branchStateNext = i2 % 128
        val i3 = i2 % 2
        return l
    }

    /**
     * Looks the key up by id through keySource.render and never returns null. A missing result
     * becomes an empty string, so callers cannot tell a missing key from an empty one.
     */
    private fun fetchKey(
        keySource: UnicoCheckLoaderloadSdkInjections17,
        keyId: String
    ): String {
        var s = keySource.render(
            UnicoCheckLoaderloadSdkInjections18(keyId, UnicoCheckLoaderloadSdkInjections19.STRING)
        )
        if (s == null) {
            val state = branchState
            val i = state + 99
            branchStateNext = i % 128
            val i1 = i % 2
            val i2 = state + 121
            branchStateNext = i2 % 128
            val i3 = i2 % 2
            s = ""
        }
        val i = branchState + 11
        branchStateNext = i % 128
        val i1 = i % 2
        return s
    }

    // Decodes an obfuscated string into o[0]; helper methods are resolved reflectively and cached
    private fun decryptString(
        i: Int,
        s: String,
        s1: String,
        s2: String,
        c: Char,
        o: Array<Any?>
    ) {
        // Any throwable, including those unwrapped from reflective calls, reaches rethrow at the
        // bottom, which throws it unchanged.
        try {
            // Roles of the inputs: s2 seeds the rolling state array, s becomes the table array2,
            // and s1 is the input being decoded. The output has exactly s1's length.
            val charArray = s2.toCharArray()
            val branch = bufferIndexB + 71
            bufferIndexA = branch % 128
            if (branch % 2 != 0) {
                s1.toCharArray()
                throw NullPointerException()
            }
            val charArray2 = s1.toCharArray()
            val charArray3 = s.toCharArray()
            val filterRecord = DecodeState()
            val length = charArray.size
            val array = CharArray(length)
            val length1 = charArray3.size
            val array2 = CharArray(length1)
            // The loop rewrites array and array2 in place, so it works on copies of the input
            // characters.
            System.arraycopy(charArray, 0, array, 0, length)
            System.arraycopy(charArray3, 0, array2, 0, length1)
            // Seeds the state by XORing the first state character with c and shifting the third
            // table character by i. This requires at least one character in s2 and at least three
            // in s.
            array[0] = (array[0].code xor c.code).toChar()
            array2[2] = (array2[2].code + i).toChar()
            val length2 = charArray2.size
            val array3 = CharArray(length2)
            // filterRecord carries the loop position. Each helper below receives it, and its
            // current field is read back after the third helper.
            filterRecord.index = 0
            while (filterRecord.index < length2) {
                val step = bufferIndexA + 71
                bufferIndexB = step % 128
                val stepParity = step % 2

                // Gets a table index from a helper that sees only filterRecord. array2 is then
                // read at this index, so the helper must return a position inside s's length.
                val intValue: Int = try {
                    val os1 = arrayOf<Any?>(filterRecord)
                    // Method objects are cached in ReflectionCache under fixed integer keys. After
                    // the first miss, the class load and the name decoding are skipped and the
                    // cached Method is invoked with a null receiver, as a static call.
                    var method: Any? = ReflectionCache.methods.get(1701627852)
                    if (method == null) {
                        val c1 = ReflectionCache.loadClass(
                            27 - (KeyEvent.getMaxKeyCode() shr 16),
                            (ViewConfiguration.getPressedStateDuration() shr 16) + 2012,
                            (33769 - TextUtils.indexOf("", "", 0)).toChar()
                        ) as Class<*>
                        val b: Byte = 0
                        val b1: Byte = b
                        val os2 = arrayOfNulls<Any>(1)
                        decodeBytes(b.toInt(), b1.toShort(), b1.toInt(), os2)
                        method = c1.getMethod(os2[0] as String, Any::class.java)
                        ReflectionCache.methods.put(1701627852, method)
                    }
                    (method as Method).invoke(null, *os1) as Int
                } catch (e: Throwable) {
                    // Method.invoke wraps an exception thrown by the target in
                    // InvocationTargetException. Taking cause rethrows the target's own exception,
                    // while failures without a cause, such as a missing method, propagate as they
                    // are.
                    throw e.cause ?: e
                }

                // This second index serves as both the read and the write position in array and
                // array2 for the current character.
                val intValue1: Int = try {
                    val os2 = arrayOf<Any?>(filterRecord)
                    var method: Any? = ReflectionCache.methods.get(1686150497)
                    if (method == null) {
                        val c1 = ReflectionCache.loadClass(
                            TextUtils.lastIndexOf("", '0', 0, 0) + 56,
                            1091 - MotionEvent.axisFromString(""),
                            (ViewConfiguration.getKeyRepeatTimeout() shr 16).toChar()
                        ) as Class<*>
                        val b = encodedBytes!!.size.toByte()
                        val os3 = arrayOfNulls<Any>(1)
                        decodeBytes(0, b.toShort(), (b - 4).toByte().toInt(), os3)
                        method = c1.getMethod(os3[0] as String, Any::class.java)
                        ReflectionCache.methods.put(1686150497, method)
                    }
                    (method as Method).invoke(null, *os2) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }

                // The state character is picked by index % 4 and scaled. For index 5 it is
                // array[1], so s2 needs four characters once s1 has four or more.
                val first = array[filterRecord.index % 4].code * 32718
                val c1 = array2[intValue]
                // The return value is discarded, so only changes made through filterRecord can
                // carry forward, such as the current field read below.
                try {
                    val os1 = arrayOfNulls<Any>(3)
                    os1[2] = c1.code
                    os1[1] = first
                    os1[0] = filterRecord
                    var method: Any? = ReflectionCache.methods.get(1798546916)
                    if (method == null) {
                        val c2 = ReflectionCache.loadClass(
                            28 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                            TextUtils.indexOf("", '0') + 2523,
                            ((ViewConfiguration.getPressedStateDuration() shr 16) + 5643).toChar()
                        ) as Class<*>
                        val b: Byte = 0
                        val b1 = (b + 1).toByte()
                        val os2 = arrayOfNulls<Any>(1)
                        decodeBytes(b.toInt(), b1.toShort(), (b1 - 1).toByte().toInt(), os2)
                        method = c2.getMethod(
                            os2[0] as String,
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionCache.methods.put(1798546916, method)
                    }
                    (method as Method).invoke(null, *os1)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }

                val second = array[intValue1].code * 32718
                val c2 = array2[intValue]
                // Combines the scaled state character with the same table character and returns
                // the replacement that is stored back into array2.
                val charValue: Char = try {
                    val os1 = arrayOfNulls<Any>(2)
                    os1[1] = c2.code
                    os1[0] = second
                    var method: Any? = ReflectionCache.methods.get(44862285)
                    if (method == null) {
                        val c3 = ReflectionCache.loadClass(
                            27 - KeyEvent.normalizeMetaState(0),
                            TextUtils.indexOf("", '0', 0) + 2441,
                            (ViewConfiguration.getTapTimeout() shr 16).toChar()
                        ) as Class<*>
                        val b: Byte = 0
                        val b1 = (b + 2).toByte()
                        val os2 = arrayOfNulls<Any>(1)
                        decodeBytes(b.toInt(), b1.toShort(), (b1 - 2).toByte().toInt(), os2)
                        method = c3.getMethod(
                            os2[0] as String,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionCache.methods.put(44862285, method)
                    }
                    (method as Method).invoke(null, *os1) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }

                // Both arrays are updated at intValue1 before the output is computed, so the
                // output uses the new state character.
                array2[intValue1] = charValue
                array[intValue1] = filterRecord.current
                val index = filterRecord.index
                val c3 = charArray2[filterRecord.index]
                // Output character = new state character XOR input character XOR a mask built from
                // the three key fields. The key fields do not change inside the loop, so the mask
                // is the same at every position, and the final toInt().toChar() keeps the low 16
                // bits.
                array3[index] = (array[intValue1].code.toLong() xor
                        c3.code.toLong() xor
                        (xorKeyLong xor -0x4caf86ae08760ea7L) xor
                        (xorKeyInt.toLong() xor -0x4caf86ae08760ea7L).toInt().toLong() xor
                        (xorKeyChar.code.toLong() xor -0x4caf86ae08760ea7L).toInt().toChar().code.toLong()
                        ).toInt().toChar()
                // Moves to the next input character; the loop ends when index reaches s1's length.
                filterRecord.index++
                val next = bufferIndexB + 15
                bufferIndexA = next % 128
                val nextParity = next % 2
            }
            o[0] = String(array3)
        } catch (throwable: Throwable) {
            throw rethrow(throwable)
        }
    }

    /**
     * Sets the key fields that decryptString reads. Calling it again restores the same values.
     */
    internal fun initKeys() {
        xorKeyChar = '\uec9c'
        xorKeyInt = -141954727
        xorKeyLong = -5525783349831274151L
    }

    /**
     * Builds a byte string of length i1 * 3 + 1. The first byte is s + 112, and each later byte
     * subtracts the next encodedBytes entry, starting at index 4 - i * 3, from a running value.
     * With i1 = 0, only the first byte is written and encodedBytes is not read.
     */
    private fun decodeBytes(
        i: Int,
        s: Short,
        i1: Int,
        o: Array<Any?>
    ) {
        val length = i1 * 3 + 1
        var start = 4 - i * 3
        var shift = s + 112
        val copy = encodedBytes
        val result = ByteArray(length)
        val limit = length - 1
        var index: Int

        // With no source bytes, the start index moves on by one and the running value restarts
        // from the old start minus limit.
        if (copy == null) {
            val previous = start
            start++
            shift = previous + -limit
            index = 0
        } else {
            index = 0
        }
        while (true) {
            // toByte keeps the low 8 bits of the running Int, so the value wraps around instead of
            // failing.
            result[index] = shift.toByte()
            if (index == limit) {
                // ISO-8859-1 maps each byte to exactly one character, so the string length equals
                // the byte count.
                o[0] = String(result, Charsets.ISO_8859_1)
                return
            }
            ++index
            val b = copy!![start]
            start++
            shift += -b
        }
    }

    /**
     * Resets encodedBytes to an empty array and encodedBytesOffset to its start value; init calls
     * this first.
     */
    internal fun initEncodedBytes() {
        encodedBytes = byteArrayOf()
        encodedBytesOffset = 56
    }

    /**
     * Declared to return RuntimeException so call sites can write throw rethrow(t), but it always
     * throws its argument unchanged.
     */
    private fun rethrow(thrown: Throwable): RuntimeException = throw thrown
}
