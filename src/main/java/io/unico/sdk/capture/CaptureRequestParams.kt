/*
 * Builds a map of seven string pairs for a capture request. Most keys, and two values, come from
 * two decoders in the companion that rebuild strings from character tables; the caller's value, a
 * pair from the provider, the two constructor strings and the app's package name fill in the rest.
 * The companion's init block sets the tables, flags and counters, then decodes eight public
 * strings, so it runs before any decode can be reached. Each decoder writes its result into slot 0
 * of a one-element array. Each per-character step is a method found by reflection once, then
 * cached in ReflectionCache.methods under an integer id.
 */
package io.unico.sdk.capture

import android.content.Context
import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

/**
 * Holds the Context used for the package name, the provider of one ready-made pair, and the two
 * strings used as the values of the fourth and fifth pairs.
 */
class CaptureRequestParams(
    private val context: Context,
    private val helper: ParamEntryProvider,
    private val firstKey: String,
    private val secondKey: String
) {

    /**
     * Returns a mutable map of seven pairs in a fixed order. mutableMapOf keeps the last value for
     * a repeated key, so if the provider's key or two decoded keys were equal, the later pair's
     * value would replace the earlier one at the earlier position.
     */
    fun buildParams(value: String? = ""): Map<String, String> {
        // The decoder hands back its string through this one-slot array; the cast below throws if
        // slot 0 was left null.
        val valueKeyOut = arrayOfNulls<Any>(1)
        decryptVariant1("", intArrayOf(), false, valueKeyOut)
        // intern returns the pooled String instance, so equal keys share one object.
        val valueKey = (valueKeyOut[0] as String).intern()
        var resolvedValue = value
        // Null input becomes an empty string, so every value in the map is a non-null String. The
        // counter write only changes shared state, not the result.
        if (resolvedValue == null) {
            callCounterAlt = (callCounter + 47) % 128
            resolvedValue = ""
        }
        val first = valueKey to resolvedValue
        // The provider supplies both key and value of this pair, so it is not checked against the
        // decoded keys.
        val second = helper.entry()

        val thirdKeyOut = arrayOfNulls<Any>(1)
        decryptVariant1("", intArrayOf(), true, thirdKeyOut)
        val thirdKey = (thirdKeyOut[0] as String).intern()
        val thirdValueOut = arrayOfNulls<Any>(1)
        // getLongPressTimeout is in milliseconds, so shr 16 gives 0 for any timeout under 65536.
        // For example, 500 shr 16 = 0, which makes the shift 127.
        decryptVariant2(null, 127 - (ViewConfiguration.getLongPressTimeout() shr 16), null, "", thirdValueOut)
        val third = thirdKey to (thirdValueOut[0] as String).intern()

        val fourthKeyOut = arrayOfNulls<Any>(1)
        // Color.blue(0) is 0, so this call also gets shift 127.
        decryptVariant2(null, 127 - Color.blue(0), null, "", fourthKeyOut)
        val fourth = (fourthKeyOut[0] as String).intern() to firstKey

        val fifthKeyOut = arrayOfNulls<Any>(1)
        decryptVariant1("", intArrayOf(), true, fifthKeyOut)
        val fifth = (fifthKeyOut[0] as String).intern() to secondKey

        val sixthKeyOut = arrayOfNulls<Any>(1)
        decryptVariant1("", intArrayOf(), false, sixthKeyOut)
        val sixthKey = (sixthKeyOut[0] as String).intern()
        val sixthValueOut = arrayOfNulls<Any>(1)
        decryptVariant1("", intArrayOf(), true, sixthValueOut)
        val sixth = sixthKey to (sixthValueOut[0] as String).intern()

        val seventhKeyOut = arrayOfNulls<Any>(1)
        decryptVariant1("", intArrayOf(), false, seventhKeyOut)
        // The seventh value is the running app's package name, read from the Context given to the
        // constructor.
        val seventh = (seventhKeyOut[0] as String).intern() to context.packageName

        val map = mutableMapOf(first, second, third, fourth, fifth, sixth, seventh)
        // Runs after the map is built and does not affect what is returned.
        callCounterAlt = (callCounter + 121) % 128
        return map
    }

    companion object {
        /**
         * Byte source that buildMethodName reads when it has more than one character to produce;
         * set once by initEncodedBytes.
         */
        private var encodedBytes: ByteArray? = null
        /**
         * Masked or shifted in decryptVariant1 to get the offset passed to buildMethodName. With
         * 227 (binary 11100011) the results are 1, 2 and 56.
         */
        private var seedValue = 0
        /**
         * Table that decryptVariant2 indexes. Each call maps its characters through a reflected
         * method into a new array, so the field itself keeps the value set by initArrays.
         */
        private var alphabet: CharArray? = null
        private var keyOffset = 0
        /**
         * Together with useCharKey, this picks decryptVariant2's input: bytes when true; otherwise
         * ints when useCharKey is false and chars when it is true.
         */
        private var reverseOrder = false
        private var useCharKey = false
        /**
         * Pool from which decryptVariant1 copies a slice after mapping every character.
         */
        private var sourceChars: CharArray? = null
        /**
         * Shared counters kept in 0..127 by % 128. In several loops their parity decides whether
         * indexing starts at 0 or 1, so a decode can depend on earlier calls.
         */
        private var decodeCounter = 0
        private var decodeCounterAlt = 0
        private var callCounter = 0
        private var callCounterAlt = 0

        /**
         * Eight strings decoded once in the companion init. Because init assigns them, they are
         * set before any outside code can read them.
         */
        lateinit var strKeyA: String
        lateinit var strKeyB: String
        lateinit var strKeyC: String
        lateinit var strKeyD: String
        lateinit var strKeyE: String
        lateinit var strKeyF: String
        lateinit var strKeyG: String
        lateinit var strKeyH: String

        /**
         * Order matters here. initEncodedBytes runs first because buildMethodName, reached from
         * both decoders, reads encodedBytes. initArrays must run before the first decode because
         * both decoders read the tables, keyOffset and the flags.
         */
        init {
            initEncodedBytes()
            decodeCounter = 0
            decodeCounterAlt = 1
            callCounter = 0
            callCounterAlt = 1
            initArrays()

            val keyAOut = arrayOfNulls<Any>(1)
            decryptVariant1("", intArrayOf(), false, keyAOut)
            strKeyA = (keyAOut[0] as String).intern()
            val keyBOut = arrayOfNulls<Any>(1)
            decryptVariant1("", intArrayOf(), false, keyBOut)
            strKeyB = (keyBOut[0] as String).intern()
            val keyCOut = arrayOfNulls<Any>(1)
            decryptVariant1("", intArrayOf(), true, keyCOut)
            strKeyC = (keyCOut[0] as String).intern()
            val keyDOut = arrayOfNulls<Any>(1)
            // getWindowTouchSlop() shr 8 is 0 for any slop under 256, giving shift 127.
            decryptVariant2(null, (ViewConfiguration.getWindowTouchSlop() shr 8) + 127, null, "", keyDOut)
            strKeyD = (keyDOut[0] as String).intern()
            val keyEOut = arrayOfNulls<Any>(1)
            decryptVariant1("", intArrayOf(), true, keyEOut)
            strKeyE = (keyEOut[0] as String).intern()
            val keyFOut = arrayOfNulls<Any>(1)
            decryptVariant1("", intArrayOf(), false, keyFOut)
            strKeyF = (keyFOut[0] as String).intern()
            val keyGOut = arrayOfNulls<Any>(1)
            decryptVariant1("", intArrayOf(), true, keyGOut)
            strKeyG = (keyGOut[0] as String).intern()
            val keyHOut = arrayOfNulls<Any>(1)
            // lastIndexOf on an empty string finds nothing and returns -1, so the shift is -1 +
            // 128 = 127.
            decryptVariant2(null, TextUtils.lastIndexOf("", '0') + 128, null, "", keyHOut)
            strKeyH = (keyHOut[0] as String).intern()

            callCounterAlt = (callCounter + 121) % 128
        }

        /**
         * Decodes a string from [alphabet], reading the encoded indices from bytes, ints or chars.
         */
        private fun decryptVariant2(
            charInput: String?,
            shift: Int,
            intInput: IntArray?,
            byteInput: String?,
            output: Array<Any?>
        ) {
            // Reads decodeCounterAlt once so both decodeCounter writes start from the same base;
            // with byteInput present, the second write wins.
            val base = decodeCounterAlt
            decodeCounter = (base + 29) % 128
            var bytes: ByteArray? = null
            if (byteInput != null) {
                decodeCounter = (base + 5) % 128
                bytes = byteInput.toByteArray(charset(""))
            }
            val chars = charInput?.toCharArray()
            // The reverse and char branches never increment cursor.index themselves. They pass the
            // cursor to a reflected method on each pass, so those loops end only through that
            // call.
            val cursor = CursorState()
            var table = alphabet
            if (table != null) {
                val decoded = CharArray(table.size)
                for (i in table.indices) {
                    decoded[i] = try {
                        // On a cache miss, the class is loaded through ReflectionCache.loadClass
                        // and the method name is built by buildMethodName. The method is then
                        // stored, so later calls skip the lookup.
                        var method = ReflectionCache.methods.get(1989253885)
                        if (method == null) {
                            val scrollFriction = ViewConfiguration.getScrollFriction()
                            val clazz = ReflectionCache.loadClass(
                                27 - Color.argb(0, 0, 0, 0),
                                scrollFriction.compareTo(0.0f) + 2439,
                                Color.alpha(0).toChar()
                            ) as Class<*>
                            val nameOut = arrayOfNulls<Any>(1)
                            buildMethodName(12, 0, 0, nameOut)
                            method = clazz.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methods.put(1989253885, method)
                        }
                        (method as Method).invoke(null, table[i].code) as Char
                    } catch (e: Throwable) {
                        // Method.invoke wraps an exception thrown by the target in
                        // InvocationTargetException. Rethrowing the cause surfaces the target's
                        // exception, and e itself is rethrown when it has no cause.
                        throw e.cause ?: e
                    }
                }
                table = decoded
            }
            // keyOffset is passed through a reflected int method. The Int it returns is subtracted
            // from every output char in all three branches.
            val offset = try {
                var method = ReflectionCache.methods.get(2121126195)
                if (method == null) {
                    val first = 58 - TextUtils.lastIndexOf("", '0', 0)
                    val scrollFriction = ViewConfiguration.getScrollFriction()
                    val clazz = ReflectionCache.loadClass(
                        first,
                        1723 - scrollFriction.compareTo(0.0f),
                        View.MeasureSpec.getSize(0).toChar()
                    ) as Class<*>
                    val nameOut = arrayOfNulls<Any>(1)
                    buildMethodName(11, 0, 0, nameOut)
                    method = clazz.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.methods.put(2121126195, method)
                }
                (method as Method).invoke(null, keyOffset) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // Byte branch: output position i reads bytes[length-1-i], so the input is consumed
            // back to front. With three bytes, position 0 uses bytes[2]. The shift is added to the
            // signed byte before it indexes the table.
            if (reverseOrder) {
                val step = decodeCounterAlt + 45
                decodeCounter = step % 128
                cursor.length = bytes!!.size
                val result = CharArray(cursor.length)
                cursor.index = if (step % 2 != 0) 1 else 0
                while (cursor.index < cursor.length) {
                    result[cursor.index] = table!![bytes[cursor.length - 1 - cursor.index] + shift] - offset
                    try {
                        var method = ReflectionCache.methods.get(-511316555)
                        if (method == null) {
                            val first = TextUtils.indexOf("", "", 0) + 34
                            val minVolume = AudioTrack.getMinVolume()
                            val clazz = ReflectionCache.loadClass(
                                first,
                                2818 - minVolume.compareTo(0.0f),
                                Color.alpha(0).toChar()
                            ) as Class<*>
                            val nameOut = arrayOfNulls<Any>(1)
                            buildMethodName(10, 0, 0, nameOut)
                            method = clazz.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methods.put(-511316555, method)
                        }
                        (method as Method).invoke(null, cursor, cursor)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                output[0] = String(result)
                return
            }
            // Int branch: the only branch that advances its own index. It reads intInput back to
            // front and subtracts the shift instead of adding it.
            if (!useCharKey) {
                cursor.length = intInput!!.size
                val result = CharArray(cursor.length)
                cursor.index = 0
                val step = decodeCounter + 35
                decodeCounterAlt = step % 128
                while (cursor.index < cursor.length) {
                    result[cursor.index] = table!![intInput[cursor.length - 1 - cursor.index] - shift] - offset
                    cursor.index++
                }
                output[0] = String(result)
                return
            }
            // Char branch: reads the chars of charInput back to front. Each char code minus the
            // shift is the table index.
            val step = decodeCounter + 111
            decodeCounterAlt = step % 128
            cursor.length = chars!!.size
            val result = CharArray(cursor.length)
            // Here it is an even step that starts at index 1, the opposite of the byte branch.
            cursor.index = if (step % 2 == 0) 1 else 0
            while (cursor.index < cursor.length) {
                result[cursor.index] = table!![chars[cursor.length - 1 - cursor.index].code - shift] - offset
                try {
                    var method = ReflectionCache.methods.get(-511316555)
                    if (method == null) {
                        val first = ExpandableListView.getPackedPositionType(0L) + 34
                        val second = TextUtils.lastIndexOf("", '0', 0, 0) + 2819
                        val elapsedCpuTime = Process.getElapsedCpuTime()
                        val clazz = ReflectionCache.loadClass(
                            first,
                            second,
                            (1 - elapsedCpuTime.compareTo(0L)).toChar()
                        ) as Class<*>
                        val nameOut = arrayOfNulls<Any>(1)
                        buildMethodName(10, 0, 0, nameOut)
                        method = clazz.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methods.put(-511316555, method)
                    }
                    (method as Method).invoke(null, cursor, cursor)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            output[0] = String(result)
        }

        /**
         * Decodes a slice of [sourceChars]: key holds start, length, shift flag and rotation;
         * the bytes of [input] choose the mixing step per character.
         */
        private fun decryptVariant1(
            input: String?,
            key: IntArray,
            useOffset: Boolean,
            output: Array<Any?>
        ) {
            // Each byte of input chooses the mixing step for one position: a byte equal to 1 takes
            // one reflected method, and any other value takes the other.
            val data = input?.toByteArray(charset(""))
            val position = IndexState()
            // The key is read as: key[0] start offset into the table, key[1] slice length, key[2]
            // flag and subtrahend, key[3] rotation. key[4] is read only for the right-shift step.
            val length = key[0]
            val rbLength = key[1]
            val encFlag = key[2]
            val tabSize = key[3]
            var table = sourceChars
            if (table != null) {
                val step = decodeCounter + 73
                decodeCounterAlt = step % 128
                val decoded = CharArray(table.size)
                var i = if (step % 2 != 0) 0 else 1
                while (i < table.size) {
                    decoded[i] = try {
                        var method = ReflectionCache.methods.get(192865687)
                        if (method == null) {
                            val first = 28 - TextUtils.indexOf("", "", 0)
                            val second = 2762 - (ViewConfiguration.getEdgeSlop() shr 16)
                            val elapsedCpuTime = Process.getElapsedCpuTime()
                            val clazz = ReflectionCache.loadClass(
                                first,
                                second,
                                (1 - elapsedCpuTime.compareTo(0L)).toChar()
                            ) as Class<*>
                            // With seedValue 227, 227 and 5 = 1, so seed is 1 and seedLength is 0.
                            val seed = (seedValue and 5).toByte()
                            val seedLength = (seed - 1).toByte()
                            val nameOut = arrayOfNulls<Any>(1)
                            buildMethodName(seed.toInt(), seedLength.toShort(), seedLength, nameOut)
                            method = clazz.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methods.put(192865687, method)
                        }
                        (method as Method).invoke(null, table[i].code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    i++
                }
                table = decoded
            }
            var chars = CharArray(rbLength)
            // System.arraycopy throws if key[0] + key[1] exceeds the table size.
            System.arraycopy(table, length, chars, 0, rbLength)
            if (data != null) {
                val mixed = CharArray(rbLength)
                position.index = 0
                var previous = '\u0000'
                while (position.index < rbLength) {
                    val step = decodeCounter + 123
                    decodeCounterAlt = step % 128
                    // The input bytes are read at position.index, so data needs at least key[1]
                    // bytes.
                    if (data[position.index] == 1.toByte()) {
                        val index = position.index
                        val current = chars[position.index]
                        mixed[index] = try {
                            var method = ReflectionCache.methods.get(-906496827)
                            if (method == null) {
                                val clazz = ReflectionCache.loadClass(
                                    Color.alpha(0) + 53,
                                    2387 - ExpandableListView.getPackedPositionGroup(0L),
                                    (KeyEvent.getModifierMetaStateMask().toByte() + 38562).toChar()
                                ) as Class<*>
                                val nameOut = arrayOfNulls<Any>(1)
                                buildMethodName(0, 0, 0, nameOut)
                                method = clazz.getMethod(
                                    nameOut[0] as String,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                ReflectionCache.methods.put(-906496827, method)
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    } else {
                        val index = position.index
                        val current = chars[position.index]
                        mixed[index] = try {
                            var method = ReflectionCache.methods.get(1875659467)
                            if (method == null) {
                                val clazz = ReflectionCache.loadClass(
                                    (ViewConfiguration.getWindowTouchSlop() shr 8) + 29,
                                    Color.red(0) + 3113,
                                    ((KeyEvent.getMaxKeyCode() shr 16) + 26766).toChar()
                                ) as Class<*>
                                // 227 and 0xe = 2, so seed is 2 and seedLength is 0.
                                val seed = (seedValue and 0xe).toByte()
                                val seedLength = (seed - 2).toByte()
                                val nameOut = arrayOfNulls<Any>(1)
                                buildMethodName(seed.toInt(), seedLength.toShort(), seedLength, nameOut)
                                method = clazz.getMethod(
                                    nameOut[0] as String,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                ReflectionCache.methods.put(1875659467, method)
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    // previous must be updated before the index moves, so the next position mixes
                    // against this output.
                    previous = mixed[position.index]
                    try {
                        var method = ReflectionCache.methods.get(266633811)
                        if (method == null) {
                            val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                            val clazz = ReflectionCache.loadClass(
                                currentThreadTimeMillis.compareTo(-1L) + 27,
                                (ViewConfiguration.getEdgeSlop() shr 16) + 2095,
                                (ViewConfiguration.getScrollDefaultDelay() shr 16).toChar()
                            ) as Class<*>
                            // 227 ushr 2 = 56. The position is then advanced only through this
                            // reflected call.
                            val seed = (seedValue ushr 2).toByte()
                            val seedLength: Byte = 0
                            val nameOut = arrayOfNulls<Any>(1)
                            buildMethodName(seed.toInt(), seedLength.toShort(), seedLength, nameOut)
                            method = clazz.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methods.put(266633811, method)
                        }
                        (method as Method).invoke(null, position, position)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                // Counter update after mixing; chars now points at the mixed array.
                decodeCounter = (decodeCounterAlt + 121) % 128
                chars = mixed
            }
            var next = 0
            // Left rotation by tabSize. With 5 chars "abcde" and tabSize 2, "ab" goes to positions
            // 3..4 and "cde" to 0..2, giving "cdeab".
            if (tabSize > 0) {
                val copy = CharArray(rbLength)
                System.arraycopy(chars, 0, copy, 0, rbLength)
                val offsetArr = rbLength - tabSize
                System.arraycopy(copy, 0, chars, offsetArr, tabSize)
                System.arraycopy(copy, tabSize, chars, 0, offsetArr)
            }
            // Reverses the array, so the first char becomes the last.
            if (useOffset) {
                val resultedArray = CharArray(rbLength)
                while (true) {
                    position.index = next
                    if (position.index >= rbLength) {
                        break
                    }
                    resultedArray[position.index] = chars[rbLength - position.index - 1]
                    next = position.index + 1
                }
                chars = resultedArray
            }
            // decodeCounter is not written inside this loop, so innerStep has the same parity on
            // every pass and every pass takes the same branch.
            if (encFlag > 0) {
                val step = decodeCounterAlt + 93
                decodeCounter = step % 128
                position.index = if (step % 2 == 0) 0 else 1
                while (position.index < rbLength) {
                    val innerStep = decodeCounter + 5
                    decodeCounterAlt = innerStep % 128
                    val nextIndex: Int
                    if (innerStep % 2 == 0) {
                        // Even innerStep: shifts the char code right by key[4] bits.
                        chars[position.index] = (chars[position.index].code shr key[4]).toChar()
                        nextIndex = position.index - 1
                    } else {
                        // Odd innerStep: subtracts key[2], the same value as encFlag, from the
                        // char code.
                        chars[position.index] = (chars[position.index].code - key[2]).toChar()
                        nextIndex = position.index + 1
                    }
                    position.index = nextIndex
                }
            }
            output[0] = String(chars)
        }

        /**
         * Sets the tables, flags and offset read by both decoders. Because useCharKey and
         * reverseOrder are both true, decryptVariant2 takes its byte branch.
         */
        private fun initArrays() {
            sourceChars = charArrayOf()
            useCharKey = true
            reverseOrder = true
            alphabet = charArrayOf()
            keyOffset = 224900899
        }

        /**
         * Builds the name of a reflectively looked-up method from [encodedBytes].
         */
        private fun buildMethodName(offset: Int, lengthSeed: Short, startSeed: Byte, output: Array<Any?>) {
            // Every call in this file passes lengthSeed 0 (including the seeds derived from 227),
            // so count is 1. The loop then stores 121 - offset, sees index == last and returns
            // without reading the buffer.
            var bufferIndex = 3 - startSeed * 2
            var value = 121 - offset
            val count = 1 - lengthSeed * 2
            val buffer = encodedBytes
            val result = ByteArray(count)
            val last = count - 1
            if (buffer == null) {
                // With no buffer, the start value becomes last - bufferIndex instead of 121 -
                // offset.
                value = last - bufferIndex
            }
            var index = 0
            while (true) {
                result[index] = value.toByte()
                // bufferIndex moves one step per char, so each later char is the previous value
                // minus the next buffer byte.
                bufferIndex++
                if (index == last) {
                    // high byte 0: each byte becomes its unsigned value as a char
                    output[0] = String(CharArray(count) { (result[it].toInt() and 0xff).toChar() })
                    return
                }
                index++
                value -= buffer!![bufferIndex]
            }
        }

        /**
         * Sets the byte source and seedValue that buildMethodName and decryptVariant1 read; called
         * first in init.
         */
        private fun initEncodedBytes() {
            encodedBytes = byteArrayOf()
            seedValue = 227
        }
    }
}
