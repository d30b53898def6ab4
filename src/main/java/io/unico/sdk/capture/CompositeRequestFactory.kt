/*
 * Builds the capture controller by resolving fourteen collaborators from ServiceLocator and
 * passing them to DefaultCaptureController. A missing collaborator fails with NotImplementedError,
 * whose message is the type's simple name followed by a suffix from decodeString. decodeString
 * reads a slice of charTable and turns each char into a value through reflective methods, which
 * are looked up once and kept in ReflectionCache.methods. The init block must run initCipher and
 * loadCharTable before any decoding, because charTable is lateinit and build, produce and async
 * feed the decoding. The counters are kept modulo 128, and their parity chooses which branch runs.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.PointF
import android.os.Process
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration

import java.lang.reflect.Method
import java.nio.ByteBuffer

/**
 * Being a () -> CaptureInfoSource, the object itself can be handed out as a provider, and each
 * invoke goes through create.
 */
object CompositeRequestFactory : () -> CaptureInfoSource {
    // Branch counters; some of their values lead into exception paths.
    private var rgb: Int = 0
    private var severity: Int = 1

    /**
     * Filled once by loadCharTable; decodeString indexes it from a caller-supplied offset.
     */
    private lateinit var charTable: CharArray

    private var riemannX: Int = 0
    private var uStar: Int = 1

    /**
     * Set by loadCharTable and passed unchanged as the third argument to the second reflective
     * decode call.
     */
    private var async: Long = 0L
    /**
     * Set to an empty array by initCipher; decodeChunk reads it only when it asks for more than
     * one byte.
     */
    private var build: ByteArray? = null
    /**
     * Only its low three bits are used, as the seed for the second method name; with 121 that seed
     * is 1.
     */
    private var produce: Int = 0

    /**
     * The cipher state is set first, then the char table. The counter update uses rgb as it
     * stands, so from 0 severity becomes 125.
     */
    init {
        initCipher()
        loadCharTable()
        val i = rgb + 125
        severity = i % 128
    }

    override fun invoke(): CaptureInfoSource {
        // With rgb at 0, i is 91 and severity becomes 91; 91 is odd, so the first branch builds
        // and may return the controller.
        val i = rgb + 91
        severity = i % 128
        if (i % 2 != 0) {
            val controller = create()
            val i1 = severity + 77
            rgb = i1 % 128
            if (i1 % 2 == 0) {
                return controller
            }
            throw NullPointerException()
        }
        create()
        throw NullPointerException()
    }

