/*
 * Builds API requests and turns request callbacks into coroutine resumptions. createRequest passes
 * its arguments straight into an ApiRequest. createRawCallback resumes with the raw success
 * payload. createCallback and createPivotCallback first parse an ApiResponse through a lazily
 * obtained WebClient or PivotService. Every onError resumes the continuation with a
 * RequestException that holds only the url and HTTP code. When the pivot callback has no endpoint
 * config, it calls its own onError with status 400 and a message from decodeMessage, which runs a
 * 16 round Feistel decryption whose steps are looked up by reflection and cached in
 * ReflectionCache.methods.
 */
package io.unico.sdk.capture

import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import java.lang.reflect.Method
import java.lang.reflect.Type
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.math.sign

/**
 * The instance methods need the lazily provided services; the companion methods need no instance.
 */
internal class ApiRequestHelper {

    companion object {
        // Encrypted key schedule used by decodeMessage.
        private val cipherKeys = intArrayOf()

        // Bytes from which the reflective method names are built.
        private val nameBytes: ByteArray? = byteArrayOf()

        @JvmStatic
        fun createRequest(path: String, facematch: String, headers: Map<String, String>?, body: Any?, url: String?, sdkEnv: SdkEnvironment?, errorResponseType: Type): ApiRequest =
            ApiRequest(path, facematch, headers, body, url, sdkEnv, errorResponseType)

        /**
         * The continuation is typed Any? because the success payload is handed back unparsed.
         */
        @JvmStatic
        fun createRawCallback(continuation: Continuation<Any?>): RequestCallback =
            object : RequestCallback {

                override fun onSuccess(url: String?, http: Int, reason: Any?) {
                    // reason is passed on exactly as received; it is not cast to ApiResponse.
                    continuation.resume(reason)
                }

                override fun onError(url: String?, http: Int, errorData: Any?) {
                    // errorData is dropped; the exception carries only the url and the HTTP
                    // status.
                    continuation.resumeWithException(RequestException(url, http))
                }
            }

        // Decrypts an encoded message with a 16 round Feistel network whose round step is resolved by reflection.
        private fun decodeMessage(encoded: IntArray, length: Int): String {
            // FeistelState is handed to the reflective calls below, so it carries index, left and
            // right between them and this loop.
            val state = FeistelState()
            val halves = CharArray(4)
            val output = CharArray(encoded.size * 2)
            // Each key is passed through a one-int reflective method; the loop's result sets the
            // copy length used at 88.
            var keys = cipherKeys
            val unpacked = IntArray(keys.size)
            for (index in keys.indices) {
                val key = keys[index]
                unpacked[index] = reflective {
                    // The Method is cached under this id, so the class is loaded and looked up
                    // only on the first miss; the loop at 70 uses the same id and reuses whatever
                    // this loop stored.
                    var method = ReflectionCache.methods[317792223]
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                            ViewConfiguration.getZoomControlsTimeout().sign + 51,
                            (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 2123,
                            (ViewConfiguration.getMaximumDrawingCacheSize() shr 24).toChar()
                        ) as Class<*>
                        // For arguments (0, 0, -1), methodName returns a one-byte name and never
                        // reads nameBytes.
                        method = owner.getMethod(methodName(0, 0, -1), Int::class.javaPrimitiveType)
                        ReflectionCache.methods[317792223] = method
                    }
                    (method as Method).invoke(null, key) as Int
                }
            }
            keys = unpacked
            val roundKeys = IntArray(keys.size)
            var source = cipherKeys
            val converted = IntArray(source.size)
            for (index in source.indices) {
                val key = source[index]
                // These converted values are the ones copied into roundKeys.
                converted[index] = reflective {
                    var method = ReflectionCache.methods[317792223]
                    if (method == null) {
                        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        val owner = ReflectionCache.loadClass(
                            52 - (ViewConfiguration.getTouchSlop() shr 8),
                            2123 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1),
                            (1 - ViewConfiguration.getZoomControlsTimeout().sign).toChar()
                        ) as Class<*>
                        method = owner.getMethod(methodName(0, 0, -1), Int::class.javaPrimitiveType)
                        ReflectionCache.methods[317792223] = method
                    }
                    (method as Method).invoke(null, key) as Int
                }
            }
            source = converted
            // roundKeys must end up with at least 18 entries, because the rounds use indexes 0 to
            // 15 and the final whitening uses 16 and 17.
            System.arraycopy(source, 0, roundKeys, 0, keys.size)
            // The loop body never changes state.index directly; the reflective call at 147, which
            // receives state, must move it forward, or the loop never ends.
            state.index = 0
            while (state.index < encoded.size) {
                // Each block reads encoded[index] and encoded[index + 1], so encoded must hold
                // whole pairs of ints.
                halves[0] = (encoded[state.index] shr 16).toChar()
                halves[1] = encoded[state.index].toChar()
                halves[2] = (encoded[state.index + 1] shr 16).toChar()
                halves[3] = encoded[state.index + 1].toChar()
                // The two 16-bit halves are joined back into one 32-bit word; for example, halves
                // 0x0001 and 0x0002 give left = 0x00010002.
                state.left = (halves[0].code shl 16) + halves[1].code
                state.right = (halves[2].code shl 16) + halves[3].code
                // Round keys are mixed before and after each block (again at 132), so the key
                // state depends on how many blocks came before.
                FeistelState.mixKeys(roundKeys)
                for (round in 0 until 16) {
                    state.left = state.left xor roundKeys[round]
                    // The round function result is combined with state by the reflective
                    // four-argument method to give the new right word.
                    val mixed = FeistelState.roundFunction(state.left)
                    val next = reflective {
                        var method = ReflectionCache.methods[2090314269]
                        if (method == null) {
                            val owner = ReflectionCache.loadClass(
                                KeyEvent.normalizeMetaState(0) + 46,
                                1939 - TextUtils.getOffsetBefore("", 0),
                                (61820 - (ViewConfiguration.getLongPressTimeout() shr 16)).toChar()
                            ) as Class<*>
                            method = owner.getMethod(
                                methodName(0, 1, -1),
                                Any::class.java,
                                Int::class.javaPrimitiveType,
                                Any::class.java,
                                Any::class.java
                            )
                            ReflectionCache.methods[2090314269] = method
                        }
                        (method as Method).invoke(null, state, mixed, state, state) as Int
                    }
                    // Standard Feistel swap: the old right becomes left, and the computed value
                    // becomes right.
                    state.left = state.right
                    state.right = next
                }
                // Swaps the halves once more, which undoes the swap made by the last round before
                // the whitening XORs.
                val swapped = state.left
                state.left = state.right
                state.right = swapped
                state.right = state.right xor roundKeys[16]
                state.left = state.left xor roundKeys[17]
                // ushr keeps the high half from being sign extended; toChar then keeps only the
                // low 16 bits.
                halves[0] = (state.left ushr 16).toChar()
                halves[1] = state.left.toChar()
                halves[2] = (state.right ushr 16).toChar()
                halves[3] = state.right.toChar()
                FeistelState.mixKeys(roundKeys)
                // Each input int yields two chars, so output is twice the size of encoded, and
                // block position index maps to output index * 2.
                output[state.index * 2] = halves[0]
                output[state.index * 2 + 1] = halves[1]
                output[state.index * 2 + 2] = halves[2]
                output[state.index * 2 + 3] = halves[3]
                reflective {
                    var method = ReflectionCache.methods[-354853043]
                    if (method == null) {
                        method = (ReflectionCache.loadClass(
                            61 - View.resolveSizeAndState(0, 0, 0),
                            3289 - KeyEvent.getDeadChar(0, 0),
                            (43519 - (ViewConfiguration.getDoubleTapTimeout() shr 16)).toChar()
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        ReflectionCache.methods[-354853043] = method
                    }
                    (method as Method).invoke(null, state, state)
                }
            }
            // length trims the result and must not exceed encoded.size * 2.
            return String(output, 0, length)
        }

        /**
         * Builds a name of 1 - first * 4 bytes: the first byte is second * 3 + 115, and each later
         * byte subtracts the next nameBytes entry from the previous value.
         */
        private fun methodName(first: Int, second: Int, third: Int): String {
            val size = 1 - first * 4
            val source = nameBytes
            var index = third + 4
            var value = second * 3 + 115
            val bytes = ByteArray(size)
            val last = size - 1
            var position = 0
            // With a null nameBytes, the starting value is rebased on the last position instead.
            if (source == null) {
                value = last - value
            }
            while (true) {
                bytes[position] = value.toByte()
                index++
                if (position == last) {
                    return String(bytes, Charsets.ISO_8859_1)
                }
                position++
                value -= source!![index]
            }
        }

        // Runs a reflective call and rethrows the underlying cause of a failure.
        private inline fun <R> reflective(call: () -> R): R =
            try {
                call()
            } catch (e: Throwable) {
                // Method.invoke wraps whatever the target throws in an InvocationTargetException,
                // so its cause is the real exception; a throwable without a cause is rethrown
                // unchanged.
                throw e.cause ?: e
            }
    }

