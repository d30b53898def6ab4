/*
 * Supplies an SdkCallback through a singleton that is itself a zero-argument function: invoke
 * delegates to fetchCallback, which asks ServiceLocator for the registered callback and returns
 * it, or throws an error whose text comes from decodeChars. invoke, fetchCallback and init step
 * the shared cursorA/cursorB counters modulo 128 and branch on the parity of each sum. decodeChars
 * rebuilds text from the chars table, the seed and a key by calling static methods found through
 * ClassResolver and memoised in ClassResolver.methodCache. The names of those methods come from
 * decodeString, which reads tableBytes, so init sets both tables before anything can decode.
 */
package io.unico.liveness.facetec

import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import io.unico.sdk.capture.ClassResolver
import io.unico.sdk.capture.DecodeState
import io.unico.sdk.capture.SdkCallback
import io.unico.sdk.capture.ServiceLocator

import java.lang.reflect.Method

import kotlin.NotImplementedError

/**
 * All state lives in private vars of this one object, so every caller shares the same counters,
 * seed and tables.
 */
private object FaceTecActivity12: Function0<SdkCallback> {

    private var tableSeed:Int = 0

    /**
     * Seed passed unchanged to every per-character mixer call in decodeChars; initChars sets it.
     */
    private var seed:Long = 0
    /**
     * Byte table whose entries decodeString subtracts from its running value; initTables sets it
     * to an empty array.
     */
    private var tableBytes:ByteArray? = null
    /**
     * slotB is rewritten from slotA plus a constant modulo 128 inside decodeChars, and the parity
     * of that sum picks the decodeChars branch.
     */
    private var slotA:Int = 0
    /**
     * cursorA and cursorB are each written as the other plus a constant, modulo 128, so they stay
     * within 0..127 while the sums stay non-negative.
     */
    private var cursorB:Int = 0
    private var cursorA:Int = 1
    /**
     * Source characters for decodeChars, indexed from its offset argument; initChars replaces it
     * during init.
     */
    private var chars:CharArray = CharArray(0)
    private var slotB:Int = 1

    init {
        // initTables runs before the counters reset and before initChars, so tableBytes is set
        // ahead of any decoding.
        initTables()
        slotA = 0
        slotB = 1
        cursorB = 0
        cursorA = 1
        initChars()
        // Worked example: with cursorA just reset to 1, step is 106 and cursorB becomes 106.
        val step = cursorA + 105
        cursorB = step % 128
        if (step % 2 != 0) {
            39 / 0
        }
    }

    override fun invoke(): SdkCallback {
        // With cursorB at 106, step is 143 and cursorA becomes 15.
        val step = cursorB + 37
        cursorA = step % 128
        val callback = fetchCallback()
        val next = cursorA + 81
        cursorB = next % 128
        // The callback is returned only when cursorA + 81 is even; with cursorA at 15 the sum is
        // 96, so it is returned.
        if (next % 2 == 0) {
            return callback
        }
        throw NullPointerException()
    }