    fun create(): CaptureInfoSource {
        // Most thread ids are below 2^22, so the shift usually gives 0 and the key is char 24580.
        val key = (24580 - (Process.myTid() shr 22)).toChar()
        // Color.green(0) is 0, so the table offset is 93.
        val offset = Color.green(0) + 93
        // Elapsed CPU time is normally positive, so signOf gives 1 and 28 chars are decoded.
        val length = 29 - signOf(Process.getElapsedCpuTime())
        val decoded = arrayOfNulls<Any>(1)
        decodeString(key, offset, length, decoded)
        // The decoded suffix is shared by every NotImplementedError message below, so it is
        // decoded once per create call.
        val intern = (decoded[0] as String).intern()

        // Each lookup follows the same pattern: resolve by class, throw if null, then cast. The
        // cast throws ClassCastException if the locator holds an object of another type.
        val logger = (ServiceLocator.resolve(InfoMapper::class)
            ?: throw NotImplementedError(InfoMapper::class.simpleName + intern)) as InfoMapper

        val settings = (ServiceLocator.resolve(CaptureSettings::class)
            ?: throw NotImplementedError(CaptureSettings::class.simpleName + intern)) as CaptureSettings

        val analytics = (ServiceLocator.resolve(StatusMapper::class)
            ?: throw NotImplementedError(StatusMapper::class.simpleName + intern)) as StatusMapper

        val encoder = (ServiceLocator.resolve(ImageEncoder::class)
            ?: throw NotImplementedError(ImageEncoder::class.simpleName + intern)) as ImageEncoder

        val resolvedInjections = ServiceLocator.resolve(SdkInjections::class)
            ?: throw NotImplementedError(SdkInjections::class.simpleName + intern)
        val i2 = rgb + 3
        severity = i2 % 128
        val injections = resolvedInjections as SdkInjections

        val resolvedTextureView = ServiceLocator.resolve(AutoFitTextureView::class)
            ?: throw NotImplementedError(AutoFitTextureView::class.simpleName + intern)
        val i4 = severity + 71
        rgb = i4 % 128
        if (i4 % 2 != 0) {
            val quotient = 46 / 0
        }
        val textureView = resolvedTextureView as AutoFitTextureView

        val resolvedAnalyzer = ServiceLocator.resolve(FrameAnalyzer::class)
            ?: throw NotImplementedError(FrameAnalyzer::class.simpleName + intern)
        val i5 = rgb
        val i6 = i5 + 51
        severity = i6 % 128
        if (i6 % 2 == 0) {
            throw NullPointerException()
        }
        val analyzer = resolvedAnalyzer as FrameAnalyzer
        severity = (i5 + 83) % 128

        val stateStore = (ServiceLocator.resolve(CaptureStateStore::class)
            ?: throw NotImplementedError(CaptureStateStore::class.simpleName + intern)) as CaptureStateStore

        val layoutSettings = (ServiceLocator.resolve(TextUseCase::class)
            ?: throw NotImplementedError(TextUseCase::class.simpleName + intern)) as TextUseCase

        val retryColors = (ServiceLocator.resolve(RetryColorsAccessor::class)
            ?: throw NotImplementedError(RetryColorsAccessor::class.simpleName + intern)) as RetryColorsAccessor

        val overlayRenderer = (ServiceLocator.resolve(OverlayRenderer::class)
            ?: throw NotImplementedError(OverlayRenderer::class.simpleName + intern)) as OverlayRenderer

        val navigationHandler = (ServiceLocator.resolve(NavigationHandler::class)
            ?: throw NotImplementedError(NavigationHandler::class.simpleName + intern)) as NavigationHandler

        val previewSizeResolver = (ServiceLocator.resolve(PreviewSizeResolver::class)
            ?: throw NotImplementedError(PreviewSizeResolver::class.simpleName + intern)) as PreviewSizeResolver

        val resolvedCompletion = ServiceLocator.resolve(CompletionHandler::class)
            ?: throw NotImplementedError(CompletionHandler::class.simpleName + intern)
        val i8 = rgb + 121
        severity = i8 % 128
        if (i8 % 2 == 0) {
            val quotient = 63 / 0
        }
        val completionHandler = resolvedCompletion as CompletionHandler

        // The arguments are positional, so their order must match the DefaultCaptureController
        // constructor.
        val controller = DefaultCaptureController(
            logger,
            settings,
            analytics,
            encoder,
            injections,
            textureView,
            analyzer,
            stateStore,
            layoutSettings,
            retryColors,
            overlayRenderer,
            navigationHandler,
            completionHandler,
            previewSizeResolver
        )
        val i9 = severity + 57
        rgb = i9 % 128
        if (i9 % 2 != 0) {
            throw NullPointerException()
        }
        return controller
    }