    /**
     * lazy calls the provider object once, on first access; if the provider throws
     * NotImplementedError, lazy caches nothing, and the next access tries again.
     */
    private val webClient: WebClient by lazy(WebClientProvider)
    private val pivotService: PivotService by lazy(PivotServiceProvider)

    fun <T> createCallback(continuation: Continuation<T>, javaClass: Class<T>): RequestCallback =
        object : RequestCallback {

            override fun onSuccess(url: String?, http: Int, reason: Any?) {
                // A reason that is not an ApiResponse makes onSuccess throw a ClassCastException
                // instead of resuming the continuation.
                continuation.resume(webClient.parseResponse(reason as ApiResponse, javaClass))
            }

            override fun onError(url: String?, http: Int, errorData: Any?) {
                continuation.resumeWithException(RequestException(url, http))
            }
        }

    fun <T> createPivotCallback(continuation: Continuation<T>, javaClass: Class<T>, frtEndPoint: EndpointConfig?): RequestCallback =
        object : RequestCallback {

            override fun onSuccess(url: String?, http: Int, reason: Any?) {
                // Parsing needs the endpoint config; without it, the elvis branch reports an error
                // on the same continuation, so the caller still gets exactly one resumption.
                frtEndPoint?.let {
                    continuation.resume(pivotService.parseResponse(reason as ApiResponse, javaClass, it))
                } ?: onError(decodeMessage(intArrayOf(), MotionEvent.axisFromString("") + 27), 400, "")
            }

            override fun onError(url: String?, http: Int, errorData: Any?) {
                continuation.resumeWithException(RequestException(url, http))
            }
        }
}
