/*
 * Supplies a singleton zero-argument function that builds an AppendUseCase around the
 * CaptureService registered with ServiceLocator. If no service is registered, create gets a
 * message suffix from decode and throws NotImplementedError. The companion's static initializer
 * must fill the key bytes, counters and table before INSTANCE is created, because decode and
 * decodeName read that shared state. decode looks up helper methods by reflection, building each
 * method name with decodeName, and stores them in ReflectionCache.methodCache under fixed integer
 * keys so later calls reuse them.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.os.Process
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method
import kotlin.NotImplementedError

/**
 * Implements () -> Any so INSTANCE can be passed wherever a plain factory function is expected;
 * invoke only forwards to create.
 */
internal class AppendFactoryLambda : () -> Any {
    companion object {
        /**
         * Read by decodeName as the run of signed deltas added to its running byte value; filled
         * by initKeyBytes.
         */
        private var keyBytes: ByteArray? = null
        private var keyBase: Int = 0
        /**
         * useBytes and useChars choose the decode input: useBytes true reads the byte string,
         * otherwise useChars true reads the char string, and both false reads the int codes.
         */
        private var useBytes: Boolean = false
        private var useChars: Boolean = false
        private var alphabetKey: Int = 0
        /**
         * Substitution table indexed by each input unit after the offset is applied; set by
         * initTable.
         */
        private var alphabet: CharArray? = null
        /**
         * Counters that decode and invoke rewrite modulo 128 on every call; nothing read here
         * depends on their values except the flow check in invoke.
         */
        private var decodeCounter: Int = 0
        private var decodeSeed: Int = 0
        private var flowCounter: Int = 0
        private var flowSeed: Int = 0
        @JvmField val INSTANCE: AppendFactoryLambda

        init {
            // initKeyBytes and initTable run before INSTANCE is built, so the first decode call
            // already sees keyBytes, the flags and alphabet.
            initKeyBytes()
            decodeCounter = 0
            decodeSeed = 1
            flowCounter = 0
            flowSeed = 1
            initTable()
            INSTANCE = AppendFactoryLambda()
            val step = flowCounter + 67
            // flowSeed ends at 67 and nothing after the initializer writes it, which fixes the
            // branch taken in invoke.
            flowSeed = step % 128
        }

        // Decodes an obfuscated string from one of the three inputs into out[0]
        private fun decode(codes: IntArray?, offset: Int, chars: String?, bytes: String?, out: Array<Any?>) {
            var byteInput: ByteArray? = null
            var seed = decodeSeed
            val step = seed + 13
            decodeCounter = step % 128
            val marker = 35
            val convertBytes: Boolean
            if (step % 2 != 0) {
                17 / 0
                convertBytes = (if (bytes != null) 35 else 81) == 35
            } else {
                convertBytes = bytes != null
            }
            // Bytes are taken as ISO-8859-1, one byte per char; chars above 0x7F become negative
            // signed bytes.
            if (convertBytes) {
                seed += 117
                decodeCounter = seed % 128
                if (seed % 2 != 0) {
                    byteInput = bytes!!.toByteArray(Charsets.ISO_8859_1)
                    39 / 0
                } else {
                    byteInput = bytes!!.toByteArray(Charsets.ISO_8859_1)
                }
            }
            val charInput: CharArray?
            if (chars != null) {
                charInput = chars.toCharArray()
                val next = decodeCounter + 37
                decodeSeed = next % 128
            } else {
                charInput = null
            }
            val cursor = DecodeCursor()
            var table = alphabet
            // When a table exists, each entry is mapped through a reflectively found static
            // Int-to-Char method, and the mapped copy replaces the table for this call only;
            // alphabet itself is left unchanged.
            if (table != null) {
                val next = decodeCounter + 25
                decodeSeed = next % 128
                val length = table.size
                val mapped = CharArray(length)
                var position = if ((if (next % 2 == 0) 21 else marker) != 21) 0 else 1
                while (position < length) {
                    val original = table[position]
                    val mappedChar = try {
                        var method: Any? = ReflectionCache.methodCache[1989253885]
                        if (method == null) {
                            val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                            val type = ReflectionCache.loadClass(
                                27 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1),
                                View.resolveSize(0, 0) + 2440,
                                (-1 - TextUtils.lastIndexOf("", '0')).toChar()
                            ) as Class<*>
                            val low: Byte = -1
                            val high = (low + 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(low.toShort(), high.toShort(), (high + 2).toByte(), name)
                            method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache[1989253885] = method
                        }
                        (method as Method).invoke(null, original.code) as Char
                    } catch (e: Throwable) {
                        // Method.invoke wraps the helper's exception in InvocationTargetException,
                        // so its cause is rethrown so callers see the helper's own exception
                        // rather than the wrapper.
                        throw e.cause ?: e
                    }
                    mapped[position] = mappedChar
                    position++
                }
                table = mapped
            }
            // alphabetKey goes through a reflective Int-to-Int method; the returned shift is
            // subtracted from every output char in all three branches.
            val key = alphabetKey
            val shift = try {
                var method: Any? = ReflectionCache.methodCache[2121126195]
                if (method == null) {
                    val type = ReflectionCache.loadClass(
                        (ViewConfiguration.getEdgeSlop() shr 16) + 59,
                        Color.blue(0) + 1722,
                        (ViewConfiguration.getMaximumDrawingCacheSize() shr 24).toChar()
                    ) as Class<*>
                    val low: Byte = -1
                    val high = (low + 1).toByte()
                    val name = arrayOfNulls<Any>(1)
                    decodeName(low.toShort(), high.toShort(), (high + 1).toByte(), name)
                    method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache[2121126195] = method
                }
                (method as Method).invoke(null, key) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // initTable sets useBytes true, so with the current initialization only the byte
            // branch below runs.
            if (!useBytes) {
                if (useChars) {
                    val input = charInput!!
                    cursor.length = input.size
                    val result = CharArray(cursor.length)
                    cursor.index = 0
                    while (cursor.index < cursor.length) {
                        // Output is reversed: result[0] comes from the last input char, which,
                        // after subtracting offset, indexes the table.
                        result[cursor.index] =
                            (table!![input[cursor.length - 1 - cursor.index].code - offset].code - shift).toChar()
                        // This loop never increments cursor.index itself; it relies on the
                        // reflective helper receiving the cursor to advance it, or the loop would
                        // not end.
                        try {
                            var method: Any? = ReflectionCache.methodCache[-511316555]
                            if (method == null) {
                                val cpuTime = Process.getElapsedCpuTime()
                                val first = (if (cpuTime < 0L) -1 else if (cpuTime == 0L) 0 else 1) + 33
                                val second = ExpandableListView.getPackedPositionGroup(0L) + 2818
                                val timeout = ViewConfiguration.getGlobalActionKeyTimeout()
                                val type = ReflectionCache.loadClass(
                                    first, second,
                                    (1 - (if (timeout < 0L) -1 else if (timeout == 0L) 0 else 1)).toChar()
                                ) as Class<*>
                                val low: Byte = -1
                                val high = (low + 1).toByte()
                                val name = arrayOfNulls<Any>(1)
                                decodeName(low.toShort(), high.toShort(), high, name)
                                method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                                ReflectionCache.methodCache[-511316555] = method
                            }
                            (method as Method).invoke(null, cursor, cursor)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    out[0] = String(result)
                    return
                }
                // Int-code branch: the loop advances cursor.index itself and subtracts offset from
                // each code before the table lookup.
                val input = codes!!
                cursor.length = input.size
                val result = CharArray(cursor.length)
                var next = 0
                while (true) {
                    cursor.index = next
                    if (cursor.index >= cursor.length) {
                        out[0] = String(result)
                        return
                    }
                    val loopStep = decodeSeed + 61
                    decodeCounter = loopStep % 128
                    result[cursor.index] =
                        (table!![input[cursor.length - 1 - cursor.index] - offset].code - shift).toChar()
                    next = cursor.index + 1
                }
            }
            // Byte branch: requires a non-null bytes argument, since byteInput is only set when
            // one was passed.
            val input = byteInput!!
            cursor.length = input.size
            val result = CharArray(cursor.length)
            cursor.index = 0
            while (true) {
                if (cursor.index >= cursor.length) {
                    out[0] = String(result)
                    return
                }
                val loopStep = decodeSeed + 43
                decodeCounter = loopStep % 128
                // Here offset is added, not subtracted: with offset 127 a byte of -100 reads
                // table[27], and a byte of 10 reads table[137].
                result[cursor.index] =
                    (table!![input[cursor.length - 1 - cursor.index] + offset].code - shift).toChar()
                // As in the char branch, cursor.index is advanced only by this reflective call on
                // the cursor.
                try {
                    var method: Any? = ReflectionCache.methodCache[-511316555]
                    if (method == null) {
                        val type = ReflectionCache.loadClass(
                            34 - ExpandableListView.getPackedPositionType(0L),
                            TextUtils.indexOf("", '0', 0, 0) + 2819,
                            ((Process.getThreadPriority(0) + 20) shr 6).toChar()
                        ) as Class<*>
                        val low: Byte = -1
                        val high = (low + 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(low.toShort(), high.toShort(), high, name)
                        method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache[-511316555] = method
                    }
                    (method as Method).invoke(null, cursor, cursor)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
        }

        internal fun initTable() {
            // Both flags true route every decode call into the byte branch; with an empty alphabet
            // the mapping loop runs zero times.
            useChars = true
            useBytes = true
            alphabet = charArrayOf()
            alphabetKey = 224901049
        }

        // Builds a reflective method name from the key bytes into out[0]
        private fun decodeName(base: Short, size: Short, shift: Byte, out: Array<Any?>) {
            // index starts at base + 4 and is the position in keyBytes of the next delta; length
            // is size * 2 + 1 bytes.
            var index = base + 4
            val length = size * 2 + 1
            var value = 111 - shift
            val key = keyBytes
            val result = ByteArray(length)
            val last = length - 1
            val position0: Int
            // Without key bytes, the starting value is replaced by last minus index instead of 111
            // minus shift.
            if (key == null) {
                value = last + -index
                position0 = 0
            } else {
                position0 = 0
            }
            var position = position0
            // Each call here passes size 0, so length is 1 and the loop returns after writing the
            // first byte, never indexing keyBytes.
            while (true) {
                result[position] = value.toByte()
                index++
                if (position == last) {
                    out[0] = String(result, Charsets.ISO_8859_1)
                    return
                }
                position++
                value += -key!![index]
            }
        }

        internal fun initKeyBytes() {
            // keyBase is set here but never read elsewhere in this class.
            keyBytes = byteArrayOf()
            keyBase = 210
        }
    }

    override fun invoke(): Any {
        // flowSeed stays 67, so exit is 108, which is even, and invoke returns create's result.
        val entry = flowSeed + 45
        flowCounter = entry % 128
        val result = create()
        val exit = flowSeed + 41
        flowCounter = exit % 128
        if (exit % 2 == 0) {
            return result
        }
        throw NullPointerException()
    }

    fun create(): AppendUseCase {
        // ServiceLocator is queried on every call; a fresh AppendUseCase is built around whatever
        // service it returns.
        val service = ServiceLocator.resolve(CaptureService::class)
        if (service != null) {
            return AppendUseCase(service as CaptureService)
        }
        val simpleName = CaptureService::class.simpleName
        // For any fading edge length below 65536 the shift yields 0, so offset is 127, which the
        // byte branch adds to each byte.
        val offset = (ViewConfiguration.getFadingEdgeLength() shr 16) + 127
        val message = arrayOfNulls<Any>(1)
        decode(null, offset, null, "", message)
        // The decoded suffix is appended to the service's simple name, which itself may be null
        // for anonymous classes and then prints as "null".
        throw NotImplementedError(simpleName + (message[0] as String).intern())
    }
}
