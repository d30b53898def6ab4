/*
 * Holds a name plus two string values and gives them value semantics: equality and hashing cover
 * all three, and toString joins them with three labels that a private decoder rebuilds on each
 * call. The decoder finds helper methods by reflection and caches each Method in
 * ReflectionCache.methodCache under a fixed integer key, so later calls skip the class lookup. It
 * maps every char of a shared table through one helper and maps a fixed width the same way. It
 * then walks its input two chars at a time, placing each output pair from row and column fields of
 * a DecoderState passed to the helpers, and finally XORs every char with one mask. Method names
 * for those lookups come from decodeMethodName, which unpacks bytes from a packed array.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.media.AudioTrack
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method
import kotlin.math.sign

/**
 * Pairs the name handed to NamedItem with accountData and sha256HashedSignHexData; all three are
 * non-null Strings, so equality, hashing and toString need no null checks.
 */
class EncodedNames(
    name: String,
    private val accountData: String,
    private val sha256HashedSignHexData: String
) : NamedItem(name) {
    /**
     * Kept here as well as passed to NamedItem, and getName answers from this copy.
     */
    private val itemName: String = name

    override fun getName(): String {
        return itemName
    }

    fun second(): String {
        return accountData
    }

    /**
     * A zero-argument overload, separate from equals(Any?) below; it only returns
     * sha256HashedSignHexData.
     */
    fun equals(): String {
        return sha256HashedSignHexData
    }

    /**
     * Compares the same three values that hashCode mixes, so equal instances always hash alike; a
     * subclass instance passes the is-check, so equality is not limited to the exact class.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is EncodedNames) {
            return false
        }
        if (getName() != other.getName()) {
            return false
        }
        if (accountData != other.accountData) {
            return false
        }
        return sha256HashedSignHexData == other.sha256HashedSignHexData
    }

    override fun hashCode(): Int {
        // Mixes the three hashes with multiplier 31 and wraps on Int overflow; e.g. name "a" (97),
        // accountData "b" (98), hash "c" (99) give (97*31+98)*31+99 = 96354.
        return (getName().hashCode() * 31 + accountData.hashCode()) * 31 + sha256HashedSignHexData.hashCode()
    }

    override fun toString(): String {
        // Each label is decoded anew on every call and interned, so repeated calls share one
        // String instance per label.
        val prefix = decode(
            TextUtils.indexOf("", "") + 21, "",
            (Color.rgb(0, 0, 0) + 16777249).toByte()
        ).intern()
        val accountDataLabel = decode(
            View.getDefaultSize(0, 0) + 11, "",
            (85 - TextUtils.indexOf("", "", 0, 0)).toByte()
        ).intern()
        val hashLabel = decode(
            27 - ExpandableListView.getPackedPositionForChild(0, 0).sign, "",
            (ViewConfiguration.getGlobalActionKeyTimeout().sign + 23).toByte()
        ).intern()
        return prefix + getName() + accountDataLabel + accountData + hashLabel + sha256HashedSignHexData + ""
    }

    companion object {
        /**
         * Packed bytes that decodeMethodName subtracts one by one from a running value to build
         * each name character.
         */
        private val methodNameData: ByteArray? = byteArrayOf()
        /**
         * Passed as the i argument of decodeMethodName, lowering the value it starts counting down
         * from.
         */
        private const val methodNameOffset = 56
        /**
         * Read on each decode call; when null, decode skips the mapping loop and leaves the table
         * null.
         */
        private val encodedTable: CharArray? = charArrayOf()
        /**
         * Mapped through the same helper as the table to give the row width used in all index
         * arithmetic.
         */
        private const val encodedWidth = '\ue9a4'

        // Digraph substitution over a table of the decoded width, then XOR with a fixed mask.
        private fun decode(length: Int, encoded: String, shift: Byte): String {
            val chars = encoded.toCharArray()
            // One DecoderState carries the pair index and the row and column fields across every
            // helper call for the whole string.
            val state = DecoderState()
            var table = encodedTable
            if (table != null) {
                // The mapped chars go into a fresh array on each call, so encodedTable itself is
                // never altered.
                val decodedTable = CharArray(table.size)
                for (i in table.indices) {
                    val decoded = try {
                        // Cache lookup first; only on a miss is the class loaded and the method
                        // found by name, then stored under the same key for later chars and calls.
                        var method = ReflectionCache.methodCache.get(2012443835)
                        if (method == null) {
                            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            val type = ReflectionCache.loadClass(
                                29 - View.getDefaultSize(0, 0),
                                View.MeasureSpec.getMode(0) + 3000,
                                (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1).toChar()
                            ) as Class<*>
                            method = type.getMethod(decodeMethodName(0, 0, 0), Int::class.java)
                            ReflectionCache.methodCache.put(2012443835, method)
                        }
                        (method as Method).invoke(null, table[i].code) as Char
                    } catch (e: Throwable) {
                        // Reflection wraps a helper's exception in InvocationTargetException;
                        // rethrowing the cause surfaces the original error, or the wrapper itself
                        // when there is no cause.
                        throw e.cause ?: e
                    }
                    decodedTable[i] = decoded
                }
                table = decodedTable
            }
            val width = try {
                var method = ReflectionCache.methodCache.get(2012443835)
                if (method == null) {
                    val minVolume = AudioTrack.getMinVolume()
                    val type = ReflectionCache.loadClass(
                        View.MeasureSpec.getMode(0) + 29,
                        (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 3000,
                        (ViewConfiguration.getMaximumDrawingCacheSize() shr 24).toChar()
                    ) as Class<*>
                    method = type.getMethod(decodeMethodName(0, 0, 0), Int::class.java)
                    ReflectionCache.methodCache.put(2012443835, method)
                }
                (method as Method).invoke(null, encodedWidth.code) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val result = CharArray(length)
            val evenLength: Int
            // An odd length leaves the last char without a partner, so it is only shifted; e.g.
            // length 5 pairs indices 0-1 and 2-3 and shifts index 4 alone.
            if (length % 2 != 0) {
                evenLength = length - 1
                result[evenLength] = (chars[evenLength].code - shift).toChar()
            } else {
                evenLength = length
            }
            if (evenLength > 1) {
                state.index = 0
                while (state.index < evenLength) {
                    state.firstChar = chars[state.index]
                    state.secondChar = chars[state.index + 1]
                    // A doubled pair is not substituted; both chars are only shifted down by
                    // shift.
                    if (state.firstChar == state.secondChar) {
                        result[state.index] = (state.firstChar.code - shift).toChar()
                        result[state.index + 1] = (state.secondChar.code - shift).toChar()
                    } else {
                        // This helper receives the state and width, and its Int result is compared
                        // with secondColumn to choose one of three substitution cases.
                        val position = try {
                            var method = ReflectionCache.methodCache.get(-1628500186)
                            if (method == null) {
                                val type = ReflectionCache.loadClass(
                                    28 - TextUtils.lastIndexOf("", '0', 0, 0),
                                    Color.green(0) + 3113,
                                    (SystemClock.elapsedRealtime().sign + 26765).toChar()
                                ) as Class<*>
                                method = type.getMethod(
                                    decodeMethodName(0, 0, methodNameOffset.toByte().toInt()),
                                    Any::class.java, Any::class.java, Int::class.java,
                                    Any::class.java, Any::class.java, Int::class.java,
                                    Any::class.java, Any::class.java, Int::class.java,
                                    Any::class.java, Any::class.java, Int::class.java,
                                    Any::class.java
                                )
                                ReflectionCache.methodCache.put(-1628500186, method)
                            }
                            (method as Method).invoke(
                                null,
                                state, state, width.code,
                                state, state, width.code,
                                state, state, width.code,
                                state, state, width.code,
                                state
                            ) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // Case one: the first output comes from an index computed by a second
                        // helper, the second from secondRow and secondColumn.
                        if (position == state.secondColumn) {
                            val firstIndex = try {
                                var method = ReflectionCache.methodCache.get(649808315)
                                if (method == null) {
                                    val type = ReflectionCache.loadClass(
                                        27 - TextUtils.getOffsetAfter("", 0),
                                        2633 - View.MeasureSpec.getMode(0),
                                        (ViewConfiguration.getKeyRepeatDelay() shr 16).toChar()
                                    ) as Class<*>
                                    method = type.getMethod(
                                        decodeMethodName(0, 0, 0x33),
                                        Any::class.java, Any::class.java, Int::class.java,
                                        Int::class.java, Any::class.java, Any::class.java,
                                        Int::class.java, Int::class.java, Any::class.java,
                                        Int::class.java, Any::class.java
                                    )
                                    ReflectionCache.methodCache.put(649808315, method)
                                }
                                (method as Method).invoke(
                                    null,
                                    state, state, width.code,
                                    width.code, state, state,
                                    width.code, width.code, state,
                                    width.code, state
                                ) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            // Row-major index into the table; e.g. width 5, secondRow 2,
                            // secondColumn 3 gives 13.
                            val secondIndex = state.secondRow * width.code + state.secondColumn
                            result[state.index] = table!![firstIndex]
                            result[state.index + 1] = table[secondIndex]
                        } else if (state.firstRow == state.secondRow) {
                            // Same row: each column steps one left with wrap-around, and adding
                            // width - 1 instead of subtracting 1 keeps the remainder non-negative;
                            // e.g. width 5, column 0 gives (0+4)%5 = 4.
                            state.firstColumn = (state.firstColumn + width.code - 1) % width.code
                            state.secondColumn = (state.secondColumn + width.code - 1) % width.code
                            val firstIndex = state.firstRow * width.code + state.firstColumn
                            val secondIndex = state.secondRow * width.code + state.secondColumn
                            result[state.index] = table!![firstIndex]
                            result[state.index + 1] = table[secondIndex]
                        } else {
                            // Otherwise the two columns swap across the rows; e.g. width 5 with
                            // (row 1, column 0) and (row 3, column 4) reads indices 1*5+4 = 9 and
                            // 3*5+0 = 15.
                            val firstIndex = state.firstRow * width.code + state.secondColumn
                            val secondIndex = state.secondRow * width.code + state.firstColumn
                            result[state.index] = table!![firstIndex]
                            result[state.index + 1] = table[secondIndex]
                        }
                    }
                    // Advances a whole pair, which is why the loop bound is the even length.
                    state.index += 2
                }
            }
            // The mask is applied after all substitution, to every char including doubled pairs
            // and an odd trailing char.
            for (i in 0 until length) {
                result[i] = (result[i].code xor 0x359a).toChar()
            }
            return String(result)
        }

        // Builds a reflective method name from the packed name data.
        private fun decodeMethodName(b: Byte, s: Short, i: Int): String {
            // Output length is 1 - 3b, so b = 0 yields one byte and b = -1 yields four; the first
            // byte is 122 - i and each later one subtracts the next packed byte from the previous
            // value.
            var position = s * 4 + 4
            val size = 1 - b * 3
            val data = methodNameData
            var value = 122 - i
            val bytes = ByteArray(size)
            val last = size - 1
            var index = 0
            // With no packed data, the start position moves up by one and the start value drops by
            // last.
            if (data == null) {
                position++
                value = -last + value
            }
            while (true) {
                bytes[index] = value.toByte()
                // ISO-8859-1 maps each byte to the char with the same unsigned value, so every
                // byte decodes one-to-one.
                if (index == last) {
                    return String(bytes, Charsets.ISO_8859_1)
                }
                index++
                val next = data!![position]
                position++
                value = -next + value
            }
        }
    }
}
