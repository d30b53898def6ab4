/*
 * Runs one liveness capture on a DorothyActivity and routes its result. The activity-result
 * launcher is registered at construction, and start or retry launches the SDK's start intent; the
 * returned intent is mapped to a CaptureResult. A successful result with a positive requestCode is
 * submitted: session settings are fetched, acceptance is reported through onPermission, then
 * resultHandler and finishCallback run on ioDispatcher. Any other result goes straight to
 * finishCallback, and the activity is finished when the result is not a success. The companion
 * builds three label strings once, at class initialisation, through decoding routines that look up
 * cipher methods reflectively and cache them by numeric id.
 */
package io.unico.sdk.capture

import android.content.Intent
import android.graphics.Color
import android.graphics.ImageFormat
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import io.unico.liveness.dorothy.presentation.DorothyActivity
import io.unico.liveness.sdk.core.OzLivenessSDK
import io.unico.liveness.sdk.core.model.OzAction
import java.lang.reflect.Method
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * Construct this while the activity is being created, because registerForActivityResult must be
 * called before the activity reaches STARTED. mainDispatcher is used only as the scope's context;
 * requestCode both gates submission and feeds the settings and session hint.
 */
class LivenessCapture internal constructor(
    private val activity: DorothyActivity,
    private val actions: List<OzAction>,
    private val finishCallback: CaptureFinishListener?,
    private val requestCode: Int,
    private val resultHandler: suspend (CaptureResult<*>) -> String,
    private val onPermission: (Boolean) -> Unit,
    private val sessionId: String,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    mainDispatcher: CoroutineDispatcher = Dispatchers.Main
) : CoroutineScope {
    /**
     * Null until the first settings fetch completes; after that it holds the latest accepted
     * value.
     */
    private var isAccepted: Boolean? = null

    /**
     * The context holds only a dispatcher and no Job, so there is no scope-wide cancellation, and
     * each launch from this scope stands alone.
     */
    override val coroutineContext: CoroutineContext = mainDispatcher

    /**
     * Property initialisers and init blocks run in declaration order, so this delegate must stay
     * above the init block that first reads it.
     */
    private val settings by lazy { SettingsHelper() }

    init {
        // Reading settings here creates the helper eagerly and sets the request code before any
        // capture can finish.
        settings.setRequestCode(requestCode)
    }

    private val launcher: ActivityResultLauncher<Intent> =
        activity.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val relative = CaptureResultMapper(ResultIntentData(result.data)).map(result.resultCode)
            // For example, a Success with requestCode 5 is submitted, while a Success with
            // requestCode 0 goes to onResult and leaves the activity open for finishCallback to
            // close.
            if (relative is CaptureResult.Success<*> && requestCode > 0) {
                // Successful captures with a positive request code are submitted in the background
                submit(relative)
            } else {
                // Runs before any finish call in this branch, so finishCallback always sees the
                // result while the activity is still alive.
                onResult(relative)
                // Finishing the activity is handed to finishCallback in onResult,
                // so it is only done here when the capture was not successful
                if (relative !is CaptureResult.Success<*>) {
                    // Runs even when finishCallback is null, so a failed or cancelled capture
                    // never leaves the screen open.
                    activity.finish()
                }
            }
        }

    fun start() {
        // Each call launches a fresh capture with the same action list; results always come back
        // through the launcher registered above.
        launcher.launch(OzLivenessSDK.createStartIntent(actions))
    }

    /** Starts the liveness capture again, as the try-again screen asks. */
    fun retry() {
        // No state is reset first, so the session settings and isAccepted keep their earlier
        // values.
        start()
    }

    /**
     * Passes the [result] and the current session details to [finishCallback], if one is set,
     * together with an action that finishes the activity.
     */
    private fun onResult(result: CaptureResult<*>) {
        // The session hint is rebuilt on every call, so it reflects the settings as they are at
        // the moment the result arrives.
        finishCallback?.onCaptureFinished(result, sessionHintProvider) { activity.finish() }
    }

    private fun submit(result: CaptureResult<*>) {
        // This coroutine runs on the main dispatcher and only starts the fetch; the thread that
        // onComplete runs on depends on the settings helper.
        launch(coroutineContext) {
            settings.fetch(sessionId, object : FetchCallback {
                override fun onComplete(accepted: Boolean) {
                    // Acceptance is stored and reported before the result is handled, so
                    // onPermission always runs ahead of resultHandler and finishCallback.
                    isAccepted = accepted
                    onPermission(accepted)
                    // Handling switches to ioDispatcher, so on this path finishCallback runs off
                    // the main thread, unlike the launcher path.
                    this@LivenessCapture.launch(ioDispatcher) {
                        resultHandler(result)
                        // Runs only after resultHandler returns normally; if the handler throws,
                        // finishCallback is never reached.
                        onResult(result)
                    }
                }
            })
        }
    }

    /**
     * Session details handed to [finishCallback]; a stored count of zero is passed as null.
     */
    private val sessionHintProvider: SessionHint
        get() = SessionHint(
            SessionLabels(LEADING_LABEL, MIDDLE_LABEL, TRAILING_LABEL),
            requestCode,
            settings.getCount()
                .takeIf { it != 0 },
            settings.getFlag()
        )

    /**
     * Static fields here are set in declaration order, so the keys and tables must stay above the
     * label initialisers that read them; moving them below would leave default zero or null values
     * in place during decoding.
     */
    companion object {
        /** The capture's coroutine context, for the coroutines that switch to it. */
        internal fun getCoroutineContext(capture: LivenessCapture): CoroutineContext = capture.coroutineContext

        /** The screen the capture runs on, for the coroutines that show its try-again screen. */
        internal fun getActivity(capture: LivenessCapture): DorothyActivity = capture.activity

        // Name table read only by methodName, and only when a name longer than one byte is
        // requested.
        private val methodNameBytes: ByteArray? = byteArrayOf()
        private val methodNameSeed = 231
        private val charKey = -4491219732994769960L
        private val stepKey = -1266898925
        private val lengthKey = -1193056183
        private val offsetKey = -842295212
        private val cipherBytes: ByteArray? = byteArrayOf()
        // Used by decodeString in place of cipherBytes whenever the byte table is null.
        private val cipherShorts: ShortArray? = null

        // Each table entry and key is XORed with this mask as a Long and then narrowed, so only
        // the mask's low bits affect the result.
        private const val CIPHER_MASK = 0x7b7b95aab8e3683dL

        @JvmField
        val TRAILING_LABEL: String = run {
            val mask = (TextUtils.indexOf("", '0', 0) + 1).toByte()
            val start = TextUtils.indexOf("", "") - 1965617249
            val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
            val lengthSeed =
                (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1) - 117
            val stepSeed = KeyEvent.normalizeMetaState(0) - 211795958
            val shift = (47 - (ViewConfiguration.getFadingEdgeLength() shr 16)).toShort()
            // Interning makes equal decoded labels share one String instance.
            decodeString(mask, start, lengthSeed, stepSeed, shift).intern()
        }

        @JvmField
        val MIDDLE_LABEL: String = run {
            // Same pattern as TRAILING_LABEL: each sign test turns a platform value into -1, 0 or
            // 1 before the constant offset is applied.
            val maxVolume = AudioTrack.getMaxVolume()
            val mask = ((if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) - 1).toByte()
            val elapsedCpuTime = Process.getElapsedCpuTime()
            val start = -1965617256 - (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1)
            val lengthSeed = -117 - (ViewConfiguration.getEdgeSlop() shr 16)
            val stepSeed = ImageFormat.getBitsPerPixel(0) - 211795905
            val shift = (-71 - (ViewConfiguration.getLongPressTimeout() shr 16)).toShort()
            decodeString(mask, start, lengthSeed, stepSeed, shift).intern()
        }

        @JvmField
        val LEADING_LABEL: String = decodeChars("", KeyEvent.getDeadChar(0, 0) + 27509).intern()

        // Rethrows the cause of a failed reflective call, or the failure itself when it has none
        private inline fun <T> unwrapped(block: () -> T): T =
            try {
                // Method.invoke wraps a failure of the target in InvocationTargetException; the
                // cause is rethrown so callers see the original exception. Cast failures have no
                // cause and are rethrown as they are.
                block()
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

        private inline fun cachedMethod(id: Int, lookup: () -> Method): Method {
            // A lookup runs only when the id is missing. Both sites that use id -731638236 must
            // resolve the same method, because whichever runs first fills the entry for both.
            var method = ReflectionCache.methods[id]
            if (method == null) {
                method = lookup()
                ReflectionCache.methods[id] = method
            }
            return method as Method
        }

        // Decodes an encoded label character by character through the reflective cipher runtime
        private fun decodeChars(encoded: String, key: Int): String {
            val chars = encoded.toCharArray()
            val state = CipherState()
            state.key = key
            val length = chars.size
            val values = LongArray(length)
            state.index = 0
            // The loop never increments state.index itself, so it ends only because the second
            // reflective call advances it.
            while (state.index < chars.size) {
                // The index is captured before the calls, because they may move state.index.
                val index = state.index
                val current = chars[state.index]
                val value = unwrapped {
                    val method = cachedMethod(-1189392097) {
                        val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                        val cls = ReflectionCache.loadClass(
                            26 - (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1),
                            2632 - TextUtils.indexOf("", '0'),
                            Color.argb(0, 0, 0, 0).toChar()
                        ) as Class<*>
                        cls.getMethod(
                            methodName(methodNameSeed and 0x3e, 0, 0),
                            Int::class.javaPrimitiveType, Any::class.java, Any::class.java
                        )
                    }
                    method.invoke(null, current.code, state, state) as Long
                }
                // The key is a fixed XOR of two constants, applied to every character value the
                // same way.
                values[index] = value xor (charKey xor 0xb1197bfa120771aaUL.toLong())
                unwrapped {
                    val method = cachedMethod(-731638236) {
                        val first = 45 - TextUtils.indexOf("", '0', 0, 0)
                        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                        val cls = ReflectionCache.loadClass(
                            first,
                            (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1) + 2715,
                            (ExpandableListView.getPackedPositionType(0L) + 45117).toChar()
                        ) as Class<*>
                        cls.getMethod(methodName(methodNameSeed and 0x3d, 0, 0), Any::class.java, Any::class.java)
                    }
                    method.invoke(null, state, state)
                }
            }
            // Second pass: the index is reset, and the same advancing call again drives the loop.
            // Each value keeps only its low 16 bits as a char.
            val decoded = CharArray(length)
            state.index = 0
            while (state.index < chars.size) {
                decoded[state.index] = values[state.index].toInt().toChar()
                unwrapped {
                    val method = cachedMethod(-731638236) {
                        val cls = ReflectionCache.loadClass(
                            46 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                            2716 - Color.alpha(0),
                            (MotionEvent.axisFromString("") + 45118).toChar()
                        ) as Class<*>
                        cls.getMethod(methodName(methodNameSeed and 0x3d, 0, 0), Any::class.java, Any::class.java)
                    }
                    method.invoke(null, state, state)
                }
            }
            return String(decoded)
        }

        // Decodes an encoded label from the cipher tables through the reflective cipher runtime
        private fun decodeString(mask: Byte, start: Int, lengthSeed: Int, stepSeed: Int, shift: Short): String {
            val state = DecodeState()
            val builder = StringBuilder()
            val currentLengthKey = lengthKey
            // A result of -1 means the length must be read from the cipher tables instead.
            var length = unwrapped {
                val method = cachedMethod(-788997336) {
                    val minVolume = AudioTrack.getMinVolume()
                    val cls = ReflectionCache.loadClass(
                        55 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
                        1037 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                        KeyEvent.normalizeMetaState(0).toChar()
                    ) as Class<*>
                    cls.getMethod(methodName(0, 0, 0), Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                }
                method.invoke(null, lengthSeed, currentLengthKey) as Int
            }
            val fromTable = if (length == -1) 1 else 0
            if (fromTable != 0) {
                // Whether the byte table exists decides the branch below; the transformed copy is
                // held only in this local.
                var table = cipherBytes
                if (table != null) {
                    val size = table.size
                    val decoded = ByteArray(size)
                    for (i in 0 until size) {
                        val original = table[i]
                        decoded[i] = unwrapped {
                            val method = cachedMethod(1731179746) {
                                val cls = ReflectionCache.loadClass(
                                    KeyEvent.keyCodeFromString("") + 28,
                                    Color.rgb(0, 0, 0) + 16779904,
                                    (Process.myTid() shr 22).toChar()
                                ) as Class<*>
                                val seed = (methodNameSeed and 1).toByte()
                                val offset = (seed - 1).toByte()
                                cls.getMethod(
                                    methodName(seed.toInt(), offset.toInt(), offset.toInt()),
                                    Int::class.javaPrimitiveType
                                )
                            }
                            method.invoke(null, original.toInt()) as Byte
                        }
                    }
                    table = decoded
                }
                if (table != null) {
                    val bytes = cipherBytes
                    val index = unwrapped {
                        val method = cachedMethod(-788997336) {
                            val first = Process.getGidForName("") + 56
                            val second = TextUtils.indexOf("", '0', 0) + 1038
                            val minVolume = AudioTrack.getMinVolume()
                            val cls = ReflectionCache.loadClass(
                                first, second,
                                (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1).toChar()
                            ) as Class<*>
                            cls.getMethod(methodName(0, 0, 0), Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        }
                        // The same cached method maps start and offsetKey to an index into the
                        // byte table.
                        method.invoke(null, start, offsetKey) as Int
                    }
                    // The length is narrowed to a byte, so it falls between -128 and 127, and only
                    // positive values produce output.
                    length = ((bytes!![index].toLong() xor CIPHER_MASK).toInt().toByte()
                            + (lengthKey.toLong() xor CIPHER_MASK).toInt()).toByte().toInt()
                } else {
                    length = ((cipherShorts!![start + (offsetKey.toLong() xor CIPHER_MASK).toInt()].toLong()
                            xor CIPHER_MASK).toInt().toShort()
                            + (lengthKey.toLong() xor CIPHER_MASK).toInt()).toShort().toInt()
                }
            }
            // A length of zero or less returns an empty string.
            if (length > 0) {
                // Reads below run backwards from this position. The last term is 1 when the length
                // came from the tables and 0 otherwise.
                state.position = start + length - 2 + (offsetKey.toLong() xor CIPHER_MASK).toInt() +
                        ((if (fromTable != 0) 0 else 1) xor 1)
                val step = stepKey
                // This call receives the state, both step values and the builder, and returns the
                // builder; the first character appended is whatever state.current holds after the
                // call.
                val appended = unwrapped {
                    val method = cachedMethod(-1387297828) {
                        val threadTime = SystemClock.currentThreadTimeMillis()
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        val cls = ReflectionCache.loadClass(
                            (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) + 27,
                            (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 3028,
                            ((ViewConfiguration.getKeyRepeatDelay() shr 16) + 32616).toChar()
                        ) as Class<*>
                        val seed = (methodNameSeed and 0xa).toByte()
                        val offset = (seed - 2).toByte()
                        cls.getMethod(
                            methodName(seed.toInt(), offset.toInt(), offset.toInt()),
                            Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Any::class.java
                        )
                    }
                    method.invoke(null, state, stepSeed, step, builder)
                }
                (appended as StringBuilder).append(state.current)
                state.previous = state.current
                var table = cipherBytes
                if (table != null) {
                    val size = table.size
                    val decoded = ByteArray(size)
                    var i = 0
                    while (i < size) {
                        decoded[i] = (table[i].toLong() xor CIPHER_MASK).toInt().toByte()
                        i++
                    }
                    table = decoded
                }
                val useBytes = if (table != null) 1 else 0
                // The count starts at 1 because the first character is already appended, so the
                // loop adds length - 1 more.
                state.count = 1
                while (state.count < length) {
                    if (useBytes != 0) {
                        val value = (cipherBytes!![state.position--].toLong() xor CIPHER_MASK).toInt().toByte()
                        // Each character is the previous one plus ((entry + shift) narrowed) XOR
                        // mask. For example, previous 'A' (65), entry 3, shift 2 and mask 0 give
                        // 65 + 5 = 70, which is 'F'.
                        state.current = (state.previous.code + ((value + shift).toByte().toInt() xor mask.toInt())).toChar()
                    } else {
                        // The short table follows the same rule, with narrowing to Short instead
                        // of Byte.
                        val value = (cipherShorts!![state.position--].toLong() xor CIPHER_MASK).toInt().toShort()
                        state.current = (state.previous.code + ((value + shift).toShort().toInt() xor mask.toInt())).toChar()
                    }
                    builder.append(state.current)
                    state.previous = state.current
                    state.count++
                }
            }
            return builder.toString()
        }

        // Builds the name of a cipher runtime method from the name table
        private fun methodName(seed: Int, offset: Int, count: Int): String {
            var value = 105 - seed
            var position = 3 - offset * 2
            val table = methodNameBytes
            // count must be zero or less for the size to be positive. With count 0 the array holds
            // one byte, so the loop returns after its first store and never reads the table.
            val size = 1 - count * 2
            val bytes = ByteArray(size)
            var index = 0
            if (table == null) {
                value = -value + position
            }
            while (true) {
                position++
                bytes[index] = value.toByte()
                if (++index == size) {
                    // This String constructor takes a high byte, here 0, so each byte becomes a
                    // char in the range 0 to 255.
                    return java.lang.String(bytes, 0).toString()
                }
                // Each later byte is the previous value minus the table entry at the next
                // position.
                value = -table!![position] + value
            }
        }
    }

}
