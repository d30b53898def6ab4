/*
 * ResultCamera holds a base64 string and an encrypted string. Its toString assembles text from two
 * fragments made by the companion's decode, plus both fields and a closing parenthesis. decode
 * first turns the int table into round keys by calling a reflectively located static method on
 * each entry. It then runs the input ints two at a time through sixteen rounds of a split-half
 * cipher built on CipherState, writing four chars per pair. buildString supplies the method names
 * that reflection looks up, and Reflector.methodCache keeps each Method it finds so later lookups
 * skip resolution.
 */
package com.privora.acessobio_android.services.dto

import android.graphics.Color
import android.os.Process
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import io.unico.sdk.capture.CipherState
import io.unico.sdk.capture.Reflector
import java.lang.reflect.Method

/**
 * @property base64 Base64 string
 * @property encrypted Encrypted string
 **/
data class ResultCamera(val base64: String, val encrypted: String) {
    /**
     * Each fragment comes back through a one-element array, because decode hands its String out
     * via the result parameter rather than returning it. The second argument sets the fragment
     * length and is computed from platform constants shifted right.
     */
    override fun toString(): String {
        val prefix = arrayOfNulls<Any>(1)
        decode(intArrayOf(), (KeyEvent.getMaxKeyCode() shr 16) + 20, prefix)
        val separator = arrayOfNulls<Any>(1)
        decode(intArrayOf(), (ViewConfiguration.getLongPressTimeout() shr 16) + 12, separator)
        // intern swaps each fragment for its pooled instance. The fields follow the first and
        // second fragments, and a literal ")" ends the text.
        return (prefix[0] as String).intern() + base64 + (separator[0] as String).intern() + encrypted + ")"
    }

