/*
 * Holds a text string with a map of named values and gives the pair value-style equality, hashing
 * and a string form. The string form joins two fragments made by decryptString, which builds chars
 * from a char table through methods found by reflection. Those methods are kept in ReflectionCache
 * under integer keys, and unpackKeyString supplies their names from keyTable. The companion's
 * cursor and state counters are shared by all instances and every call, and are stepped modulo 128
 * as the methods run.
 */
package io.unico.sdk.capture

import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

/**
 * Equality and hashing use both constructor values, text and values; the class stores nothing else
 * per instance.
 */
class TextWithValues(val text: String, val values: Map<String, Any>) {

    companion object {
        /**
         * Bytes read by unpackKeyString when it writes more than one byte; starts as an empty
         * array.
         */
        private var keyTable: ByteArray?
        private var keyMarker: Int
        /**
         * cursorA and cursorB are stepped by fixed amounts and reduced modulo 128, so they stay in
         * 0..127 when they start there.
         */
        private var cursorA: Int
        private var cursorB: Int
        /**
         * stateBase picks branches in equals and hashCode by parity; stateIndex only receives
         * stepped values.
         */
        private var stateBase: Int
        private var stateIndex: Int
        /**
         * Source chars for the lookup table built in decryptString; starts empty, so that table
         * starts with zero entries.
         */
        private var charTable: CharArray
        private var markerChar: Char

        init {
            cursorA = 0
            cursorB = 1
            stateBase = 0
            stateIndex = 1
            keyTable = ByteArray(0)
            keyMarker = 63
            charTable = charArrayOf()
            markerChar = '\ue9a6'
        }

        // Decodes pairs of chars against a table loaded through reflection, then xors every char.
        private fun decryptString(length: Int, encoded: String, key: Byte, out: Array<Any?>) {
            val source = encoded.toCharArray()
            val state = PairCipherState()
            try {
                // Each charTable entry goes through the reflected converter, giving a lookup table
                // of the same length that the pair step indexes.
                val table = CharArray(charTable.size)
                for (index in table.indices) {
                    val step = cursorB + 85
                    cursorA = step % 128
                    // The converter is resolved once and cached under this key, so later
                    // iterations and calls skip reflection.
                    val converter = ReflectionCache.methods.get(2012443835) ?: run {
                        val type = ReflectionCache.loadClass(
                            (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 29,
                            ((android.os.Process.getThreadPriority(0) + 20) shr 6) + 3000,
                            (-1 - MotionEvent.axisFromString("")).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        unpackKeyString(0, 0, 0, name)
                        val method = type.getMethod(name[0] as String, Integer.TYPE)
                        ReflectionCache.methods.put(2012443835, method)
                        method
                    }
                    // The char's code is passed as an Int and the returned object is cast back to
                    // Char.
                    table[index] = (converter as Method).invoke(null, charTable[index].code) as Char
                }

                // Uses the same cache key as the converter above, so it reuses that method once
                // the loop has run at least once.
                val widthConverter = ReflectionCache.methods.get(2012443835) ?: run {
                    val type = ReflectionCache.loadClass(
                        29 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                        2999 - TextUtils.lastIndexOf("", '0', 0),
                        (KeyEvent.getMaxKeyCode() shr 16).toChar()
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    unpackKeyString(0, 0, 0, name)
                    val method = type.getMethod(name[0] as String, Integer.TYPE)
                    ReflectionCache.methods.put(2012443835, method)
                    method
                }
                // The converted code of markerChar is the row length of table, so a cell is found
                // as row * width + column.
                val width = ((widthConverter as Method).invoke(null, markerChar.code) as Char).code

                val result = CharArray(length)
                val pairedLength: Int
                // With an odd length the last char is handled alone, leaving an even count for the
                // pair loop. For example, length 7 on the odd-step branch gives pairedLength 6 and
                // result[6] = source[6] - key.
                if (length % 2 != 0) {
                    val step = cursorA + 35
                    cursorB = step % 128
                    if (step % 2 != 0) {
                        pairedLength = length - 1
                        result[pairedLength] = (source[pairedLength].code - key).toChar()
                    } else {
                        pairedLength = length + 106
                        result[pairedLength] = (source[pairedLength].code * key).toChar()
                    }
                } else {
                    pairedLength = length
                }

                // A pair needs two chars, so lengths 0 and 1 skip the loop.
                if (pairedLength > 1) {
                    val step = cursorA + 89
                    cursorB = step % 128
                    state.position = 0
                    while (state.position < pairedLength) {
                        val pairStep = cursorA + 63
                        cursorB = pairStep % 128
                        state.first = source[state.position]
                        state.second = source[state.position + 1]
                        // A pair of equal chars is only shifted down by key, with no table lookup.
                        if (state.first == state.second) {
                            result[state.position] = (state.first.code - key).toChar()
                            result[state.position + 1] = (state.second.code - key).toChar()
                        } else {
                            // The locator receives state and width in a fixed argument order. Its
                            // Int result, compared with state.secondColumn, selects one of the
                            // three table mappings below.
                            val locator = ReflectionCache.methods.get(-1628500186) ?: run {
                                val scrollFriction = ViewConfiguration.getScrollFriction()
                                val type = ReflectionCache.loadClass(
                                    View.resolveSize(0, 0) + 29,
                                    KeyEvent.getDeadChar(0, 0) + 3113,
                                    ((if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 26765).toChar()
                                ) as Class<*>
                                val name = arrayOfNulls<Any>(1)
                                unpackKeyString(0, 0, 0x38.toByte(), name)
                                val method = type.getMethod(
                                    name[0] as String,
                                    Any::class.java, Any::class.java, Integer.TYPE, Any::class.java, Any::class.java,
                                    Integer.TYPE, Any::class.java, Any::class.java, Integer.TYPE, Any::class.java,
                                    Any::class.java, Integer.TYPE, Any::class.java
                                )
                                ReflectionCache.methods.put(-1628500186, method)
                                method
                            }
                            val column = (locator as Method).invoke(
                                null,
                                state, state, width, state, state, width, state, state, width, state, state, width, state
                            ) as Int
                            // On a match, the first index comes from the reflected shifter and the
                            // second is computed directly. With width 5, secondRow 2 and
                            // secondColumn 3, secondIndex is 13.
                            if (column == state.secondColumn) {
                                val columnStep = cursorB + 43
                                cursorA = columnStep % 128
                                val shifter = ReflectionCache.methods.get(649808315) ?: run {
                                    val type = ReflectionCache.loadClass(
                                        ExpandableListView.getPackedPositionType(0L) + 27,
                                        (ViewConfiguration.getWindowTouchSlop() shr 8) + 2633,
                                        (-1 - TextUtils.lastIndexOf("", '0')).toChar()
                                    ) as Class<*>
                                    val name = arrayOfNulls<Any>(1)
                                    unpackKeyString(0, 0, 0x33.toByte(), name)
                                    val method = type.getMethod(
                                        name[0] as String,
                                        Any::class.java, Any::class.java, Integer.TYPE, Integer.TYPE, Any::class.java,
                                        Any::class.java, Integer.TYPE, Integer.TYPE, Any::class.java, Integer.TYPE,
                                        Any::class.java
                                    )
                                    ReflectionCache.methods.put(649808315, method)
                                    method
                                }
                                val firstIndex = (shifter as Method).invoke(
                                    null,
                                    state, state, width, width, state, state, width, width, state, width, state
                                ) as Int
                                val secondIndex = state.secondRow * width + state.secondColumn
                                result[state.position] = table[firstIndex]
                                result[state.position + 1] = table[secondIndex]
                            } else if (state.firstRow != state.secondRow) {
                                val firstIndex = state.firstRow * width + state.secondColumn
                                val secondIndex = state.secondRow * width + state.firstColumn
                                result[state.position] = table[firstIndex]
                                result[state.position + 1] = table[secondIndex]
                            } else {
                                // In the same row each column moves one step left and wraps. With
                                // width 5, column 0 becomes (0+4)%5 = 4.
                                state.firstColumn = (state.firstColumn + width - 1) % width
                                state.secondColumn = (state.secondColumn + width - 1) % width
                                val firstIndex = state.firstRow * width + state.firstColumn
                                val secondIndex = state.secondRow * width + state.secondColumn
                                result[state.position] = table[firstIndex]
                                result[state.position + 1] = table[secondIndex]
                            }
                        }
                        // The loop advances by whole pairs, so it ends exactly at pairedLength.
                        state.position += 2
                        val nextStep = cursorB + 89
                        cursorA = nextStep % 128
                    }
                }

                // The xor covers all length chars, including a trailing char handled alone.
                for (index in 0 until length) {
                    result[index] = (result[index].code xor 0x359a).toChar()
                }
                // The string is returned through out[0] instead of as a return value.
                out[0] = String(result)
            } catch (e: Throwable) {
                // A failure from an invoked method is wrapped by reflection, so its cause, when
                // present, is rethrown and the caller sees the underlying exception.
                rethrow(e.cause ?: e)
            }
        }

        /**
         * Each output byte is the running value minus the next keyTable byte, read from position 4
         * - 2*offsetKey onward. With lengthKey 0, size is 1, so it writes a single char with code
         * 122 - valueKey and returns before reading keyTable.
         */
        private fun unpackKeyString(offsetKey: Short, lengthKey: Short, valueKey: Byte, out: Array<Any?>) {
            val bytes = keyTable
            var index = 3 - offsetKey * 2
            val size = 1 - lengthKey * 3
            val decoded = ByteArray(size)
            var value = 122 - valueKey
            var written = 0
            // A null keyTable lowers the starting value by size.
            if (bytes == null) {
                value = -size + value
            }
            while (true) {
                val next = written + 1
                decoded[written] = value.toByte()
                index++
                if (next == size) {
                    // One char per byte, with a zero high byte
                    out[0] = String(CharArray(size) { (decoded[it].toInt() and 0xff).toChar() })
                    return
                }
                value = -bytes!![index] + value
                written = next
            }
        }

        /**
         * Declared as Nothing, so the compiler treats a call as the end of its branch.
         */
        private fun rethrow(throwable: Throwable): Nothing = throw throwable
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is TextWithValues) {
            return false
        }
        // When the texts differ, the answer comes from the parity of stateBase + 55. With
        // stateBase 0 the sum is 55, which is odd, so the result is false.
        if (text != other.text) {
            val base = stateBase
            val step = base + 55
            stateIndex = step % 128
            val result = step % 2 == 0
            stateIndex = (base + 89) % 128
            return result
        }
        // Equal texts leave the outcome to Map equality on values.
        return values == other.values
    }

    override fun hashCode(): Int {
        val step = stateBase + 61
        stateIndex = step % 128
        // With stateBase 0, step is 61, which is odd, so the usual text * 31 + values combination
        // is used.
        return if (step % 2 != 0) {
            text.hashCode() * 31 + values.hashCode()
        } else {
            (text.hashCode() - 63) % values.hashCode()
        }
    }

    override fun toString(): String {
        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        // The length is 12 minus the sign of the elapsed-time reading. A positive reading gives
        // 11, zero gives 12, and a negative reading gives 13.
        val prefixLength = 12 - (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1)
        // The key is 69 plus whatever getCapsMode returns for these arguments.
        val prefixKey = (TextUtils.getCapsMode("", 0, 0) + 69).toByte()
        val prefixOut = arrayOfNulls<Any>(1)
        decryptString(prefixLength, "", prefixKey, prefixOut)
        val prefix = (prefixOut[0] as String).intern()
        // The shifted tap timeout is added to 8 to form the separator length.
        val separatorLength = (ViewConfiguration.getTapTimeout() shr 16) + 8
        val separatorKey = (KeyEvent.getDeadChar(0, 0) + 6).toByte()
        val separatorOut = arrayOfNulls<Any>(1)
        decryptString(separatorLength, "", separatorKey, separatorOut)
        // Gives prefix, text, separator, then the map's own toString form.
        val description = prefix + text + (separatorOut[0] as String).intern() + values + ""
        // Only stateIndex changes here; the built description is returned unchanged.
        val step = stateBase + 113
        stateIndex = step % 128
        return description
    }
}
