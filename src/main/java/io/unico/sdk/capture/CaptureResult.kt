/*
 * Models the outcome of a capture step as either Success, which wraps a value, or Failure, which
 * wraps a CaptureError. Each variant's companion keeps two counters, stateCounter and callCounter,
 * that the accessors, equals, hashCode and toString update modulo 128, so every instance of a
 * variant shares them. toString builds a prefix string through a companion routine and appends the
 * wrapped value. That routine resolves static methods by reflection through ReflectionCache, keyed
 * by integer ids, and looks up their names with decodeKey. Once a Method is cached under its key,
 * later calls reuse it instead of loading the class again.
 */
package io.unico.sdk.capture

import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

/**
 * Result of a capture step: either a value of type [T] or a [CaptureError].
 */
sealed class CaptureResult<T> {

    /**
     * A result that carries a value.
     */
    class Success<T>(private val content: T) : CaptureResult<T>() {

        /**
         * The getter returns the wrapped content. It first advances the shared counters: starting
         * from stateCounter 0, step is 19 and callCounter becomes 19.
         */
        val value: T
            get() {
                val step = stateCounter + 19
                callCounter = step % 128
                if (step % 2 == 0) {
                    val trap = 44 / 0
                }
                return content
            }

        /**
         * Returns the content directly and leaves the companion counters unchanged, unlike the
         * value getter.
         */
        fun valueOrThrow(): T {
            return content
        }

        /**
         * Two Success objects are equal when they are the same reference or when their contents
         * compare equal. Reference identity is checked first so comparing an object with itself
         * skips the content comparison.
         */
        override fun equals(other: Any?): Boolean {
            val step = stateCounter + 65
            callCounter = step % 128
            if (step % 2 == 0) {
                val trap = 23 / 0
                if (this === other) {
                    return true
                }
            } else if (this === other) {
                return true
            }
            // Any other type, including Failure, is never equal to a Success, whatever it wraps.
            if (other !is Success<*>) {
                return false
            }
            // Kotlin's != on T? compares with equals and treats two null contents as equal, so
            // null content is handled without a separate check.
            if (content != other.content) {
                return false
            }
            // callCounter feeds stateCounter here, the reverse of the update at the top of the
            // method. The two counters therefore alternate roles across calls, and every result
            // stays in 0..127.
            val next = callCounter + 73
            stateCounter = next % 128
            if (next % 2 == 0) {
                return true
            }
            throw NullPointerException()
        }

        /**
         * The hash is the content's hashCode, or 0 when the content is null, so two null-content
         * results share a hash just as equals treats them as equal.
         */
        override fun hashCode(): Int {
            val step = stateCounter + 25
            callCounter = step % 128
            if (step % 2 != 0) {
                val current = content
                var hash = 0
                // stateCounter is updated only when the content is non-null. A null content leaves
                // the counters as the first step set them.
                if (current != null) {
                    hash = current.hashCode()
                    val next = callCounter + 13
                    stateCounter = next % 128
                }
                return hash
            }
            throw NullPointerException()
        }

        /**
         * The text is a prefix produced by decryptString into a one-slot array, followed by the
         * content. String concatenation renders a null content as the text "null".
         */
        override fun toString(): String {
            val count = -1 - TextUtils.indexOf("", '0', 0)
            val out = arrayOfNulls<Any>(1)
            decryptString("", count, out)
            // intern() returns the canonical pooled instance of the prefix before the content is
            // appended. The trailing empty string does not change the result.
            val text = (out[0] as String).intern() + content + ""
            val next = callCounter + 95
            stateCounter = next % 128
            if (next % 2 == 0) {
                return text
            }
            throw NullPointerException()
        }

