/*
 * Supplies FrameController instances as DefaultFrameController objects built from the registered
 * SearchProvider and FrameSettings. When either is missing, create throws NotImplementedError
 * whose message ends with text from decode. decode first decodes a square character table and its
 * width, then maps the input two characters at a time through that table using row and column
 * fields of PairDecodeState. Finally it XORs every result character with a fixed mask.
 */
package io.unico.sdk.capture

import android.graphics.ImageFormat
import android.media.AudioTrack
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

internal object UnicoCheckLoaderloadSdkInjections15_3 : () -> Any? {
    private var nameBytes: ByteArray? = null
    private var nameSeed = 0
    /**
     * The table's width is stored encoded, and decode passes it through the same reflective char
     * method as the table entries before using it.
     */
    private var alphabetWidth: Char = '\u0000'
    /**
     * decode builds a decoded copy of these entries on each call and never writes it back, so the
     * table is decoded again every time.
     */
    private var alphabet: CharArray? = null
    private var decodeCounterA = 0
    private var decodeCounterB = 0
    private var counterA = 0
    private var counterB = 0

    init {
        initNameBytes()
        decodeCounterA = 0
        decodeCounterB = 1
        counterA = 0
        counterB = 1
        initKeys()
        val step = counterA + 63
        counterB = step % 128
    }

    override fun invoke(): Any? {
        val step = counterB + 65
        counterA = step % 128
        val controller = create()
        val nextStep = counterA + 1
        counterB = nextStep % 128
        return controller
    }