    /**
     * The result is written to out[0] rather than returned. Any reflective failure sets th and
     * leaves the labelled loop, which skips the normal return.
     */
    private fun decodeString(key: Char, offset: Int, length: Int, out: Array<Any?>) {
        val decoder = DecoderState()
        // Holds one decoded value per output char, filled in index order by the first pass.
        val decodeBytes = LongArray(length)
        decoder.index = 0
        var th: Throwable? = null

        // The outer loop never repeats: it either returns after both passes or is left through
        // break@loop with th set.
        loop@ while (true) {
            while (decoder.index < length) {
                // The index is saved before the reflective calls, because the third call changes
                // decoder.index.
                val store = decoder.index
                val castChar = charTable[offset + decoder.index]

                val decodeByte =
                    try {
                        val arguments = arrayOf<Any?>(castChar.code)
                        // A cache miss loads the class and resolves the method name once; later
                        // chars reuse the stored Method.
                        var method = ReflectionCache.methods[1526814333]
                        if (method == null) {
                            // PointF.length(0, 0) is 0, so signOf gives 0 and the first class
                            // argument is 51.
                            val pointLength = PointF.length(0.0f, 0.0f)
                            val cls = ReflectionCache.loadClass(
                                51 - signOf(pointLength),
                                (ViewConfiguration.getKeyRepeatDelay() shr 16) + 867,
                                (30725 - View.combineMeasuredStates(0, 0)).toChar()
                            ) as Class<*>
                            val seed = 0.toByte()
                            val next = seed
                            val name = arrayOfNulls<Any>(1)
                            // A count of 0 makes decodeChunk produce a single byte, so the empty
                            // build table is never read.
                            decodeChunk(seed, next.toInt(), next.toInt(), name)
                            method = cls.getMethod(name[0] as String, Integer.TYPE)
                            ReflectionCache.methods[1526814333] = method
                        }
                        (method as Method).invoke(null, *arguments) as Long
                    } catch (e: Throwable) {
                        th = e
                        break@loop
                    }

                val objHashCode = decoder.index.toLong()
                val fctV = async

                val decodeBytes1 =
                    try {
                        // Each value combines the per-char result, the position, async and the
                        // key's code.
                        val arguments = arrayOf<Any?>(decodeByte, objHashCode, fctV, key.code)
                        var method = ReflectionCache.methods[790308448]
                        if (method == null) {
                            val first = KeyEvent.getModifierMetaStateMask().toByte() + 48
                            val second = 645 - (ViewConfiguration.getPressedStateDuration() shr 16)
                            val complexValue = TypedValue.complexToFloat(0)
                            val cls = ReflectionCache.loadClass(
                                first,
                                second,
                                signOf(complexValue).toChar()
                            ) as Class<*>
                            // With produce at 121 the seed is 1, and next is 0, so this name is
                            // also a single byte.
                            val seed = (produce and 7).toByte()
                            val next = (seed - 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeChunk(seed, next.toInt(), next.toInt(), name)
                            method = cls.getMethod(
                                name[0] as String,
                                java.lang.Long.TYPE,
                                java.lang.Long.TYPE,
                                java.lang.Long.TYPE,
                                Integer.TYPE
                            )
                            ReflectionCache.methods[790308448] = method
                        }
                        (method as Method).invoke(null, *arguments) as Long
                    } catch (e: Throwable) {
                        th = e
                        break@loop
                    }

                // Stored at the saved index, not at the index after advancing.
                decodeBytes[store] = decodeBytes1

                try {
                    // Nothing else in this loop changes decoder.index, so termination relies on
                    // this call moving it forward.
                    val arguments = arrayOf<Any?>(decoder, decoder)
                    var method = ReflectionCache.methods[-1779552714]
                    if (method == null) {
                        method = (ReflectionCache.loadClass(
                            (ViewConfiguration.getWindowTouchSlop() shr 8) + 55,
                            52 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                            (16897 - View.MeasureSpec.getMode(0)).toChar()
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        ReflectionCache.methods[-1779552714] = method
                    }
                    (method as Method).invoke(null, *arguments)
                } catch (e: Throwable) {
                    th = e
                    break@loop
                }

                val counter = riemannX + 51
                uStar = counter % 128
            }

            // The second pass restarts the index at 0 and narrows each Long to a Char, keeping the
            // low 16 bits.
            val chars = CharArray(length)
            decoder.index = 0
            val counter = riemannX + 107
            uStar = counter % 128

            while (decoder.index < length) {
                chars[decoder.index] = decodeBytes[decoder.index].toInt().toChar()
                try {
                    val arguments = arrayOf<Any?>(decoder, decoder)
                    var method = ReflectionCache.methods[-1779552714]
                    if (method == null) {
                        // Every argument here evaluates to the same class coordinates as the
                        // lookup above, so either path caches the same kind of method under the
                        // same key.
                        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        method = (ReflectionCache.loadClass(
                            signOf(fraction) + 55,
                            52 - TextUtils.getCapsMode("", 0, 0),
                            (View.MeasureSpec.getSize(0) + 16897).toChar()
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        ReflectionCache.methods[-1779552714] = method
                    }
                    (method as Method).invoke(null, *arguments)
                } catch (e: Throwable) {
                    th = e
                    break@loop
                }
            }

            out[0] = String(chars)
            return
        }

        // Failures of the reflective calls are rethrown as their cause when one exists.
        val error = th!!
        throw error.cause ?: error
    }

    private fun loadCharTable() {
        // decodeString reads charTable[offset + i] for i below length, so offset + length must not
        // exceed 1355.
        val table = CharArray(1355)
        // A ByteBuffer views bytes big-endian, two per char, and get throws if fewer than 2710
        // bytes are available.
        ByteBuffer.wrap("".toByteArray(Charsets.ISO_8859_1)).asCharBuffer().get(table, 0, 1355)
        charTable = table
        async = -2384536126928780165L
    }

    private fun decodeChunk(seed: Byte, start: Int, count: Int, out: Array<Any?>) {
        // Each step down in seed lowers the starting value by 4.
        var value = 101 - seed * 4
        val table = build
        // The chunk size is 1 - 2·count, so a count of 0 gives one byte, and a positive count
        // gives a negative size and fails.
        val size = 1 - count * 2
        var position = 3 - start * 2
        val chunk = ByteArray(size)
        val last = size - 1
        // When build is null, the start value is shifted down by the last index.
        if (table == null) {
            value += -last
        }
        var index = 0
        while (true) {
            position++
            chunk[index] = value.toByte()
            // The byte at the last index is written before the check, so a one-byte chunk returns
            // without reading table.
            if (index == last) {
                // The bytes are turned into a String with a high byte of 0, so each byte becomes
                // one char.
                out[0] = java.lang.String(chunk, 0).toString()
                return
            }
            value += -table!![position]
            index++
        }
    }

    private fun initCipher() {
        build = byteArrayOf()
        produce = 121
    }

    /**
     * signOf treats NaN as -1, because NaN fails both comparisons.
     */
    private fun signOf(value: Float): Int = if (value > 0.0f) 1 else if (value == 0.0f) 0 else -1

    private fun signOf(value: Long): Int = if (value < 0L) -1 else if (value == 0L) 0 else 1
}