        /**
         * Shared state for every Success instance: the two counters, the inputs to decryptString
         * and decodeKey, and keyMask, which both seeds the decode and is passed to the reflected
         * per-character method.
         */
        companion object {
            private val keyBytes: ByteArray? = byteArrayOf()
            private val keySeed: Int = 236
            private var decodeStep: Int = 0
            private var decodeSeed: Int = 1
            /**
             * The counters start at 0 and 1, and each update keeps them in 0..127 by reducing
             * modulo 128.
             */
            private var stateCounter: Int = 0
            private var callCounter: Int = 1
            private var keyMask: Long = 5314001336342178157L

            /**
             * Decrypts an obfuscated string; the result is stored in `output[0]`.
             */
            private fun decryptString(data: String?, count: Int, output: Array<Any?>) {
                // decodeSeed is read once into seed and advanced in place for the non-null branch.
                // decodeStep records the reduced value, and the branch taken depends on the parity
                // of seed.
                var seed = decodeSeed
                val step = seed + 45
                decodeStep = step % 128
                val chars: CharArray?
                if (data != null) {
                    seed += 61
                    decodeStep = seed % 128
                    if (seed % 2 != 0) {
                        chars = data.toCharArray()
                        val trap = 1 / 0
                    } else {
                        chars = data.toCharArray()
                    }
                } else {
                    chars = null
                }
                // lHolder carries index and offset across the loop and is handed to the second
                // reflected call as both of its arguments.
                val lHolder = CipherState()
                val decrypted = CipherState.decode(keyMask xor 0xc6df1a4dd63d7407uL.toLong(), chars, count)
                lHolder.index = 4
                // The first four chars of the decoded array act as a repeating key and are left
                // out of the output. Processing begins at index 4, and offset counts from 0 at
                // that point.
                while (lHolder.index < decrypted.size) {
                    lHolder.offset = lHolder.index - 4
                    val position = lHolder.index
                    // Each char from index 4 on is XORed with one of the first four by index % 4.
                    // For example, index 4 pairs with 0, index 7 pairs with 3, and index 8 pairs
                    // with 0 again. The mixed value, offset and keyMask then go to the reflected
                    // method as three longs.
                    val mixed = (decrypted[lHolder.index].code xor decrypted[lHolder.index % 4].code).toLong()
                    val stepOffset = lHolder.offset.toLong()
                    val mask = keyMask
                    val decodedChar: Char = try {
                        val args = arrayOf<Any?>(mixed, stepOffset, mask)
                        // The Method is cached under a fixed integer key. Only the first use loads
                        // the class through ReflectionCache.loadClass, asks decodeKey for the
                        // method name, looks up the three-long signature and stores it.
                        var method = ReflectionCache.methods.get(-1754741379)
                        if (method == null) {
                            val typeId = Drawable.resolveOpacity(0, 0) + 44
                            val classId = TextUtils.indexOf("", "", 0) + 720
                            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            val type = ReflectionCache.loadClass(
                                typeId,
                                classId,
                                (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeKey(0, 0, 0, name)
                            method = type.getMethod(
                                name[0] as String,
                                Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType
                            )
                            ReflectionCache.methods.put(-1754741379, method)
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // Method.invoke wraps exceptions from the target in
                        // InvocationTargetException. Rethrowing the cause surfaces the underlying
                        // exception, and a Throwable without a cause is rethrown as is.
                        throw e.cause ?: e
                    }
                    // The computed char overwrites the input in place, so later iterations and the
                    // final String read the transformed values.
                    decrypted[position] = decodedChar
                    // The loop body does not change lHolder.index itself. lHolder is passed twice
                    // to this cached two-Object method, and each pass of the loop depends on that
                    // call.
                    try {
                        val args = arrayOf<Any?>(lHolder, lHolder)
                        var method = ReflectionCache.methods.get(1104599672)
                        if (method == null) {
                            val maxVolume = AudioTrack.getMaxVolume()
                            val type = ReflectionCache.loadClass(
                                29 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
                                2277 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                                (-1 - KeyEvent.getModifierMetaStateMask().toByte()).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeKey(0, 1, 0, name)
                            method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methods.put(1104599672, method)
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                // The output skips the four key chars: a decoded array of length n yields a string
                // of n - 4 chars.
                output[0] = String(decrypted, 4, decrypted.size - 4)
            }

            /**
             * Builds a method name from [keyBytes]; the result is stored in `output[0]`.
             */
            private fun decodeKey(offset: Byte, base: Short, count: Short, output: Array<Any?>) {
                // The starting byte value is base * 4 + 102. Base 0 starts at 102 and base 1
                // starts at 106, and these are the two bases used by the calls above.
                var value = base * 4 + 102
                var index = 3 - offset * 4
                // The output length is count * 3 + 1. Every call in this class passes count 0,
                // which gives a single byte, so the loop stores the starting value and returns
                // before reading keyBytes.
                val len = count * 3 + 1
                val table = keyBytes
                val decodedKey = ByteArray(len)
                val maxLen = len - 1
                var position = 0
                if (table == null) {
                    value += maxLen
                }
                // Each pass writes the current value as one byte and stops once the last position
                // is filled. Otherwise it adds the next keyBytes entry, so each byte is a running
                // sum of table entries. The bytes are mapped to chars through & 255 so values
                // above 127 do not become negative.
                while (true) {
                    index++
                    decodedKey[position] = value.toByte()
                    if (position == maxLen) {
                        output[0] = String(decodedKey.map { it.toInt().and(255).toChar() }.toCharArray())
                        return
                    }
                    position++
                    value += table!![index]
                }
            }
        }
    }

    /**
     * A result that carries a [CaptureError].
     */
    class Failure<T>(private val reason: CaptureError) : CaptureResult<T>() {

        /**
         * The getter returns the wrapped error. Both counter updates start from the same
         * callCounter, so only the second write survives: with callCounter 1, stateCounter ends at
         * 104.
         */
        val error: CaptureError
            get() {
                val current = callCounter
                val step = current + 69
                stateCounter = step % 128
                val result = reason
                val next = current + 103
                stateCounter = next % 128
                return result
            }

        /**
         * A Failure equals itself and any other Failure whose reason is equal. Every other type,
         * Success included, gives false. Each path advances callCounter from stateCounter by a
         * different step.
         */
        override fun equals(other: Any?): Boolean {
            if (this !== other) {
                if (other is Failure<*>) {
                    // The reason is never null here because its constructor type is non-nullable,
                    // so == compares with CaptureError.equals.
                    return reason == other.reason
                }
                val step = stateCounter + 9
                callCounter = step % 128
                return false
            }
            val step = stateCounter + 105
            callCounter = step % 128
            return true
        }

        /**
         * The hash is the reason's hashCode alone, which matches equals since two Failures with
         * equal reasons have equal hashes.
         */
        override fun hashCode(): Int {
            val step = callCounter + 85
            stateCounter = step % 128
            val hash = reason.hashCode()
            val next = stateCounter + 105
            callCounter = next % 128
            return hash
        }

        /**
         * Works like Success.toString but uses the Failure companion's decryptChars, which takes
         * its input from the byte-source argument.
         */
        override fun toString(): String {
            val uptime = SystemClock.uptimeMillis()
            // The offset is 128 minus the sign of the uptime. SystemClock.uptimeMillis counts
            // milliseconds since boot, so on a running device it is positive and the offset is
            // 127.
            val offset = 128 - (if (uptime < 0L) -1 else if (uptime == 0L) 0 else 1)
            val out = arrayOfNulls<Any>(1)
            decryptChars(null, offset, null, "", out)
            // The interned prefix is followed by the reason's toString, and the trailing empty
            // string adds nothing.
            val text = (out[0] as String).intern() + reason + ""
            val next = callCounter + 65
            stateCounter = next % 128
            if (next % 2 == 0) {
                return text
            }
            throw NullPointerException()
        }

        /**
         * Failure keeps its own counters and decode state, separate from Success's companion, so
         * updates in one variant never touch the other's counters.
         */
        companion object {
            private val keyBytes: ByteArray? = byteArrayOf()
            private val keySeed: Int = 140
            private var decodeStep: Int = 0
            private var decodeSeed: Int = 1
            private var stateCounter: Int = 0
            private var callCounter: Int = 1
            /**
             * These two flags choose which input decryptChars reads: bytes when useByteInput is
             * set, otherwise chars when useCharInput is set, otherwise the positions array. Both
             * start true and nothing in this companion reassigns them, so as written the byte
             * branch is taken.
             */
            private var useCharInput: Boolean = true
            private var useByteInput: Boolean = true
            /**
             * saltChars is the lookup table that decoded indices point into. When it is non-null,
             * decryptChars first maps every char through a reflected Int-to-Char method and uses
             * the mapped copy.
             */
            private var saltChars: CharArray? = charArrayOf()
            /**
             * keyValue is passed to a reflected Int-to-Int method once per decryptChars call. The
             * returned keyDelta is subtracted from, or shifted out of, every looked-up char.
             */
            private var keyValue: Int = 224901072

            /**
             * Decrypts an obfuscated string given as positions, chars or bytes;
             * the result is stored in `output[0]`.
             */
            private fun decryptChars(
                positions: IntArray?,
                offset: Int,
                chars: String?,
                byteSource: String?,
                output: Array<Any?>
            ) {
                // Each optional input is converted only when present. The branch selected by the
                // flags then dereferences its input with !!, so a caller must supply the input
                // that branch needs.
                var bytes: ByteArray? = null
                if (byteSource != null) {
                    val step = decodeSeed + 89
                    decodeStep = step % 128
                    bytes = (byteSource as java.lang.String).getBytes("")
                }
                val charArray: CharArray?
                if (chars != null) {
                    val step = decodeSeed + 35
                    decodeStep = step % 128
                    charArray = chars.toCharArray()
                } else {
                    charArray = null
                }
                val lHolder = CharCursor()
                // markedSalt starts as the shared saltChars array and is replaced by a fresh
                // mapped copy. The companion field itself is never overwritten here.
                var markedSalt = saltChars
                if (markedSalt != null) {
                    val length = markedSalt.size
                    val expanded = CharArray(length)
                    var index = 0
                    while (index < length) {
                        val step = decodeSeed + 75
                        decodeStep = step % 128
                        if (step % 2 == 0) {
                            val source = markedSalt[index]
                            val mapped: Char = try {
                                val args = arrayOf<Any?>(source.code)
                                var method = ReflectionCache.methods.get(1989253885)
                                if (method == null) {
                                    val type = ReflectionCache.loadClass(
                                        26 - TextUtils.lastIndexOf("", '0', 0, 0),
                                        2440 - View.getDefaultSize(0, 0),
                                        KeyEvent.keyCodeFromString("").toChar()
                                    ) as Class<*>
                                    val name = arrayOfNulls<Any>(1)
                                    decodeKey(0, 0, 2, name)
                                    method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                    ReflectionCache.methods.put(1989253885, method)
                                }
                                (method as Method).invoke(null, *args) as Char
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            expanded[index] = mapped
                            index++
                            continue
                        }
                        val source = markedSalt[index]
                        val mapped: Char = try {
                            val args = arrayOf<Any?>(source.code)
                            var method = ReflectionCache.methods.get(1989253885)
                            if (method == null) {
                                val pointLength = PointF.length(0.0f, 0.0f)
                                val type = ReflectionCache.loadClass(
                                    (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1) + 27,
                                    (ViewConfiguration.getJumpTapTimeout() shr 16) + 2440,
                                    ExpandableListView.getPackedPositionType(0L).toChar()
                                ) as Class<*>
                                val name = arrayOfNulls<Any>(1)
                                decodeKey(0, 0, 2, name)
                                method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                ReflectionCache.methods.put(1989253885, method)
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        expanded[index] = mapped
                        index = index shr 1
                    }
                    markedSalt = expanded
                }
                // keyDelta is derived once and reused for every output char, so the per-char cost
                // in the loops below is a table lookup plus arithmetic.
                val seedValue = keyValue
                val keyDelta: Int = try {
                    val args = arrayOf<Any?>(seedValue)
                    var method = ReflectionCache.methods.get(2121126195)
                    if (method == null) {
                        val type = ReflectionCache.loadClass(
                            59 - (Process.myPid() shr 22),
                            TextUtils.indexOf("", '0', 0, 0) + 1723,
                            View.getDefaultSize(0, 0).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeKey(0, 0, 1, name)
                        method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        ReflectionCache.methods.put(2121126195, method)
                    }
                    (method as Method).invoke(null, *args) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Branch selection: if useByteInput is false, the char input is used when
                // useCharInput is true and the positions input otherwise. If useByteInput is true,
                // execution falls through to the byte loop at the end.
                if (!useByteInput) {
                    if (useCharInput) {
                        val step = decodeStep + 81
                        decodeSeed = step % 128
                        val result: CharArray
                        if (step % 2 == 0) {
                            lHolder.length = charArray!!.size
                            result = CharArray(lHolder.length)
                            lHolder.position = 1
                        } else {
                            lHolder.length = charArray!!.size
                            result = CharArray(lHolder.length)
                            lHolder.position = 0
                        }
                        // The loop runs while position is below the input length. The chosen
                        // parity branch writes one result char, then passes lHolder to the cached
                        // two-Object method under key -511316555.
                        while (lHolder.position < lHolder.length) {
                            val next = decodeSeed + 33
                            decodeStep = next % 128
                            if (next % 2 != 0) {
                                result[lHolder.position] = (markedSalt!![charArray!![(lHolder.length ushr 0) shl lHolder.position].code shl offset].code
                                        shr keyDelta).toChar()
                                try {
                                    val args = arrayOf<Any?>(lHolder, lHolder)
                                    var method = ReflectionCache.methods.get(-511316555)
                                    if (method == null) {
                                        val typeId = 34 - (ViewConfiguration.getJumpTapTimeout() shr 16)
                                        val classId = 2817 - MotionEvent.axisFromString("")
                                        val threadTime = SystemClock.currentThreadTimeMillis()
                                        val type = ReflectionCache.loadClass(
                                            typeId,
                                            classId,
                                            (1 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1)).toChar()
                                        ) as Class<*>
                                        val name = arrayOfNulls<Any>(1)
                                        decodeKey(0, 0, 0, name)
                                        method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                                        ReflectionCache.methods.put(-511316555, method)
                                    }
                                    (method as Method).invoke(null, *args)
                                } catch (e: Throwable) {
                                    throw e.cause ?: e
                                }
                            } else {
                                // This path reads the input back to front. For length 3, result[0]
                                // uses chars[2] and result[2] uses chars[0]. Each input char minus
                                // offset indexes markedSalt, and keyDelta is subtracted from the
                                // char found there.
                                result[lHolder.position] = (markedSalt!![charArray!![lHolder.length - 1 - lHolder.position].code - offset].code
                                        - keyDelta).toChar()
                                try {
                                    val args = arrayOf<Any?>(lHolder, lHolder)
                                    var method = ReflectionCache.methods.get(-511316555)
                                    if (method == null) {
                                        val type = ReflectionCache.loadClass(
                                            ExpandableListView.getPackedPositionGroup(0L) + 34,
                                            (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 2818,
                                            (ViewConfiguration.getTouchSlop() shr 8).toChar()
                                        ) as Class<*>
                                        val name = arrayOfNulls<Any>(1)
                                        decodeKey(0, 0, 0, name)
                                        method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                                        ReflectionCache.methods.put(-511316555, method)
                                    }
                                    (method as Method).invoke(null, *args)
                                } catch (e: Throwable) {
                                    throw e.cause ?: e
                                }
                            }
                        }
                        output[0] = String(result)
                        return
                    }
                    // In the positions path the caller supplies integer indices directly. This
                    // loop advances position itself, unlike the char and byte loops, which hand
                    // lHolder to a reflected method.
                    lHolder.length = positions!!.size
                    val result = CharArray(lHolder.length)
                    lHolder.position = 0
                    while (lHolder.position < lHolder.length) {
                        // The same reversed lookup as the char path. With offset 127, keyDelta d
                        // and positions [130, 128], result[0] is markedSalt[1] - d and result[1]
                        // is markedSalt[3] - d.
                        result[lHolder.position] = (markedSalt!![positions[lHolder.length - 1 - lHolder.position] - offset].code
                                - keyDelta).toChar()
                        lHolder.position++
                        val next = decodeSeed + 9
                        decodeStep = next % 128
                    }
                    output[0] = String(result)
                    return
                }
                // The byte path sizes its output from the encoded bytes and returns only once
                // position reaches that length. Each write is followed by the cached method that
                // receives lHolder.
                lHolder.length = bytes!!.size
                val result = CharArray(lHolder.length)
                lHolder.position = 0
                while (true) {
                    if (lHolder.position >= lHolder.length) {
                        output[0] = String(result)
                        return
                    }
                    val step = decodeStep + 91
                    decodeSeed = step % 128
                    if (step % 2 == 0) {
                        result[lHolder.position] = (markedSalt!![bytes[(lHolder.length ushr 1) ushr lHolder.position] / offset].code
                                ushr keyDelta).toChar()
                        try {
                            val args = arrayOf<Any?>(lHolder, lHolder)
                            var method = ReflectionCache.methods.get(-511316555)
                            if (method == null) {
                                val type = ReflectionCache.loadClass(
                                    (ViewConfiguration.getDoubleTapTimeout() shr 16) + 34,
                                    2818 - TextUtils.indexOf("", "", 0),
                                    (ViewConfiguration.getLongPressTimeout() shr 16).toChar()
                                ) as Class<*>
                                val name = arrayOfNulls<Any>(1)
                                decodeKey(0, 0, 0, name)
                                method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                                ReflectionCache.methods.put(-511316555, method)
                            }
                            (method as Method).invoke(null, *args)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    } else {
                        // The bytes are read in reverse and offset is added rather than
                        // subtracted. Since byte is signed, a byte of -100 with offset 127 indexes
                        // markedSalt[27].
                        result[lHolder.position] = (markedSalt!![bytes[lHolder.length - 1 - lHolder.position] + offset].code
                                - keyDelta).toChar()
                        try {
                            val args = arrayOf<Any?>(lHolder, lHolder)
                            var method = ReflectionCache.methods.get(-511316555)
                            if (method == null) {
                                val maxVolume = AudioTrack.getMaxVolume()
                                val type = ReflectionCache.loadClass(
                                    35 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
                                    (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 2818,
                                    (ViewConfiguration.getScrollBarSize() shr 8).toChar()
                                ) as Class<*>
                                val name = arrayOfNulls<Any>(1)
                                decodeKey(0, 0, 0, name)
                                method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                                ReflectionCache.methods.put(-511316555, method)
                            }
                            (method as Method).invoke(null, *args)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                }
            }

            /**
             * Builds a method name from [keyBytes]; the result is stored in `output[0]`.
             */
            private fun decodeKey(offset: Int, base: Int, count: Int, output: Array<Any?>) {
                // The output length is 1 - base * 2. Every call here passes base 0, so the array
                // holds one byte and the loop returns before reading keyBytes.
                val len = 1 - base * 2
                val table = keyBytes
                var index = offset * 4 + 4
                // The starting value is 111 - count. The counts used above (0, 1, 2) give 111, 110
                // and 109, so each reflected lookup gets a different one-char name.
                var value = 111 - count
                val decodedKey = ByteArray(len)
                var position = -1
                val maxLen = len - 1
                // keyBytes is initialized to a non-null array, so this adjustment runs only if
                // that field is ever null. It then seeds value from maxLen plus the start index
                // instead of 111 - count.
                if (table == null) {
                    val start = index
                    index++
                    value = maxLen + start
                }
                // position starts at -1, so the first increment writes index 0. After that the
                // value accumulates keyBytes entries from index offset * 4 + 4 until the last byte
                // is stored and the result is mapped to chars through & 255.
                while (true) {
                    position++
                    decodedKey[position] = value.toByte()
                    if (position == maxLen) {
                        output[0] = String(decodedKey.map { it.toInt().and(255).toChar() }.toCharArray())
                        return
                    }
                    val delta = table!![index]
                    index++
                    value += delta
                }
            }
        }
    }
}
