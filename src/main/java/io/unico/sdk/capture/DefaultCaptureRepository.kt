/*
 * Implements the KeyboardShortcuts capture operations. Face, light, document, code, session and
 * position checks are passed to injected checkers, and a send flow reloads configuration, builds a
 * payload and uploads it on a background coroutine. The mutable config map is shared state: send
 * and startSession replace it through refreshConfig, while currentId and payload read it, so ids
 * and payloads reflect the most recent load. Locations collect in an in-memory list until they are
 * submitted or cleared. Companion string constants are computed once at class initialization
 * through reflectively resolved helpers.
 */
package io.unico.sdk.capture

import java.lang.reflect.Method

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import kotlin.coroutines.CoroutineContext

class DefaultCaptureRepository(
    private val sessionValidator: SessionValidator,
    private val captureFeature: CaptureFeature,
    private val cameraStatus: CameraStatus,
    private val faceStatus: FaceStatus,
    private val positionChecker: PositionChecker,
    private val frameChecker: FrameChecker,
    private val sessionStore: SessionStore,
    private val configLoader: ConfigLoader,
    private val faceChecker: FaceChecker,
    private val lightChecker: LightChecker,
    private val payloadBuilder: PayloadBuilder,
    private val eventTracker: EventTracker,
    private val captureUploader: CaptureUploader,
    private val documentChecker: DocumentChecker,
    private val codeValidator: CodeValidator,
    private val locationSender: LocationSender,
    private val detectionReporter: DetectionReporter,
    private val captureObserver: CaptureObserver?,
    private val remoteSource: CaptureRemoteSource,
    private val responseMapper: CaptureResponseMapper,
    dispatcher: CoroutineDispatcher = Dispatchers.IO
) : KeyboardShortcuts, CoroutineScope {

    /**
     * The context holds only the dispatcher and no Job, so each launched upload has no parent job
     * that could cancel it.
     */
    override val coroutineContext: CoroutineContext = dispatcher

    /**
     * The detection state is resolved on first use by detectionState, so constructing the
     * repository does not touch ECDSA384.
     */
    private val detectionStateLazy: Lazy<DetectionState> = lazy {
        ECDSA384.get<DetectionState>()
    }

    /**
     * Holds the first entry returned by configLoader. It stays empty until send or startSession
     * loads one.
     */
    private var config: Map<String, Any?> = emptyMap()
    /**
     * Entries carry no position while stored. Positions are assigned only when the list is sent.
     */
    private var locations: MutableList<LocationEntry> = mutableListOf()

    /**
     * True only when frame checking is enabled, the camera and face are both ready, and
     * frameChecker accepts the frame. Any other combination returns false without calling the
     * checker.
     */
    override fun isFrameValid(frame: FrameData): Boolean = if (captureFeature.isFrameCheckEnabled()) {
        if (cameraStatus.isCameraReady() && faceStatus.isFaceReady()) {
            checkFrame(frame)
        } else {
            false
        }
    } else {
        false
    }

    override fun isPositionValid(position: FacePosition): Boolean = positionChecker.isInside(position.x(), position.y())

    /**
     * prepare runs for every mode. FIRST reloads config and then tracks the event with the new id.
     * RETRY clears the session store before reloading. Other modes reuse the existing config. The
     * upload is only launched here, so the returned id comes back before the upload finishes.
     */
    override fun send(mode: SendMode, data: String?, isNewSession: Boolean, listener: SendListener?): String {
        sessionValidator.prepare()
        return when (mode) {
            SendMode.FIRST -> {
                refreshConfig(isNewSession)
                eventTracker.track(HMAC384(EVENT_NAME, currentId()))
            }

            SendMode.RETRY -> {
                sessionStore.clear()
                refreshConfig(isNewSession)
            }
            else -> Unit
        }.let {
            startUpload(payload(), data, listener)
            currentId()
        }
    }

    /**
     * A null result from the checker counts as invalid.
     */
    override fun isFaceValid(check: FaceCheck): Boolean =
        faceChecker.checkFace(check) ?: false

    override fun isLightValid(check: LightCheck): Boolean =
        lightChecker.checkLight(check) ?: false

    override fun isSessionValid(info: SessionInfo): Boolean =
        sessionValidator.validateSession(info)

    /**
     * A null result passes through unchanged, unlike isFaceValid.
     */
    override fun isDocumentValid(frame: DocumentFrame): Boolean? =
        documentChecker.checkDocument(DocumentRequest(frame.image(), frame.type()))

    override fun isCodeValid(code: String?): Boolean? =
        ResultMapper.toBoolean(codeValidator.validateCode(code))

    override fun addLocation(location: LocationEntry): Boolean? =
        locations.add(location)

    /**
     * Clearing first means the following submit always sends an empty list.
     */
    override fun clearLocations(): Boolean {
        locations.clear()
        return sendLocations()
    }

    /**
     * Each call sends the whole current list. For example, three stored entries go out with
     * positions 1, 2 and 3.
     */
    override fun sendLocations(): Boolean =
        ResultMapper.toBoolean(locationSender.submit(getLocationListData()))

    // Positions are numbered starting at 1.
    private fun getLocationListData(): List<IndexedLocation> =
        locations.mapIndexed { index, item ->
            IndexedLocation(
                item.latitude(),
                item.longitude(),
                index + 1
            )
        }

    /**
     * Always loads as a new session, without an id, and then returns the id from the freshly
     * loaded config.
     */
    override fun startSession(): String = refreshConfig(true).let { currentId() }

    /**
     * The first call here triggers the lazy resolution of the detection state.
     */
    override fun reportDetection() {
        detectionReporter.report(
            detectionState().isPersonDetected()
        )
    }

    /**
     * A successful fetch whose value maps to null becomes an InvalidResponse failure. Any other
     * result is treated as a Failure and its error is passed on.
     */
    override suspend fun fetch(identifier: String, apiBaseUrl: String, secretKey: String): CaptureResult<CaptureModel> =
        when (val userResult = remoteSource.fetch(identifier, apiBaseUrl, secretKey)) {
            is CaptureResult.Success -> {
                val model = CaptureResponseMapper.map(userResult.value)
                if (model != null) {
                    CaptureResult.Success(model)
                } else {
                    CaptureResult.Failure(CaptureError.InvalidResponse)
                }
            }
            else -> CaptureResult.Failure((userResult as CaptureResult.Failure).error)
        }

    private fun detectionState(): DetectionState = detectionStateLazy.value

    private fun checkFrame(frame: FrameData): Boolean =
        frameChecker.isFrameAccepted(frame.data(), frame.width(), frame.height())

    private fun startUpload(payload: String, data: String?, listener: SendListener?) {
        launch(coroutineContext) {
            // Records the outcome so the observer can be told after the callbacks have run.
            var isSuccessful = false
            captureUploader.upload(UploadRequest(data, payload))
                .onSuccess {
                    isSuccessful = true
                    // currentId is read when the callback runs. If a later send has reloaded
                    // config by then, the listener receives the newer id.
                    listener?.onSuccess(currentId())
                }
                .onFailure { error ->
                    isSuccessful = false
                    listener?.onError(error.code(), error.message)
                }
            // The observer is notified once per upload, after the listener, whether the upload
            // succeeded or failed.
            if (captureObserver != null) {
                captureObserver.onCaptureFinished(CaptureFinishedEvent(isSuccessful))
            }
        }
    }

    /**
     * A missing key yields the text "null", because toString is called on a nullable value.
     */
    private fun currentId(): String =
        config[RESULT_KEY].toString()

    /**
     * A null payload from the builder falls back to an empty string.
     */
    private fun payload() = payloadBuilder.buildPayload(config) ?: ""

    // A new session loads its configuration without the current id.
    private fun refreshConfig(isNewSession: Boolean) {
        val id = if (isNewSession) null else currentId()
        // A null load result resets config to an empty map. Otherwise the first entry replaces it,
        // which requires the returned list to have at least one element.
        config = configLoader.loadConfig(id)?.get(0) ?: emptyMap()
    }

    companion object {
        /**
         * Combined with a second constant in decode to form a fixed xor mask applied to every
         * character.
         */
        private const val SEED = 6385058848057841715L
        private val NAME_BYTES: ByteArray? = byteArrayOf()

        /**
         * Computed once at class initialization. send tracks this name on a FIRST send.
         */
        @JvmField
        val EVENT_NAME: String = decode("", 18973)

        /**
         * Computed once at class initialization. currentId looks this key up in config.
         */
        @JvmField
        val RESULT_KEY: String = decode("", 55147)

        /** Decodes an encoded string constant with the given key. */
        private fun decode(data: String, key: Int): String {
            // Works in two passes over the input. Both loops end only when state.index reaches the
            // length, and only advance changes it.
            val chars = data.toCharArray()
            val state = DecodeState()
            state.key = key
            val length = chars.size
            val values = LongArray(length)
            state.index = 0
            while (state.index < chars.size) {
                val index = state.index
                val mixed = mix(chars[state.index], state)
                // Each mixed value is xored with the same mask, whatever its position.
                values[index] = mixed xor (SEED xor 0xb1197bfa120771aaUL.toLong())
                advance(state)
            }
            val result = CharArray(length)
            state.index = 0
            while (state.index < chars.size) {
                // toInt then toChar keeps only the low 16 bits of each stored value.
                result[state.index] = values[state.index].toInt().toChar()
                advance(state)
            }
            return String(result)
        }

        /**
         * Resolves the target method once and caches it under a fixed key. It takes an int and two
         * objects and is invoked with a null receiver.
         */
        private fun mix(value: Char, state: DecodeState): Long {
            try {
                var method = ReflectionCache.methods[-1189392097] as Method?
                if (method == null) {
                    val type = ReflectionCache.loadClass(27, 2633, 0.toChar()) as Class<*>
                    method = type.getMethod(
                        methodName(0, -1, 1),
                        Int::class.javaPrimitiveType,
                        Any::class.java,
                        Any::class.java
                    )
                    ReflectionCache.methods[-1189392097] = method
                }
                return method!!.invoke(null, value.code, state, state) as Long
            } catch (e: Throwable) {
                // Rethrowing the cause means callers see the invoked method's own exception, not
                // the reflection wrapper.
                throw e.cause ?: e
            }
        }

        /**
         * Uses the same cached lookup as mix, but for a method taking two objects, whose result is
         * ignored.
         */
        private fun advance(state: DecodeState) {
            try {
                var method = ReflectionCache.methods[-731638236] as Method?
                if (method == null) {
                    val type = ReflectionCache.loadClass(46, 2716, 45117.toChar()) as Class<*>
                    method = type.getMethod(methodName(0, -1, 0), Any::class.java, Any::class.java)
                    ReflectionCache.methods[-731638236] = method
                }
                method!!.invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        private fun methodName(size: Int, offset: Int, shift: Int): String {
            val source = NAME_BYTES
            // Both callers pass size 0, giving length 1. The loop then stores only the starting
            // value and returns before source is read.
            val length = size * 3 + 1
            var position = offset + 4
            var value = 68 - shift
            val bytes = ByteArray(length)
            var index = -1
            val last = length - 1
            // For a null source, value is recomputed from position and last. source is
            // dereferenced only when more than one character is needed.
            if (source == null) {
                index = -1
                value = -last + position
            }
            while (true) {
                index++
                bytes[index] = value.toByte()
                if (index == last) {
                    return String(CharArray(length) { (bytes[it].toInt() and 0xff).toChar() })
                }
                position++
                value = -source!![position] + value
            }
        }
    }

}
