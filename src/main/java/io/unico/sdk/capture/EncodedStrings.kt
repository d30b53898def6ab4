/*
 * Defines a sealed value type with two variants: Tagged wraps an Int and Wrapped wraps a nullable
 * CaptureData. Each variant gives value equality, a matching hashCode, an accessor, and a toString
 * that builds a text prefix with a private companion routine and then appends the wrapped value.
 * Each variant's companion holds mutable counters (position, stateCounter, decodeState,
 * decodeStep). Most members advance these counters modulo 128, so calls on any instance of a
 * variant change the state seen by later calls on every other instance of it. The routines that
 * build text resolve helper methods by reflection and cache them in ReflectionCache.methods.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.os.Process
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import java.lang.reflect.Method

sealed class EncodedStrings {
    /**
     * Variant holding a single Int tag, which decides equality and hashing and is appended by
     * toString.
     */
    class Tagged(private val tag: Int) : EncodedStrings() {
        /**
         * Returns the tag but first advances the shared counters, and throws NullPointerException
         * when the new sum is odd. For example, from the initial stateCounter 0 and position 1:
         * step is 17, position becomes 17, next is 98, stateCounter becomes 98, and since 98 is
         * even the tag is returned.
         */
        fun token(): Int {
            val step = stateCounter + 17
            position = step % 128
            val next = position + 81
            stateCounter = next % 128
            if (next % 2 != 0) {
                throw NullPointerException()
            }
            return tag
        }

        /**
         * Identity or another Tagged with the same tag counts as equal; the stateCounter updates
         * never affect the Boolean result.
         */
        override fun equals(other: Any?): Boolean {
            var current = position
            stateCounter = (current + 71) % 128
            if (this === other) return true
            if (other !is Tagged) {
                current += 87
                stateCounter = current % 128
                return false
            }

            return tag == other.tag
        }

        /**
         * Returns the tag itself, so two Tagged values that equals treats as the same always hash
         * the same.
         */
        override fun hashCode(): Int {
            val step = stateCounter + 17
            position = step % 128
            stateCounter = (position + 47) % 128
            return tag
        }

        companion object {
            // Mask applied to the stored key values while decoding
            private const val KEY_MASK: Long = -0x4CAF86AE08760EA7L

            /**
             * Companion state is shared by all Tagged instances; the counters stay in 0..127
             * because every update takes the sum modulo 128.
             */
            private var encodedBytes: ByteArray? = byteArrayOf()
            private var encodedSeed: Int = 6
            private var decodeState: Int = 0
            private var decodeStep: Int = 1
            private var stateCounter: Int = 0
            private var position: Int = 1
            private var xorKey: Char = '\ua86b'
            /**
             * These three values are never used directly; decodeChars combines each with KEY_MASK
             * by XOR before mixing it into an output char.
             */
            private var keyChars: Int = -141954727
            private var keyInt: Long = -5525783349831274151L

            /**
             * Decodes an obfuscated string and stores it in out[0].
             */
            private fun decodeChars(
                index: Int,
                key: String,
                indices: String,
                target: String,
                keyChar: Char,
                out: Array<Any?>,
            ) {
                // Parity gate on the decode counters. From decodeStep 1 the step is 8, which is
                // even, so decoding continues; the second gate below throws on an even sum, and
                // with decodeState 8 it computes 117, which is odd, so it also passes.
                var step = decodeStep + 7
                decodeState = step % 128
                if (step % 2 != 0) {
                    target.toCharArray()
                    throw NullPointerException()
                }
                val targetChars: CharArray = target.toCharArray()

                step = decodeState + 109
                decodeStep = step % 128
                if (step % 2 == 0) {
                    indices.toCharArray()
                    throw NullPointerException()
                }
                val indicesChars: CharArray = indices.toCharArray()
                val keySource: CharArray = key.toCharArray()
                // The cursor's position drives the output loop, and it is also passed to the
                // reflectively invoked helpers.
                val utils = CharCursor()

                // Working copies are changed while decoding, so the char arrays produced from the
                // target and key arguments stay untouched.
                val tmpTarget = CharArray(targetChars.size)
                val tmpKey = CharArray(keySource.size)

                System.arraycopy(targetChars, 0, tmpTarget, 0, tmpTarget.size)
                System.arraycopy(keySource, 0, tmpKey, 0, tmpKey.size)

                // Seeds the working state: the first target char is XORed with keyChar, and key
                // char 2 is raised by index, so the key needs at least three chars.
                tmpTarget[0] = (tmpTarget[0].code xor keyChar.code).toChar()
                tmpKey[2] = (tmpKey[2].code + index).toChar()

                // One output char is produced per char of indices, so the result has the same
                // length as that argument.
                val outBuf = CharArray(indicesChars.size)
                utils.position = 0

                while (utils.position < outBuf.size) {
                    step = decodeStep + 57
                    decodeState = step % 128

                    // Each helper Method is looked up once under a fixed int key in
                    // ReflectionCache.methods, and later passes read it from there. Its class
                    // comes from ReflectionCache.loadClass, and its name is built by buildBytes.
                    val keyIndex: Int = try {
                        var cached = ReflectionCache.methods.get(1701627852)
                        if (cached == null) {
                            val type = ReflectionCache.loadClass(
                                27 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                                (ViewConfiguration.getKeyRepeatDelay() shr 16) + 2012,
                                (33769 - Color.green(0)).toChar()
                            ) as Class<*>
                            val size = encodedBytes!!.size.toByte()
                            val name = arrayOfNulls<Any>(1)
                            buildBytes(0, size.toInt(), (size - 4).toByte(), name)
                            cached = type.getMethod(name[0] as String, Any::class.java)
                            ReflectionCache.methods.put(1701627852, cached)
                        }
                        (cached as Method).invoke(null, utils) as Int
                    } catch (e: Throwable) {
                        // Reflection wraps exceptions thrown by the invoked method, so the cause
                        // is rethrown when present and callers see the helper's own exception.
                        throw e.cause ?: e
                    }

                    val targetIndex: Int = try {
                        var cached = ReflectionCache.methods.get(1686150497)
                        if (cached == null) {
                            val length = PointF.length(0.0f, 0.0f)
                            val first = (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1) + 55
                            val second = ImageFormat.getBitsPerPixel(0) + 1093
                            val elapsed = Process.getElapsedCpuTime()
                            val type = ReflectionCache.loadClass(
                                first,
                                second,
                                (1 - (if (elapsed < 0L) -1 else if (elapsed == 0L) 0 else 1)).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            buildBytes(0, 0, 0, name)
                            cached = type.getMethod(name[0] as String, Any::class.java)
                            ReflectionCache.methods.put(1686150497, cached)
                        }
                        (cached as Method).invoke(null, utils) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }

                    // Using position % 4 cycles through the first four working target chars, and
                    // each one is multiplied by 32718 before it goes to the helper.
                    val scaled = tmpTarget[utils.position % 4].code * 32718
                    val keyValue = tmpKey[keyIndex]
                    try {
                        var cached = ReflectionCache.methods.get(1798546916)
                        if (cached == null) {
                            val first = Drawable.resolveOpacity(0, 0) + 28
                            val second = View.combineMeasuredStates(0, 0) + 2522
                            val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                            val type = ReflectionCache.loadClass(
                                first,
                                second,
                                ((if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1) + 5643).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            buildBytes(0, 3, 0, name)
                            cached = type.getMethod(
                                name[0] as String,
                                Any::class.java,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.methods.put(1798546916, cached)
                        }
                        (cached as Method).invoke(null, utils, scaled, keyValue.code)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }

                    val scaledTarget = tmpTarget[targetIndex].code * 32718
                    val currentKey = tmpKey[keyIndex]
                    val mixed: Char = try {
                        var cached = ReflectionCache.methods.get(44862285)
                        if (cached == null) {
                            val type = ReflectionCache.loadClass(
                                (ViewConfiguration.getDoubleTapTimeout() shr 16) + 27,
                                2439 - Process.getGidForName(""),
                                (ViewConfiguration.getKeyRepeatTimeout() shr 16).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            buildBytes(0, 2, 0, name)
                            cached = type.getMethod(
                                name[0] as String,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.methods.put(44862285, cached)
                        }
                        (cached as Method).invoke(null, scaledTarget, currentKey.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }

                    tmpKey[targetIndex] = mixed

                    // The cursor's current char replaces the working target char at targetIndex,
                    // and the output expression below reads that value.
                    tmpTarget[targetIndex] =
                        utils.current

                    // The output char is an XOR of the working target char, the matching indices
                    // char and the three masked companion values. The keyChars term is cut to 32
                    // bits and the xorKey term to 16 bits before widening, so only their low bits
                    // count.
                    outBuf[utils.position] = (tmpTarget[targetIndex].code.toLong() xor
                        indicesChars[utils.position].code.toLong() xor
                            (keyInt xor KEY_MASK) xor
                                (keyChars.toLong() xor KEY_MASK).toInt().toLong() xor
                                    (xorKey.code.toLong() xor KEY_MASK).toInt().toChar().code.toLong())
                        .toInt().toChar()
                    // This loop advances the cursor itself, one output char per pass.
                    utils.position++
                }

                // The result goes back through the one-element array, because the function returns
                // nothing.
                out[0] = String(outBuf)
            }

            /**
             * Builds the name of a reflectively resolved method and stores it in out[0].
             */
            private fun buildBytes(value: Int, key: Int, keyLength: Byte, out: Array<Any?>) {
                // Starts at 116 - key, stores each running value as one byte, and then adds the
                // next table byte. For keyLength 0 the length is 1, so the result is the single
                // byte 116 - key and the table is never read.
                var currentKey = 116 - key
                val neededStringLength = keyLength * 3 + 1
                var offset = 3 - value * 4

                val tmpEncoded = encodedBytes
                val builder = ByteArray(neededStringLength)

                val stringLength = neededStringLength - 1
                var index = 0

                // With a null table only keyLength 0 completes, because any further step
                // dereferences the table with !!.
                if (tmpEncoded == null) {
                    currentKey = offset + stringLength
                }

                while (true) {
                    offset++
                    builder[index] = currentKey.toByte()
                    if (index == stringLength) {
                        // ISO-8859-1 maps each byte to exactly one char, so the name has keyLength
                        // * 3 + 1 chars.
                        out[0] = String(builder, Charsets.ISO_8859_1)
                        return
                    }
                    index++
                    currentKey += tmpEncoded!![offset]
                }
            }
        }

        /**
         * Builds a text prefix with decodeChars and appends the tag.
         */
        override fun toString(): String {
            val length = PointF.length(0.0f, 0.0f)
            // PointF.length(0, 0) is 0, so the sign term is 0 and keyArg is -701453850.
            val keyArg: Int =
                -701453850 - (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1)
            val key = "\u0000\u0000\u0000\u0000"
            val indices = ""
            val target = ""
            val keyChar = (ViewConfiguration.getKeyRepeatDelay() shr 16)
                .toChar()
            val out =
                arrayOfNulls<Any>(1)

            decodeChars(
                keyArg,
                key,
                indices,
                target,
                keyChar,
                out,
            )

            // The decoded prefix is interned, the tag is appended in decimal, and stateCounter is
            // then advanced.
            val result = (out[0] as String).intern() + tag + ""
            val step = position + 83
            stateCounter = step % 128
            return result
        }
    }

    /**
     * Variant holding a nullable CaptureData, which decides equality and hashing and is appended
     * by toString.
     */
    class Wrapped(private val holder: CaptureData?) :
        EncodedStrings() {
        /**
         * Returns the holder, but throws ArithmeticException when position + 43 is even. From the
         * initial position 0, the step is 43, which is odd, so stateCounter becomes 43 and
         * position becomes (43 + 115) % 128 = 30.
         */
        fun payload(): CaptureData? {
            val step = position + 43
            var current = step % 128
            stateCounter = current
            val result = holder
            if (step % 2 == 0) {
                throw ArithmeticException("/ by zero")
            }
            current += 115
            position = current % 128
            return result
        }

        /**
         * For distinct objects the holders are compared with Kotlin ==, which calls equals and
         * treats two nulls as equal.
         */
        override fun equals(other: Any?): Boolean {
            var current = stateCounter
            position = (current + 13) % 128
            if (this === other) {
                current += 43
                position = current % 128
                return current % 2 == 0
            }
            if (other !is Wrapped) return false

            if (holder == other.holder) return true
            val step = position + 51
            stateCounter = step % 128
            if (step % 2 == 0) {
                throw ArithmeticException("/ by zero")
            }
            return false
        }

        /**
         * A null holder hashes to 0 and any other holder uses its own hashCode, which keeps
         * hashing in line with equals.
         */
        override fun hashCode(): Int {
            val value = holder
            if (value == null) {
                val step = stateCounter + 81
                position = step % 128
                stateCounter = (position + 123) % 128
                return 0
            }
            return value.hashCode()
        }

        companion object {
            /**
             * This state is separate from Tagged's companion and is shared by all Wrapped
             * instances.
             */
            private var encodedBytes: ByteArray? = byteArrayOf()
            private var encodedSeed: Int = 46
            private var decodeState: Int = 0
            private var decodeStep: Int = 1
            private var position: Int = 0
            private var stateCounter: Int = 1
            /**
             * Only decodeStrings reads these flags, and no code here reassigns them, so as
             * initialized they pick the byte-array branch.
             */
            private var useAlt1: Boolean = true
            private var useAlt2: Boolean = true
            private var keyChars: CharArray? = charArrayOf()
            private var keyInt: Int = 224900916

            /**
             * Decodes an obfuscated string and stores it in out[0].
             */
            @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
            private fun decodeStrings(
                indices: IntArray?,
                offset: Int,
                index: String?,
                encoded: String,
                out: Array<Any?>,
            ) {
                // The encoded text is turned into bytes, which only the final branch reads.
                val toByteArray: ByteArray = (encoded as java.lang.String).getBytes("")
                val chars: CharArray?
                if (index == null) {
                    chars = null
                } else {
                    val step = decodeStep + 71
                    decodeState = step % 128
                    if (step % 2 != 0) {
                        index.toCharArray()
                        throw NullPointerException()
                    }
                    chars = index.toCharArray()
                }
                val cursor = IndexCursor()

                // When keyChars is set, each char goes through a cached reflective helper to build
                // a new lookup table. The stored array is not changed, because only the local keys
                // points at the new one.
                var keys: CharArray? = keyChars
                if (keys != null) {
                    var step = decodeStep + 37
                    decodeState = step % 128
                    val length = keys.size
                    val mapped = CharArray(length)
                    for (i in 0 until length) {
                        step = decodeStep + 19
                        decodeState = step % 128
                        val item = keys[i]
                        mapped[i] = try {
                            var cached = ReflectionCache.methods.get(1989253885)
                            if (cached == null) {
                                val type = ReflectionCache.loadClass(
                                    26 - MotionEvent.axisFromString(""),
                                    Drawable.resolveOpacity(0, 0) + 2440,
                                    TextUtils.indexOf("", "", 0, 0).toChar()
                                ) as Class<*>
                                val name = arrayOfNulls<Any>(1)
                                buildBytes(0, 0, 2, name)
                                cached = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                ReflectionCache.methods.put(1989253885, cached)
                            }
                            (cached as Method).invoke(null, item.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    keys = mapped
                }

                // A helper applied to keyInt gives one shift, and it is taken off every char
                // looked up below.
                val seed = keyInt
                val shift: Int = try {
                    var cached = ReflectionCache.methods.get(2121126195)
                    if (cached == null) {
                        val type = ReflectionCache.loadClass(
                            (ViewConfiguration.getTouchSlop() shr 8) + 59,
                            1722 - TextUtils.getOffsetBefore("", 0),
                            (ViewConfiguration.getScrollBarSize() shr 8).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        buildBytes(0, 0, 1, name)
                        cached = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        ReflectionCache.methods.put(2121126195, cached)
                    }
                    (cached as Method).invoke(null, seed) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }

                // Three paths build the output: reversed index chars when useAlt2 is false and
                // useAlt1 is true, reversed ints when both are false, and reversed encoded bytes
                // otherwise.
                if (!useAlt2) {
                    if (useAlt1) {
                        cursor.length = chars!!.size
                        val tempTarget = CharArray(cursor.length)
                        cursor.position = 0
                        // Nothing else in this loop changes cursor.position, so the loop ends only
                        // if the reflective call moves it.
                        while (true) {
                            if (cursor.position >= cursor.length) {
                                val result = String(tempTarget)
                                // After the loop this path stores its result only when decodeState
                                // + 49 is odd; on an even sum it throws.
                                val step = decodeState + 49
                                decodeStep = step % 128
                                if (step % 2 != 0) {
                                    out[0] = result
                                    return
                                }
                                throw NullPointerException()
                            }
                            tempTarget[cursor.position] =
                                (keys!![chars[cursor.length - 1 - cursor.position].code - offset].code - shift).toChar()
                            try {
                                var cached = ReflectionCache.methods.get(-511316555)
                                if (cached == null) {
                                    val type = ReflectionCache.loadClass(
                                        34 - Color.blue(0),
                                        View.resolveSize(0, 0) + 2818,
                                        (ViewConfiguration.getWindowTouchSlop() shr 8).toChar()
                                    ) as Class<*>
                                    val name = arrayOfNulls<Any>(1)
                                    buildBytes(0, 0, 0, name)
                                    cached = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                                    ReflectionCache.methods.put(-511316555, cached)
                                }
                                (cached as Method).invoke(null, cursor, cursor)
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                        }
                    }
                    // The int path reads indices from the end. With length 3, position 0 reads
                    // element 2 and position 2 reads element 0, so the output is the lookup of the
                    // reversed sequence.
                    cursor.length = indices!!.size
                    val tmpTarget = CharArray(cursor.length)
                    var next = 0
                    while (true) {
                        cursor.position = next
                        if (cursor.position >= cursor.length) {
                            break
                        }
                        val step = decodeStep + 81
                        decodeState = step % 128
                        tmpTarget[cursor.position] =
                            (keys!![indices[cursor.length - 1 - cursor.position] - offset].code - shift).toChar()
                        next = cursor.position + 1
                    }
                    out[0] = String(tmpTarget)
                    return
                }

                // The byte path adds offset to each byte, while the other paths subtract it.
                // Because bytes are signed, the sum must still fall inside the keys table.
                cursor.length = toByteArray.size
                val tmpTarget = CharArray(cursor.length)
                cursor.position = 0
                while (true) {
                    if (cursor.position >= cursor.length) {
                        out[0] = String(tmpTarget)
                        return
                    }
                    val step = decodeStep + 49
                    decodeState = step % 128
                    // The bytes are also read back to front, and each looked-up char is lowered by
                    // shift.
                    tmpTarget[cursor.position] =
                        (keys!![toByteArray[cursor.length - 1 - cursor.position] + offset].code - shift).toChar()
                    try {
                        var cached = ReflectionCache.methods.get(-511316555)
                        if (cached == null) {
                            val first = Color.blue(0) + 34
                            val threadTime = SystemClock.currentThreadTimeMillis()
                            val type = ReflectionCache.loadClass(
                                first,
                                (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) + 2817,
                                (ViewConfiguration.getWindowTouchSlop() shr 8).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            buildBytes(0, 0, 0, name)
                            cached = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methods.put(-511316555, cached)
                        }
                        (cached as Method).invoke(null, cursor, cursor)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
            }

            /**
             * Builds the name of a reflectively resolved method and stores it in out[0].
             */
            private fun buildBytes(count: Short, offset: Int, seed: Short, out: Array<Any?>) {
                // Starts at 111 - seed and reads from offset * 4 + 4, subtracting each table byte
                // from the running value. For count 0 it writes one byte and reads nothing.
                val tmpEncoded = encodedBytes
                var currentKey = 111 - seed
                var readIndex = offset * 4 + 4
                val neededStringLength = count * 4 + 1
                val builder = ByteArray(neededStringLength)
                val stringLength = neededStringLength - 1
                var index = 0

                // With a null table the read start moves on by one and the running value is
                // lowered by the name length, but only count 0 avoids the !! dereference below.
                if (tmpEncoded == null) {
                    readIndex++
                    currentKey = -stringLength + currentKey
                }

                while (true) {
                    builder[index] = currentKey.toByte()
                    if (index == stringLength) {
                        // ISO-8859-1 keeps one char per byte, so the name has count * 4 + 1 chars.
                        out[0] = String(builder, Charsets.ISO_8859_1)
                        return
                    }
                    val value = tmpEncoded!![readIndex]
                    index++
                    readIndex++
                    currentKey = -value + currentKey
                }
            }
        }

        /**
         * Builds a prefix with decodeStrings, passing a null index and null indices, so it depends
         * on the byte-array branch being the one selected.
         */
        override fun toString(): String {
            val keyArg: Int = 175 - AndroidCharacter.getMirror('0').code
            val out = arrayOfNulls<Any>(1)

            decodeStrings(
                null,
                keyArg,
                null,
                "",
                out,
            )

            // The prefix is interned, and the holder's own string form follows it, or "null" when
            // the holder is null.
            val result = (out[0] as String).intern() + holder + ""
            val step = stateCounter + 101
            position = step % 128
            return result
        }
    }
}
