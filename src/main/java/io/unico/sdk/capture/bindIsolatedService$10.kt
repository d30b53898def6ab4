/*
 * Supplies the factory that builds a removeStickyBroadcastAsUser from the Context registered in
 * ServiceLocator, and decodes the message of the error thrown when no Context is registered. The
 * object's init fills a name table and a cipher key, which decodeName and decrypt read later.
 * decrypt maps each key entry through a reflectively found method, then runs sixteen Feistel
 * rounds over pairs of input ints and writes four chars per pair. Every reflective method is
 * cached in pageUp.getVerticalScrollbarTrackDrawable under a fixed int key, so the lookup happens
 * only on a cache miss. Counter fields are stepped modulo 128, and their parity picks which of two
 * copies of a step runs.
 */
package io.unico.sdk.capture

import android.content.Context
import android.graphics.Color
import android.graphics.PointF
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

/**
 * Bound to removeStickyBroadcastAsUser in bindIsolatedService, so ServiceLocator calls invoke to
 * get a new instance that wraps the located Context.
 */
internal object ContextFactoryLambda: () -> removeStickyBroadcastAsUser {
    // Bytes from which the names of reflectively called methods are decoded
    private var nameTable: ByteArray? = null
    private var nameTableSeed: Int = 0
    /**
     * Key words that decrypt passes through a reflective method before using them as round keys;
     * initCipherKey sets them.
     */
    private var cipherKey: IntArray? = null
    /**
     * decrypt writes decryptState as (decryptCounter plus a constant) mod 128, and the parity of
     * that sum chooses between two copies of a step.
     */
    private var decryptCounter: Int = 0
    private var decryptState: Int = 0
    /**
     * Same scheme as the decrypt counters, used around each call to invoke.
     */
    private var invokeCounter: Int = 0
    private var invokeState: Int = 0

    /**
     * Order matters here: the name table and the key must exist before create can reach decrypt
     * and decodeName, and init runs before any call on the object.
     */
    init {
        initNameTable()
        decryptCounter = 0
        decryptState = 1
        invokeCounter = 0
        invokeState = 1
        initCipherKey()
        // Since invokeCounter was just set to 0, this leaves invokeState at 73.
        val round = invokeCounter + 73
        invokeState = round % 128
    }

    /**
     * If ServiceLocator has a Context, it is wrapped in a new removeStickyBroadcastAsUser. If not,
     * the method throws NotImplementedError, whose message is the class's simple name followed by
     * a decrypted suffix.
     */
    fun create(): removeStickyBroadcastAsUser {
        val context = ServiceLocator.getDrawableState(Context::class)
        if (context == null) {
            val simpleName = Context::class.simpleName
            val out = arrayOfNulls<Any>(1)
            // Thread CPU time is never below -1, so compareTo gives 1 and the requested length is
            // 28.
            decrypt(intArrayOf(), SystemClock.currentThreadTimeMillis().compareTo(-1L) + 27, out)
            throw NotImplementedError(simpleName + (out[0] as String).intern())
        }
        return removeStickyBroadcastAsUser(context)
    }

    /**
     * Worked trace of the first call: invokeState becomes 0 + 35 = 35, next is 35 + 109 = 144,
     * which is even, so the result is returned and invokeCounter becomes 144 mod 128 = 16.
     */
    override fun invoke(): removeStickyBroadcastAsUser {
        val round = invokeCounter + 35
        invokeState = round % 128
        val result = create()
        val next = invokeState + 109
        invokeCounter = next % 128
        if (next % 2 == 0) {
            return result
        }
        throw NullPointerException()
    }

