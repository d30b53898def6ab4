/*
 * Supplies a factory that, when invoked, resolves the registered CaptureDependencies from
 * DependencyRegistry and wraps them in a DefaultCaptureService. If nothing is registered, create
 * throws NotImplementedError whose message is the dependency type's simple name followed by a
 * string built at runtime by decryptString. decryptString shifts each input char, passes it
 * through a method looked up by reflection and cached in RuntimeMethods.methodCache, then
 * optionally rotates and reverses the result. decrypt builds the names of those reflected methods
 * from decodeBytes. The SequenceA–SequenceD counters are mutable state shared by init, invoke and
 * the decode loops.
 */
package io.unico.sdk.capture

import android.media.AudioTrack
import android.os.Process
import android.text.TextUtils
import android.view.ViewConfiguration
import java.lang.reflect.Method

/** Factory lambda that builds a [CaptureService] from the registered [CaptureDependencies]. */
internal object NotBeforeProvider : () -> Any {
    /**
     * Byte source that decrypt reads while building reflected method names; initDecode sets it
     * first thing in init.
     */
    private var decodeBytes: ByteArray? = null
    private var decodeSeed: Int = 0
    /**
     * Int key passed as the second argument to the reflected per-character method in
     * decryptString; only setCharCursor assigns it.
     */
    private var CharCursor: Int = 0
    /**
     * Counters kept modulo 128; each update adds a constant to one counter and stores the result
     * in its partner.
     */
    private var SequenceA: Int = 0
    private var SequenceB: Int = 0
    private var SequenceC: Int = 0
    private var SequenceD: Int = 0

    init {
        initDecode()
        SequenceA = 0
        SequenceB = 1
        SequenceC = 0
        SequenceD = 1
        setCharCursor()
        val counter = SequenceC + 99
        // With SequenceC at 0, counter is 99, so SequenceD starts at 99.
        SequenceD = counter % 128
    }

    // Opaque counter checks; with the counters' parity the throwing paths are never taken.
    override operator fun invoke(): Any {
        // Trace: the first call gives 99 + 125 = 224, so SequenceC becomes 96 and the even branch
        // runs; next is 96 + 79 = 175, which is odd, so the service is returned and SequenceD
        // becomes 47. The second call gives 172 (even) and then 123 (odd).
        val counter = SequenceD + 125
        SequenceC = counter % 128
        val service: CaptureService
        if (counter % 2 != 0) {
            service = create()
            99 / 0
        } else {
            service = create()
        }
        val next = SequenceC + 79
        SequenceD = next % 128
        if (next % 2 != 0) {
            return service
        }
        throw NullPointerException()
    }

    private fun setCharCursor() {
        CharCursor = -1870008760
    }

    fun create(): CaptureService {
        val instance = DependencyRegistry.resolve(CaptureDependencies::class)
        if (instance != null) {
            // The cast assumes that the registry entry under the CaptureDependencies key is an
            // instance of that type.
            return DefaultCaptureService(instance as CaptureDependencies)
        }
        val simpleName = CaptureDependencies::class.simpleName
        // With thread priority 0, (0 + 20) shr 6 is 0, so rotation is 5.
        val rotation = 5 - ((Process.getThreadPriority(0) + 20) shr 6)
        // Any scroll delay below 65536 shifts to 0, giving a shift of 169; likewise a touch slop
        // below 256 gives a length of 28.
        val shift = 169 - (ViewConfiguration.getScrollDefaultDelay() shr 16)
        val length = 28 - (ViewConfiguration.getTouchSlop() shr 8)
        throw NotImplementedError(
            simpleName + decryptString(
                rotation,
                false,
                "",
                shift,
                length,
            ).intern(),
        )
    }

    // ------------------------------------------------------------------------------------------
    // Encrypted string decoding; the reflectively resolved methods are cached by id.
    // ------------------------------------------------------------------------------------------

