/*
 * Supplies CaptureService instances to the service locator. invoke calls create, which wraps a
 * registered CaptureClient in CaptureServiceImpl; if no CaptureClient is registered, create throws
 * NotImplementedError whose message is the class name plus a decoded suffix. decodeString builds
 * that suffix by substituting character pairs against a key grid and then XORing every char with a
 * fixed mask. The grid size, key characters and some grid lookups come from methods resolved by
 * reflection, cached in ReflectionCache.methods under fixed integer keys, with decodeName
 * supplying their names. The counter fields are shared state written by init, invoke and
 * decodeString, and their parity selects branches.
 */
package io.unico.sdk.capture

import android.graphics.ImageFormat
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import java.lang.reflect.Method

import kotlin.NotImplementedError
import kotlin.math.sign

/**
 * The object is a single instance, so every field below is shared by all calls to invoke and
 * decodeString.
 */
internal object BatchEditorLambda : () -> Any? {

    private var keyOffset: Int = 0

    /**
     * Its char code is passed to the reflected helper that yields the grid size used by
     * decodeString.
     */
    private var keyChar: Char = '\u0000'

    /**
     * Key characters of the substitution grid, addressed row by row as row * gridSize + column;
     * decodeString maps them into a fresh local copy and never writes this field, and a null value
     * skips the mapping and leaves keys null.
     */
    private var keyChars: CharArray? = null

    /**
     * Byte deltas that decodeName adds to its running value; decodeName reads it only when it must
     * produce more than one byte.
     */
    private var encodedKey: ByteArray? = null

    // counters driving the decoding control flow
    private var flowCounter = 0
    private var flowToggle = 0
    private var invokeCounter = 0
    private var invokeToggle = 0

    init {
        encodedKey = byteArrayOf()
        keyOffset = 88
        flowCounter = 0
        flowToggle = 1
        invokeCounter = 0
        invokeToggle = 1
        keyChars = charArrayOf()
        keyChar = '\uE9a7'
        // With invokeToggle set to 1, step is 64, which is even, so the exception branch is
        // skipped and invokeCounter ends at 64, the value invoke later reads.
        val step = invokeToggle + 63
        invokeCounter = step % 128
        if (step % 2 != 0) {
            throw NullPointerException()
        }
    }

