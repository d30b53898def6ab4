/*
 * Holds a label and a value as a value type, with equality, hashing and a text form built from
 * them. equals and hashCode both use the two fields together, so equal objects hash alike, and
 * toString joins the fields with a decoded prefix and separator. Decoding runs each input char
 * through a reflectively resolved method that returns a Long, unmasks it with decodeKey and keeps
 * the low 16 bits as the output char. A second reflected method receives the shared
 * CharDecodeState and runs after each char in both passes. Both methods are resolved once and
 * cached in ClassResolver.methodCache, with names from decodeSequence.
 */
package io.unico.sdk.capture

import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import java.lang.reflect.Method

/**
 * Because this constructor is private, outside code can only use the no-argument form.
 */
class UnicoCheckCameraOpenerDocument private constructor(
    private val label: String,
    private val value: String

) {
    constructor() : this("", "")

    override fun equals(other: Any?): Boolean {
        // These counters only update stateB; the result depends on identity, type, label and
        // value, checked in that order.
        val step = stateA + 63
        stateB = step % 128
        if (this === other) return true
        if (other !is UnicoCheckCameraOpenerDocument) return false
        if (label != other.label) {
            val next = stateA + 77
            stateB = next % 128
            return false
        }
        if (value != other.value) return false
        return true
    }
    override fun hashCode(): Int {
        val step = stateA + 125
        stateB = step % 128
        // For example, label "a" and value "b" give 31 * 97 + 98 = 3105.
        var result = label.hashCode()
        result = 31 * result + value.hashCode()
        val next = stateA + 15
        stateB = next % 128
        return result
    }
      override fun toString(): String {
          // Both decoded strings are interned, so repeated calls share one instance per text.
          val prefixSeed = TextUtils.lastIndexOf("", '0', 0) + 39398
          val prefixOut = arrayOfNulls<Any>(1)
          decodeString("", prefixSeed, prefixOut)
          val prefix = (prefixOut[0] as String).intern()
          val separatorSeed = (KeyEvent.getMaxKeyCode() shr 16) + 60637
          val separatorOut = arrayOfNulls<Any>(1)
          decodeString("", separatorSeed, separatorOut)
          // The result is prefix, label, separator and value, in that order.
          val text = prefix + label + (separatorOut[0] as String).intern() + value + ""
          // Nothing in this class changes stateA, so it stays 0, step is 45 and odd, and the text
          // is returned.
          val step = stateA + 45
          stateB = step % 128
          if (step % 2 == 0) {
              throw ArithmeticException("/ by zero")
          }
          return text
      }

      companion object {
        private var stateA: Int = 0
        private var stateB: Int = 1
        /**
         * Mask that is combined with a fixed constant and applied to every Long the per-char
         * method returns.
         */
        private val decodeKey: Long = 3435333119067001260L
        private val stringData: ByteArray? = byteArrayOf()
        /**
         * Counters that the decode loops step modulo 128; only cursorB is written, so cursorA
         * keeps its initial 0.
         */
        private var cursorA: Int = 0
        private var cursorB: Int = 1
        private const val stringSeed: Int = 216

        // Decodes each char through reflectively resolved methods keyed by the seed.
        private fun decodeString(s: String?, seed: Int, out: Array<Any?>) {
            // A null s fails at the !! below with a NullPointerException.
            val chars = s?.toCharArray()
            val state = CharDecodeState()
            // The seed reaches the reflected methods inside state and is not read directly here.
            state.seed = seed
            val length = chars!!.size
            val values = LongArray(length)
            state.index = 0
            while (state.index < chars.size) {
                // The index is saved before the calls because both reflected methods receive state
                // and may move state.index.
                val position = state.index
                val c = chars[state.index]
                val decoded = try {
                    val args = arrayOfNulls<Any>(3)
                    args[2] = state
                    args[1] = state
                    // Arguments follow the declared order: the char code as an int, then state
                    // twice.
                    args[0] = c.code
                    var method = ClassResolver.methodCache.get(-1189392097)
                    if (method == null) {
                        val minVolume = AudioTrack.getMinVolume()
                        val maxVolume = AudioTrack.getMaxVolume()
                        val type = ClassResolver.resolve(
                            (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 27,
                            (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 2632,
                            View.getDefaultSize(0, 0).toChar()
                        ) as Class<*>
                        val zero: Byte = 0
                        val one = (zero + 1).toByte()
                        val nameOut = arrayOfNulls<Any>(1)
                        // A valueShift of 1 with a zero size shift gives a one-char name.
                        decodeSequence(zero.toInt(), one.toShort(), (one - 1).toByte().toShort(), nameOut)
                        method = type.getMethod(
                            nameOut[0] as String, Int::class.javaPrimitiveType, Any::class.java, Any::class.java
                        )
                        ClassResolver.methodCache.put(-1189392097, method)
                    }
                    (method as Method).invoke(null, *args) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Unmasks the Long; only its low 16 bits survive into the output char.
                values[position] = decoded xor (decodeKey xor 0xb1197bfa120771aaUL.toLong())
                // The loop has no other step for state.index, so this call, given only state, has
                // to advance it or the loop never ends.
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = state
                    args[0] = state
                    var method = ClassResolver.methodCache.get(-731638236)
                    if (method == null) {
                        val realtimeNanos = SystemClock.elapsedRealtimeNanos()
                        val type = ClassResolver.resolve(
                            47 - (if (realtimeNanos < 0L) -1 else if (realtimeNanos == 0L) 0 else 1),
                            2716 - (ViewConfiguration.getLongPressTimeout() shr 16),
                            (45117 - (ViewConfiguration.getJumpTapTimeout() shr 16)).toChar()
                        ) as Class<*>
                        val zero: Byte = 0
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeSequence(zero.toInt(), zero.toShort(), zero.toShort(), nameOut)
                        method = type.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                        ClassResolver.methodCache.put(-731638236, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val next = cursorA + 99
                cursorB = next % 128
            }
            // The second pass turns each stored Long into a char and again relies on the cached
            // reflected call to step state.index.
            val result = CharArray(length)
            state.index = 0
            while (state.index < chars.size) {
                val next = cursorA + 13
                cursorB = next % 128
                // toInt followed by toChar keeps bits 0 to 15; e.g. a value of 0x10041 yields char
                // code 65.
                result[state.index] = values[state.index].toInt().toChar()
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = state
                    args[0] = state
                    // Uses the same cache id as the first pass, so this method is looked up only
                    // once.
                    var method = ClassResolver.methodCache.get(-731638236)
                    if (method == null) {
                        val type = ClassResolver.resolve(
                            46 - Drawable.resolveOpacity(0, 0),
                            (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 2716,
                            (45117 - TextUtils.indexOf("", "")).toChar()
                        ) as Class<*>
                        val zero: Byte = 0
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeSequence(zero.toInt(), zero.toShort(), zero.toShort(), nameOut)
                        method = type.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                        ClassResolver.methodCache.put(-731638236, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            val text = String(result)
            // cursorA is 0 here, so step is 111 and odd, and the text is stored.
            val step = cursorA + 111
            cursorB = step % 128
            if (step % 2 == 0) {
                throw ArithmeticException("/ by zero")
            }
            out[0] = text
        }

        // Builds a method name from the embedded byte table.
        private fun decodeSequence(startShift: Int, valueShift: Short, sizeShift: Short, out: Array<Any?>) {
            val data = stringData
            // size is 1 - 4 * sizeShift; callers pass 0, so one byte is built and data is never
            // read.
            val size = 1 - sizeShift * 4
            var value = 68 - valueShift
            var position = 3 - startShift * 3
            val bytes = ByteArray(size)
            val last = size - 1
            var index = 0
            if (data == null) {
                // With null stringData, the start value becomes last minus the initial value.
                value = -value + last
            }
            while (true) {
                // position moves before each byte, so the first data read is at the initial
                // position plus one.
                position++
                bytes[index] = value.toByte()
                val nextIndex = index + 1
                if (index == last) {
                    // each byte becomes the low half of a char
                    out[0] = String(CharArray(bytes.size) { (bytes[it].toInt() and 0xFF).toChar() })
                    return
                }
                value = -data!![position] + value
                index = nextIndex
            }
        }
    }
}
