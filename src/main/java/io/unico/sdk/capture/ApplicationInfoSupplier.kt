/*
 * Supplies a MetadataReader built from the ApplicationInfo held in ServiceLocator, and fails with
 * a NotImplementedError when none is there. invoke delegates to createReader, which on the missing
 * case builds its error text at run time through decrypt. decrypt calls helper methods found by
 * reflection, caching each Method in ReflectionCache under an integer key, and decodeName produces
 * those method names from nameBytes. All mutable state lives in the companion object, whose init
 * fills name and key state through initNames and initKeys before creating the single INSTANCE.
 */
package io.unico.sdk.capture

import android.content.pm.ApplicationInfo
import android.graphics.PointF
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import java.lang.reflect.Method

import kotlin.NotImplementedError

/**
 * The private constructor leaves INSTANCE as the only instance, and the function type lets it be
 * registered as a provider, as ContextModule does for MetadataReader.
 */
internal class ApplicationInfoSupplier private constructor() : () -> MetadataReader {

    /**
     * The counters keep invokeCounterB odd: it starts at 1, and for odd B, (B + 25) % 128 is even,
     * so exit is odd; for example B = 1 gives entry 26 and exit 63, so the odd branch returns the
     * reader.
     */
    override fun invoke(): MetadataReader {
        val entry = invokeCounterB + 25
        invokeCounterA = entry % 128
        val reader = createReader()
        val exit = invokeCounterA + 37
        invokeCounterB = exit % 128
        if (exit % 2 != 0) {
            return reader
        }
        throw NullPointerException()
    }

    fun createReader(): MetadataReader {
        // A non-null ApplicationInfo is wrapped directly; only a null result leads to the error
        // path below.
        val value = ServiceLocator.get(ApplicationInfo::class)
        if (value != null) {
            return ApplicationMetadataReader(value)
        }
        val simpleName = ApplicationInfo::class.simpleName
        // The decrypt arguments come from platform calls with fixed results here:
        // elapsedRealtimeNanos is positive, so xorKey is 43 - 1 = 42; PointF.length(0, 0) is 0, so
        // charSeed is 366756405; View.getDefaultSize(0, 0) is 0, so offset is -1178434201.
        val elapsed = SystemClock.elapsedRealtimeNanos()
        val xorKey = (43 - elapsed.compareTo(0L)).toByte()
        val charSeed = 366756405 - compareToZero(PointF.length(0.0f, 0.0f))
        val offset = View.getDefaultSize(0, 0) - 1178434201
        val lengthKey = -45 - TextUtils.indexOf("", '0')
        val addend = TextUtils.indexOf("", "", 0).toShort()
        val out = arrayOfNulls<Any>(1)
        decrypt(xorKey, charSeed, offset, lengthKey, addend, out)
        // The message is the simple class name followed by the interned text that decrypt left in
        // out[0].
        throw NotImplementedError(simpleName + (out[0] as String).intern())
    }