    // Grid substitution over character pairs, followed by a fixed XOR.
    private fun decodeString(
        length: Int,
        s: String?,
        shift: Byte,
        out: Array<Any?>
    ) {
        val src: CharArray?
        if (s == null) {
            src = null
        } else {
            // Only the value modulo 128 and its parity matter for these counters; here flowCounter
            // is advanced from flowToggle, which is left unchanged.
            flowCounter = (flowToggle + 33) % 128
            src = s.toCharArray()
        }
        val state = GridCipherState()

        // Each key character passes through a reflected single-int helper, and the results replace
        // keys locally, so the grid indices below address the transformed characters.
        var keys = keyChars
        if (keys != null) {
            val size = keys.size
            val arr = CharArray(size)
            for (i in 0 until size) {
                val raw = keys[i]
                arr[i] = try {
                    val args = arrayOf<Any?>(raw.code)
                    // The Method is cached under 2012443835 after the first resolution; the
                    // grid-size lookup below uses the same key, so both sites share whichever
                    // Method is stored first.
                    var method = ReflectionCache.methods.get(2012443835)
                    if (method == null) {
                        val elapsedRealtime = SystemClock.elapsedRealtime()
                        val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                        // On a cache miss, ReflectionCache.loadClass receives three values
                        // computed from platform calls plus constants, and decodeName yields the
                        // name passed to getMethod with one int parameter.
                        val cipherClass = ReflectionCache.loadClass(
                            30 - elapsedRealtime.sign,
                            2999 - packedPosition.sign,
                            ExpandableListView.getPackedPositionGroup(0L).toChar()
                        ) as Class<*>
                        val nameShift: Byte = 0
                        val names = arrayOfNulls<Any>(1)
                        decodeName(56.toByte(), nameShift, nameShift.toShort(), names)
                        method = cipherClass.getMethod(names[0] as String, Int::class.javaPrimitiveType)
                        ReflectionCache.methods.put(2012443835, method)
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    // Reflective invocation wraps the helper's exception, so its cause is rethrown
                    // when present and callers see the original error.
                    throw e.cause ?: e
                }
            }
            keys = arr
        }

        // The grid side length comes from the same cached helper applied to keyChar; its char code
        // serves as both modulus and row stride in the pair loop.
        val gridSize = try {
            val args = arrayOf<Any?>(keyChar.code)
            var method = ReflectionCache.methods.get(2012443835)
            if (method == null) {
                val pidOffset = 29 - (android.os.Process.myPid() shr 22)
                val complexToFloat = TypedValue.complexToFloat(0)
                val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                val floatSign = when {
                    complexToFloat > 0.0f -> 1
                    complexToFloat == 0.0f -> 0
                    else -> -1
                }
                val cipherClass = ReflectionCache.loadClass(
                    pidOffset,
                    floatSign + 3000,
                    (globalActionKeyTimeout.sign - 1).toChar()
                ) as Class<*>
                val nameShift: Byte = 0
                val names = arrayOfNulls<Any>(1)
                decodeName(56.toByte(), nameShift, nameShift.toShort(), names)
                method = cipherClass.getMethod(names[0] as String, Int::class.javaPrimitiveType)
                ReflectionCache.methods.put(2012443835, method)
            }
            (method as Method).invoke(null, *args) as Char
        } catch (e: Throwable) {
            throw e.cause ?: e
        }

        // The result has exactly length chars, and src is read at the same indices, so src must
        // hold at least length characters.
        val result = CharArray(length)
        val end: Int
        // An odd length leaves a final char with no partner; it is handled alone and excluded from
        // the pair loop through end. On a first call flowToggle is 1, so step is 124, which is
        // even, and the branch that subtracts shift runs with end = length - 1.
        if (length % 2 != 0) {
            val step = flowToggle + 123
            flowCounter = step % 128
            if (step % 2 != 0) {
                end = length + 25
                result[end] = (src!![end].code shr shift.toInt()).toChar()
            } else {
                end = length - 1
                result[end] = (src!![end].code - shift).toChar()
            }
        } else {
            end = length
        }

        // Pairs are walked in steps of two up to end; the index lives in the shared state object
        // because the reflected helpers receive that object.
        if (end > 1) {
            state.index = 0
            flowToggle = (flowCounter + 27) % 128
            while (state.index < end) {
                state.first = src!![state.index]
                state.second = src[state.index + 1]
                // A doubled character skips the grid entirely; both copies are just shifted down
                // by shift.
                if (state.first == state.second) {
                    result[state.index] = (state.first.code - shift).toChar()
                    result[state.index + 1] = (state.second.code - shift).toChar()
                } else {
                    // For distinct chars the reflected helper receives the state and grid size and
                    // returns a column; the row and column fields read below are not assigned in
                    // this method, so they come from that state object.
                    val column = try {
                        val args = arrayOf<Any?>(
                            state, state, gridSize.code, state, state, gridSize.code,
                            state, state, gridSize.code, state, state, gridSize.code, state
                        )
                        var method = ReflectionCache.methods.get(-1628500186)
                        if (method == null) {
                            val tapOffset = 29 - (ViewConfiguration.getTapTimeout() shr 16)
                            val indexOffset = 3112 - TextUtils.indexOf("", '0', 0, 0)
                            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            val degreesSign = when {
                                degrees > 0.0 -> 1
                                degrees == 0.0 -> 0
                                else -> -1
                            }
                            val cipherClass = ReflectionCache.loadClass(
                                tapOffset,
                                indexOffset,
                                (26766 - degreesSign).toChar()
                            ) as Class<*>
                            val nameSeed: Byte = 0
                            val nameShift: Byte = nameSeed
                            val names = arrayOfNulls<Any>(1)
                            decodeName(nameSeed, nameShift, nameShift.toShort(), names)
                            method = cipherClass.getMethod(
                                names[0] as String,
                                Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                Any::class.java
                            )
                            ReflectionCache.methods.put(-1628500186, method)
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // A column different from secondColumn selects the same-row or rectangle rule;
                    // an equal column falls through to the reflected index helper below.
                    if (column != state.secondColumn) {
                        // Same row: both columns move one step left with wraparound, and adding
                        // gridSize - 1 keeps the operand non-negative at column 0. With a grid
                        // size of 5, row 1 and columns 0 and 3, the columns become (0 + 5 - 1) % 5
                        // = 4 and 2, giving key indices 9 and 7.
                        if (state.firstRow == state.secondRow) {
                            state.firstColumn = (state.firstColumn + gridSize.code - 1) % gridSize.code
                            state.secondColumn = (state.secondColumn + gridSize.code - 1) % gridSize.code
                            val firstIndex = state.firstRow * gridSize.code + state.firstColumn
                            val secondIndex = state.secondRow * gridSize.code + state.secondColumn
                            result[state.index] = keys!![firstIndex]
                            result[state.index + 1] = keys[secondIndex]
                        } else {
                            // Different rows: each char takes the other's column in its own row,
                            // so row 1 column 0 and row 3 column 2 in a 5-wide grid map to indices
                            // 1 * 5 + 2 = 7 and 3 * 5 + 0 = 15.
                            val firstIndex = state.firstRow * gridSize.code + state.secondColumn
                            val secondIndex = state.secondRow * gridSize.code + state.firstColumn
                            result[state.index] = keys!![firstIndex]
                            result[state.index + 1] = keys[secondIndex]
                        }
                    } else {
                        // Otherwise the first output index comes from a second cached helper keyed
                        // 649808315, while the second index is computed directly from the state's
                        // row and column.
                        val firstIndex = try {
                            val args = arrayOf<Any?>(
                                state, state, gridSize.code, gridSize.code, state, state,
                                gridSize.code, gridSize.code, state, gridSize.code, state
                            )
                            var method = ReflectionCache.methods.get(649808315)
                            if (method == null) {
                                val cipherClass = ReflectionCache.loadClass(
                                    android.os.Process.getGidForName("") + 28,
                                    (ViewConfiguration.getPressedStateDuration() shr 16) + 2633,
                                    (ImageFormat.getBitsPerPixel(0) + 1).toChar()
                                ) as Class<*>
                                val nameSeed: Byte = 5
                                val nameShift = (nameSeed - 5).toByte()
                                val names = arrayOfNulls<Any>(1)
                                decodeName(nameSeed, nameShift, nameShift.toShort(), names)
                                method = cipherClass.getMethod(
                                    names[0] as String,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                    Any::class.java, Int::class.javaPrimitiveType, Any::class.java
                                )
                                ReflectionCache.methods.put(649808315, method)
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        val secondIndex = state.secondRow * gridSize.code + state.secondColumn
                        result[state.index] = keys!![firstIndex]
                        result[state.index + 1] = keys[secondIndex]
                    }
                }
                // Advancing by two matches the reads of index and index + 1 above.
                state.index += 2
            }
        }

        // The mask 0x359a is applied last to every position, including a char handled in the
        // odd-length branch, so the values produced above are pre-mask values.
        for (i in 0 until length) {
            result[i] = (result[i].code xor 0x359a).toChar()
        }
        // The result is handed back through out[0] rather than returned, the same convention
        // decodeName uses.
        out[0] = String(result)
    }

    private fun decodeName(
        startIndex: Byte,
        mixA: Byte,
        shift: Short,
        out: Array<Any?>
    ) {
        val enc = encodedKey
        // Output bytes form a running sum: the first is startIndex + 66, and each later byte adds
        // the next encodedKey entry starting at pos.
        var acc = startIndex + 66
        var pos = 4 - mixA * 2
        // length is 1 - shift * 2, so shift 0 yields one byte. Every call in this file passes
        // shift 0, so the loop returns after writing the first byte and never reads encodedKey.
        val length = 1 - shift * 2
        val result = ByteArray(length)
        // A null encodedKey only moves the starting value by pos; a one-byte result still
        // completes without touching the array.
        if (enc == null) {
            acc += pos
            pos++
        }
        var idx = 0
        while (true) {
            result[idx] = acc.toByte()
            if (++idx == length) {
                // ISO-8859-1 maps each byte to exactly one char, so the name has length
                // characters.
                out[0] = String(result, Charsets.ISO_8859_1)
                return
            }
            // Adding a Byte to an Int sign-extends it, so key bytes above 127 lower the running
            // value.
            acc = enc!![pos] + acc
            pos++
        }
    }

    /**
     * Returns a CaptureServiceImpl around the registered CaptureClient; otherwise it throws
     * NotImplementedError whose message is the class's simple name followed by the interned
     * decoded suffix.
     */
    fun create(): CaptureService {
        val maybeListener = ServiceLocator.load(CaptureClient::class)
        if (maybeListener != null) {
            return CaptureServiceImpl(maybeListener)
        }
        val simpleName = CaptureClient::class.simpleName
        // The suffix length and shift come from platform values plus constants, and decodeString
        // writes its result into out[0], which is read back after the call.
        val length = (android.os.Process.myTid() shr 22) + 28
        val shift = (5 - (ViewConfiguration.getTouchSlop() shr 8)).toByte()
        val out = arrayOfNulls<Any>(1)
        decodeString(length, "", shift, out)
        throw NotImplementedError(simpleName + (out[0] as String).intern())
    }

    /**
     * invokeCounter is 64 after init and is never written here, so step is always 181, which is
     * odd; the first branch returns create's result and invokeToggle becomes 53.
     */
    override fun invoke(): Any {
        val step = invokeCounter + 117
        invokeToggle = step % 128
        val service: CaptureService
        if (step % 2 != 0) {
            service = create()
        } else {
            service = create()
            throw ArithmeticException("/ by zero")
        }
        return service
    }
}
