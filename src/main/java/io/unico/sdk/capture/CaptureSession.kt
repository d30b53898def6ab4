/*
 * Adapts the CaptureSessionHandler calls onto a SessionTracker and a SessionBridge, and starts the
 * coroutine-based work of data collection, result delivery and provider updates. Most handler
 * methods forward straight to one of the two collaborators. startCollection, begin and
 * forwardResult launch work in the session's own scope and return before that work finishes. Only
 * the internal constructor sets the tracker, bridge and other collaborators, so the forwarding
 * methods need a session built that way. Records and the completion flag build up in the instance
 * and go to the tracker as a summary on every addRecord.
 */
package io.unico.sdk.capture

import android.content.Context
import io.unico.liveness.dorothy.presentation.DorothyActivity
import android.graphics.Color
import android.graphics.ImageFormat
import android.media.AudioTrack
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.lang.reflect.Method

/**
 * The primary constructor is empty and every secondary constructor delegates to it. So the
 * property initializers below (coroutineContext, completed, mode, label, records) run before any
 * secondary constructor body, and a body can overwrite them.
 */
open class CaptureSession() : CaptureSessionHandler, CoroutineScope {

    /**
     * Set only by the context/callback constructor. handleProgress reads both, so it needs a
     * session built that way.
     */
    private lateinit var context: Context
    private lateinit var callback: CaptureCallback

    constructor(
        context: Context,
        callback: CaptureCallback
    ) : this() {
        this.context = context
        this.callback = callback
        // Each construction through this path hands ServiceLocator a new one-element observer
        // list.
        ServiceLocator.setObservers(listOf(CaptureObserver()))
    }

    fun handleProgress(progress: CaptureProgress) {
        // Sends the stored context and callback, together with the given progress, to
        // DorothyActivity.start.
        DorothyActivity.start(context, progress, callback)
    }

    /**
     * Façade over [InitializatedUnicoSetup].
     *
     * Registers the SDK's four dependency modules with the [ServiceLocator] on construction,
     * then resolves the worker lazily and forwards both suspend accessors to it.
     */
    constructor(
        context: Context,
        projectNumber: String,
        baseUrl: String,
        isRooted: Boolean
    ) : this() {
        // lazyWorker is read only on the first loadVisible or loadName call. For sessions built
        // here, this bootstrap has therefore already run by the time the worker is resolved.
        ServiceLocator.bootstrap(
            mutableListOf<SdkModule>(
                BaseUrlModule.create(baseUrl),
                ProjectModule.create(context, projectNumber),
                DeviceModule.createInitializer(context, projectNumber, isRooted),
                CoreModule.module()
            )
        )
    }

    /**
     * CaptureSessionLoader is the initializer. Kotlin's default synchronized lazy runs it at most
     * once per session after a successful call, even with concurrent callers.
     */
    private val lazyWorker: Lazy<InitializatedUnicoSetup> = lazy(CaptureSessionLoader)

    private val worker: InitializatedUnicoSetup by lazyWorker

    /**
     * Both suspend accessors go through the same lazily created worker instance.
     */
    suspend fun loadVisible(): SetupResult? = worker.fetchResult()
    suspend fun loadName():    String?  = worker.fetchText()

    /**
     * Set only by the internal constructor. Reading any of these on a session built another way
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var tracker: SessionTracker
    private lateinit var providerAdapter: ProviderAdapter
    private lateinit var visibilitySuspendProvider: VisibilitySuspendProvider
    private lateinit var bridge: SessionBridge
    private lateinit var mapper: CollectedDataMapper
    private lateinit var collector: DataCollector
    private lateinit var resultProvider: ResultProvider

    internal constructor(
        dispatcher: CoroutineDispatcher = Dispatchers.IO,
        tracker: SessionTracker,
        providerAdapter: ProviderAdapter,
        visibilitySuspendProvider: VisibilitySuspendProvider,
        bridge: SessionBridge,
        mapper: CollectedDataMapper,
        collector: DataCollector,
        resultProvider: ResultProvider
    ) : this() {
        // Replaces the Dispatchers.IO default with the injected dispatcher. Every launch in this
        // class then runs there.
        coroutineContext = dispatcher
        this.tracker = tracker
        this.providerAdapter = providerAdapter
        this.visibilitySuspendProvider = visibilitySuspendProvider
        this.bridge = bridge
        this.mapper = mapper
        this.collector = collector
        this.resultProvider = resultProvider
    }

    /**
     * The context holds only a dispatcher and no Job. Coroutines launched here therefore have no
     * parent job that this class could cancel.
     */
    final override var coroutineContext: CoroutineContext = Dispatchers.IO
        private set

