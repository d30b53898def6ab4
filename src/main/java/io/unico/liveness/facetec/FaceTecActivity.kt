/*
 * Hosts a face capture session and reports its outcome to a listener registered through start().
 * start() stores the caller's FaceTecCallbacks in a companion field and launches the activity with
 * extras. onCreate reads the colors and tenant token from those extras, then builds either a
 * LivenessProcessor or a FaceScanProcessor. Each processor reports back through lambdas, which
 * pass a SessionOutcome to the stored listener along with a lambda that finishes the activity.
 * Extra keys are built at runtime by decode and decodeKey, which call reflected methods cached by
 * id in ClassResolver.methodCache.
 */
package io.unico.liveness.facetec

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity

import com.privora.acessobio_android.R
import com.facetec.sdk.FaceTecSessionResult

import io.unico.sdk.capture.CaptureConfiguration
import io.unico.sdk.capture.CaptureCustomization
import io.unico.sdk.capture.CaptureImages
import io.unico.sdk.capture.CaptureParameters
import io.unico.sdk.capture.ClassResolver
import io.unico.sdk.capture.DecodeCursor
import io.unico.sdk.capture.DecodeRange
import io.unico.sdk.capture.EncryptedCallbackListener
import io.unico.sdk.capture.EncryptionRequest
import io.unico.sdk.capture.FaceTecCallbacks
import io.unico.sdk.capture.FaceScanProcessor
import io.unico.sdk.capture.LivenessProcessor
import io.unico.sdk.capture.SessionOutcome
import io.unico.sdk.capture.fromSessionResult

import java.lang.reflect.Method

import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Expects start() to have set the companion callbacks before onCreate runs; every report goes
 * through a safe call, so with no listener, results are dropped and the activity is not finished.
 */
class FaceTecActivity : AppCompatActivity() {

    /**
     * Set in startCapture on the liveness path and reset to null when a liveness success or error
     * is reported, so onActivityResult reports a given processor at most once.
     */
    private var livenessProcessor: LivenessProcessor? = null
    /**
     * Holds the processor for the non-liveness path; unlike livenessProcessor it is not reset
     * after a result.
     */
    private var integrationsProcessor: FaceScanProcessor? = null

    /**
     * Created on first use and passed unchanged into LivenessProcessor.
     */
    private val captureConfiguration by lazy { CaptureConfiguration() }
    private val captureCustomization by lazy { CaptureCustomization() }

    /**
     * Yields 0 when there are no extras, and Bundle.getInt also returns 0 when the key is absent.
     */
    private fun livenessMode() = intent.extras?.getInt(LIVENESS_MODE_KEY) ?: 0

    /**
     * The layout must already be inflated; each !! throws if activity_facetec lacks the view with
     * that id.
     */
    private fun setupLoadingView() {
        val unicoLoadingLayout =
            findViewById<RelativeLayout>(R.id.unico_loading_capture)!!

        unicoLoadingLayout.setBackgroundColor(
            getColorExtra(
                BACKGROUND_COLOR_KEY,
                R.color.facetecColorBackground
            )
        )

        val unicoProgressBar: ProgressBar = findViewById(R.id.unico_progressBar_capture)!!

        unicoProgressBar.indeterminateTintList = ColorStateList.valueOf(
            getColorExtra(
                PROGRESS_BAR_COLOR_KEY,
                R.color.facetecColorProgressBarCapture)
        )
    }

    /**
     * Falls back to defaultValue both when the key is absent and when the intent has no extras.
     */
    private fun getColorExtra(key: String, defaultValue: Int) =
        intent.extras?.getInt(key, defaultValue) ?: defaultValue

    /**
     * On a missing or empty token, reports Failure(11) with no finish lambda, finishes the
     * activity itself and returns null, so callers must stop on null as onCreate does.
     */
    private fun getTenantToken(): String? {
        val token = intent.extras?.getString(TENANT_TOKEN_KEY)
        if (!token.isNullOrEmpty()) {
            return intent.extras?.getString(TENANT_TOKEN_KEY)
        }
        callbacks?.onResult(SessionOutcome.Failure(11), null)
        finish()
        return null
    }