    // Decodes an encoded string block by block with a Feistel cipher whose steps are resolved reflectively
    private fun decrypt(input: IntArray, length: Int, out: Array<Any?>) {
        // The state object holds the left half in getDrawableState and the right half in setX.
        // setY is the int index into input, and each pass of the outer loop consumes two ints.
        val state = onProvideAssistData()
        val block = CharArray(4)
        // Each input int yields two 16-bit chars, so the buffer holds input.size * 2 chars, and
        // length trims the final string.
        val chars = CharArray(input.size * 2)
        var key = cipherKey
        if (key != null) {
            val size = key.size
            val converted = IntArray(size)
            var index = 0
            while (index < size) {
                val counter = decryptCounter + 91
                decryptState = counter % 128
                // The parity of decryptCounter + 91 only chooses which of the two copies of the
                // mapping runs.
                if (counter % 2 != 0) {
                    val value = key[index]
                    val result = try {
                        // On a cache hit the stored Method is reused. On a miss, the class comes
                        // from pageUp.setX and the name from decodeName, and the method is stored
                        // under the key for later entries.
                        var method = pageUp.getVerticalScrollbarTrackDrawable.get(317792223)
                        if (method == null) {
                            val type = pageUp.setX(52 - ExpandableListView.getPackedPositionGroup(0L),
                                2123 - (KeyEvent.getMaxKeyCode() shr 16),
                                (ViewConfiguration.getTouchSlop() shr 8).toChar()) as Class<*>
                            val zero: Byte = 0
                            val name = arrayOfNulls<Any>(1)
                            decodeName(zero.toShort(), zero.toShort(), zero + 1, name)
                            method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            pageUp.getVerticalScrollbarTrackDrawable.put(317792223, method)
                        }
                        (method as Method).invoke(null, value) as Int
                    } catch (e: Throwable) {
                        // Method.invoke wraps any exception from the target in
                        // InvocationTargetException, so rethrowing the cause surfaces the original
                        // exception. A failure with no cause is rethrown as is.
                        throw e.cause ?: e
                    }
                    converted[index] = result
                    index++
                    continue
                }
                val value = key[index]
                val result = try {
                    var method = pageUp.getVerticalScrollbarTrackDrawable.get(317792223)
                    if (method == null) {
                        val type = pageUp.setX(TypedValue.complexToFloat(0).compareTo(0.0F) + 52,
                            CdmaCellLocation.convertQuartSecToDecDegrees(0).compareTo(0.0) + 2123,
                            TextUtils.indexOf("", "", 0, 0).toChar()) as Class<*>
                        val zero: Byte = 0
                        val name = arrayOfNulls<Any>(1)
                        decodeName(zero.toShort(), zero.toShort(), zero + 1, name)
                        method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        pageUp.getVerticalScrollbarTrackDrawable.put(317792223, method)
                    }
                    (method as Method).invoke(null, value) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                converted[index] = result
                index = index ushr 0
            }
            key = converted
        }
        // roundKeys takes its size from the mapped key. The rounds and the whitening read indices
        // 0 through 17, so at least 18 entries are needed.
        val size = key!!.size
        val roundKeys = IntArray(size)
        // The same mapping runs again on the stored cipherKey, and this result, not key, is what
        // gets copied into roundKeys.
        var source = cipherKey
        if (source != null) {
            val sourceSize = source.size
            val converted = IntArray(sourceSize)
            for (index in 0 until sourceSize) {
                val value = source[index]
                val result = try {
                    var method = pageUp.getVerticalScrollbarTrackDrawable.get(317792223)
                    if (method == null) {
                        val type = pageUp.setX(52 - (ViewConfiguration.getTouchSlop() shr 8),
                            2123 - Color.alpha(0),
                            PointF.length(0.0F, 0.0F).compareTo(0.0F).toChar()) as Class<*>
                        val zero: Byte = 0
                        val name = arrayOfNulls<Any>(1)
                        decodeName(zero.toShort(), zero.toShort(), zero + 1, name)
                        method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        pageUp.getVerticalScrollbarTrackDrawable.put(317792223, method)
                    }
                    (method as Method).invoke(null, value) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                converted[index] = result
            }
            source = converted
        }
        System.arraycopy(source, 0, roundKeys, 0, size)
        state.setY = 0
        while (state.setY < input.size) {
            // Splitting each int into its high and low chars and joining them back gives the same
            // 32 bits. input needs an even count of ints, or input[setY + 1] runs past the end.
            block[0] = (input[state.setY] shr 16).toChar()
            block[1] = input[state.setY].toChar()
            block[2] = (input[state.setY + 1] shr 16).toChar()
            block[3] = input[state.setY + 1].toChar()
            state.getDrawableState = (block[0].code shl 16) + block[1].code
            state.setX = (block[2].code shl 16) + block[3].code
            onProvideAssistData.iAcessoBioSelfie(roundKeys)
            var round = 0
            // In each round, the left half is XORed with its round key and passed through
            // onProvideAssistData.getDrawableState. That value and the state go to the method
            // cached under 2090314269, the old right half becomes the left, and the method's
            // result becomes the new right.
            while (round < 16) {
                val counter = decryptCounter + 43
                decryptState = counter % 128
                if (counter % 2 == 0) {
                    state.getDrawableState = state.getDrawableState xor roundKeys[round]
                    val mixed = onProvideAssistData.getDrawableState(state.getDrawableState)
                    val next = try {
                        var method = pageUp.getVerticalScrollbarTrackDrawable.get(2090314269)
                        if (method == null) {
                            val type = pageUp.setX(46 - (ViewConfiguration.getScrollBarSize() shr 8),
                                PointF.length(0.0F, 0.0F).compareTo(0.0F) + 1939,
                                (MotionEvent.axisFromString("") + 61821).toChar()) as Class<*>
                            val zero: Byte = 0
                            val name = arrayOfNulls<Any>(1)
                            decodeName(zero.toShort(), zero.toShort(), zero.toInt(), name)
                            method = type.getMethod(name[0] as String, Any::class.java,
                                Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                            pageUp.getVerticalScrollbarTrackDrawable.put(2090314269, method)
                        }
                        (method as Method).invoke(null, state, mixed, state, state) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    state.getDrawableState = state.setX
                    state.setX = next
                    round += 126
                    continue
                }
                state.getDrawableState = state.getDrawableState xor roundKeys[round]
                val mixed = onProvideAssistData.getDrawableState(state.getDrawableState)
                val next = try {
                    var method = pageUp.getVerticalScrollbarTrackDrawable.get(2090314269)
                    if (method == null) {
                        val type = pageUp.setX(46 - View.MeasureSpec.getSize(0),
                            TextUtils.indexOf("", "") + 1939,
                            ((ViewConfiguration.getFadingEdgeLength() shr 16) + 61820).toChar()) as Class<*>
                        val zero: Byte = 0
                        val name = arrayOfNulls<Any>(1)
                        decodeName(zero.toShort(), zero.toShort(), zero.toInt(), name)
                        method = type.getMethod(name[0] as String, Any::class.java,
                            Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                        pageUp.getVerticalScrollbarTrackDrawable.put(2090314269, method)
                    }
                    (method as Method).invoke(null, state, mixed, state, state) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                state.getDrawableState = state.setX
                state.setX = next
                round++
            }
            // This undoes the swap from the last round, then XORs key 16 into the right half and
            // key 17 into the left.
            val left = state.getDrawableState
            state.getDrawableState = state.setX
            state.setX = left
            state.setX = state.setX xor roundKeys[16]
            state.getDrawableState = state.getDrawableState xor roundKeys[17]
            // ushr keeps the top 16 bits without sign extension before the halves are split back
            // into chars.
            block[0] = (state.getDrawableState ushr 16).toChar()
            block[1] = state.getDrawableState.toChar()
            block[2] = (state.setX ushr 16).toChar()
            block[3] = state.setX.toChar()
            onProvideAssistData.iAcessoBioSelfie(roundKeys)
            // setY counts ints, so the chars for this block start at setY * 2, and the four chars
            // cover ints setY and setY + 1.
            chars[state.setY * 2] = block[0]
            chars[state.setY * 2 + 1] = block[1]
            chars[state.setY * 2 + 2] = block[2]
            chars[state.setY * 2 + 3] = block[3]
            // Nothing else in the loop changes state.setY, so the loop advances only through this
            // cached call with the state.
            try {
                var method = pageUp.getVerticalScrollbarTrackDrawable.get(-354853043)
                if (method == null) {
                    method = (pageUp.setX(61 - TypedValue.complexToFloat(0).compareTo(0.0F),
                        (ViewConfiguration.getEdgeSlop() shr 16) + 3289,
                        (View.combineMeasuredStates(0, 0) + 43519).toChar()) as Class<*>)
                        .getMethod("", Any::class.java, Any::class.java)
                    pageUp.getVerticalScrollbarTrackDrawable.put(-354853043, method)
                }
                (method as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // length must not exceed input.size * 2, or the String constructor throws.
        out[0] = String(chars, 0, length)
    }

    private fun initCipherKey() {
        cipherKey = intArrayOf()
    }

    /**
     * Builds a string of s1 * 3 + 1 chars. The first char code starts at 118 - i * 3, and each
     * following code adds the next nameTable byte, read from offset s * 4 + 4.
     */
    private fun decodeName(s: Short, s1: Short, i: Int, out: Array<Any?>) {
        var value = 118 - i * 3
        var index = s * 4 + 4
        val length = s1 * 3 + 1
        val table = nameTable
        val bytes = ByteArray(length)
        var position: Int
        // With no table, the start value is shifted by the offset and the offset moves one step
        // ahead.
        if (table == null) {
            val next = index + 1
            position = 0
            value = index + value
            index = next
        } else {
            position = 0
        }
        while (true) {
            val next = position + 1
            bytes[position] = value.toByte()
            // The length check comes after the write, so a length of 1 returns after one byte and
            // never reads the table.
            if (next == length) {
                // Masking with 0xff undoes sign extension, so each byte maps to a char code from 0
                // to 255.
                out[0] = String(CharArray(length) { (bytes[it].toInt() and 0xff).toChar() })
                return
            }
            val step = table!![index]
            index++
            position = next
            value += step
        }
    }

    /**
     * Called first in init, so decodeName always finds the table set.
     */
    private fun initNameTable() {
        nameTable = byteArrayOf()
        nameTableSeed = 69
    }
}
