/*
 * Decode turns a Base64 string into plaintext: it decodes the Base64, then passes the text and a
 * key to the injected Decoder's decrypt. The key is rebuilt on each call by the companion's
 * decodeString, which reads a character source from last to first and maps each character through
 * an alphabet table, minus a value obtained by reflection. decodeString reads companion state
 * (keyBytes, table, useReverse, plain, salt) that the companion init fills through initSlider and
 * initHorizontalSlider, so that setup must come first. Reflected methods are resolved once and
 * kept in ReflectionCache.methods under fixed integer ids. counterA/counterB and
 * flowIndex/flowSeed are updated during calls, and their parity picks between branches.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.PointF
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.nimbusds.jose.util.Base64
import java.lang.reflect.Method

/**
 * Holds only the Decoder; the key is not cached per instance and is recomputed from companion
 * state on every decode call.
 */
class ImageView(private val decoder: Decoder) {

    fun decode(value: String): String {
        var result = ""
        val decoder = this.decoder
        // TextUtils.getTrimmedLength("") is 0, so i is 127, which decodeString uses as the
        // alphabet offset num.
        val i = 127 - TextUtils.getTrimmedLength("")
        val one = 1
        val out = arrayOfNulls<Any>(1)
        // With plainText null and decryptedText "", the branch taken depends on useReverse and
        // plain as set in the companion init; the string comes back in out[0].
        decodeString(null, i, null, "", out)
        val key = (out[0] as String).intern()
        // Nimbus Base64 wraps the encoded text; decodeToString yields the decoded bytes as a
        // string, which is what decrypt receives.
        val decoded = Base64(value).decodeToString()
        // decrypt may return null; that case is handled below instead of failing here.
        val decrypted: String? = decoder.decrypt(key, decoded)
        if (decrypted == null) {
            // flowSeed stays 1 after init because no shown code reassigns it, so i2 is 32, which
            // is even; the flag is then one, no exception is thrown, and result stays empty.
            val i2 = flowSeed + 31
            flowIndex = i2 % 128
            // odd counter: fails like a dereference of null
            if ((if (i2 % 2 != 0) 0 else one) == 0) {
                throw NullPointerException()
            }
        } else {
            result = decrypted
        }
        // With flowSeed 1 the sum is 126, which is even, so result is returned; an odd sum would
        // reach the throw below.
        val i2 = flowSeed + 125
        flowIndex = i2 % 128
        if (i2 % 2 == 0) {
            return result
        }
        throw NullPointerException()
    }