    companion object {
        /**
         * XOR mask for stored bytes, shorts and offsets; XORing a value widened to Long and
         * truncating to Int keeps only the mask's low 32 bits.
         */
        private const val KEY = 0x7b7b95aab8e3683dL

        /**
         * Bytes that decodeName sums into reflective method names; set only by initNames.
         */
        private var nameBytes: ByteArray? = null
        private var nameSeed = 0
        /**
         * Set only by initKeys; decrypt reads these both raw and XORed with KEY.
         */
        private var keyOffset = 0
        private var data: ByteArray? = null
        private var dataOffset = 0
        private var seed = 0
        private var shortData: ShortArray? = null
        /**
         * Counters updated on each pass through decrypt and invoke; their parity picks between
         * going on and throwing.
         */
        private var decryptCounterA = 0
        private var decryptCounterB = 0
        private var invokeCounterA = 0
        private var invokeCounterB = 0

        @JvmField
        val INSTANCE: ApplicationInfoSupplier

        /**
         * With invokeCounterB reset to 1, check below is 40, even, so the division by zero is
         * skipped.
         */
        init {
            initNames()
            decryptCounterA = 0
            decryptCounterB = 1
            invokeCounterA = 0
            invokeCounterB = 1
            initKeys()
            INSTANCE = ApplicationInfoSupplier()
            val check = invokeCounterB + 39
            invokeCounterA = check % 128
            if (check % 2 != 0) {
                // throws ArithmeticException whenever the counter check is odd
                53 / 0
            }
        }

        // Same sign mapping as a ternary comparison against zero (NaN maps to -1).
        private fun compareToZero(value: Float): Int =
            if (value > 0.0f) 1 else if (value == 0.0f) 0 else -1

        /**
         * Builds one string into out[0]. A reflective (Int, Int) method gives the character count,
         * and -1 means the count is read from data or shortData instead. Each character after the
         * first is the previous one plus an offset, XORed table value, read while state.index
         * walks downward.
         */
        private fun decrypt(xorKey: Byte, charSeed: Int, offset: Int, lengthKey: Int, addend: Short, out: Array<Any?>) {
            val state = DecryptionState()
            val builder = StringBuilder()
            val currentKeyOffset = keyOffset
            var count = try {
                // Each Method is resolved once, with its class from ReflectionCache.loadClass and
                // its name from decodeName, then reused from ReflectionCache.methods; the second
                // count lookup below shares this key.
                var method = ReflectionCache.methods.get(-788997336)
                if (method == null) {
                    val cls = ReflectionCache.loadClass(
                        (ViewConfiguration.getDoubleTapTimeout() shr 16) + 55,
                        TextUtils.indexOf("", "", 0, 0) + 1037,
                        compareToZero(AudioTrack.getMinVolume()).toChar()) as Class<*>
                    val first: Byte = 2
                    val second = (first - 3).toByte()
                    val name = arrayOfNulls<Any>(1)
                    decodeName(first.toInt(), second, (second + 1).toByte(), name)
                    method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    ReflectionCache.methods.put(-788997336, method)
                }
                (method as Method).invoke(null, lengthKey, currentKeyOffset) as Int
            } catch (e: Throwable) {
                // Reflection wraps failures in InvocationTargetException, so the cause is rethrown
                // to surface the real exception, or e itself when it has none.
                throw e.cause ?: e
            }
            // fromData also raises the starting index of the character loop by one.
            val fromData = count == -1
            if (fromData) {
                // With decryptCounterB at its initial 1, step is 114, even, so the first pass does
                // not throw here.
                val step = decryptCounterB + 113
                var mixed = step % 128
                decryptCounterA = mixed
                if (step % 2 != 0) {
                    throw NullPointerException()
                }
                var bytes = data
                // Each data byte goes through a reflective (Int) -> Byte method into a new array;
                // only the local bytes is replaced, and data keeps its contents.
                if (bytes != null) {
                    mixed += 87
                    decryptCounterB = mixed % 128
                    val size = bytes.size
                    val converted = ByteArray(size)
                    for (index in 0 until size) {
                        val value = bytes[index]
                        val convertedValue = try {
                            var method = ReflectionCache.methods.get(1731179746)
                            if (method == null) {
                                val cls = ReflectionCache.loadClass(
                                    28 - View.MeasureSpec.getSize(0),
                                    compareToZero(TypedValue.complexToFloat(0)) + 2688,
                                    (android.os.Process.myPid() shr 22).toChar()) as Class<*>
                                val first = (nameSeed and 3).toByte()
                                val second = (-first).toByte()
                                val name = arrayOfNulls<Any>(1)
                                decodeName(first.toInt(), second, (second + 1).toByte(), name)
                                method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                ReflectionCache.methods.put(1731179746, method)
                            }
                            (method as Method).invoke(null, value.toInt()) as Byte
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        converted[index] = convertedValue
                    }
                    bytes = converted
                }
                if (bytes != null) {
                    val source = data
                    val sourceOffset = dataOffset
                    val position = try {
                        var method = ReflectionCache.methods.get(-788997336)
                        if (method == null) {
                            val cls = ReflectionCache.loadClass(
                                (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 55,
                                TextUtils.getOffsetAfter("", 0) + 1037,
                                ExpandableListView.getPackedPositionGroup(0L).toChar()) as Class<*>
                            val first: Byte = 2
                            val second = (first - 3).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(first.toInt(), second, (second + 1).toByte(), name)
                            method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            ReflectionCache.methods.put(-788997336, method)
                        }
                        (method as Method).invoke(null, offset, sourceOffset) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    count = ((source!![position].toLong() xor KEY).toInt().toByte()
                            + (keyOffset.toLong() xor KEY).toInt()).toByte().toInt()
                } else {
                    count = ((shortData!![offset + (dataOffset.toLong() xor KEY).toInt()].toLong() xor KEY).toInt().toShort()
                            + (keyOffset.toLong() xor KEY).toInt()).toShort().toInt()
                }
            }
            // A count of zero or less leaves the builder empty.
            if (count > 0) {
                // The start is offset + count - 2 plus the unmasked dataOffset, one higher when
                // the count came from data.
                state.index = offset + count - 2 + (dataOffset.toLong() xor KEY).toInt() + (if (fromData) 1 else 0)
                val currentSeed = seed
                // The reflective four-argument method receives state, charSeed, seed and builder;
                // its returned builder gets state.current as the first character, so the loop
                // below adds count - 1 more.
                val appended = try {
                    var method = ReflectionCache.methods.get(-1387297828)
                    if (method == null) {
                        val cls = ReflectionCache.loadClass(
                            (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 28,
                            compareToZero(AudioTrack.getMinVolume()) + 3029,
                            (32616 - KeyEvent.normalizeMetaState(0)).toChar()) as Class<*>
                        val first: Byte = 0
                        val second = (first - 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(first.toInt(), second, (second + 1).toByte(), name)
                        method = cls.getMethod(name[0] as String, Any::class.java, Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType, Any::class.java)
                        ReflectionCache.methods.put(-1387297828, method)
                    }
                    (method as Method).invoke(null, state, charSeed, currentSeed, builder)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (appended as StringBuilder).append(state.current)
                state.previous = state.current
                var bytes = data
                if (bytes != null) {
                    val step = decryptCounterA + 53
                    decryptCounterB = step % 128
                    val size = bytes.size
                    val converted = ByteArray(size)
                    for (index in 0 until size) {
                        converted[index] = (bytes[index].toLong() xor KEY).toInt().toByte()
                    }
                    bytes = converted
                }
                // fromBytes picks data over shortData whenever data is non-null; the converted
                // copy is only used for this test, and the loop reads data itself.
                val fromBytes = bytes != null
                state.count = 1
                while (state.count < count) {
                    if (fromBytes) {
                        val value = (data!![state.index--].toLong() xor KEY).toInt().toByte()
                        // The new character is the previous code plus (value + addend), truncated
                        // to the table's width and XORed with xorKey; for example previous 100,
                        // value + addend 5 and xorKey 42 give 100 + 47 = 147.
                        state.current = (state.previous.code + ((value + addend).toByte().toInt() xor xorKey.toInt())).toChar()
                    } else {
                        val value = (shortData!![state.index--].toLong() xor KEY).toInt().toShort()
                        state.current = (state.previous.code + ((value + addend).toShort().toInt() xor xorKey.toInt())).toChar()
                    }
                    builder.append(state.current)
                    state.previous = state.current
                    state.count++
                }
            }
            out[0] = builder.toString()
        }

        /**
         * Fixed starting values that decrypt reads; data starts out empty.
         */
        private fun initKeys() {
            seed = 1388369366
            keyOffset = -1193056139
            dataOffset = -19000606
            data = byteArrayOf()
        }

        /**
         * Fills result as a running sum starting at start + 103, adding nameBytes entries from
         * index from + 5 onward. The length is 1 - 4 * sizeKey; each call here passes sizeKey 0,
         * so the name is one byte long.
         */
        private fun decodeName(start: Int, from: Byte, sizeKey: Byte, out: Array<Any?>) {
            var index = from + 4
            var value = start + 103
            val source = nameBytes
            val size = 1 - sizeKey * 4
            val result = ByteArray(size)
            var position: Int
            if (source == null) {
                // With no nameBytes the first value is index + size instead of start + 103.
                value = index + size
                position = 0
            } else {
                position = 0
            }
            while (true) {
                index++
                val next = position + 1
                result[position] = value.toByte()
                // Returning once size bytes are written means a size of 1 never reads source.
                if (next == size) {
                    // ISO_8859_1 maps each byte to the char with the same unsigned value.
                    out[0] = String(result, Charsets.ISO_8859_1)
                    return
                }
                val current = source!![index]
                position = next
                value = current + value
            }
        }

        /**
         * nameSeed's low two bits, here 1, are the first decodeName argument when the byte
         * conversion method's name is built.
         */
        private fun initNames() {
            nameBytes = byteArrayOf()
            nameSeed = 13
        }
    }
}