    fun fetchCallback(): SdkCallback {
        // With cursorA at 15 this sum is 78, which is even, so the lookup path runs; an odd sum
        // resolves the service, discards it and throws NullPointerException.
        val step = cursorA + 63
        cursorB = step % 128
        if (step % 2 == 0) {
            val service: Any? = ServiceLocator.resolve(SdkCallback::class)
            if (service != null) {
                // The unchecked cast means a registration that is not an SdkCallback fails here
                // with ClassCastException.
                val callback = service as SdkCallback
                val next = cursorA + 77
                cursorB = next % 128
                return callback
            }
            // With nothing registered, the error text is the class's simple name followed by the
            // interned string that decodeChars writes into message[0].
            val simpleName = SdkCallback::class.simpleName
            val minVolume = AudioTrack.getMinVolume()
            val message = arrayOfNulls<Any>(1)
            // The key is 15710 shifted by the sign of AudioTrack.getMinVolume(): 15711 for a
            // positive minimum, 15710 for zero, 15709 for a negative one.
            decodeChars(
                ((if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 15710).toChar(),
                96 - MotionEvent.axisFromString(""),
                28 - View.MeasureSpec.getMode(0),
                message
            )
            throw NotImplementedError(simpleName + (message[0] as String).intern())
        }
        ServiceLocator.resolve(SdkCallback::class)
        throw NullPointerException()
    }

    // Decodes an obfuscated string from the char table into outputSlot[0].
    private fun decodeChars(
        key: Char,
        offset: Int,
        length: Int,
        outputSlot: Array<Any?>
    ) {
        // Two passes share state.index: the first fills longArray with one mixed Long per
        // position, and the second narrows each value into buffer. Neither loop body changes
        // state.index itself, so each pass moves forward only through the reflected call that
        // receives state.
        val state:DecodeState = DecodeState()
        val longArray:LongArray = LongArray(length)
        state.index = 0
        while (true) {
            // In this pass 0 means continue; the second pass flips the flag, so there 1 means
            // continue.
            var isLoopEnd: Int = if (state.index < length) 0 else 1
            if (isLoopEnd == 1) {
                val buffer:CharArray = CharArray(length)
                state.index = 0
                while (true) {
                    isLoopEnd = if (state.index < length) 1 else 0
                    if (isLoopEnd == 0) {
                        // The result is handed back through outputSlot[0] rather than as a return
                        // value, after slotB is stepped one last time.
                        val decoded = String(buffer)
                        val step = slotA + 69
                        slotB = step % 128
                        outputSlot[0] = decoded
                        return
                    }
                    // Each Long is truncated to Int, and the Int keeps only its low 16 bits as a
                    // Char.
                    buffer[state.index] = longArray[state.index].toInt().toChar()
                    try {
                        // Resolved Method objects are memoised in ClassResolver.methodCache under
                        // a fixed int key, so resolveClass and getMethod run only on a cache miss.
                        // The three call sites for this key fill the same slot.
                        var method: Any? = ClassResolver.methodCache[-1779552714]
                        if (method == null) {
                            method = (ClassResolver.resolveClass(
                                TextUtils.getTrimmedLength("") + 55,
                                java.lang.Long.signum(SystemClock.uptimeMillis()) + 51,
                                (java.lang.Long.signum(SystemClock.elapsedRealtimeNanos()) + 16896).toChar()
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ClassResolver.methodCache[-1779552714] = method
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        // Reflection wraps a callee's failure in InvocationTargetException;
                        // rethrowing the cause passes on the callee's own exception, and e itself
                        // is rethrown when there is no cause.
                        throw e.cause ?: e
                    }
                }
            } else {
                // The parity of slotA + 31 picks how the source character is located: the even
                // branch reads chars at offset % state.index, the odd branch at offset +
                // state.index.
                val step = slotA + 31
                slotB = step % 128
                when (step % 2 == 0) {
                    true -> {
                        // The position is captured before the reflected calls, so the mixed value
                        // lands in the slot being processed even if a call moves state.index.
                        val position = state.index
                        val tableChar:Char = chars[offset % state.index]
                        val encoded = try {
                            var method: Any? = ClassResolver.methodCache[1526814333]
                            if (method == null) {
                                val owner = ClassResolver.resolveClass(
                                    51 - (ViewConfiguration.getPressedStateDuration() shr 16),
                                    KeyEvent.getModifierMetaStateMask().toByte() + 868,
                                    (30724 - TextUtils.indexOf("", '0', 0, 0)).toChar()
                                ) as Class<*>
                                val names = arrayOfNulls<Any>(1)
                                // The encoder's name comes from decodeString with selector 0; it
                                // takes one primitive int, here the table character's code, and
                                // returns a Long.
                                decodeString(0, 0, 0, names)
                                method = owner.getMethod(names[0] as String, Int::class.javaPrimitiveType)
                                ClassResolver.methodCache[1526814333] = method
                            }
                            (method as Method).invoke(null, tableChar.code) as Long
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // The mixer receives the encoded value, the position, the shared seed and
                        // the key's code, and returns the Long stored in longArray.
                        val index:Long = state.index.toLong()
                        val currentSeed:Long = seed
                        val mixed = try {
                            var method: Any? = ClassResolver.methodCache[790308448]
                            if (method == null) {
                                val owner = ClassResolver.resolveClass(
                                    (ViewConfiguration.getLongPressTimeout() shr 16) + 47,
                                    (ViewConfiguration.getScrollDefaultDelay() shr 16) + 645,
                                    (ViewConfiguration.getKeyRepeatTimeout() shr 16).toChar()
                                ) as Class<*>
                                val names = arrayOfNulls<Any>(1)
                                // Selector 1 gives the mixer's name, while selector 0 gives the
                                // encoder's, so the two lookups resolve different methods.
                                decodeString(0, 0, 1, names)
                                method = owner.getMethod(
                                    names[0] as String,
                                    Long::class.javaPrimitiveType,
                                    Long::class.javaPrimitiveType,
                                    Long::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                ClassResolver.methodCache[790308448] = method
                            }
                            (method as Method).invoke(null, encoded, index, currentSeed, key.code) as Long
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        longArray[position] = mixed
                        try {
                            var method: Any? = ClassResolver.methodCache[-1779552714]
                            if (method == null) {
                                method = (ClassResolver.resolveClass(
                                    54 - java.lang.Long.signum(ExpandableListView.getPackedPositionForChild(0, 0)),
                                    TextUtils.indexOf("", '0', 0, 0) + 53,
                                    ((ViewConfiguration.getTouchSlop() shr 8) + 16897).toChar()
                                ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                                ClassResolver.methodCache[-1779552714] = method
                            }
                            (method as Method).invoke(null, state, state)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    false -> {
                        val position = state.index
                        // Same encoder, mixer and advance calls as the even branch; only the
                        // source index and the arguments to resolveClass differ.
                        val tableChar:Char = chars[offset + state.index]
                        val encoded = try {
                            var method: Any? = ClassResolver.methodCache[1526814333]
                            if (method == null) {
                                val owner = ClassResolver.resolveClass(
                                    (ViewConfiguration.getKeyRepeatDelay() shr 16) + 51,
                                    (ViewConfiguration.getTouchSlop() shr 8) + 867,
                                    ((KeyEvent.getMaxKeyCode() shr 16) + 30725).toChar()
                                ) as Class<*>
                                val names = arrayOfNulls<Any>(1)
                                decodeString(0, 0, 0, names)
                                method = owner.getMethod(names[0] as String, Int::class.javaPrimitiveType)
                                ClassResolver.methodCache[1526814333] = method
                            }
                            (method as Method).invoke(null, tableChar.code) as Long
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        val index:Long = state.index.toLong()
                        val currentSeed:Long = seed
                        val mixed = try {
                            var method: Any? = ClassResolver.methodCache[790308448]
                            if (method == null) {
                                val owner = ClassResolver.resolveClass(
                                    47 - TextUtils.getOffsetBefore("", 0),
                                    TextUtils.indexOf("", "") + 645,
                                    (ViewConfiguration.getScrollDefaultDelay() shr 16).toChar()
                                ) as Class<*>
                                val names = arrayOfNulls<Any>(1)
                                decodeString(0, 0, 1, names)
                                method = owner.getMethod(
                                    names[0] as String,
                                    Long::class.javaPrimitiveType,
                                    Long::class.javaPrimitiveType,
                                    Long::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                ClassResolver.methodCache[790308448] = method
                            }
                            (method as Method).invoke(null, encoded, index, currentSeed, key.code) as Long
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        longArray[position] = mixed
                        try {
                            var method: Any? = ClassResolver.methodCache[-1779552714]
                            if (method == null) {
                                method = (ClassResolver.resolveClass(
                                    (ViewConfiguration.getDoubleTapTimeout() shr 16) + 55,
                                    (ViewConfiguration.getFadingEdgeLength() shr 16) + 52,
                                    (TextUtils.getOffsetAfter("", 0) + 16897).toChar()
                                ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                                ClassResolver.methodCache[-1779552714] = method
                            }
                            (method as Method).invoke(null, state, state)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                }
            }
        }
    }

    private fun initChars() {
        // Sets the character table and the seed that every mixer call in decodeChars reads.
        chars = CharArray(0)
        seed = 1892687419201430590L
    }

    // Decodes a method name from the byte table into outputSlot[0].
    private fun decodeString(
        keyLength: Short,
        keyOffset: Short,
        outputSize: Int,
        outputSlot: Array<Any?>
    ) {
        // The output length is 1 - keyLength * 4; every caller here passes 0, which gives length
        // 1, so the loop stores one byte and returns before the table is read.
        val length = 1 - keyLength * 4
        val key = tableBytes
        // The starting value depends on outputSize, which is how the selector passed by
        // decodeChars tells one name from the other.
        var current = 101 - outputSize * 4
        var keyIndex = 3 - keyOffset * 2
        val decodedBytes = ByteArray(length)
        var i = 0
        if (key == null) {
            // With no table, the start is lowered by length before any byte is produced.
            current = -length + current
        }
        while (true) {
            val next = i + 1
            decodedBytes[i] = current.toByte()
            if (next == length) {
                // The String constructor that takes a high byte of 0 maps each byte to the char
                // with the same unsigned value, from 0 to 255.
                outputSlot[0] = java.lang.String(decodedBytes, 0).toString()
                return
            }
            // keyIndex is incremented before the read, so with keyOffset 0 the first byte read is
            // at index 4; each later output byte is the previous value minus that table byte.
            keyIndex++
            val keyByte = key!![keyIndex]
            i = next
            current = -keyByte + current
        }
    }

    private fun initTables() {
        // Runs first in init, so decodeString already has tableBytes when decoding begins.
        tableBytes = ByteArray(0)
        tableSeed = 211
    }
}