    companion object {
        /**
         * Byte table read by buildString, one entry per character after the first, starting at a
         * computed position.
         */
        private var stringTable: ByteArray? = null
        private var tableKey: Int = 0

        /**
         * Counters updated with add-and-modulo-128 steps during decode; because they live in the
         * companion, their values carry over from one decode call to the next.
         */
        private var stateA: Int = 0
        private var stateB: Int = 1
        private var counterA: Int = 0
        private var counterB: Int = 1

        /**
         * Source entries for the round keys; decode never writes into this array, it builds
         * transformed copies of it.
         */
        private var table: IntArray? = null

        /**
         * Runs once when the companion is first used, so the tables and counters are set before
         * any toString call reaches decode.
         */
        init {
            initStringTable()
            stateA = 0
            stateB = 1
            counterA = 0
            counterB = 1
            table = IntArray(0)
        }

        private fun initStringTable() {
            stringTable = ByteArray(0)
            tableKey = 212
        }

        /**
         * values is read two ints at a time, so a block at data.index also needs data.index + 1 to
         * be in range. out holds two chars per input int, and outLength picks how many of them
         * form the returned String.
         */
        private fun decode(values: IntArray, outLength: Int, result: Array<Any?>) {
            val data = CipherState()
            val chars = CharArray(4)
            val out = CharArray(values.size * 2)

            // run every table entry through the reflectively resolved transform
            var tmpKey = table
            if (tmpKey != null) {
                val obfuscatedKey = IntArray(tmpKey.size)
                for (i in obfuscatedKey.indices) {
                    val next = stateA + 53
                    stateB = next % 128
                    val value = tmpKey[i]
                    val transformed: Int
                    try {
                        // The transform is looked up in the shared cache under a fixed int key;
                        // the class is resolved and the name built only on a miss, and the stored
                        // Method is reused afterwards.
                        var method = Reflector.methodCache[317792223]
                        if (method == null) {
                            val type = (if (next % 2 == 0) {
                                Reflector.resolveClass(
                                    Process.getGidForName("") + 53,
                                    2123 - (ViewConfiguration.getEdgeSlop() shr 16),
                                    (ViewConfiguration.getMinimumFlingVelocity() shr 16).toChar()
                                )
                            } else {
                                Reflector.resolveClass(
                                    52 - ExpandableListView.getPackedPositionGroup(0L),
                                    2122 - TextUtils.lastIndexOf("", '0'),
                                    TextUtils.indexOf("", "", 0, 0).toChar()
                                )
                            }) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            buildString(0, 0, 0, name)
                            method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            Reflector.methodCache[317792223] = method
                        }
                        // Invoked as a static method with a null receiver, taking one int and
                        // giving one int per table entry.
                        transformed = (method as Method).invoke(null, value) as Int
                    } catch (ex: Throwable) {
                        // Reflection wraps errors thrown by the target in an
                        // InvocationTargetException, so its cause is rethrown to surface the
                        // method's own error; an error without a cause is rethrown as is.
                        throw ex.cause ?: ex
                    }
                    obfuscatedKey[i] = transformed
                }
                tmpKey = obfuscatedKey
            }

            // The round-key copy takes the length of the first pass's output, and the arraycopy
            // below fills exactly that many slots.
            val length = tmpKey!!.size
            val obfuscatedKey2 = IntArray(length)
            var key = table

            if (key != null) {
                val obfuscatedKey2temp = IntArray(key.size)
                var i = 0
                while (i < key.size) {
                    val next = stateA + 31
                    stateB = next % 128
                    val value = key[i]
                    val transformed: Int
                    try {
                        var method = Reflector.methodCache[317792223]
                        if (method == null) {
                            val type = (if (next % 2 == 0) {
                                Reflector.resolveClass(
                                    52 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                                    Gravity.getAbsoluteGravity(0, 0) + 2123,
                                    Color.argb(0, 0, 0, 0).toChar()
                                )
                            } else {
                                Reflector.resolveClass(
                                    52 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                                    (ViewConfiguration.getTapTimeout() shr 16) + 2123,
                                    (ViewConfiguration.getScrollFriction().compareTo(0.0f) - 1).toChar()
                                )
                            }) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            buildString(0, 0, 0, name)
                            method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            Reflector.methodCache[317792223] = method
                        }
                        transformed = (method as Method).invoke(null, value) as Int
                    } catch (ex: Throwable) {
                        throw ex.cause ?: ex
                    }
                    obfuscatedKey2temp[i] = transformed
                    // How the index moves depends on the parity of next, so this loop does not
                    // simply step by one on each pass.
                    if (next % 2 == 0) {
                        i = i shl 1
                    } else {
                        i++
                    }
                }
                key = obfuscatedKey2temp
            }
            // The second pass becomes the working key schedule; the rounds below read its entries
            // 0 through 17.
            System.arraycopy(key, 0, obfuscatedKey2, 0, length)
            data.index = 0

            blocks@ while (data.index < values.size) {
                stateA = (stateB + 121) % 128

                // init chars
                chars[0] = (values[data.index] shr 16).toChar()
                chars[1] = values[data.index].toChar()
                chars[2] = (values[data.index + 1] shr 16).toChar()
                chars[3] = values[data.index + 1].toChar()

                // Each int is rebuilt from its halves; chars are unsigned 16-bit, so for
                // 0x00010002 the halves 1 and 2 give back 0x00010002 exactly.
                data.left = (chars[0].code shl 16) + chars[1].code
                data.right = (chars[2].code shl 16) + chars[3].code
                CipherState.permuteKey(obfuscatedKey2)
                stateB = (stateA + 115) % 128

                // In each round, left is mixed with key i and passed through mixHalf and the
                // reflective call. The halves then rotate, so the old right becomes left and the
                // call's result becomes right.
                for (i in 0..15) {
                    data.left = data.left xor obfuscatedKey2[i]
                    val s = CipherState.mixHalf(data.left)
                    val tmp: Int
                    try {
                        var method = Reflector.methodCache[2090314269]
                        if (method == null) {
                            val type = Reflector.resolveClass(
                                46 - Color.blue(0),
                                AndroidCharacter.getMirror('0').code + 1891,
                                (TextUtils.getCapsMode("", 0, 0) + 61820).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            buildString(1, 0, 0, name)
                            method = type.getMethod(
                                name[0] as String,
                                Any::class.java,
                                Int::class.javaPrimitiveType,
                                Any::class.java,
                                Any::class.java
                            )
                            Reflector.methodCache[2090314269] = method
                        }
                        tmp = (method as Method).invoke(null, data, s, data, data) as Int
                    } catch (ex: Throwable) {
                        // A failure here stops all remaining blocks, leaving their slots in out as
                        // the zero char.
                        break@blocks
                    }
                    data.left = data.right
                    data.right = tmp
                }
                // The swap undoes the last round's rotation, then keys 16 and 17 are applied to
                // the halves.
                val tmpLeft = data.left
                data.left = data.right
                data.right = tmpLeft
                data.right = data.right xor obfuscatedKey2[16]
                data.left = data.left xor obfuscatedKey2[17]

                // append result
                chars[0] = (data.left ushr 16).toChar()
                chars[1] = data.left.toChar()
                chars[2] = (data.right ushr 16).toChar()
                chars[3] = data.right.toChar()
                CipherState.permuteKey(obfuscatedKey2)

                // Block output lands at twice the block's int index; with data.index 2 it fills
                // out[4] through out[7].
                out[data.index * 2] = chars[0]
                out[data.index * 2 + 1] = chars[1]
                out[data.index * 2 + 2] = chars[2]
                out[data.index * 2 + 3] = chars[3]

                // the resolved method advances data.index
                try {
                    // This cached call receives data twice and its return value is ignored; the
                    // loop depends on it to move data.index past the current block.
                    var method = Reflector.methodCache[-354853043]
                    if (method == null) {
                        method = (Reflector.resolveClass(
                            61 - (ViewConfiguration.getLongPressTimeout() shr 16),
                            Process.getGidForName("") + 3290,
                            (TextUtils.getCapsMode("", 0, 0) + 43519).toChar()
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        Reflector.methodCache[-354853043] = method
                    }
                    (method as Method).invoke(null, data, data)
                } catch (ex: Throwable) {
                    break@blocks
                }
            }

            // Only the first outLength chars become the String, so any trailing slots of out are
            // dropped.
            result[0] = String(out, 0, outLength)
        }

        /**
         * Writes one byte per output character and decodes them as ISO-8859-1. seed sets the first
         * byte, and each later byte is the previous one minus the next stringTable entry.
         */
        private fun buildString(seed: Int, startOffset: Byte, endOffset: Byte, result: Array<Any?>) {
            val strtbl = stringTable
            var k: Int = seed * 3 + 115
            // With startOffset 0 the length is 1, so the loop stores the first byte and returns
            // before it reads stringTable.
            val length: Int = 1 - startOffset * 3
            var end = endOffset * 3 + 4

            val arr = ByteArray(length)

            // When no table is set, the starting byte and the read position come from length and
            // end instead of from seed.
            if (strtbl == null) {
                k = length - end
                end += 1
            }

            var i = 0

            do {
                val tmp = i + 1
                arr[i] = k.toByte()

                // The check comes after the store, so the decoded string holds exactly length
                // bytes, including the last one written.
                if (tmp == length) {
                    result[0] = String(arr, charset("ISO-8859-1"))
                    return
                }
                i = tmp
                k += strtbl!![end++].toInt().unaryMinus()
            } while (true)
        }
    }
}
