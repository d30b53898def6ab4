/*
 * Wraps one BodyContent value that Gson writes and reads under the JSON key "body", and gives it a
 * toString that joins text built at run time with the body and a closing parenthesis. The text
 * comes from decodeString in the companion. It first maps each entry of charTable through a static
 * method found by reflection, gets an int from a second such method, then fills its output slot by
 * one of three branches chosen by useBytes and useChars. Found Method objects are kept in
 * ReflectLookup.methodCache under integer keys, so a class and name lookup runs only on a cache
 * miss. All companion fields are shared by every instance, and the counters are rewritten on each
 * call.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.PointF
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Method
import kotlin.math.sign

/**
 * As a data class, equals, hashCode and copy are generated from the single body property, while
 * toString is overridden below.
 */
internal data class BodyWrapper(@SerializedName("body")
                                val body: BodyContent)
{
    override fun toString(): String {
        // salt is a platform call result plus 127, and decodeString adds or subtracts it, or
        // shifts by it, when turning input values into charTable indexes.
        val salt = TextUtils.indexOf("", "", 0, 0) + 127
        // One-slot array used as an out parameter, because decodeString returns nothing and writes
        // its text into slot 0.
        val result = arrayOfNulls<Any>(1)
        // Only bytesText is given, and the key array and charsText are null. That works because
        // decodeString checks useBytes first and the shown code never clears it; the chars or keys
        // branch would fail its non-null assertion.
        decodeString(null, salt, null, "", result)
        // The text from decodeString is interned, then the body's own toString and a closing
        // parenthesis are appended.
        val text = (result[0] as String).intern() + body + ")"
        // spareIndexB is never written in the shown code, so this is 1 + 105 = 106 and spareIndexA
        // becomes 106 % 128 = 106 on each call; the returned text does not use it.
        val counterStep = spareIndexB + 105
        spareIndexA = counterStep % 128
        return text
    }

    private companion object {
        /**
         * Read by decodeName only when a name is longer than one byte. initDecodeTables sets it to
         * an empty array, so decodeName's null path is not taken after init.
         */
        private var decodeBytes: ByteArray? = null
        /**
         * Masked with 5 or 0xe to build decodeName arguments. After init it is 51, so 51 and 5
         * gives 1, and 51 and 0xe gives 2.
         */
        private var decodeKey: Int
        /**
         * stepIndexA and stepIndexB are counters. Each update adds a constant and takes the result
         * mod 128, so from non-negative starts they stay within 0 to 127.
         */
        private var stepIndexA: Int
        private var stepIndexB: Int
        private var spareIndexA: Int
        private var spareIndexB: Int
        /**
         * When both flags are set, useBytes wins. The key array is decoded only when both are
         * false.
         */
        private var useChars: Boolean
        private var useBytes: Boolean
        /**
         * Lookup table indexed by input values shifted by salt. It starts empty, so the mapping
         * loop in decodeString runs zero times.
         */
        private var charTable: CharArray
        /**
         * Passed to the second reflective method, whose int result becomes saltLocal in
         * decodeString.
         */
        private var tableSalt: Int

        init {
            decodeKey = 0
            // This must run after decodeKey = 0 so that its 51 is the value kept; putting it first
            // would leave decodeKey at 0 and change every decodeName argument built from it.
            initDecodeTables()
            stepIndexA = 0
            stepIndexB = 1
            spareIndexA = 0
            spareIndexB = 1
            useChars = true
            useBytes = true
            charTable = CharArray(0)
            tableSalt = 224901051
        }

        // Decodes an encoded string into outResult[0]; the helper methods are looked up reflectively and cached.
        private fun decodeString(
            decodeKeys: IntArray?,
            salt: Int,
            charsText: String?,
            bytesText: String?,
            outResult: Array<Any?>
        ) {
            // Each counter update writes the other counter, so stepIndexA and stepIndexB move
            // alternately through the call.
            try {
                val counterStep = stepIndexA + 17
                stepIndexB = counterStep % 128
                val resultBuilder = counterStep % 2
                // ISO_8859_1 gives one byte per character, so the array length matches the text
                // length. Kotlin bytes are signed, so values from 128 up become negative before
                // salt is added.
                val bytesChars = bytesText?.toByteArray(Charsets.ISO_8859_1)
                val charsArray = charsText?.toCharArray()
                // The object from dropByte() carries mutable length and index fields. They serve
                // as loop bounds and are also passed to the reflective method in the bytes and
                // chars loops.
                val resultStringBuilder = dropByte()
                var originalCharTable = charTable
                val tableSize = originalCharTable.size
                val newCharTable = CharArray(tableSize)
                for (index in 0 until tableSize) {
                    val mappedChar = try {
                        val args = arrayOf<Any?>(originalCharTable[index].code)
                        // On a cache miss, the class is loaded from three ints computed by
                        // platform calls. Its method name comes from decodeName(0, 0, 0), which
                        // yields a one-byte name, and the static int-taking method is cached for
                        // later calls.
                        var method: Any? = ReflectLookup.methodCache.get(1989253885)
                        if (method == null) {
                            val owner = ReflectLookup.loadClass(
                                ExpandableListView.getPackedPositionChild(0L) + 28,
                                KeyEvent.keyCodeFromString("") + 2440,
                                AndroidCharacter.getMirror('0') - 48
                            ) as Class<*>
                            val names = arrayOfNulls<Any>(1)
                            decodeName(0, 0, 0, names)
                            method = owner.getMethod(names[0] as String, Int::class.javaPrimitiveType)
                            ReflectLookup.methodCache.put(1989253885, method)
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // Method.invoke wraps anything the target throws in
                        // InvocationTargetException. Rethrowing the cause passes the target's own
                        // exception to the caller, falling back to e when there is no cause.
                        throw e.cause ?: e
                    }
                    newCharTable[index] = mappedChar
                    val tableStep = stepIndexB + 95
                    stepIndexA = tableStep % 128
                    val skipIndex = tableStep % 2
                }
                // Only the local table is replaced and the charTable field keeps its entries, so
                // each call maps the same field contents again.
                originalCharTable = newCharTable
                val saltLocal = try {
                    val args = arrayOf<Any?>(tableSalt)
                    var method: Any? = ReflectLookup.methodCache.get(2121126195)
                    if (method == null) {
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        val owner = ReflectLookup.loadClass(
                            (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 58,
                            1722 - View.resolveSizeAndState(0, 0, 0),
                            TextUtils.indexOf("", "", 0).toChar()
                        ) as Class<*>
                        // With decodeKey 51, first is 1 and second is 0, so the name comes from
                        // decodeName(1, 0, 0).
                        val first = (decodeKey and 5).toByte()
                        val second = (first - 1).toByte()
                        val names = arrayOfNulls<Any>(1)
                        decodeName(first.toInt(), second.toShort(), second.toInt(), names)
                        method = owner.getMethod(names[0] as String, Int::class.javaPrimitiveType)
                        ReflectLookup.methodCache.put(2121126195, method)
                    }
                    (method as Method).invoke(null, *args) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                if (useBytes) {
                    val byteStep = stepIndexA + 113
                    stepIndexB = byteStep % 128
                    val byteIndex = byteStep % 2
                    // Throws NullPointerException if bytesText is null while useBytes is set.
                    resultStringBuilder.length = bytesChars!!.size
                    val decodeResult = CharArray(resultStringBuilder.length)
                    resultStringBuilder.index = 0
                    // The shown code never increments index in this branch. Progress through the
                    // loop depends on the reflectively invoked method that receives
                    // resultStringBuilder.
                    while (resultStringBuilder.index < resultStringBuilder.length) {
                        val loopStep = stepIndexB + 87
                        stepIndexA = loopStep % 128
                        // The parity of stepIndexB + 87 picks one of two formulas. Inside this
                        // loop the shown code writes only stepIndexA, so stepIndexB, and with it
                        // the chosen formula, stays the same across passes unless it is changed
                        // elsewhere.
                        if (loopStep % 2 != 0) {
                            decodeResult[resultStringBuilder.index] =
                                (originalCharTable[bytesChars[(resultStringBuilder.length % 1) shl resultStringBuilder.index].toInt() shr salt]
                                    .code % saltLocal).toChar()
                            try {
                                val args = arrayOfNulls<Any>(2)
                                args[1] = resultStringBuilder
                                args[0] = resultStringBuilder
                                // The same cache key -511316555 is used at three call sites.
                                // Whichever site misses first fills the entry, and the others
                                // reuse that Method even though they compute their class arguments
                                // differently.
                                var method: Any? = ReflectLookup.methodCache.get(-511316555)
                                if (method == null) {
                                    val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                                    val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                                    val elapsedRealtime = SystemClock.elapsedRealtime()
                                    val owner = ReflectLookup.loadClass(
                                        elapsedRealtimeNanos.sign + 33,
                                        2819 - elapsedCpuTime.sign,
                                        (1 - elapsedRealtime.sign).toChar()
                                    ) as Class<*>
                                    // With decodeKey 51, first is 2 and second is 0, so the name
                                    // comes from decodeName(2, 0, 0).
                                    val first = (decodeKey and 0xe).toByte()
                                    val second = (first - 2).toByte()
                                    val names = arrayOfNulls<Any>(1)
                                    decodeName(first.toInt(), second.toShort(), second.toInt(), names)
                                    method = owner.getMethod(names[0] as String, Any::class.java, Any::class.java)
                                    ReflectLookup.methodCache.put(-511316555, method)
                                }
                                (method as Method).invoke(null, *args)
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                        } else {
                            // Reads bytes from the end. With length 3, index 0 reads bytesChars[2]
                            // and index 2 reads bytesChars[0]. The byte plus salt indexes the
                            // mapped table, and saltLocal is subtracted from that char's code.
                            decodeResult[resultStringBuilder.index] =
                                (originalCharTable[bytesChars[resultStringBuilder.length - 1 - resultStringBuilder.index] + salt]
                                    .code - saltLocal).toChar()
                            try {
                                val args = arrayOfNulls<Any>(2)
                                args[1] = resultStringBuilder
                                args[0] = resultStringBuilder
                                var method: Any? = ReflectLookup.methodCache.get(-511316555)
                                if (method == null) {
                                    val classOffset = 34 - (ViewConfiguration.getTapTimeout() shr 16)
                                    val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                                    val length = PointF.length(0.0f, 0.0f)
                                    val owner = ReflectLookup.loadClass(
                                        classOffset,
                                        packedPositionForGroup.sign + 2818,
                                        (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1).toChar()
                                    ) as Class<*>
                                    val first = (decodeKey and 0xe).toByte()
                                    val second = (first - 2).toByte()
                                    val names = arrayOfNulls<Any>(1)
                                    decodeName(first.toInt(), second.toShort(), second.toInt(), names)
                                    method = owner.getMethod(names[0] as String, Any::class.java, Any::class.java)
                                    ReflectLookup.methodCache.put(-511316555, method)
                                }
                                (method as Method).invoke(null, *args)
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                        }
                    }
                    outResult[0] = String(decodeResult)
                } else if (useChars) {
                    val charStep = stepIndexA + 97
                    stepIndexB = charStep % 128
                    val charIndex = charStep % 2
                    // Throws NullPointerException if charsText is null when this branch is taken.
                    resultStringBuilder.length = charsArray!!.size
                    val decodeResult = CharArray(resultStringBuilder.length)
                    resultStringBuilder.index = 0
                    while (resultStringBuilder.index < resultStringBuilder.length) {
                        // As in the bytes branch, input is read in reverse: the last char's code
                        // minus salt indexes the table, and saltLocal is then subtracted.
                        decodeResult[resultStringBuilder.index] =
                            (originalCharTable[charsArray[resultStringBuilder.length - 1 - resultStringBuilder.index].code - salt].code - saltLocal)
                                .toChar()
                        try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = resultStringBuilder
                            args[0] = resultStringBuilder
                            var method: Any? = ReflectLookup.methodCache.get(-511316555)
                            if (method == null) {
                                val owner = ReflectLookup.loadClass(
                                    (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 34,
                                    -16774398 - Color.rgb(0, 0, 0),
                                    Color.alpha(0).toChar()
                                ) as Class<*>
                                val first = (decodeKey and 0xe).toByte()
                                val second = (first - 2).toByte()
                                val names = arrayOfNulls<Any>(1)
                                decodeName(first.toInt(), second.toShort(), second.toInt(), names)
                                method = owner.getMethod(names[0] as String, Any::class.java, Any::class.java)
                                ReflectLookup.methodCache.put(-511316555, method)
                            }
                            (method as Method).invoke(null, *args)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    outResult[0] = String(decodeResult)
                } else {
                    // In this branch the loop advances index itself instead of relying on a
                    // reflective call.
                    resultStringBuilder.length = decodeKeys!!.size
                    val decodeResult = CharArray(resultStringBuilder.length)
                    resultStringBuilder.index = 0
                    val keyStep = stepIndexA + 51
                    stepIndexB = keyStep % 128
                    val decodeKeyIndex = keyStep % 2
                    while (resultStringBuilder.index < resultStringBuilder.length) {
                        // Keys are also read in reverse. Each key minus salt indexes the mapped
                        // table, and saltLocal is taken from the resulting code.
                        decodeResult[resultStringBuilder.index] =
                            (originalCharTable[decodeKeys[resultStringBuilder.length - 1 - resultStringBuilder.index] - salt]
                                .code - saltLocal).toChar()
                        resultStringBuilder.index++
                    }
                    outResult[0] = String(decodeResult)
                }
            } catch (t: Throwable) {
                throw t
            }
        }

        // Builds a short name from decodeBytes into outResult[0].
        private fun decodeName(base: Int, offset: Short, count: Int, outResult: Array<Any?>) {
            val source = decodeBytes
            // The first output byte is base + 109. Each later byte adds the next source byte to
            // the previous value, truncated to a byte when stored.
            var value = base + 109
            // sourceIndex is incremented before each read, so with offset 0 the first source byte
            // read is at index 4.
            var sourceIndex = 3 - offset * 4
            // count 0 gives a one-byte name and count -1 gives three bytes. Any count of 1 or more
            // makes the length negative, so ByteArray throws NegativeArraySizeException.
            val length = 1 - count * 2
            val result = ByteArray(length)
            var index = -1
            val last = length - 1
            // With no source, value is reset to sourceIndex + last. Only one-byte names then
            // succeed, because a longer name would reach the non-null assertion on source.
            if (source == null) {
                value = sourceIndex + last
                index = -1
            }
            while (true) {
                index++
                sourceIndex++
                result[index] = value.toByte()
                // With length 1 this is true on the first pass, so the name is returned before
                // source is read.
                if (index == last) {
                    // The String constructor with hibyte 0 turns each byte b into the char with
                    // code b and 0xFF, without using a charset.
                    outResult[0] = java.lang.String(result, 0).toString()
                    return
                }
                value = source!![sourceIndex] + value
            }
        }

        /**
         * Called once, from the companion init.
         */
        private fun initDecodeTables() {
            decodeBytes = ByteArray(0)
            decodeKey = 51
        }
    }

}
