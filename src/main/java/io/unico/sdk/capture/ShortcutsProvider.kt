/*
 * Supplies a factory that builds DefaultCaptureRepository from nineteen collaborators taken from
 * the registered CaptureDependencies, plus CaptureResponseMapper as the last argument. If nothing
 * is registered, create throws NotImplementedError with the type's simple name followed by text
 * from decryptChars. decryptChars first passes every charTable entry through a reflected method,
 * then gets an offset from intKey through a second reflected method. It then walks a byte, char or
 * int input from last to first, using each element plus or minus shift as a charTable index and
 * subtracting the offset. flagA and flagB, set in setKeys, choose which input is used, and the
 * SequenceA–SequenceD counters are shared mutable state.
 */
package io.unico.sdk.capture

import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewConfiguration
import java.lang.reflect.Method

/** Factory lambda that builds the [KeyboardShortcuts] repository from the registered [CaptureDependencies]. */
internal object ShortcutsProvider : () -> KeyboardShortcuts {
    private var decodeBytes: ByteArray? = null
    private var decodeSeed: Int = 0
    /**
     * flagB is checked before flagA in decryptChars, so when both are true the byte-input path
     * runs.
     */
    private var flagA: Boolean = false
    private var flagB: Boolean = false
    /**
     * This is the lookup table indexed by shifted input values; decryptChars transforms a copy and
     * leaves this array itself unchanged.
     */
    private var charTable: CharArray? = null
    /**
     * This is the argument passed to the reflected method whose Int result is subtracted from
     * every looked-up char.
     */
    private var intKey: Int = 0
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
        setKeys()
        val counter = SequenceD + 25
        // With SequenceD at 1, counter is 26, which is even, so SequenceC becomes 26 and the
        // throwing branch is skipped.
        SequenceC = counter % 128
        if (counter % 2 != 0) {
            6 / 0
        }
    }

    // Opaque counter checks; with the counters' parity the throwing paths are never taken.
    override operator fun invoke(): KeyboardShortcuts {
        // invoke reads SequenceC, but only init writes it, so each call computes 26 + 103 = 129,
        // sets SequenceD to 1 and takes the odd branch.
        val counter = SequenceC + 103
        SequenceD = counter % 128
        val repository: KeyboardShortcuts
        if (counter % 2 != 0) {
            repository = create()
        } else {
            repository = create()
            88 / 0
        }
        val next = SequenceC + 95
        SequenceD = next % 128
        return repository
    }

    fun create(): KeyboardShortcuts {
        DefaultCaptureRepository.Companion
        val instance = DependencyRegistry.resolve(CaptureDependencies::class)
        if (instance != null) {
            val dependencies = instance as CaptureDependencies
            // Arguments are positional, so their order has to match DefaultCaptureRepository's
            // constructor parameters exactly.
            return DefaultCaptureRepository(
                dependencies.sessionValidator(),
                dependencies.captureFeature(),
                dependencies.cameraStatus(),
                dependencies.faceStatus(),
                dependencies.positionChecker(),
                dependencies.frameChecker(),
                dependencies.sessionStore(),
                dependencies.configLoader(),
                dependencies.faceChecker(),
                dependencies.lightChecker(),
                dependencies.payloadBuilder(),
                dependencies.eventTracker(),
                dependencies.captureUploader(),
                dependencies.documentChecker(),
                dependencies.codeValidator(),
                dependencies.locationSender(),
                dependencies.detectionReporter(),
                dependencies.captureObserver(),
                dependencies.remoteSource(),
                CaptureResponseMapper,
            )
        }
        val simpleName = CaptureDependencies::class.simpleName
        // Any long-press timeout below 65536 shifts to 0, so shift is 127.
        val shift = (ViewConfiguration.getLongPressTimeout() shr 16) + 127
        throw NotImplementedError(
            simpleName + decryptChars(
                null,
                shift,
                null,
                "",
            ).intern(),
        )
    }

    // ------------------------------------------------------------------------------------------
    // Encrypted string decoding; the reflectively resolved methods are cached by id.
    // ------------------------------------------------------------------------------------------

    /**
     * Table-lookup decryption.
     *
     * [shift] — offset applied to each reversed code to get the table index.
     * [input] — string whose bytes index into [charTable].
     */
    private fun decryptChars(
        lit: IntArray?,
        shift: Int,
        text: String?,
        input: String?,
    ): String {
        val bytes = if (input != null) (input as java.lang.String).getBytes("") else null
        val chars: CharArray?
        if (text != null) {
            val step = SequenceA + 27
            SequenceB = step % 128
            chars = text.toCharArray()
        } else {
            chars = null
        }
        // DecodeProgress holds length and position and is handed to the reflected step method on
        // each iteration of the byte and char paths.
        val saved = DecodeProgress()
        var keyed = charTable
        if (keyed != null) {
            val size = keyed.size
            val transformed = CharArray(size)
            var i = 0
            while (i < size) {
                val step = SequenceA + 51
                SequenceB = step % 128
                // SequenceA is only ever set to 0, in init, so step is always 51, which is odd;
                // this branch is skipped and the lower one, which advances i, runs.
                if (step % 2 == 0) {
                    val c = keyed[i]
                    val value: Char = try {
                        val args = arrayOf<Any?>(c.code)
                        var method = RuntimeMethods.methodCache[1989253885]
                        if (method == null) {
                            val type = RuntimeMethods.loadClass(
                                27 - TextUtils.indexOf("", "", 0),
                                2440 - TextUtils.indexOf("", ""),
                                TextUtils.getTrimmedLength("").toChar(),
                            ) as Class<*>
                            val seed: Byte = 0
                            method = type.getMethod(
                                decrypt(seed.toInt(), seed.toShort(), seed),
                                Int::class.javaPrimitiveType,
                            )
                            RuntimeMethods.methodCache[1989253885] = method
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // Reflection wraps exceptions thrown by the target, so the cause is
                        // rethrown to surface the original error.
                        throw e.cause ?: e
                    }
                    transformed[i] = value
                    i += 0
                    continue
                }
                val c = keyed[i]
                val value: Char = try {
                    val args = arrayOf<Any?>(c.code)
                    var method = RuntimeMethods.methodCache[1989253885]
                    if (method == null) {
                        val type = RuntimeMethods.loadClass(
                            27 - (ViewConfiguration.getLongPressTimeout() shr 16),
                            2440 - TextUtils.getOffsetAfter("", 0),
                            Gravity.getAbsoluteGravity(0, 0).toChar(),
                        ) as Class<*>
                        val seed: Byte = 0
                        method = type.getMethod(
                            decrypt(seed.toInt(), seed.toShort(), seed),
                            Int::class.javaPrimitiveType,
                        )
                        RuntimeMethods.methodCache[1989253885] = method
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                transformed[i] = value
                i++
            }
            // Later lookups use the transformed copy rather than the raw charTable.
            keyed = transformed
        }
        val key = intKey
        // The offset is computed once per decryptChars call and subtracted from every output char.
        val offset: Int = try {
            val args = arrayOf<Any?>(key)
            var method = RuntimeMethods.methodCache[2121126195]
            if (method == null) {
                val type = RuntimeMethods.loadClass(
                    58 - TextUtils.indexOf("", '0', 0, 0),
                    TextUtils.getOffsetAfter("", 0) + 1722,
                    (ViewConfiguration.getTapTimeout() shr 16).toChar(),
                ) as Class<*>
                val seed: Byte = 0
                method = type.getMethod(
                    decrypt(seed.toInt(), seed.toShort(), (seed + 1).toByte()),
                    Int::class.javaPrimitiveType,
                )
                RuntimeMethods.methodCache[2121126195] = method
            }
            (method as Method).invoke(null, *args) as Int
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
        // The byte path reads bytes from last to first: for length 3, position 0 reads bytes[2].
        // Kotlin bytes are signed, so a byte of 5 with shift 127 indexes keyed[132].
        if (flagB) {
            saved.length = bytes!!.size
            val res = CharArray(saved.length)
            saved.position = 0
            while (saved.position < saved.length) {
                res[saved.position] = (
                    keyed!![bytes[saved.length - 1 - saved.position] + shift].code - offset
                ).toChar()
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = saved
                    args[0] = saved
                    // The same step method id is shared with the char path, so whichever path runs
                    // first resolves and caches it.
                    var method = RuntimeMethods.methodCache[-511316555]
                    if (method == null) {
                        val first = 34 - (ViewConfiguration.getKeyRepeatDelay() shr 16)
                        val elapsedRealtime = SystemClock.elapsedRealtime()
                        val type = RuntimeMethods.loadClass(
                            first,
                            (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1) + 2817,
                            (ViewConfiguration.getScrollDefaultDelay() shr 16).toChar(),
                        ) as Class<*>
                        val seed: Byte = 0
                        method = type.getMethod(
                            decrypt(seed.toInt(), seed.toShort(), (seed + 2).toByte()),
                            Any::class.java,
                            Any::class.java,
                        )
                        RuntimeMethods.methodCache[-511316555] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            return String(res)
        }
        // The char path subtracts shift from each char code, where the byte path adds it; the
        // output is still produced in reverse input order.
        if (flagA) {
            saved.length = chars!!.size
            val res = CharArray(saved.length)
            saved.position = 0
            while (saved.position < saved.length) {
                res[saved.position] = (
                    keyed!![chars[saved.length - 1 - saved.position].code - shift].code - offset
                ).toChar()
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = saved
                    args[0] = saved
                    var method = RuntimeMethods.methodCache[-511316555]
                    if (method == null) {
                        val type = RuntimeMethods.loadClass(
                            34 - TextUtils.indexOf("", ""),
                            2818 - (ViewConfiguration.getTapTimeout() shr 16),
                            (Process.myPid() shr 22).toChar(),
                        ) as Class<*>
                        val seed: Byte = 0
                        method = type.getMethod(
                            decrypt(seed.toInt(), seed.toShort(), (seed + 2).toByte()),
                            Any::class.java,
                            Any::class.java,
                        )
                        RuntimeMethods.methodCache[-511316555] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            return String(res)
        }
        // The int-array path advances position itself and makes no reflected step call.
        saved.length = lit!!.size
        val res = CharArray(saved.length)
        saved.position = 0
        val step = SequenceA + 21
        SequenceB = step % 128
        while (saved.position < saved.length) {
            res[saved.position] = (
                keyed!![lit[saved.length - 1 - saved.position] - shift].code - offset
            ).toChar()
            saved.position++
        }
        return String(res)
    }

    private fun setKeys() {
        // Both flags are true and nothing else shown writes them, so decryptChars always returns
        // from the byte path.
        flagA = true
        flagB = true
        charTable = charArrayOf()
        intKey = 224900778
    }

    // ==========================================================================================
    // Decodes the names of the reflectively resolved methods.
    // ==========================================================================================

    private fun decrypt(
        intSeed: Int,
        shortSeed: Short,
        byteSeed: Byte,
    ): String {
        var value = shortSeed * 2 + 4
        // Every shown caller passes intSeed 0, giving a count of 1.
        val count = 1 - intSeed * 3
        var step = byteSeed + 109
        val sourceArr = decodeBytes
        val dst = ByteArray(count)
        var written: Int
        var idx: Int
        if (sourceArr == null) {
            written = 0
            idx = value
        } else {
            idx = value
            value = step
            written = 1
            dst[0] = value.toByte()
            if (written == count) {
                return String(dst, Charsets.ISO_8859_1)
            }
            step = sourceArr[idx].toInt()
        }
        while (true) {
            // Each further byte is the previous value minus the next source byte, with idx
            // advanced before each read.
            value += -step
            idx++
            dst[written++] = value.toByte()
            if (written == count) {
                break
            }
            step = sourceArr!![idx].toInt()
        }
        // ISO_8859_1 maps each byte to one char, so the result length equals count.
        return String(dst, Charsets.ISO_8859_1)
    }

    private fun initDecode() {
        decodeBytes = byteArrayOf()
        decodeSeed = 220
    }
}