    fun create(): FrameController {
        // SearchProvider is checked first and FrameSettings is resolved only after a provider is
        // found. So when both are missing, the message names SearchProvider.
        val provider = ServiceLocator.resolve(SearchProvider::class)
        if (provider != null) {
            val searchProvider = provider as SearchProvider
            val settings = ServiceLocator.resolve(FrameSettings::class)
            if (settings != null) {
                return DefaultFrameController(searchProvider, settings as FrameSettings)
            }
            val simpleName = FrameSettings::class.simpleName
            val minVolume = AudioTrack.getMinVolume()
            val length = 28 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)
            // shift is a signed Byte, so a value above 127 wraps negative, and decode then adds to
            // each character instead of subtracting.
            val shift = (AndroidCharacter.getMirror('0').code + 64).toByte()
            val result = arrayOfNulls<Any>(1)
            decode(length, "", shift, result)
            throw NotImplementedError(simpleName + (result[0] as String).intern())
        }
        val simpleName = SearchProvider::class.simpleName
        val length = 28 - (ViewConfiguration.getEdgeSlop() shr 16)
        val shift = (112 - (ViewConfiguration.getKeyRepeatDelay() shr 16)).toByte()
        val result = arrayOfNulls<Any>(1)
        decode(length, "", shift, result)
        throw NotImplementedError(simpleName + (result[0] as String).intern())
    }

    // Decodes an obfuscated string pair by pair through a square character table and stores it in result[0].
    private fun decode(length: Int, s: String?, shift: Byte, result: Array<Any?>) {
        val step = decodeCounterA + 65
        var counter = step % 128
        decodeCounterB = counter
        val chars: CharArray?
        if (s != null) {
            counter += 33
            decodeCounterA = counter % 128
            chars = s.toCharArray()
            val nextStep = decodeCounterA + 113
            decodeCounterB = nextStep % 128
        } else {
            chars = null
        }
        val state = PairDecodeState()
        // With a null alphabet, table stays null and the pair branches below throw
        // NullPointerException at table!!.
        var table = alphabet
        if (table != null) {
            val tableSize = table.size
            val decodedTable = CharArray(tableSize)
            // Each entry is mapped through the Int-to-Char method cached under 2012443835, and the
            // width below uses the same cached method.
            for (index in 0 until tableSize) {
                val encoded = table[index]
                val charValue = try {
                    var method: Any? = ReflectionCache.methodCache.get(2012443835)
                    if (method == null) {
                        val cls = ReflectionCache.loadClass(
                            TextUtils.lastIndexOf("", '0') + 30,
                            TextUtils.indexOf("", "", 0) + 3000,
                            (-1 - ImageFormat.getBitsPerPixel(0)).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 0, name)
                        method = cls.getMethod(name[0] as String, Int::class.java)
                        ReflectionCache.methodCache.put(2012443835, method)
                    }
                    (method as Method).invoke(null, encoded.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                decodedTable[index] = charValue
            }
            table = decodedTable
        }
        // width's code is the table's row length, and every index below is row times width plus
        // column.
        val width = try {
            var method: Any? = ReflectionCache.methodCache.get(2012443835)
            // On a cache miss here, the load is repeated with differently written class arguments.
            // With a non-null alphabet the table loop has already cached the method.
            if (method == null) {
                val cls = ReflectionCache.loadClass(
                    TextUtils.indexOf("", "", 0, 0) + 29,
                    (ViewConfiguration.getTouchSlop() shr 8) + 3000,
                    (-1 - TextUtils.lastIndexOf("", '0', 0)).toChar()
                ) as Class<*>
                val name = arrayOfNulls<Any>(1)
                decodeName(0, 0, 0, name)
                method = cls.getMethod(name[0] as String, Int::class.java)
                ReflectionCache.methodCache.put(2012443835, method)
            }
            (method as Method).invoke(null, alphabetWidth.code) as Char
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
        val output = CharArray(length)
        val pairLength: Int
        // An odd length leaves the last character out of the pairs and decodes it alone by
        // subtracting shift. For length 7, the pairs cover indices 0 to 5 and index 6 is handled
        // here.
        if (length % 2 == 0) {
            pairLength = length
        } else {
            val oddStep = decodeCounterB + 91
            decodeCounterA = oddStep % 128
            pairLength = length - 1
            output[pairLength] = (chars!![pairLength].code - shift).toChar()
        }
        // With length 0 or 1 there are no pairs, and length 1 still gets its single character from
        // the odd step above.
        if (pairLength > 1) {
            state.position = 0
            while (state.position < pairLength) {
                state.first = chars!![state.position]
                state.second = chars[state.position + 1]
                // Two equal characters skip the table, and each is decoded alone by subtracting
                // shift.
                if (state.first == state.second) {
                    output[state.position] = (state.first.code - shift).toChar()
                    output[state.position + 1] = (state.second.code - shift).toChar()
                } else {
                    // This call receives state and width and returns an Int compared with
                    // state.secondColumn. Apart from the column shift in the same-row branch, this
                    // method never assigns the row and column fields, so the values read below are
                    // those left by the calls that receive state.
                    val pairLookup = try {
                        var method: Any? = ReflectionCache.methodCache.get(-1628500186)
                        if (method == null) {
                            val minVolume = AudioTrack.getMinVolume()
                            val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
                            val complexValue = TypedValue.complexToFloat(0)
                            val cls = ReflectionCache.loadClass(
                                (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 29,
                                (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1) + 3113,
                                (26766 - (if (complexValue > 0.0f) 1 else if (complexValue == 0.0f) 0 else -1)).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeName(0, 0x38, 0, name)
                            method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java, Int::class.java,
                                Any::class.java, Any::class.java, Int::class.java, Any::class.java, Any::class.java,
                                Int::class.java, Any::class.java, Any::class.java, Int::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(-1628500186, method)
                        }
                        (method as Method).invoke(null, state, state, width.code, state, state, width.code, state,
                            state, width.code, state, state, width.code, state) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // When the returned value equals secondColumn, the first index comes from a
                    // second reflective call. The second index is computed directly as secondRow
                    // times width plus secondColumn.
                    if (pairLookup == state.secondColumn) {
                        val sameColumnStep = decodeCounterA + 113
                        decodeCounterB = sameColumnStep % 128
                        val firstIndex = try {
                            var method: Any? = ReflectionCache.methodCache.get(649808315)
                            if (method == null) {
                                val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                                val cls = ReflectionCache.loadClass(
                                    View.combineMeasuredStates(0, 0) + 27,
                                    (ViewConfiguration.getJumpTapTimeout() shr 16) + 2633,
                                    (1 - (if (globalActionKeyTimeout < 0L) -1
                                    else if (globalActionKeyTimeout == 0L) 0 else 1)).toChar()
                                ) as Class<*>
                                val name = arrayOfNulls<Any>(1)
                                decodeName(0, 0x33, 0, name)
                                method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java,
                                    Int::class.java, Int::class.java, Any::class.java, Any::class.java,
                                    Int::class.java, Int::class.java, Any::class.java, Int::class.java,
                                    Any::class.java)
                                ReflectionCache.methodCache.put(649808315, method)
                            }
                            (method as Method).invoke(null, state, state, width.code, width.code, state, state,
                                width.code, width.code, state, width.code, state) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        val secondIndex = state.secondRow * width.code + state.secondColumn
                        output[state.position] = table!![firstIndex]
                        output[state.position + 1] = table[secondIndex]
                    } else if (state.firstRow == state.secondRow) {
                        // When both characters share a row, both columns move one step left with
                        // wraparound. Adding width - 1 before the mod keeps the result
                        // non-negative: with width 5, column 0 becomes 4 and column 3 becomes 2.
                        state.firstColumn = (state.firstColumn + width.code - 1) % width.code
                        state.secondColumn = (state.secondColumn + width.code - 1) % width.code
                        val firstIndex = state.firstRow * width.code + state.firstColumn
                        val secondIndex = state.secondRow * width.code + state.secondColumn
                        output[state.position] = table!![firstIndex]
                        output[state.position + 1] = table[secondIndex]
                    } else {
                        // Otherwise the two characters swap columns and keep their rows, each
                        // taking the entry at its own row and the other's column.
                        val firstIndex = state.firstRow * width.code + state.secondColumn
                        val secondIndex = state.secondRow * width.code + state.firstColumn
                        output[state.position] = table!![firstIndex]
                        output[state.position + 1] = table[secondIndex]
                    }
                }
                state.position += 2
            }
        }
        // Every output character, whether it came from the table or from a shift, is XORed with
        // 0x359a, so 0x0041 comes out as 0x35db.
        for (index in 0 until length) {
            output[index] = (output[index].code xor 0x359a).toChar()
        }
        result[0] = String(output)
    }

    private fun initKeys() {
        alphabet = charArrayOf()
        alphabetWidth = '\ue9a4'
    }

    // Builds a reflective method name from nameBytes and stores it in result[0].
    private fun decodeName(lengthSeed: Byte, valueSeed: Byte, indexSeed: Int, result: Array<Any?>) {
        // The name length is one minus four times lengthSeed. Every caller passes 0, so the loop
        // writes a single byte and returns without indexing the empty nameBytes.
        val length = 1 - lengthSeed * 4
        // index starts at 3 minus twice indexSeed and is incremented before each read, so a longer
        // name's first read is nameBytes[4 - 2 * indexSeed].
        var index = 3 - indexSeed * 2
        val bytes = nameBytes
        var value = 122 - valueSeed
        val output = ByteArray(length)
        val last = length - 1
        if (bytes == null) {
            value = last + value
        }
        var position = 0
        while (true) {
            index++
            output[position] = value.toByte()
            val next = position + 1
            if (position == last) {
                result[0] = String(CharArray(output.size) { (output[it].toInt() and 0xFF).toChar() })
                return
            }
            val delta = bytes!![index]
            position = next
            // Each later byte is the previous value plus the next name byte, kept as an Int and
            // cut to a Byte only when stored.
            value = delta + value
        }
    }

    private fun initNameBytes() {
        nameBytes = byteArrayOf()
        nameSeed = 125
    }
}