    /**
     * The content view is set before setupLoadingView looks up its views; without a token onCreate
     * returns early and no processor is created.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_facetec)
        setupLoadingView()
        val tenantToken = getTenantToken() ?: return
        startCapture(tenantToken)
    }

    /**
     * False when there are no extras or the flag was never put.
     */
    private fun isLivenessEnabled() = intent.extras?.getBoolean(LIVENESS_ENABLED_KEY) ?: false

    /**
     * On the liveness path the processor gets the encryption, error, predict and success hooks
     * plus session data, using an empty string when that extra is absent; otherwise
     * FaceScanProcessor gets only a success hook and an error hook.
     */
    private fun startCapture(tenantToken: String) {
        if (isLivenessEnabled()) {
            val sessionData = intent.getStringExtra(SESSION_DATA_KEY) ?: ""
            livenessProcessor = LivenessProcessor(
                tenantToken,
                this,
                captureConfiguration,
                livenessMode(),
                { request -> getEncryptedCallback(request) },
                { error -> onCaptureLivenessError(error) },
                { predicted -> onPredictCallback(predicted) },
                { result, images -> onCaptureLivenessSuccess(result, images) },
                captureCustomization,
                sessionData
            )
        } else {
            integrationsProcessor = FaceScanProcessor(
                tenantToken,
                this,
                { captureResult -> onCaptureIntegrationsSuccess(captureResult) },
                { onCaptureIntegrationsError() }
            )
        }
    }

    /**
     * Turns the listener-based encryption request into a suspend call that resumes with an empty
     * string when onEncrypted receives null. With no callbacks set, no request is sent and the
     * coroutine waits until cancelled. onEncrypted must fire at most once, because resuming a
     * continuation twice throws IllegalStateException.
     */
    private suspend fun getEncryptedCallback(request: EncryptionRequest): String =
        suspendCancellableCoroutine { continuation ->
            callbacks?.requestEncryptedCallback(request, object : EncryptedCallbackListener {
                override fun onEncrypted(value: String?) {
                    continuation.resume(value ?: "")
                }
            })
        }

    private fun onPredictCallback(predicted: Boolean) {
        callbacks?.onPredict(predicted)
    }

    /**
     * Clears livenessProcessor first so a later onActivityResult cannot report the same session
     * again. The activity finishes only when the listener invokes the lambda it is given; with no
     * listener it stays open.
     */
    private fun onCaptureLivenessSuccess(result: FaceTecSessionResult?, images: CaptureImages?) {
        livenessProcessor = null
        callbacks?.let { callback ->
            val capture = result.fromSessionResult()
            callback.onResult(capture, images) { finish() }
        }
    }

    /**
     * The error outcome is passed through unchanged, with no images.
     */
    private fun onCaptureLivenessError(error: SessionOutcome) {
        livenessProcessor = null
        callbacks?.onResult(error, null) { finish() }
    }

    /**
     * Reports without images; integrationsProcessor is not reset here.
     */
    private fun onCaptureIntegrationsSuccess(result: FaceTecSessionResult) {
        callbacks?.let { callback ->
            val captureResult = result.fromSessionResult()
            callback.onResult(captureResult, null) { finish() }
        }
    }

    /**
     * Every integration error maps to Failure(11), the same outcome used for a missing tenant
     * token.
     */
    private fun onCaptureIntegrationsError() {
        callbacks?.let { callback ->
            callback.onResult(SessionOutcome.Failure(11), null) { finish() }
        }
    }

    /**
     * While a liveness processor is still set, any returned activity result is treated as the end
     * of the liveness session and reported from the processor's stored result and images.
     * requestCode, resultCode and data are not examined, and the non-liveness path does nothing
     * here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        livenessProcessor?.let { processor ->
            onCaptureLivenessSuccess(processor.getSessionResult(), processor.getCaptureImages())
        }
    }

    /**
     * Notifies the listener on every destroy, whether or not a result was reported first.
     */
    override fun onDestroy() {
        super.onDestroy()
        callbacks?.onActivityDestroyed()
    }