    /**
     * Changed only by addRecord, which keeps the old value when given null.
     */
    private var completed = false

    /**
     * These defaults stay in place until setMode replaces them. openSession reads whichever pair
     * is current.
     */
    private var mode: SessionMode = SessionMode.DEFAULT
    private var label: String =
        decodeTable(null, 127 - (ViewConfiguration.getPressedStateDuration() shr 16), null, "").intern()

    /**
     * Grows by one on each addRecord, and no entry is removed in this class. The mutable list
     * itself is passed to every SessionSummary.
     */
    private val records = mutableListOf<SessionRecord>()

    /**
     * The config is built at call time, so setMode has to run before openSession for the new mode
     * and label to be sent.
     */
    override fun openSession(): Boolean? =
        bridge.open(
            SessionConfig(label, mode, SessionSource.DEFAULT)
        )

    /**
     * Because && short-circuits, launchDataCollection runs only when isEnabled returns true. It
     * always returns true, so the result equals isEnabled. Example: a disabled tracker gives false
     * and starts no coroutine. A new provider is created on every call.
     */
    override fun startCollection(): Boolean? =
        tracker.isEnabled(providerAdapter.create()) && launchDataCollection()

    override fun forwardResult() {
        // The result is fetched and delivered inside the coroutine, so forwardResult returns
        // before the bridge receives anything.
        launch {
            bridge.deliverResult(
                resultProvider.fetchResult()
            )
        }
    }

    override fun closeSession() {
        bridge.close()
    }

    override fun begin(
        primaryId: String,
        secondaryId: String
    ): Boolean {
        // Both ids are stored synchronously. The provider update is only launched, and the method
        // returns true without waiting for it.
        tracker.setPrimaryId(primaryId)
        tracker.setSecondaryId(secondaryId)
        launchProviderUpdate()
        return true
    }

    override fun setMode(
        mode: SessionMode,
        label: String
    ): Boolean? {
        // Nothing is validated. Both values simply replace what openSession will use next.
        this.mode = mode
        this.label = label
        return true
    }

    override fun request(
        alternate: Boolean,
        value: String?,
        flag: Boolean,
        listener: ResponseListener
    ) = tracker.prepare().let {
        // true maps to ALTERNATE and false to STANDARD. No other value is possible.
        val authDefaultMode = when (alternate) {
            true -> RequestMode.ALTERNATE
            else -> RequestMode.STANDARD
        }

        bridge.request(authDefaultMode, value, flag, listener)
    }

    override fun track(event: TrackedEvent) =
        tracker.track(event)

    override fun addRecord(
        completed: Boolean?,
        record: SessionRecord
    ) {
        records.add(record)
        // A null flag keeps the previous state. Example: addRecord(true, r1) then addRecord(null,
        // r2) leaves completed true, and a later addRecord(false, r3) sets it back to false.
        this.completed = completed ?: this.completed

        // The tracker gets a fresh summary on every call, including calls that leave the flag
        // unchanged.
        tracker.updateSummary(SessionSummary(this.completed, records))
    }

    override fun onStep(stepId: Int, stepType: String) {
        // The middle StepEvent field is always null from this path.
        bridge.sendStep(StepEvent(stepId, null, stepType))
    }

    override fun finish() {
        tracker.finish()
    }

    override fun updateProgress(progress: Int) =
        tracker.updateProgress(progress)

    override fun setTimeout(timeout: Long) {
        tracker.setTimeout(timeout)
    }

    override fun setBackoff(
        baseInterval: Long,
        maximumBackoff: Long,
        backoffJitter: Long
    ) {
        tracker.setBackoff(baseInterval, maximumBackoff, backoffJitter)
    }

    override fun onAction(event: ActionEvent) {
        tracker.onAction(event)
    }