    private fun decryptString(
        rotation: Int,
        reverse: Boolean,
        key: String?,
        shift: Int,
        length: Int,
    ): String {
        val source = key?.toCharArray()
        // DecodeCursor carries index, current and offset, and is handed to the reflected step
        // method as both arguments; the loop body never increments index itself, so progress
        // depends on that call.
        val saved = DecodeCursor()
        var result = CharArray(length)
        saved.index = 0
        while (saved.index < length) {
            val step = SequenceA + 67
            SequenceB = step % 128
            saved.current = source!![saved.index]
            // Each char is offset by shift before the reflected transform, so with shift 169 a
            // char of code 10 becomes code 179.
            result[saved.index] = (shift + saved.current.code).toChar()
            val position = saved.index
            val encoded = result[position]
            val charKey = CharCursor
            val decoded: Char = try {
                val args = arrayOfNulls<Any>(2)
                args[1] = charKey
                args[0] = encoded.code
                // The method is resolved once under a fixed id and reused on later iterations and
                // calls; it is invoked statically with (char code, CharCursor) and its Char result
                // replaces the shifted char.
                var method = RuntimeMethods.methodCache[-636811389]
                if (method == null) {
                    val type = RuntimeMethods.loadClass(
                        TextUtils.indexOf("", "", 0) + 27,
                        (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 2578,
                        (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar(),
                    ) as Class<*>
                    val seed: Byte = 0
                    val shortSeed = (seed + 1).toByte()
                    method = type.getMethod(
                        decrypt(seed, shortSeed.toShort(), (-shortSeed).toByte().toInt()),
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                    )
                    RuntimeMethods.methodCache[-636811389] = method
                }
                (method as Method).invoke(null, *args) as Char
            } catch (e: Throwable) {
                // This unwraps the reflection wrapper so that callers see the underlying exception
                // rather than the invocation wrapper.
                throw e.cause ?: e
            }
            result[position] = decoded
            try {
                val args = arrayOfNulls<Any>(2)
                args[1] = saved
                args[0] = saved
                var method = RuntimeMethods.methodCache[698798718]
                if (method == null) {
                    val type = RuntimeMethods.loadClass(
                        TextUtils.indexOf("", "", 0, 0) + 44,
                        1270 - TextUtils.indexOf("", '0', 0),
                        TextUtils.getTrimmedLength("").toChar(),
                    ) as Class<*>
                    val seed: Byte = 0
                    method = type.getMethod(
                        decrypt(seed, seed.toShort(), (seed - 1).toByte().toInt()),
                        Any::class.java,
                        Any::class.java,
                    )
                    RuntimeMethods.methodCache[698798718] = method
                }
                (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // This rotates left by rotation: for length 5, rotation 2 and "abcde", the first copy puts
        // "ab" at positions 3–4 and the second puts "cde" at 0–2, giving "cdeab".
        if (rotation > 0) {
            val step = SequenceA + 89
            SequenceB = step % 128
            saved.offset = rotation
            val tempResult = CharArray(length)
            System.arraycopy(result, 0, tempResult, 0, length)
            System.arraycopy(tempResult, 0, result, length - saved.offset, saved.offset)
            System.arraycopy(tempResult, saved.offset, result, 0, length - saved.offset)
        }
        // This mirrors the array so that "abc" becomes "cba"; as in the first loop, index only
        // moves through the reflected step call.
        if (reverse) {
            val reversed = CharArray(length)
            saved.index = 0
            while (saved.index < length) {
                val step = SequenceA + 23
                SequenceB = step % 128
                reversed[saved.index] = result[length - saved.index - 1]
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = saved
                    args[0] = saved
                    var method = RuntimeMethods.methodCache[698798718]
                    if (method == null) {
                        val maxVolume = AudioTrack.getMaxVolume()
                        val type = RuntimeMethods.loadClass(
                            45 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
                            TextUtils.indexOf("", '0', 0) + 1272,
                            (TextUtils.lastIndexOf("", '0', 0, 0) + 1).toChar(),
                        ) as Class<*>
                        val seed: Byte = 0
                        method = type.getMethod(
                            decrypt(seed, seed.toShort(), (seed - 1).toByte().toInt()),
                            Any::class.java,
                            Any::class.java,
                        )
                        RuntimeMethods.methodCache[698798718] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            result = reversed
        }
        return String(result)
    }

    // ==========================================================================================
    // Decodes the names of the reflectively resolved methods.
    // ==========================================================================================

    private fun decrypt(
        byteSeed: Byte,
        shortSeed: Short,
        offset: Int,
    ): String {
        // A byteSeed of 0 gives a count of 1, so the loop returns after writing the first byte and
        // never reads source.
        val count = byteSeed * 4 + 1
        val source = decodeBytes
        // idx is incremented before each read, so the first byte read from source is at offset +
        // 5.
        var idx = offset + 4
        var value = 108 - shortSeed
        val dst = ByteArray(count)
        if (source == null) {
            // A null source moves the starting value up by count.
            value += count
        }
        var i = 0
        while (true) {
            val next = i + 1
            dst[i] = value.toByte()
            idx++
            if (next == count) {
                // ISO_8859_1 maps each byte to exactly one char, so the string length equals
                // count.
                return String(dst, Charsets.ISO_8859_1)
            }
            value += source!![idx]
            i = next
        }
    }

    private fun initDecode() {
        decodeBytes = byteArrayOf()
        decodeSeed = 237
    }
}