    companion object {
        /**
         * Static, so it is shared by all instances; each start() replaces it and nothing here sets
         * it back to null.
         */
        private var callbacks: FaceTecCallbacks? = null

        /**
         * Combined with xor against table entries and the decode constants inside decode.
         */
        private const val DECODE_MASK = 0x7b7b95aab8e3683dL

        // Data used to decode the extra keys of this activity.
        private val nameBytes: ByteArray? = byteArrayOf()
        private const val decodeSeed = 1369589042
        private const val decodeLengthKey = -1193056168
        private const val decodeOffset = 1010872390
        private val decodeTable: ByteArray? = byteArrayOf()
        private val decodeShorts: ShortArray? = null

        // Data used to decode the extra keys written by start().
        private val keyNameBytes: ByteArray? = byteArrayOf()
        private val keyChars: CharArray? = charArrayOf()
        private const val keyShift = 224901041
        private const val decodeFromBytes = true
        private const val decodeFromChars = true

        /**
         * Evaluated once when the companion initializes. For the extras to be found, these must
         * equal the key strings that start() writes through decodeKey.
         */
        private val SESSION_DATA_KEY = decode(0, 381604708, 2069636997, -95, 0)
        private val LIVENESS_ENABLED_KEY = decode(0, 381604698, 2069637042, -91, 0)
        private val LIVENESS_MODE_KEY = decode(0, 381604702, 2069637051, -90, 0)
        private val PROGRESS_BAR_COLOR_KEY = decode(0, 381604705, 2069637016, -85, 0)
        private val BACKGROUND_COLOR_KEY = decode(0, 381604691, 2069637002, -86, 0)
        private val TENANT_TOKEN_KEY = decode(0, 381604708, 2069637031, -89, 0)

        fun start(
            context: Context,
            isLiveness: Boolean,
            livenessMode: Int,
            parameters: CaptureParameters,
            callbacks: FaceTecCallbacks
        ) {
            // Assigned before startActivity so the listener is already in place when the new
            // activity's onCreate runs.
            this.callbacks = callbacks
            Intent(context, FaceTecActivity::class.java).apply {
                putExtra(decodeKey(null, 127, null, ""), isLiveness)
                putExtra(decodeKey(null, 127, null, ""), livenessMode)
                putExtra(decodeKey(null, 127, null, ""), parameters.getTenantToken())
                putExtra(decodeKey(null, 127, null, ""), parameters.getSessionData())
                putExtra(decodeKey(null, 127, null, ""), parameters.getBackgroundColor())
                putExtra(decodeKey(null, 127, null, ""), parameters.getProgressBarColor())
                putExtra(decodeKey(null, 127, null, ""), parameters.getCustomization())
                context.startActivity(this)
            }
        }

        // Reflection failures are rethrown as their cause when one is present.
        private inline fun <T> reflective(block: () -> T): T =
            try {
                block()
            } catch (e: Throwable) {
                // For an InvocationTargetException, the cause is the exception thrown by the
                // invoked method. A throwable with no cause is rethrown as it is.
                throw e.cause ?: e
            }

        /**
         * Runs lookup only on a cache miss and stores the result in the shared
         * ClassResolver.methodCache, so each id must map to exactly one method. The final cast
         * throws if a non-Method value was stored under that id.
         */
        private fun cachedMethod(id: Int, lookup: () -> Method): Method {
            var method = ClassResolver.methodCache[id]
            if (method == null) {
                method = lookup()
                ClassResolver.methodCache[id] = method
            }
            return method as Method
        }

        /**
         * Casts whatever ClassResolver.resolve returns; a ClassCastException results if it is not
         * a Class.
         */
        private fun loadClass(offset: Int, length: Int, key: Char) =
            ClassResolver.resolve(offset, length, key) as Class<*>

        /**
         * Delegates to a reflected static method taking (int, int) and returning int, looked up
         * once under its cache id.
         */
        private fun decodeInt(first: Int, second: Int): Int = reflective {
            cachedMethod(-788997336) {
                loadClass(55, 1037, 0.toChar())
                    .getMethod(methodName(0, 0, 2), Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
            }.invoke(null, first, second) as Int
        }

        /**
         * Builds the string one character at a time. The first character comes from a reflected
         * call that fills cursor.current. Each later character is the previous one's code plus
         * (table value + shift) xor mask, with the table read backwards from cursor.position. A
         * size of zero or less yields an empty string.
         */
        private fun decode(mask: Int, start: Int, position: Int, sizeCode: Int, shift: Int): String {
            val cursor = DecodeCursor()
            val builder = StringBuilder()
            var size = decodeInt(sizeCode, decodeLengthKey)
            val sizeEncoded = size == -1
            // A size of -1 means the real length is stored in decodeTable or decodeShorts at an
            // index derived from position.
            if (sizeEncoded) {
                val source = decodeTable
                val table = if (source != null) {
                    ByteArray(source.size) { index ->
                        reflective {
                            cachedMethod(1731179746) {
                                loadClass(28, 2688, 0.toChar())
                                    .getMethod(methodName(0, 0, 1), Int::class.javaPrimitiveType)
                            }.invoke(null, source[index].toInt()) as Byte
                        }
                    }
                } else {
                    null
                }
                // The table is chosen by whether decodeTable is non-null. The stored entry is
                // unmasked and offset by the unmasked decodeLengthKey, then narrowed to byte or
                // short.
                size = if (table != null) {
                    val index = decodeInt(position, decodeOffset)
                    ((decodeTable!![index].toLong() xor DECODE_MASK).toInt().toByte() +
                        (decodeLengthKey.toLong() xor DECODE_MASK).toInt()).toByte().toInt()
                } else {
                    ((decodeShorts!![position + (decodeOffset.toLong() xor DECODE_MASK).toInt()].toLong()
                        xor DECODE_MASK).toInt().toShort() +
                        (decodeLengthKey.toLong() xor DECODE_MASK).toInt()).toShort().toInt()
                }
            }
            if (size > 0) {
                // Points at the last entry of this string's slice, because the loop below reads
                // with position--. The extra 1 applies only when the size came from the table.
                cursor.position = position + size - 2 + (decodeOffset.toLong() xor DECODE_MASK).toInt() +
                    (if (sizeEncoded) 1 else 0)
                val first = reflective {
                    cachedMethod(-1387297828) {
                        loadClass(28, 3029, 32616.toChar()).getMethod(
                            methodName(0, 0, 0),
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Any::class.java
                        )
                    }.invoke(null, cursor, start, decodeSeed, builder)
                }
                (first as StringBuilder).append(cursor.current)
                // Characters are stored as deltas from the previous one, so previous must hold the
                // first character before the loop starts.
                cursor.previous = cursor.current
                val source = decodeTable
                // Only checked for null to pick between decodeTable and decodeShorts; the unmasked
                // copy itself is not read.
                val table = source?.let { bytes ->
                    ByteArray(bytes.size) { index -> (bytes[index].toLong() xor DECODE_MASK).toInt().toByte() }
                }
                val useBytes = table != null
                cursor.count = 1
                // count starts at 1 because the reflected call above already produced the first
                // character.
                while (cursor.count < size) {
                    if (useBytes) {
                        val value = (decodeTable!![cursor.position--].toLong() xor DECODE_MASK).toInt().toByte()
                        // For example, if previous is 'a' (97) and (value + shift) xor mask comes
                        // to 1, the new character is 'b' (98).
                        cursor.current =
                            (cursor.previous.code + ((value + shift).toByte().toInt() xor mask)).toChar()
                    } else {
                        val value = (decodeShorts!![cursor.position--].toLong() xor DECODE_MASK).toInt().toShort()
                        cursor.current =
                            (cursor.previous.code + ((value + shift).toShort().toInt() xor mask)).toChar()
                    }
                    builder.append(cursor.current)
                    cursor.previous = cursor.current
                    cursor.count++
                }
            }
            return builder.toString()
        }

        /**
         * With count 0, as in every call here, length is 1, so the loop writes value once and
         * returns before it reads data. The name is then a single character whose code is base +
         * 103.
         */
        private fun methodName(count: Int, offset: Int, base: Int): String {
            val length = 1 - count * 3
            var index = 3 - offset * 2
            val data = nameBytes
            var value = base + 103
            val out = ByteArray(length)
            var position = 0
            if (data == null) {
                value = length + index
            }
            while (true) {
                val next = position + 1
                out[position] = value.toByte()
                index++
                if (next == length) {
                    return String(out, Charsets.ISO_8859_1)
                }
                value += data!![index]
                position = next
            }
        }

        /**
         * decodeKey's loops change range.index only through this reflected call, so they end only
         * if it moves range.index toward range.length.
         */
        private fun advance(range: DecodeRange) {
            reflective {
                cachedMethod(-511316555) {
                    loadClass(34, 2818, 0.toChar())
                        .getMethod(keyMethodName(0, 0, 0), Any::class.java, Any::class.java)
                }.invoke(null, range, range)
            }
        }

        /**
         * Walks the chosen source from its last element to its first. Each code is shifted by
         * offset, added for bytes and subtracted for chars and ints, then mapped through table,
         * and the reflected shift value is subtracted. For a 3-byte input, out[0] comes from
         * byteCodes[2].
         */
        private fun decodeKey(codes: IntArray?, offset: Int, chars: String?, bytes: String?): String {
            val byteCodes = bytes?.toByteArray(charset(""))
            val charCodes = chars?.toCharArray()
            val range = DecodeRange()
            val source = keyChars
            val table = if (source != null) {
                CharArray(source.size) { index ->
                    reflective {
                        cachedMethod(1989253885) {
                            loadClass(27, 2440, 0.toChar())
                                .getMethod(keyMethodName(0, 0, 2), Int::class.javaPrimitiveType)
                        }.invoke(null, source[index].code) as Char
                    }
                }
            } else {
                null
            }
            val shift = reflective {
                cachedMethod(2121126195) {
                    loadClass(59, 1722, 0.toChar())
                        .getMethod(keyMethodName(0, 0, 1), Int::class.javaPrimitiveType)
                }.invoke(null, keyShift) as Int
            }
            // decodeFromBytes is a true constant, so this block is skipped and only the byte path
            // below runs.
            if (!decodeFromBytes) {
                if (decodeFromChars) {
                    range.length = charCodes!!.size
                    val out = CharArray(range.length)
                    range.index = 0
                    while (range.index < range.length) {
                        out[range.index] =
                            (table!![charCodes[range.length - 1 - range.index].code - offset].code - shift).toChar()
                        advance(range)
                    }
                    return String(out)
                }
                range.length = codes!!.size
                val out = CharArray(range.length)
                range.index = 0
                while (range.index < range.length) {
                    out[range.index] = (table!![codes[range.length - 1 - range.index] - offset].code - shift).toChar()
                    range.index++
                }
                return String(out)
            }
            range.length = byteCodes!!.size
            val out = CharArray(range.length)
            range.index = 0
            while (range.index < range.length) {
                out[range.index] = (table!![byteCodes[range.length - 1 - range.index] + offset].code - shift).toChar()
                advance(range)
            }
            return String(out)
        }

        /**
         * As in methodName, count 0 gives a length of 1, so the result is the single character 111
         * - base, written before data is read.
         */
        private fun keyMethodName(count: Int, offset: Int, base: Int): String {
            val data = keyNameBytes
            val length = count * 4 + 1
            var index = 3 - offset * 3
            var value = 111 - base
            val out = ByteArray(length)
            var position = -1
            val last = length - 1
            if (data == null) {
                value = -last + value
            }
            while (true) {
                position++
                out[position] = value.toByte()
                index++
                if (position == last) {
                    return String(out, Charsets.ISO_8859_1)
                }
                value = -data!![index] + value
            }
        }
    }
}