    /**
     * The empty let drops the tracker's return value, so this override returns Unit.
     */
    override fun onStatus(update: StatusUpdate) =
        tracker.onStatus(update)
            .let { }

    override fun sendMessage(message: BridgeMessage) =
        bridge.sendMessage(message)

    override fun notifyReady() =
        bridge.notifyReady()

    override fun dismiss() = bridge.dismiss()

    override fun currentValue() = bridge.currentValue()

    private fun launchDataCollection(): Boolean {
        // Runs the collection in the background. The true below is returned at once, whether or
        // not collection later succeeds.
        launch(coroutineContext) {
            // A failed collection is still reported, with an empty map
            val values: Map<String, Any> = try {
                val collected = collector.collect()
                mapper.toMap(collected)
            } catch (exception: Exception) {
                emptyMap()
            }
            // The event name is recomputed on each collection by decodeCollectStream. Its shift
            // comes from the system scroll bar fade duration shifted right by 16.
            bridge.sendData(
                DataEvent(
                    decodeCollectStream(
                        ViewConfiguration.getScrollBarFadeDuration() shr 16,
                        "",
                        "",
                        "",
                        TextUtils.getCapsMode("", 0, 0).toChar()
                    ).intern(),
                    values
                )
            )
        }
        return true
    }

    private fun launchProviderUpdate() {
        launch(coroutineContext) {
            // provide is suspending, so it runs on the session dispatcher rather than the caller's
            // thread.
            visibilitySuspendProvider.provide()
        }
    }

    companion object {
        /**
         * STREAM_MASK is combined by XOR with each decoder's key constants in the final
         * per-character mix. COLLECT_KEY_INT has the same value as keyInt.
         */
        private const val STREAM_MASK = -0x4caf86ae08760ea7L
        private const val COLLECT_KEY_CHAR = '\u7ffd'
        private const val COLLECT_KEY_INT = -141954727
        private const val COLLECT_KEY_LONG = -5525783349831274151L

        /**
         * Only the size of these arrays is used as a delta argument to the name builders. With
         * count 0 the builders never index into them.
         */
        private val nameBytes: ByteArray? = byteArrayOf()
        private val collectNameBytes: ByteArray? = byteArrayOf()
        /**
         * Because useByteInput is true, decodeTable takes its byte branch.
         */
        private val useCharInput = true
        private val useByteInput = true
        private val charTable: CharArray? = charArrayOf()
        private val tableOffset = 224900913
        private val keyChar = '\uf159'
        private val keyInt = -141954727
        private val keyLong = 542575609037857752L

        @JvmField
        @Deprecated("")
        var legacyName: String = decodeStream(
            ViewConfiguration.getEdgeSlop() shr 16,
            "",
            "",
            "",
            View.getDefaultSize(0, 0).toChar()
        ).intern()

        // Looks up a helper method by id, resolving and caching it on first use
        private inline fun cachedMethod(id: Int, resolve: () -> Method): Method {
            // The cache is keyed only by id, and both stream decoders use the same ids. So
            // whichever decoder resolves an id first supplies the Method to the other, and the
            // other's resolve lambda never runs.
            var method: Any? = RuntimeLinker.methodCache[id]
            if (method == null) {
                method = resolve()
                RuntimeLinker.methodCache[id] = method
            }
            return method as Method
        }

        // Rethrows the underlying cause of a reflective failure when there is one
        private inline fun <T> unwrapping(block: () -> T): T =
            try {
                // Any Throwable that has a cause is replaced by that cause, not only reflective
                // wrappers.
                block()
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

        /**
         * NaN fails both comparisons, so signOf(NaN) is -1.
         */
        private fun signOf(value: Float) = if (value > 0.0f) 1 else if (value == 0.0f) 0 else -1

        private fun signOf(value: Long) = if (value < 0L) -1 else if (value == 0L) 0 else 1

        private fun asciiString(bytes: ByteArray) =
            String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })

        /**
         * Copies key and table so the caller's strings are untouched. It then XORs the first key
         * char with mask and adds shift to table char 2. For each data position, four helpers run
         * in turn: two read indexes from state, one updates state from a key value and a table
         * char, and one yields a replacement table char. The output char is the updated key char
         * XOR the data char XOR a fixed constant term. Key needs at least four chars and table at
         * least three.
         */
        private fun decodeStream(shift: Int, data: String?, key: String?, table: String?, mask: Char): String {
            val tableChars = table?.toCharArray()
            val keyChars = key?.toCharArray()
            val dataChars = data?.toCharArray()
            val state = KeyStreamState()
            val keys = keyChars!!.copyOf()
            val tableCopy = tableChars!!.copyOf()
            keys[0] = (keys[0].code xor mask.code).toChar()
            tableCopy[2] = (tableCopy[2].code + shift).toChar()
            val output = CharArray(dataChars!!.size)
            state.position = 0
            while (state.position < dataChars.size) {
                unwrapping {
                    val first = cachedMethod(1701627852) {
                        (RuntimeLinker.loadClass(
                            TextUtils.indexOf("", '0') + 28,
                            2012 - KeyEvent.getDeadChar(0, 0),
                            (33769 - (ViewConfiguration.getPressedStateDuration() shr 16)).toChar()
                        ) as Class<*>).getMethod(
                            methodName(0, 0, nameBytes!!.size.toByte().toInt()),
                            Any::class.java
                        )
                    }.invoke(null, state) as Int
                    val second = cachedMethod(1686150497) {
                        (RuntimeLinker.loadClass(
                            View.MeasureSpec.getMode(0) + 55,
                            ImageFormat.getBitsPerPixel(0) + 1093,
                            signOf(TypedValue.complexToFloat(0)).toChar()
                        ) as Class<*>).getMethod(methodName(0, 0, 0), Any::class.java)
                    }.invoke(null, state) as Int
                    // position % 4 cycles through the first four key chars, so keys beyond index 3
                    // are reached only through second. The product is Int arithmetic.
                    val keyValue = keys[state.position % 4].code * 32718
                    cachedMethod(1798546916) {
                        (RuntimeLinker.loadClass(
                            29 - signOf(AudioTrack.getMaxVolume()),
                            2521 - MotionEvent.axisFromString(""),
                            (5642 - TextUtils.lastIndexOf("", '0', 0, 0)).toChar()
                        ) as Class<*>).getMethod(
                            methodName(0, 0, 3),
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                    }.invoke(null, state, keyValue, tableCopy[first].code)
                    val mixed = keys[second].code * 32718
                    val replacement = cachedMethod(44862285) {
                        (RuntimeLinker.loadClass(
                            27 - signOf(TypedValue.complexToFraction(0, 0.0f, 0.0f)),
                            2440 - View.combineMeasuredStates(0, 0),
                            KeyEvent.keyCodeFromString("").toChar()
                        ) as Class<*>).getMethod(
                            methodName(0, 0, 2),
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                    }.invoke(null, mixed, tableCopy[first].code) as Char
                    // Table and key are changed in place. Each position depends on all earlier
                    // ones, so positions must be decoded in order starting at 0.
                    tableCopy[second] = replacement
                    keys[second] = state.current
                    val position = state.position
                    // Only the data char and keys[second] vary here, and the three constant terms
                    // are the same on every iteration. The final toInt().toChar() keeps the low 16
                    // bits of the XOR.
                    output[position] = (keys[second].code.toLong() xor
                        dataChars[state.position].code.toLong() xor
                        (keyLong xor STREAM_MASK) xor
                        (keyInt.toLong() xor STREAM_MASK).toInt().toLong() xor
                        (keyChar.code.toLong() xor STREAM_MASK).toInt().toChar().code.toLong()).toInt().toChar()
                    // The loop ends only through this increment.
                    state.position++
                }
            }
            return String(output)
        }

        /**
         * Rebuilds the char table through a helper on each call and derives shiftValue from
         * tableOffset. Each output char is a table char minus shiftValue, read from the input in
         * reverse order. Example: with length 3, positions 0, 1 and 2 read inputs 2, 1 and 0. The
         * byte branch adds offset to the index, while the char and int branches subtract it.
         */
        private fun decodeTable(values: IntArray?, offset: Int, chars: String?, bytes: String?): String {
            val byteValues = bytes?.toByteArray(charset(""))
            val charValues = chars?.toCharArray()
            val cursor = TableCursor()
            return unwrapping {
                val table = charTable?.let { source ->
                    val mapped = CharArray(source.size)
                    for (index in source.indices) {
                        mapped[index] = cachedMethod(1989253885) {
                            (RuntimeLinker.loadClass(
                                27 - (KeyEvent.getMaxKeyCode() shr 16),
                                (android.os.Process.myPid() shr 22) + 2440,
                                (ViewConfiguration.getPressedStateDuration() shr 16).toChar()
                            ) as Class<*>).getMethod(methodName(0, 0, 7), Int::class.javaPrimitiveType)
                        }.invoke(null, source[index].code) as Char
                    }
                    mapped
                }
                // Computed once per call and subtracted from every output char.
                val shiftValue = cachedMethod(2121126195) {
                    (RuntimeLinker.loadClass(
                        58 - TextUtils.indexOf("", '0', 0),
                        signOf(AudioTrack.getMinVolume()) + 1722,
                        (ViewConfiguration.getTapTimeout() shr 16).toChar()
                    ) as Class<*>).getMethod(methodName(0, 0, 6), Int::class.javaPrimitiveType)
                }.invoke(null, tableOffset) as Int
                if (useByteInput) {
                    cursor.length = byteValues!!.size
                    val result = CharArray(cursor.length)
                    cursor.position = 0
                    while (cursor.position < cursor.length) {
                        result[cursor.position] =
                            (table!![byteValues[cursor.length - 1 - cursor.position].toInt() + offset].code - shiftValue).toChar()
                        // The byte branch advances the cursor only through this helper, so the
                        // loop depends on it moving cursor.position forward.
                        cachedMethod(-511316555) {
                            (RuntimeLinker.loadClass(
                                34 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                                View.getDefaultSize(0, 0) + 2818,
                                (ViewConfiguration.getFadingEdgeLength() shr 16).toChar()
                            ) as Class<*>).getMethod(methodName(0, 0, 5), Any::class.java, Any::class.java)
                        }.invoke(null, cursor, cursor)
                    }
                    String(result)
                } else if (useCharInput) {
                    cursor.length = charValues!!.size
                    val result = CharArray(cursor.length)
                    cursor.position = 0
                    while (cursor.position < cursor.length) {
                        result[cursor.position] =
                            (table!![charValues[cursor.length - 1 - cursor.position].code - offset].code - shiftValue).toChar()
                        cachedMethod(-511316555) {
                            (RuntimeLinker.loadClass(
                                ExpandableListView.getPackedPositionChild(0L) + 35,
                                2818 - TextUtils.indexOf("", ""),
                                KeyEvent.getDeadChar(0, 0).toChar()
                            ) as Class<*>).getMethod(methodName(0, 0, 5), Any::class.java, Any::class.java)
                        }.invoke(null, cursor, cursor)
                    }
                    String(result)
                } else {
                    cursor.length = values!!.size
                    val result = CharArray(cursor.length)
                    cursor.position = 0
                    while (cursor.position < cursor.length) {
                        result[cursor.position] =
                            (table!![values[cursor.length - 1 - cursor.position] - offset].code - shiftValue).toChar()
                        // Only the int branch increments the cursor directly.
                        cursor.position++
                    }
                    String(result)
                }
            }
        }

        /**
         * Runs the same algorithm as decodeStream, but takes its parameters in the order shift,
         * table, data, key, mask. Callers must pass the table second, not fourth. It uses the
         * COLLECT_ constants and collectMethodName.
         */
        private fun decodeCollectStream(shift: Int, table: String?, data: String?, key: String?, mask: Char): String {
            val keyChars = key?.toCharArray()
            val dataChars = data?.toCharArray()
            val tableChars = table?.toCharArray()
            val state = KeyStreamState()
            val keys = keyChars!!.copyOf()
            val tableCopy = tableChars!!.copyOf()
            keys[0] = (keys[0].code xor mask.code).toChar()
            tableCopy[2] = (tableCopy[2].code + shift).toChar()
            val output = CharArray(dataChars!!.size)
            state.position = 0
            while (state.position < dataChars.size) {
                unwrapping {
                    val first = cachedMethod(1701627852) {
                        (RuntimeLinker.loadClass(
                            TextUtils.lastIndexOf("", '0', 0) + 28,
                            signOf(ViewConfiguration.getZoomControlsTimeout()) + 2011,
                            (33769 - View.MeasureSpec.makeMeasureSpec(0, 0)).toChar()
                        ) as Class<*>).getMethod(collectMethodName(-1, 0, 0), Any::class.java)
                    }.invoke(null, state) as Int
                    val second = cachedMethod(1686150497) {
                        (RuntimeLinker.loadClass(
                            (ViewConfiguration.getFadingEdgeLength() shr 16) + 55,
                            1091 - MotionEvent.axisFromString(""),
                            Color.argb(0, 0, 0, 0).toChar()
                        ) as Class<*>).getMethod(
                            collectMethodName(-1, 0, collectNameBytes!!.size.toByte().toInt()),
                            Any::class.java
                        )
                    }.invoke(null, state) as Int
                    val keyValue = keys[state.position % 4].code * 32718
                    cachedMethod(1798546916) {
                        (RuntimeLinker.loadClass(
                            28 - signOf(AudioTrack.getMinVolume()),
                            signOf(TypedValue.complexToFloat(0)) + 2522,
                            (TextUtils.indexOf("", "", 0) + 5643).toChar()
                        ) as Class<*>).getMethod(
                            collectMethodName(-1, 0, 1),
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                    }.invoke(null, state, keyValue, tableCopy[first].code)
                    val mixed = keys[second].code * 32718
                    val replacement = cachedMethod(44862285) {
                        (RuntimeLinker.loadClass(
                            MotionEvent.axisFromString("") + 28,
                            signOf(AudioTrack.getMinVolume()) + 2440,
                            (ViewConfiguration.getMaximumDrawingCacheSize() shr 24).toChar()
                        ) as Class<*>).getMethod(
                            collectMethodName(-1, 0, 2),
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                    }.invoke(null, mixed, tableCopy[first].code) as Char
                    tableCopy[second] = replacement
                    // As in decodeStream, the key and table are changed in place, so positions
                    // must be decoded in order.
                    keys[second] = state.current
                    val position = state.position
                    output[position] = (keys[second].code.toLong() xor
                        dataChars[state.position].code.toLong() xor
                        (COLLECT_KEY_LONG xor STREAM_MASK) xor
                        (COLLECT_KEY_INT.toLong() xor STREAM_MASK).toInt().toLong() xor
                        (COLLECT_KEY_CHAR.code.toLong() xor STREAM_MASK).toInt().toChar().code.toLong()).toInt().toChar()
                    state.position++
                }
            }
            return String(output)
        }

        /**
         * Builds a name of count * 2 + 1 bytes. The first byte is 116 - delta, and each later byte
         * subtracts the next nameBytes entry, starting at index start * 4 + 4. With count 0 the
         * name is a single byte and nameBytes is never read.
         */
        private fun methodName(start: Int, count: Int, delta: Int): String {
            var value = 116 - delta
            val length = count * 2 + 1
            val source = nameBytes
            var index = start * 4 + 4
            val result = ByteArray(length)
            if (source == null) {
                val next = index + 1
                value = length - index
                index = next
            }
            var position = 0
            // The length check comes before the read, so the source is indexed only count * 2
            // times.
            while (true) {
                val next = position + 1
                result[position] = value.toByte()
                if (next == length) {
                    return asciiString(result)
                }
                val delta2 = source!![index]
                index++
                value -= delta2
                position = next
            }
        }

        /**
         * Builds a name of count * 3 + 1 bytes. The first byte is delta + 112. index is
         * incremented before each step, so the first read is at start + 5. With count 0 it returns
         * after one byte without indexing collectNameBytes.
         */
        private fun collectMethodName(start: Int, count: Int, delta: Int): String {
            val source = collectNameBytes
            var index = start + 4
            var value = delta + 112
            val length = count * 3 + 1
            val result = ByteArray(length)
            if (source == null) {
                value = length - value
            }
            var position = 0
            while (true) {
                index++
                val next = position + 1
                result[position] = value.toByte()
                if (next == length) {
                    return asciiString(result)
                }
                val delta2 = source!![index]
                position = next
                value -= delta2
            }
        }
    }
}