    companion object {
        /**
         * Byte source read by decodeName and by decodeString's non-plain branch; initSlider sets
         * it to an empty array.
         */
        private var keyBytes: ByteArray? = null
        private var keySeed: Int = 0
        /**
         * Alphabet that decodeString indexes by each source value plus or minus num;
         * initHorizontalSlider sets it to an empty array.
         */
        private var table: CharArray? = null
        /**
         * When true, decodeString reads the bytes of decryptedText, and all other branches are
         * skipped.
         */
        private var useReverse: Boolean = false
        /**
         * Passed to a reflected Int method whose result is subtracted from every output char.
         */
        private var salt: Int = 0
        /**
         * When useReverse is false, true selects plainText's chars and false selects keyBytes.
         */
        private var plain: Boolean = false
        /**
         * counterA and counterB feed each other modulo 128, and their parity steers branches in
         * decodeString.
         */
        private var counterA: Int = 0
        private var counterB: Int = 0
        private var flowIndex: Int = 0
        private var flowSeed: Int = 0

        /**
         * Filled once in init from decodeString and interned.
         */
        @Deprecated("")
        @JvmField
        var displayHint: String? = null

        /**
         * initSlider and initHorizontalSlider must run before the decodeString call below, because
         * it reads keyBytes, table, the flags and salt.
         */
        init {
            initSlider()
            counterA = 0
            counterB = 1
            flowIndex = 0
            flowSeed = 1
            initHorizontalSlider()
            // toByte keeps only the low 8 bits of the int mask, so the offset is 126 minus that
            // signed byte.
            val offset = 126 - KeyEvent.getModifierMetaStateMask().toByte()
            val out = arrayOfNulls<Any>(1)
            decodeString(null, offset, null, "", out)
            displayHint = (out[0] as String).intern()
            val i = flowSeed + 121
            flowIndex = i % 128
            val i2 = i % 2
        }

        /**
         * Writes its string into result[0]. Each output char is alphabet[source value ± num] minus
         * setKey, with the source read from its last element to its first. For length 3, output
         * index 0 reads source[2].
         */
        private fun decodeString(
            keyBytes: IntArray?,
            num: Int,
            plainText: String?,
            decryptedText: String?,
            result: Array<Any?>
        ) {
            val encrypted: ByteArray? =
                if (decryptedText != null) (decryptedText as java.lang.String).getBytes("") else null
            val arrOfChar: CharArray? = if (plainText != null) plainText.toCharArray() else null
            // length and index live in this object so that the reflected helper, which receives it
            // as both arguments, can read and move them.
            val setVariable = DecodeState()
            var alphabet = table
            // When a table is set, a copy is built in which each char is replaced by a reflected
            // static method's Char result for its code; the field itself is left unchanged.
            if (alphabet != null) {
                val length = alphabet.size
                val table1 = CharArray(length)
                var i1 = 0
                while (i1 < length) {
                    // The parity of counterA + 41 chooses between two copies of the same lookup,
                    // which differ in how the loadClass arguments are derived and how i1 advances.
                    val i2 = counterA + 41
                    counterB = i2 % 128
                    if (i2 % 2 == 0) {
                        val c = alphabet[i1]
                        val charValue = try {
                            val args = arrayOf<Any?>(c.code)
                            // The first use resolves the class through ReflectionCache.loadClass
                            // and the name through decodeName; later uses reuse the cached Method.
                            var method: Any? = ReflectionCache.methods[1989253885]
                            if (method == null) {
                                // Color.red(0) is 0, and PointF.length(0, 0) is 0, so the sign
                                // term is 0. TextUtils.indexOf("", '0') is -1, so the arguments
                                // are 27, 2440 and char 0.
                                val i3 = 27 - Color.red(0)
                                val length1 = PointF.length(0.0f, 0.0f)
                                val cls = ReflectionCache.loadClass(
                                    i3,
                                    2440 - (if (length1 > 0.0f) 1 else if (length1 == 0.0f) 0 else -1),
                                    (-1 - TextUtils.indexOf("", '0')).toChar()
                                ) as Class<*>
                                val b: Byte = 0
                                val b1: Byte = b
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeName(b.toInt(), b1.toInt(), (b1 - 1).toByte(), nameOut)
                                method = cls.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                                ReflectionCache.methods[1989253885] = method
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            // Method.invoke wraps the callee's exception in
                            // InvocationTargetException, so rethrowing the cause surfaces the
                            // original error.
                            throw e.cause ?: e
                        }
                        table1[i1] = charValue
                        i1 = i1 shr 1
                        continue
                    }
                    val c = alphabet[i1]
                    val charValue = try {
                        val args = arrayOf<Any?>(c.code)
                        var method: Any? = ReflectionCache.methods[1989253885]
                        if (method == null) {
                            val i3 = View.MeasureSpec.getMode(0) + 27
                            val i4 = 2440 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)
                            // A positive elapsedRealtime gives sign 1, so the char argument is 0.
                            val elapsedRealtime = SystemClock.elapsedRealtime()
                            val cls = ReflectionCache.loadClass(
                                i3,
                                i4,
                                (1 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1)).toChar()
                            ) as Class<*>
                            val b: Byte = 0
                            val b1: Byte = b
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeName(b.toInt(), b1.toInt(), (b1 - 1).toByte(), nameOut)
                            method = cls.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methods[1989253885] = method
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    table1[i1] = charValue
                    i1++
                }
                alphabet = table1
            }
            // Computed once per call from salt via a method cached under 2121126195, then
            // subtracted from every produced char.
            val setKey = try {
                val args = arrayOf<Any?>(salt)
                var method: Any? = ReflectionCache.methods[2121126195]
                if (method == null) {
                    val maxVolume = AudioTrack.getMaxVolume()
                    val cls = ReflectionCache.loadClass(
                        60 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
                        KeyEvent.getModifierMetaStateMask().toByte() + 1723,
                        (ViewConfiguration.getScrollDefaultDelay() shr 16).toChar()
                    ) as Class<*>
                    val b: Byte = 0
                    val b1 = (b + 1).toByte()
                    val nameOut = arrayOfNulls<Any>(1)
                    decodeName(b.toInt(), b1.toInt(), (-b1).toByte(), nameOut)
                    method = cls.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.methods[2121126195] = method
                }
                (method as Method).invoke(null, *args) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // Reads encrypted bytes from back to front, and each byte plus num indexes the
            // alphabet.
            if (useReverse) {
                val i1 = counterA + 15
                counterB = i1 % 128
                val i2 = i1 % 2
                setVariable.length = encrypted!!.size
                val resultChar = CharArray(setVariable.length)
                setVariable.index = 0
                while (setVariable.index < setVariable.length) {
                    resultChar[setVariable.index] = (alphabet!![encrypted[setVariable.length - 1 -
                            setVariable.index] + num].code - setKey).toChar()
                    // advances the state through a reflectively resolved helper
                    try {
                        // The loop body never increments index itself, so the loop ends only
                        // through this helper advancing the shared DecodeState.
                        val args = arrayOfNulls<Any>(2)
                        args[1] = setVariable
                        args[0] = setVariable
                        var method: Any? = ReflectionCache.methods[-511316555]
                        if (method == null) {
                            val maxVolume = AudioTrack.getMaxVolume()
                            val cls = ReflectionCache.loadClass(
                                (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 33,
                                (ViewConfiguration.getTapTimeout() shr 16) + 2818,
                                (ViewConfiguration.getLongPressTimeout() shr 16).toChar()
                            ) as Class<*>
                            val b: Byte = 0
                            val b1 = (b + 2).toByte()
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeName(b.toInt(), b1.toInt(), (b1 - 3).toByte(), nameOut)
                            method = cls.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methods[-511316555] = method
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                // Returning here skips the keyBytes and plainText branches.
                result[0] = String(resultChar)
                return
            }
            // Subtracts num rather than adding it and advances index directly, with no helper
            // call.
            if (!plain) {
                setVariable.length = keyBytes!!.size
                val resultChar = CharArray(setVariable.length)
                var i1 = 0
                while (true) {
                    setVariable.index = i1
                    if (setVariable.index >= setVariable.length) {
                        break
                    }
                    resultChar[setVariable.index] = (alphabet!![keyBytes[setVariable.length - 1 -
                            setVariable.index] - num].code - setKey).toChar()
                    i1 = setVariable.index + 1
                }
                val decrypted = String(resultChar)
                // After the loop, counterA is updated from counterB for later parity checks.
                val i2 = counterB + 67
                counterA = i2 % 128
                val i3 = i2 % 2
                result[0] = decrypted
                return
            }
            val i1 = counterB + 17
            counterA = i1 % 128
            val resultChar: CharArray
            // Both parity arms size the output identically from arrOfChar.
            if (i1 % 2 != 0) {
                setVariable.length = arrOfChar!!.size
                resultChar = CharArray(setVariable.length)
            } else {
                setVariable.length = arrOfChar!!.size
                resultChar = CharArray(setVariable.length)
            }
            setVariable.index = 0
            while (setVariable.index < setVariable.length) {
                // Uses each char's code minus num as the alphabet index; as in the reverse branch,
                // the reflected helper must advance index.
                resultChar[setVariable.index] = (alphabet!![arrOfChar[setVariable.length - 1 -
                        setVariable.index].code - num].code - setKey).toChar()
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = setVariable
                    args[0] = setVariable
                    var method: Any? = ReflectionCache.methods[-511316555]
                    if (method == null) {
                        val i2 = TextUtils.getOffsetBefore("", 0) + 34
                        val i3 = Color.alpha(0) + 2818
                        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val cls = ReflectionCache.loadClass(
                            i2,
                            i3,
                            (1 - (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1)).toChar()
                        ) as Class<*>
                        val b: Byte = 0
                        val b1 = (b + 2).toByte()
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeName(b.toInt(), b1.toInt(), (b1 - 3).toByte(), nameOut)
                        method = cls.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methods[-511316555] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            result[0] = String(resultChar)
        }

        /**
         * Setting useReverse makes decodeString take the decryptedText branch; the empty table
         * makes its remap loop do nothing.
         */
        private fun initHorizontalSlider() {
            plain = true
            useReverse = true
            table = charArrayOf()
            salt = 224900888
        }

        /**
         * Produces 1 - 2 * lengthSeed bytes. Every caller passes lengthSeed 0, so the result has
         * one byte, valueSeed + 109, and the loop returns before reading source.
         */
        private fun decodeName(lengthSeed: Int, valueSeed: Int, indexSeed: Byte, out: Array<Any?>) {
            var index = indexSeed + 4
            val source = keyBytes
            var value = valueSeed + 109
            val length = 1 - lengthSeed * 2
            val bytes = ByteArray(length)
            var position: Int
            if (source == null) {
                // Only with no source is the start value lowered by the adjusted index.
                value += -index
                position = 0
            } else {
                position = 0
            }
            while (true) {
                bytes[position] = value.toByte()
                position++
                index++
                if (position == length) {
                    // each byte becomes one char with a zero high byte
                    out[0] = String(CharArray(length) { (bytes[it].toInt() and 0xff).toChar() })
                    return
                }
                // Each further byte subtracts the next source byte, starting at indexSeed + 5.
                value += -source!![index]
            }
        }

        /**
         * An empty keyBytes makes the keyBytes branch of decodeString yield an empty string;
         * keySeed is set to 34.
         */
        private fun initSlider() {
            keyBytes = byteArrayOf()
            keySeed = 34
        }
    }
}
