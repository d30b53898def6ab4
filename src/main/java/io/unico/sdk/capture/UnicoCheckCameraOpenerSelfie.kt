/*
 * Holds a token string that Gson maps to the JSON key Token, and bases equality, hashing and text
 * output on it, while the methods also step static counters whose parity picks which branch runs.
 * The companion decodes strings. decryptString passes every char of charTable through a static
 * method loaded by reflection and cuts a slice from the result. It can then transform that slice
 * char by char with two more reflective methods, each chained on the previous output char, and
 * finally rotate, reverse and shift it. Reflected methods are cached by numeric key,
 * buildKeyString supplies their names, and every instance and call shares the counters.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Method

class UnicoCheckCameraOpenerSelfie {

    @SerializedName("Token")
    private var token: String? = null

    /**
     * Returns token unchanged; the counter writes only advance shared state, and the modulo keeps
     * it in 0 to 127.
     */
    fun getToken(): String? {
        val flag = stateFlag
        stateCounter = (flag + 21) % 128
        val value = token
        stateCounter = (flag + 103) % 128
        return value
    }

    /**
     * Two objects are equal when they are the same reference or their tokens are equal, which
     * includes both tokens being null because Kotlin == is null-safe; on the identity path the
     * parity of the advanced counter decides the branch.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            stateCounter = (stateFlag + 71) % 128
            val next = stateCounter + 73
            stateFlag = next % 128
            if (next % 2 != 0) {
                return true
            }
            throw ArithmeticException("/ by zero")
        }
        if (other !is UnicoCheckCameraOpenerSelfie) return false
        val that = other
        if (token == that.token) {
            return true
        }
        stateFlag = (stateCounter + 43) % 128
        return false
    }

    /**
     * Uses the token's hash, or 0 when token is null, so that objects that are equal by token
     * share a hash on the returned path.
     */
    override fun hashCode(): Int {
        stateCounter = (stateFlag + 37) % 128
        val hashCode = token?.hashCode() ?: 0
        val next = stateFlag + 107
        stateCounter = next % 128
        if (next % 2 == 0) {
            return hashCode
        }
        throw NullPointerException()
    }

    /**
     * Joins a prefix decoded by decryptString, the token (string concatenation prints a missing
     * token as null) and a closing parenthesis.
     */
    override fun toString(): String {
        val it = intArrayOf()
        val r = arrayOfNulls<Any>(1)
        decryptString("", it, true, r)
        val text = (r[0] as String).intern() + token + ")"
        val next = stateCounter + 81
        stateFlag = next % 128
        if (next % 2 != 0) {
            return text
        }
        throw NullPointerException()
    }

    companion object {

        private var keyBytes: ByteArray? = null
        private var seed: Int = 0

        /**
         * Kotlin runs companion initializers in declaration order, so initKeyBytes may only set
         * keyBytes and seed, declared above; a field declared below would be reset by its own
         * initializer.
         */
        init {
            initKeyBytes()
        }

        // Counters whose parity selects the branches below
        private var stateLow: Int = 0
        private var stateHigh: Int = 1
        /**
         * stateCounter and stateFlag serve the instance methods, stateLow and stateHigh the
         * decoder; each is advanced by a fixed step modulo 128.
         */
        private var stateCounter: Int = 0
        private var stateFlag: Int = 1

        // Builds a reflective method name from keyBytes into r[0]
        private fun buildKeyString(offset: Byte, base: Int, count: Byte, r: Array<Any?>) {
            // Every call here passes count 0, so length is 1 and the loop writes acc once and
            // returns before keyBytes is indexed; with keyBytes set, the single char has code 121
            // - base, e.g. base 2 gives 119.
            val length = 1 - count * 3
            // Start index into keyBytes, 4 when offset is 0.
            var idx = 4 - offset * 4
            var acc = 121 - base
            val keyBase = keyBytes
            val arr = ByteArray(length)
            var pos = 0
            // Without keyBytes the start index is folded into acc, e.g. offset 0 and base 0 give 4
            // + 121 = 125.
            if (keyBase == null) {
                acc = idx++ + acc
            }
            while (true) {
                val next = pos + 1
                arr[pos] = acc.toByte()
                if (next == length) {
                    // ISO-8859-1 maps each byte to the char with the same unsigned value, so codes
                    // above 127 survive.
                    r[0] = String(arr, Charsets.ISO_8859_1)
                    return
                }
                // Each further char is the previous value plus the next key byte, a running sum
                // cut to a byte.
                val step = keyBase!![idx]
                idx++
                acc += step
                pos = next
            }
        }

        /**
         * Source chars for decryptString; each call remaps all of them, then slices from params[0]
         * for params[1] chars.
         */
        private var charTable: CharArray = charArrayOf()

        private fun initKeyBytes() {
            keyBytes = byteArrayOf()
            seed = 50
        }

        // Decodes a slice of charTable, described by params, into r[0]
        private fun decryptString(string: String?, params: IntArray, reverse: Boolean, r: Array<Any?>) {
            var bytes: ByteArray? = null
            if (string != null) {
                val next = stateHigh + 99
                stateLow = next % 128
                bytes = string.toByteArray(Charsets.ISO_8859_1)
            }
            // cursor.index is the position for every loop below and is also handed to the
            // reflective call in the byte-driven loop.
            val cursor = DecodeCursor()
            val start = params[0]
            val len = params[1]
            val delta = params[2]
            val rotation = params[3]
            var table = charTable
            val mapped = CharArray(table.size)
            for (number in table.indices) {
                val c = table[number]
                val charValue = try {
                    // Methods are looked up under a fixed int key and put back under it, so
                    // loadClass and getMethod only run when the lookup returns null.
                    var method = ReflectionCache.methodCache.get(192865687)
                    if (method == null) {
                        val cls = ReflectionCache.loadClass(
                            Color.blue(0) + 28, Color.blue(0) + 2762,
                            (ViewConfiguration.getMaximumFlingVelocity() shr 16).toChar()
                        ) as Class<*>
                        val names = arrayOfNulls<Any>(1)
                        buildKeyString(0, 1, 0, names)
                        method = cls.getMethod(names[0] as String, Int::class.java)
                        ReflectionCache.methodCache.put(192865687, method)
                    }
                    (method as Method).invoke(null, c.code) as Char
                } catch (e: Throwable) {
                    // Unwrapping the cause rethrows what the invoked method threw instead of the
                    // InvocationTargetException wrapper from reflection; a throwable without a
                    // cause is rethrown as is.
                    throw e.cause ?: e
                }
                mapped[number] = charValue
            }
            // From here on, table is the remapped copy; charTable itself stays unchanged.
            table = mapped
            var encData = CharArray(len)
            // Takes len chars from start; if start + len runs past the table, arraycopy throws
            // IndexOutOfBoundsException.
            System.arraycopy(table, start, encData, 0, len)
            if (bytes != null) {
                val newEncData = CharArray(len)
                cursor.index = 0
                // prevEnc starts at char 0 and then carries each produced char into the next call,
                // so every output depends on the one before it.
                var prevEnc = '\u0000'
                while (cursor.index < len) {
                    val time2 = stateLow + 71
                    stateHigh = time2 % 128
                    // Counter parity decides whether a byte of 0 or a byte of 1 sends the char to
                    // the first transform; every other byte value goes to the second.
                    val selected = if (time2 % 2 == 0) {
                        bytes[cursor.index].toInt() == 0
                    } else {
                        bytes[cursor.index].toInt() == 1
                    }
                    if (selected) {
                        val index = cursor.index
                        val char = encData[cursor.index]
                        val charValue = try {
                            var method = ReflectionCache.methodCache.get(-906496827)
                            if (method == null) {
                                val first = (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 53
                                val second = 2387 - KeyEvent.keyCodeFromString("")
                                val maxVolume = AudioTrack.getMaxVolume()
                                val cls = ReflectionCache.loadClass(
                                    first, second,
                                    (38562 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)).toChar()
                                ) as Class<*>
                                val names = arrayOfNulls<Any>(1)
                                buildKeyString(0, 0, 0, names)
                                method = cls.getMethod(names[0] as String, Int::class.java, Int::class.java)
                                ReflectionCache.methodCache.put(-906496827, method)
                            }
                            (method as Method).invoke(null, char.code, prevEnc.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        newEncData[index] = charValue
                    } else {
                        val index = cursor.index
                        val char = encData[cursor.index]
                        val charValue = try {
                            var method = ReflectionCache.methodCache.get(1875659467)
                            if (method == null) {
                                val cls = ReflectionCache.loadClass(
                                    (ViewConfiguration.getLongPressTimeout() shr 16) + 29,
                                    ExpandableListView.getPackedPositionType(0L) + 3113,
                                    (View.MeasureSpec.makeMeasureSpec(0, 0) + 26766).toChar()
                                ) as Class<*>
                                val names = arrayOfNulls<Any>(1)
                                buildKeyString(0, 2, 0, names)
                                method = cls.getMethod(names[0] as String, Int::class.java, Int::class.java)
                                ReflectionCache.methodCache.put(1875659467, method)
                            }
                            (method as Method).invoke(null, char.code, prevEnc.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        newEncData[index] = charValue
                    }
                    prevEnc = newEncData[cursor.index]
                    // Advances the cursor
                    try {
                        var method = ReflectionCache.methodCache.get(266633811)
                        if (method == null) {
                            val cls = ReflectionCache.loadClass(
                                ((Process.getThreadPriority(0) + 20) shr 6) + 28,
                                Process.getGidForName("") + 2096,
                                TextUtils.indexOf("", "").toChar()
                            ) as Class<*>
                            val names = arrayOfNulls<Any>(1)
                            buildKeyString(0, 0 or 0x38, 0, names)
                            method = cls.getMethod(names[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(266633811, method)
                        }
                        (method as Method).invoke(null, cursor, cursor)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    val next = stateHigh + 39
                    stateLow = next % 128
                }
                encData = newEncData
            }
            // Rotates left by rotation places: with len 5 and rotation 2, abcde becomes cdeab,
            // since the first two chars move to the tail and the other three to the front;
            // rotation above len makes tail negative and arraycopy throws.
            if (rotation > 0) {
                val next = stateHigh + 99
                stateLow = next % 128
                val newEncData = CharArray(len)
                System.arraycopy(encData, 0, newEncData, 0, len)
                val tail = len - rotation
                System.arraycopy(newEncData, 0, encData, tail, rotation)
                System.arraycopy(newEncData, rotation, encData, 0, tail)
            }
            // On the even-parity path, position i takes the char at len - i - 1, so abc becomes
            // cba.
            if (reverse) {
                val newEncData = CharArray(len)
                var position = 0
                while (true) {
                    cursor.index = position
                    if (cursor.index >= len) {
                        encData = newEncData
                        break
                    }
                    val iterCount = stateHigh + 63
                    stateLow = iterCount % 128
                    if (iterCount % 2 != 0) {
                        newEncData[cursor.index] = encData[cursor.index * len * 0]
                    } else {
                        newEncData[cursor.index] = encData[len - cursor.index - 1]
                    }
                    position = cursor.index + 1
                }
            }
            // On the even-parity path each char code drops by delta, e.g. d with delta 3 becomes
            // a.
            if (delta > 0) {
                var position = 0
                while (true) {
                    cursor.index = position
                    if (cursor.index >= len) {
                        break
                    }
                    val iterCount = stateHigh + 105
                    stateLow = iterCount % 128
                    if (iterCount % 2 != 0) {
                        encData[cursor.index] = (encData[cursor.index].code / params[3]).toChar()
                        position = cursor.index / 1
                        continue
                    }
                    encData[cursor.index] = (encData[cursor.index].code - params[2]).toChar()
                    position = cursor.index + 1
                }
            }
            // String(CharArray) copies encData, and the result goes back through r[0], the
            // one-slot out parameter used by both decoders.
            r[0] = String(encData)
        }
    }
}
