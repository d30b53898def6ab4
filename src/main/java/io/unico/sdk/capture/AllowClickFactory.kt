/*
 * Supplies NotificationComponent instances as a no-argument function: each call resolves a
 * Notifier from ServiceLocator and wraps it with the stored Context. When no Notifier is
 * registered, it builds an error message from the Notifier class name plus text produced by
 * decodeString, then throws NotImplementedError. decodeString and decodeName read encoded tables
 * and key fields held in the companion object. They reach their helper routines through reflection
 * and cache each resolved Method in ReflectionCache.methods under a fixed integer key. The
 * companion's flow counters are shared by every instance and call, and the parity of their sums
 * picks which branch a step takes.
 */
package io.unico.sdk.capture

import android.content.Context
import android.graphics.Color
import android.media.AudioTrack
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration

import java.lang.reflect.Method

import kotlin.NotImplementedError

/**
 * Implements the Kotlin function type, so it can be passed to ServiceLocator.register as a
 * factory; the context is kept for every component it builds.
 */
internal class AllowClickFactory(
    private val context: Context,
) : () -> NotificationComponent {

    override fun invoke(): NotificationComponent {
        // Flow counters; flowStep stays 1, so the throwing branch is not taken.
        val step = flowStep + 81
        // With flowStep at 1, the sum 1 + 81 gives 82, which is stored as flowState; the bare step
        // % 2 on the next line is computed and discarded.
        flowState = step % 128
        step % 2
        val component = createAllowClick()
        val next = flowStep + 75
        // Overwrites flowState again, with 76 when flowStep is 1, so only this second value
        // remains after the call.
        flowState = next % 128
        if (next % 2 != 0) {
            (null as Any?)!!.hashCode()
        }
        return component
    }

    /**
     * Either returns a component for the registered Notifier or throws; the path after the null
     * check never returns normally.
     */
    fun createAllowClick(): NotificationComponent {
        val instance = ServiceLocator.resolve(Notifier::class)
        if (instance != null) {
            // The explicit cast fails with ClassCastException if the resolved object is not a
            // Notifier.
            return NotificationComponent(context, instance as Notifier)
        }
        val simpleName = Notifier::class.simpleName
        // Each decodeString argument combines a constant with a platform query; the sign checks on
        // minVolume and elapsedRealtime reduce each value to -1, 0 or 1 before the constant is
        // applied.
        val mask = (-68 - KeyEvent.keyCodeFromString("")).toByte()
        val startKey = 1089251750 + (ViewConfiguration.getTapTimeout() shr 16)
        val minVolume = AudioTrack.getMinVolume()
        val offset = (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 720424081
        val lengthSeed = TextUtils.lastIndexOf("", '0') - 101
        val elapsedRealtime = SystemClock.elapsedRealtime()
        val salt = ((if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1) - 52).toShort()
        // decodeString writes its result into slot 0 of this one-element array instead of
        // returning it.
        val out = arrayOfNulls<Any>(1)
        decodeString(mask, startKey, offset, lengthSeed, salt, out)
        // simpleName is nullable, and Kotlin's String?.plus renders a null receiver as the text
        // null; intern returns the pooled copy of the decoded text.
        throw NotImplementedError(simpleName + (out[0] as String).intern())
    }

    companion object {
        /**
         * Delta table read by decodeName, consulted only when the requested name is longer than
         * one byte.
         */
        private var nameBytes: ByteArray? = null
        private var nameSeed: Int = 0
        /**
         * Alternate 16-bit table that decodeString reads whenever the byte table is null.
         */
        private var encodedShorts: ShortArray? = null
        /**
         * flowSeed and flowMix feed each other: each parity step reads one of them, adds a
         * constant and writes the sum mod 128 into the other.
         */
        private var flowSeed: Int = 0
        private var flowMix: Int = 0
        /**
         * flowState and flowStep are the pair used by invoke; flowStep is written only by the
         * initializer.
         */
        private var flowState: Int = 0
        private var flowStep: Int = 0
        /**
         * decodeKey is forwarded to the reflective first-character routine; lengthKey and indexKey
         * are passed to the reflective index routine or xored with the 64-bit constant to unmask
         * table lookups.
         */
        private var decodeKey: Int = 0
        private var lengthKey: Int = 0
        private var indexKey: Int = 0
        /**
         * Primary encoded table; when it is non-null, decodeString reads counts and characters
         * from it and ignores encodedShorts.
         */
        private var encodedBytes: ByteArray? = null

        /**
         * Runs once when the companion is initialized, so the tables and counters are set before
         * invoke or decodeString reads them.
         */
        init {
            initNameBytes()
            flowSeed = 0
            flowMix = 1
            flowState = 0
            flowStep = 1
            decodeKey = 133185095
            lengthKey = -1193056168
            indexKey = 1844206577
            encodedBytes = byteArrayOf()
        }

        private fun initNameBytes() {
            nameBytes = byteArrayOf()
            nameSeed = 46
        }

        /**
         * Builds a string in out[0] in three stages: obtain the character count, produce the first
         * character through a reflective routine, then derive each following character from the
         * one before. mask, startKey, offset, lengthSeed and salt select and perturb the entries
         * that are read.
         */
        private fun decodeString(mask: Byte, startKey: Int, offset: Int, lengthSeed: Int, salt: Short, out: Array<Any?>) {
            val state = DecodeState()
            val builder = StringBuilder()
            val lengthSalt = lengthKey
            // The count comes from a static two-int method found by reflection and called with
            // lengthSeed and lengthKey; a result of -1 means the count must instead be read from
            // the encoded tables.
            var length: Int = try {
                val args = arrayOfNulls<Any>(2)
                args[1] = lengthSalt
                args[0] = lengthSeed
                // Key -788997336 is shared with the index lookup further down, so whichever call
                // runs first resolves the method used by both.
                var method = ReflectionCache.methods[-788997336]
                // loadClass and decodeName run only while no Method is cached under this key;
                // later calls go straight to invoke.
                if (method == null) {
                    val type = ReflectionCache.loadClass(
                        55 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                        Color.rgb(0, 0, 0) + 16778253,
                        (ViewConfiguration.getPressedStateDuration() shr 16).toChar()
                    ) as Class<*>
                    val first: Byte = 0
                    val second: Byte = first
                    val name = arrayOfNulls<Any>(1)
                    decodeName(first.toShort(), second, second, name)
                    // getMethod matches the decoded name against two primitive int parameters, so
                    // a method declared with boxed Integer parameters would not be found.
                    method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    ReflectionCache.methods[-788997336] = method
                }
                (method as Method).invoke(null, *args) as Int
            } catch (e: Throwable) {
                // Method.invoke wraps exceptions thrown by the target in
                // InvocationTargetException; rethrowing the cause surfaces the original exception,
                // and e itself is rethrown when it has no cause.
                throw e.cause ?: e
            }
            // hasBytes records that the table path was taken; it later moves the starting read
            // index up by one.
            val hasBytes: Int
            if (length == -1) {
                hasBytes = 1
            } else {
                hasBytes = 0
            }
            if (hasBytes != 0) {
                // Each encoded byte is passed through a single-int reflective routine and the
                // results are collected into a same-size array; only this local copy changes, not
                // encodedBytes.
                var bytes = encodedBytes
                if (bytes != null) {
                    val size = bytes.size
                    val decoded = ByteArray(size)
                    var index = 0
                    while (index < size) {
                        val step = flowSeed + 17
                        flowMix = step % 128
                        if (step % 2 == 0) {
                            val value = bytes[index]
                            val decodedValue = try {
                                val args = arrayOf<Any?>(value.toInt())
                                var method = ReflectionCache.methods[1731179746]
                                if (method == null) {
                                    val type = ReflectionCache.loadClass(
                                        28 - View.combineMeasuredStates(0, 0),
                                        (ViewConfiguration.getLongPressTimeout() shr 16) + 2688,
                                        (ViewConfiguration.getJumpTapTimeout() shr 16).toChar()
                                    ) as Class<*>
                                    val first: Byte = 0
                                    val second: Byte = first
                                    val name = arrayOfNulls<Any>(1)
                                    decodeName(first.toShort(), second, (second + 1).toByte(), name)
                                    method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                    ReflectionCache.methods[1731179746] = method
                                }
                                (method as Method).invoke(null, *args) as Byte
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            decoded[index] = decodedValue
                            index = index shr 1
                            continue
                        }
                        // Decodes one byte and advances by one; this branch and the one above
                        // share cache key 1731179746.
                        val value = bytes[index]
                        val decodedValue = try {
                            val args = arrayOf<Any?>(value.toInt())
                            var method = ReflectionCache.methods[1731179746]
                            if (method == null) {
                                val type = ReflectionCache.loadClass(
                                    (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 28,
                                    MotionEvent.axisFromString("") + 2689,
                                    TextUtils.getOffsetBefore("", 0).toChar()
                                ) as Class<*>
                                val first: Byte = 0
                                val second: Byte = first
                                val name = arrayOfNulls<Any>(1)
                                decodeName(first.toShort(), second, (second + 1).toByte(), name)
                                method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                ReflectionCache.methods[1731179746] = method
                            }
                            (method as Method).invoke(null, *args) as Byte
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        decoded[index] = decodedValue
                        index++
                    }
                    bytes = decoded
                }
                if (bytes == null) {
                    // The index and lengthKey are unmasked by xor with the 64-bit constant, and
                    // toInt keeps only the low 32 bits; the sum is narrowed to Short, so the count
                    // lies in -32768..32767.
                    length = ((encodedShorts!![offset + (indexKey.toLong() xor 0x7b7b95aab8e3683dL).toInt()].toLong()
                            xor 0x7b7b95aab8e3683dL).toInt().toShort()
                            + (lengthKey.toLong() xor 0x7b7b95aab8e3683dL).toInt()).toShort().toInt()
                } else {
                    val source = encodedBytes
                    val indexSalt = indexKey
                    // The table position comes from the same two-int routine as the count, now
                    // called with offset and indexKey.
                    val position = try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = indexSalt
                        args[0] = offset
                        var method = ReflectionCache.methods[-788997336]
                        if (method == null) {
                            val gravity = Gravity.getAbsoluteGravity(0, 0) + 55
                            val metaState = KeyEvent.normalizeMetaState(0) + 1037
                            val scrollFriction = ViewConfiguration.getScrollFriction()
                            val type = ReflectionCache.loadClass(
                                gravity,
                                metaState,
                                (1 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)).toChar()
                            ) as Class<*>
                            val first: Byte = 0
                            val second: Byte = first
                            val name = arrayOfNulls<Any>(1)
                            decodeName(first.toShort(), second, second, name)
                            method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            ReflectionCache.methods[-788997336] = method
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // Narrowing to Byte limits this count to -128..127, and any value that is not
                    // positive skips character building entirely.
                    length = ((source!![position].toLong() xor 0x7b7b95aab8e3683dL).toInt().toByte()
                            + (lengthKey.toLong() xor 0x7b7b95aab8e3683dL).toInt()).toByte().toInt()
                }
            }
            // A count of zero or less leaves the builder without appended characters and goes
            // straight to out[0].
            if (length > 0) {
                val step = flowMix + 101
                flowSeed = step % 128
                step % 2
                // Characters are read backwards: the index starts at offset + length - 2 plus the
                // unmasked indexKey, one higher on the table path, and drops after each read. For
                // example, offset 10 and length 5 start at 13 plus those terms.
                state.index = offset + length - 2 + (indexKey.toLong() xor 0x7b7b95aab8e3683dL).toInt() +
                        (if (hasBytes != 0) 1 else 0)
                val keyValue = decodeKey
                // The first character comes from a four-argument reflective routine given the
                // state, startKey, decodeKey and builder; afterwards state.current is appended to
                // the StringBuilder the routine returns.
                val result = try {
                    val args = arrayOfNulls<Any>(4)
                    args[3] = builder
                    args[2] = keyValue
                    args[1] = startKey
                    args[0] = state
                    var method = ReflectionCache.methods[-1387297828]
                    if (method == null) {
                        val first = android.os.Process.getGidForName("") + 29
                        val second = 3029 - (KeyEvent.getMaxKeyCode() shr 16)
                        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        val type = ReflectionCache.loadClass(
                            first,
                            second,
                            (32616 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1)).toChar()
                        ) as Class<*>
                        val firstByte: Byte = 0
                        val secondByte: Byte = firstByte
                        val name = arrayOfNulls<Any>(1)
                        decodeName(firstByte.toShort(), secondByte, (secondByte + 2).toByte(), name)
                        method = type.getMethod(
                            name[0] as String,
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Any::class.java
                        )
                        ReflectionCache.methods[-1387297828] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (result as StringBuilder).append(state.current)
                // previous seeds the running sum used by the loop below.
                state.previous = state.current
                // Makes an xor-unmasked copy of the byte table; here only whether it is null
                // matters, because the loop reads and unmasks encodedBytes again itself.
                var bytes = encodedBytes
                if (bytes != null) {
                    val parityStep = flowSeed + 47
                    flowMix = parityStep % 128
                    val size: Int
                    val decoded: ByteArray
                    if (parityStep % 2 == 0) {
                        size = bytes.size
                        decoded = ByteArray(size)
                    } else {
                        size = bytes.size
                        decoded = ByteArray(size)
                    }
                    for (position in 0 until size) {
                        decoded[position] = (bytes[position].toLong() xor 0x7b7b95aab8e3683dL).toInt().toByte()
                    }
                    bytes = decoded
                }
                val useBytes: Int
                if (bytes != null) {
                    useBytes = 1
                } else {
                    val fallbackStep = flowSeed + 3
                    flowMix = fallbackStep % 128
                    fallbackStep % 2
                    useBytes = 0
                }
                // Builds characters 2 through length. Each is the previous char code plus the
                // table entry offset by salt, narrowed and xored with mask, so one wrong entry
                // shifts every later character. For example, previous 65 plus a masked term of 1
                // gives char 66.
                state.counter = 1
                while (state.counter < length) {
                    if (useBytes != 0) {
                        // On the byte path, Byte narrowing wraps value + salt into -128..127
                        // before the xor; the short path below wraps to the Short range instead.
                        val value = (encodedBytes!![state.index--].toLong() xor 0x7b7b95aab8e3683dL).toInt().toByte()
                        state.current = (state.previous.code + ((value + salt).toByte().toInt() xor mask.toInt())).toChar()
                    } else {
                        val value = (encodedShorts!![state.index--].toLong() xor 0x7b7b95aab8e3683dL).toInt().toShort()
                        state.current = (state.previous.code + ((value + salt).toShort().toInt() xor mask.toInt())).toChar()
                        val loopStep = flowMix + 123
                        flowSeed = loopStep % 128
                        loopStep % 2
                    }
                    builder.append(state.current)
                    state.previous = state.current
                    state.counter++
                }
            }
            out[0] = builder.toString()
        }

        /**
         * Produces a name of 1 - 3 * seed bytes. The first byte is 105 - offset, plus the start
         * position when nameBytes is null, and each later byte adds the next delta from nameBytes
         * starting at 4 - 2 * step. Every call here passes seed 0, so size is 1 and the loop
         * stores one byte and returns without reading nameBytes.
         */
        private fun decodeName(seed: Short, step: Byte, offset: Byte, out: Array<Any?>) {
            val source = nameBytes
            var value = 105 - offset
            var position = 4 - step * 2
            val size = 1 - seed * 3
            val result = ByteArray(size)
            val last = size - 1
            var index: Int
            if (source == null) {
                val current = position
                position++
                value += current
                index = 0
            } else {
                index = 0
            }
            while (true) {
                result[index] = value.toByte()
                val next = index + 1
                // The check comes after the store, so at least one byte is always written; a size
                // below 1 makes the allocation or the first store throw.
                if (index == last) {
                    // Each byte becomes the char with the same low byte and a zero high byte.
                    out[0] = String(result, Charsets.ISO_8859_1)
                    return
                }
                val delta = source!![position]
                position++
                value += delta
                index = next
            }
        }
    }
}
