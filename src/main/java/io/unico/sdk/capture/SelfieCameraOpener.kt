/*
 * Starts the selfie capture activity and routes its results back to the caller. Settings from a
 * CameraRequest are copied into the shared Intent as extras: layout, capture, service and
 * environment values. A CameraListener is then installed on the activity, and it turns each
 * capture outcome into a call on the request's callback. Finally the intent is fired through the
 * context that the request supplies. Extra key names are built at run time by two decoders in the
 * companion. The decoders call helper methods found by reflection and kept in
 * DynamicMethods.cache, and they share the companion's counters across every instance.
 */
package io.unico.sdk.capture

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.privora.acessobio_android.activities.SelfieXActivity
import com.privora.acessobio_android.services.dto.ErrorBio
import java.lang.reflect.Method

/**
 * Both constructor values are held for the opener's lifetime, and every put method writes into the
 * same intent. Android's putExtra replaces an earlier value stored under the same key, so a second
 * openCamera on one opener overwrites the first call's extras.
 */
class SelfieCameraOpener(private val activity: SelfieXActivity, private val intent: Intent) :
    CameraOpener {
    /**
     * All extras are written before startSelfie runs. This order matters because startActivity in
     * startSelfie sends the intent as it stands at that moment.
     */
    override fun openCamera(request: CameraRequest) {
        putLayoutExtras(request)
        // dispatch passes the opener and request straight to writeCaptureExtras, which writes the
        // seven capture extras. The three integer arguments are not read by dispatch.
        dispatch(arrayOf(this, request), -1078617781, 1078617781, System.identityHashCode(this))
        putServiceExtras(request)
        putEnvironmentExtras(request)
        // The listener turns activity events into callback calls. onError spreads ErrorBio into
        // its code and description, and onRejected reports the same way as onFailure.
        val bioListener = object : CameraListener {
            override fun onError(error: ErrorBio) {
                request.callback().onError(error.code, error.description)
            }

            override fun onFailure(failure: CaptureFailure) {
                request.callback().onCaptureFailure(failure)
            }

            override fun onFailureWithRetry(failure: CaptureFailure, retry: () -> Unit) {
                request.callback().onCaptureFailureWithRetry(failure, retry)
            }

            override fun onClosed() {
                request.callback().onCaptureEvent(CaptureEvent.CLOSED)
            }

            override fun onTimedOut() {
                request.callback().onCaptureStatus(CaptureStatus.TIMED_OUT)
            }

            override fun onInterrupted() {
                request.callback().onCaptureStatus(CaptureStatus.INTERRUPTED)
            }

            override fun onRejected(failure: CaptureFailure) {
                request.callback().onCaptureFailure(failure)
            }

            // An expired smart frame and a plain timeout both become CaptureStatus.TIMED_OUT, so
            // the callback cannot tell them apart.
            override fun onSmartFrameExpired() {
                request.callback().onCaptureStatus(CaptureStatus.TIMED_OUT)
            }

            // The second argument is always null here, and onComplete is passed through unchanged
            // so the callback decides when to run it.
            override fun onSuccess(result: CaptureResult<String>, onComplete: () -> Unit) {
                request.callback().onCaptureFinished(result, null, onComplete)
            }
        }
        startSelfie(request, bioListener)
        // The launch counters advance modulo 128. For example, launchCounter 0 gives step 45,
        // which stores 45 in launchSeed.
        val step = launchCounter + 45
        launchSeed = step % 128
    }

    /**
     * Installs the listener on the activity and then starts that activity's class through the
     * request's context.
     */
    private fun startSelfie(request: CameraRequest, bioListener: CameraListener) {
        val step = launchSeed + 121
        launchCounter = step % 128
        // The listener is set on the activity instance before startActivity, so the manager is
        // already in place when the started screen begins reporting.
        activity.setCameraBioManager(bioListener)
        // The intent becomes explicit: its target is the runtime class of the passed activity, and
        // its package comes from the context that dispatchContext returns. That return value must
        // be a Context, or the cast throws ClassCastException.
        intent.setClass(
            CameraRequest.dispatchContext(arrayOf(request), 145601257, -145601257, System.identityHashCode(request)) as Context,
            activity.javaClass
        )
        (CameraRequest.dispatchContext(arrayOf(request), 145601257, -145601257, System.identityHashCode(request)) as Context).startActivity(
            intent
        )
        if (step % 2 != 0) {
            throw NullPointerException()
        }
    }

    /**
     * Writes the layout mode, style and theme from request.layoutSettings() under three decoded
     * keys.
     */
    private fun putLayoutExtras(request: CameraRequest) {
        val step = launchCounter + 19
        launchSeed = step % 128
        // Each decoder hands its result back through element 0 of a one-slot array. The result is
        // cast to String and interned before use as an extra key.
        val modeKey = arrayOfNulls<Any>(1)
        decodeBlockString("", 9 - MotionEvent.axisFromString(""), modeKey)
        intent.putExtra((modeKey[0] as String).intern(), request.layoutSettings().layoutMode())
        val styleKey = arrayOfNulls<Any>(1)
        decodeBlockString("", 22 - (ViewConfiguration.getKeyRepeatDelay() shr 16), styleKey)
        intent.putExtra((styleKey[0] as String).intern(), request.layoutSettings().layoutStyle())
        val themeKey = arrayOfNulls<Any>(1)
        decodeTableString(intArrayOf(), "", true, themeKey)
        intent.putExtra((themeKey[0] as String).intern(), request.layoutSettings().layoutTheme())
        val next = launchSeed + 39
        launchCounter = next % 128
    }

    /**
     * Writes the service target and service access values from request.serviceSettings() under two
     * decoded keys.
     */
    private fun putServiceExtras(request: CameraRequest) {
        val step = launchCounter + 111
        launchSeed = step % 128
        val targetKey = arrayOfNulls<Any>(1)
        decodeTableString(intArrayOf(), "", true, targetKey)
        intent.putExtra(
            (targetKey[0] as String).intern(),
            request.serviceSettings().serviceTarget()
        )
        val accessKey = arrayOfNulls<Any>(1)
        decodeTableString(intArrayOf(), "", true, accessKey)
        intent.putExtra(
            (accessKey[0] as String).intern(),
            request.serviceSettings().serviceAccess()
        )
        val next = launchCounter + 75
        launchSeed = next % 128
        if (next % 2 != 0) {
            return
        }
        throw NullPointerException()
    }

    /**
     * Writes the environment name. The parity of the step decides whether the key decoder reverses
     * its chars; for example, launchSeed 1 gives step 62, which is even, so reverse is false.
     */
    private fun putEnvironmentExtras(request: CameraRequest) {
        val step = launchSeed + 61
        launchCounter = step % 128
        val nameKey = arrayOfNulls<Any>(1)
        if (step % 2 == 0) {
            decodeTableString(intArrayOf(), "", false, nameKey)
        } else {
            decodeTableString(intArrayOf(), "", true, nameKey)
        }
        intent.putExtra(
            (nameKey[0] as String).intern(),
            request.environmentSettings().environmentName()
        )
    }

    private fun putCaptureExtras(request: CameraRequest) {
        dispatch(arrayOf(this, request), -1078617781, 1078617781, System.identityHashCode(this))
    }

    /** The selfie request sent to the capture service, answered with the service's selfie token. */
    interface Api {
        suspend fun open(request: CaptureRequest): Response<UnicoCheckCameraOpenerSelfie>
    }

    /**
     * Everything here is static and shared by all openers: the decoders, their reflected helpers
     * and the counters that step as they run.
     */
    companion object {
        // Low 64 bits mixed into the round keys (0xfcc25b32ffb13905).
        private const val KEY_MASK = -0x33DA4CD004EC6FBL

        /**
         * These two fields are read by decodeMethodName when it builds helper names, and
         * decodeBlockString and decodeTableString also read them to derive name seeds.
         */
        private var methodNameBytes: ByteArray? = null
        private var methodNameSeed: Int = 0

        /**
         * Runs when the companion is first initialised, so the name bytes are set before any
         * decoder can ask for a helper name.
         */
        init {
            initMethodNames()
        }

        /**
         * The flow pair is stepped by the decoders and the launch pair by the put methods. Values
         * stay in 0..127, and their parity picks branches in putEnvironmentExtras and
         * decodeTableString.
         */
        private var flowCounter: Int = 0
        private var flowSeed: Int = 1
        private var launchCounter: Int = 0
        private var launchSeed: Int = 1
        /**
         * The two round keys go straight to the reflected helper. The two mix keys are first XORed
         * with KEY_MASK, cut to Int and then to Char.
         */
        private val secondRoundKey: Char = '\u2b4d'
        private val secondMixKey: Char = '\u9419'
        private val firstMixKey: Char = '\uc5db'
        private val firstRoundKey: Char = '\u9e5f'
        /**
         * The source chars for decodeTableString. Every element is mapped through a reflected
         * helper on each call before a slice is taken.
         */
        private val charTable: CharArray? = charArrayOf()

        /** Entry point for the capture extras; args holds the opener and the request. */
        @JvmStatic
        fun dispatch(
            args: Array<Any?>,
            key: Int,
            check: Int,
            hash: Int
        ): Any? {
            return writeCaptureExtras(args)
        }

        /**
         * Writes seven capture extras into the opener's intent. The first holds an Int obtained
         * from SelfieCaptureSettings.dispatchValue. The other six are mode, quality, timeout,
         * delay, limit and source.
         */
        private fun writeCaptureExtras(args: Array<Any?>): Any? {
            // Wrong types in args fail here with ClassCastException before any extra is written.
            val opener = args[0] as SelfieCameraOpener
            val request = args[1] as CameraRequest
            val step = launchCounter + 7
            launchSeed = step % 128
            val valueKey = arrayOfNulls<Any>(1)
            decodeTableString(intArrayOf(), "", true, valueKey)
            val key = (valueKey[0] as String).intern()
            val settings = request.captureSettings()
            // dispatchValue must return an Int, or the cast throws and none of the later capture
            // extras are written.
            opener.intent.putExtra(
                key,
                SelfieCaptureSettings.dispatchValue(arrayOf(settings), -240304689, 240304690, System.identityHashCode(settings)) as Int
            )
            val modeKey = arrayOfNulls<Any>(1)
            decodeBlockString("", 21 - (KeyEvent.getMaxKeyCode() shr 16), modeKey)
            opener.intent.putExtra((modeKey[0] as String).intern(), request.captureSettings().captureMode())
            val qualityKey = arrayOfNulls<Any>(1)
            decodeBlockString("", TextUtils.getTrimmedLength("") + 19, qualityKey)
            opener.intent.putExtra((qualityKey[0] as String).intern(), request.captureSettings().captureQuality())
            val timeoutKey = arrayOfNulls<Any>(1)
            decodeBlockString("", -16777201 - Color.rgb(0, 0, 0), timeoutKey)
            opener.intent.putExtra((timeoutKey[0] as String).intern(), request.captureSettings().captureTimeout())
            val delayKey = arrayOfNulls<Any>(1)
            decodeBlockString("", TextUtils.getOffsetBefore("", 0) + 16, delayKey)
            opener.intent.putExtra((delayKey[0] as String).intern(), request.captureSettings().captureDelay())
            val limitKey = arrayOfNulls<Any>(1)
            decodeTableString(intArrayOf(), "", true, limitKey)
            opener.intent.putExtra((limitKey[0] as String).intern(), request.captureSettings().captureLimit())
            val sourceKey = arrayOfNulls<Any>(1)
            decodeBlockString("", TextUtils.getCapsMode("", 0, 0) + 26, sourceKey)
            opener.intent.putExtra((sourceKey[0] as String).intern(), request.captureSettings().captureSource())
            val next = launchSeed + 55
            launchCounter = next % 128
            if (next % 2 == 0) {
                return null
            }
            throw NullPointerException()
        }

        /** Decodes a string in two-char blocks with 16 rounds of dynamically loaded helpers. */
        private fun decodeBlockString(text: String, length: Int, out: Array<Any?>) {
            val step = flowSeed + 65
            flowCounter = step % 128
            val chars = text.toCharArray()
            val cursor = BlockCursor()
            val result = CharArray(chars.size)
            cursor.blockIndex = 0
            val block = CharArray(2)
            // The text must have an even length, because each pass reads index blockIndex + 1.
            while (cursor.blockIndex < chars.size) {
                val blockStep = flowSeed + 67
                flowCounter = blockStep % 128
                block[0] = chars[cursor.blockIndex]
                block[1] = chars[cursor.blockIndex + 1]
                // The sum starts at 58224 and drops by 40503 after every round. After round one it
                // is 17721, and after all sixteen it is -589824.
                var sum = 58224
                for (round in 0 until 16) {
                    val high = block[1]
                    val low = block[0]
                    // This follows the usual Feistel form: the half plus the sum, XORed with the
                    // half shifted left by four plus a masked key char.
                    val mixedLow = (low.code + sum) xor
                        ((low.code shl 4) + (firstMixKey.code.toLong() xor KEY_MASK).toInt().toChar().code)
                    val shiftedLow = low.code ushr 5
                    val newHigh: Char
                    try {
                        val args = arrayOf<Any?>(high.code, mixedLow, shiftedLow, firstRoundKey.code)
                        // Both halves of a round use cache id 622510083. The helper is loaded and
                        // named once, then reused by every later round and call.
                        var method = DynamicMethods.cache[622510083]
                        if (method == null) {
                            val classId = 44 - TextUtils.getTrimmedLength("")
                            val elapsed = SystemClock.elapsedRealtimeNanos()
                            val type = DynamicMethods.loadClass(
                                classId,
                                (if (elapsed < 0L) -1 else if (elapsed == 0L) 0 else 1) + 516,
                                (ViewConfiguration.getLongPressTimeout() shr 16).toChar()
                            ) as Class<*>
                            val zero: Byte = 0
                            val name = arrayOfNulls<Any>(1)
                            decodeMethodName(22, zero.toInt(), (zero - 1).toShort(), name)
                            method = type.getMethod(
                                name[0] as String,
                                Int::class.java, Int::class.java, Int::class.java, Int::class.java
                            )
                            DynamicMethods.cache[622510083] = method
                        }
                        // The helper is static, so the receiver is null. Its result must be a
                        // Char.
                        newHigh = (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // Reflection wraps helper exceptions in InvocationTargetException, so the
                        // cause is thrown when there is one and callers see the helper's own
                        // error.
                        throw e.cause ?: e
                    }
                    block[1] = newHigh
                    val current = block[0]
                    val mixedHigh = (newHigh.code + sum) xor
                        ((newHigh.code shl 4) + (secondMixKey.code.toLong() xor KEY_MASK).toInt().toChar().code)
                    val shiftedHigh = newHigh.code ushr 5
                    val newLow: Char
                    try {
                        val args = arrayOf<Any?>(current.code, mixedHigh, shiftedHigh, secondRoundKey.code)
                        var method = DynamicMethods.cache[622510083]
                        if (method == null) {
                            val classId = (ViewConfiguration.getFadingEdgeLength() shr 16) + 44
                            val offset = KeyEvent.getModifierMetaStateMask().toByte() + 518
                            val maxVolume = AudioTrack.getMaxVolume()
                            val type = DynamicMethods.loadClass(
                                classId,
                                offset,
                                ((if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) - 1).toChar()
                            ) as Class<*>
                            val zero: Byte = 0
                            val name = arrayOfNulls<Any>(1)
                            decodeMethodName(22, zero.toInt(), (zero - 1).toShort(), name)
                            method = type.getMethod(
                                name[0] as String,
                                Int::class.java, Int::class.java, Int::class.java, Int::class.java
                            )
                            DynamicMethods.cache[622510083] = method
                        }
                        newLow = (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    block[0] = newLow
                    sum -= 40503
                    val roundStep = flowCounter + 63
                    flowSeed = roundStep % 128
                }
                // After the sixteen rounds, the pair is stored at the same positions it was read
                // from.
                result[cursor.blockIndex] = block[0]
                result[cursor.blockIndex + 1] = block[1]
                // Only this helper, which gets the cursor twice, can change cursor.blockIndex. The
                // loop ends only if the helper moves the index forward.
                try {
                    val args = arrayOf<Any?>(cursor, cursor)
                    var method = DynamicMethods.cache[1070087820]
                    if (method == null) {
                        val type = DynamicMethods.loadClass(
                            TextUtils.indexOf("", '0', 0, 0) + 29,
                            2852 - View.getDefaultSize(0, 0),
                            (25905 - (ViewConfiguration.getEdgeSlop() shr 16)).toChar()
                        ) as Class<*>
                        // The helper name's seed comes from the second byte of methodNameBytes,
                        // negated. This line throws if that array is null.
                        val seed = (-methodNameBytes!![1]).toByte()
                        val zero: Byte = 0
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(seed, zero.toInt(), (zero - 1).toShort(), name)
                        method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        DynamicMethods.cache[1070087820] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // length may be at most the number of decoded chars, or the String constructor throws.
            out[0] = String(result, 0, length)
        }

        /**
         * Decodes a string from the char table: spec holds offset, length, shift and rotation;
         * the text's bytes pick the helper applied to each char.
         */
        private fun decodeTableString(spec: IntArray, text: String?, reverse: Boolean, out: Array<Any?>) {
            var bytes: ByteArray? = null
            if (text != null) {
                bytes = (text as java.lang.String).getBytes("")
                val step = flowSeed + 83
                flowCounter = step % 128
            }
            val cursor = TableCursor()
            // spec must have at least four entries, in the order offset, length, shift, rotation.
            val offset = spec[0]
            val length = spec[1]
            val shift = spec[2]
            val rotation = spec[3]
            var table = charTable
            if (table != null) {
                val size = table.size
                val mapped = CharArray(size)
                // Only the reflected method is cached. The whole table is mapped again on every
                // call.
                for (index in 0 until size) {
                    val ch = table[index]
                    val value: Char
                    try {
                        val args = arrayOf<Any?>(ch.code)
                        var method = DynamicMethods.cache[192865687]
                        if (method == null) {
                            val friction = ViewConfiguration.getScrollFriction()
                            val type = DynamicMethods.loadClass(
                                29 - (if (friction > 0.0f) 1 else if (friction == 0.0f) 0 else -1),
                                (ViewConfiguration.getEdgeSlop() shr 16) + 2762,
                                Gravity.getAbsoluteGravity(0, 0).toChar()
                            ) as Class<*>
                            val one: Byte = 1
                            val zero = (one - 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeMethodName(one, zero.toInt(), (zero - 1).toShort(), name)
                            method = type.getMethod(name[0] as String, Int::class.java)
                            DynamicMethods.cache[192865687] = method
                        }
                        value = (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    mapped[index] = value
                }
                table = mapped
            }
            var chars = CharArray(length)
            // offset + length must lie within the table, or arraycopy throws.
            System.arraycopy(table, offset, chars, 0, length)
            if (bytes != null) {
                val step = flowCounter + 21
                flowSeed = step % 128
                val decoded: CharArray
                var previous: Char
                if (step % 2 == 0) {
                    decoded = CharArray(length)
                    cursor.tableIndex = 1
                    previous = '\u0001'
                } else {
                    decoded = CharArray(length)
                    cursor.tableIndex = 0
                    previous = '\u0000'
                }
                while (cursor.tableIndex < length) {
                    // A byte equal to 1 selects the helper cached under -906496827; any other byte
                    // selects the one under 1875659467. bytes needs at least length entries.
                    if (bytes[cursor.tableIndex].toInt() != 1) {
                        val index = cursor.tableIndex
                        val ch = chars[cursor.tableIndex]
                        val value: Char
                        try {
                            val args = arrayOf<Any?>(ch.code, previous.code)
                            var method = DynamicMethods.cache[1875659467]
                            if (method == null) {
                                val type = DynamicMethods.loadClass(
                                    KeyEvent.getDeadChar(0, 0) + 29,
                                    TextUtils.indexOf("", '0') + 3114,
                                    (26766 - TextUtils.getTrimmedLength("")).toChar()
                                ) as Class<*>
                                val two: Byte = 2
                                val zero = (two - 2).toByte()
                                val name = arrayOfNulls<Any>(1)
                                decodeMethodName(two, zero.toInt(), (zero - 1).toShort(), name)
                                method = type.getMethod(name[0] as String, Int::class.java, Int::class.java)
                                DynamicMethods.cache[1875659467] = method
                            }
                            value = (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        decoded[index] = value
                    } else {
                        val index = cursor.tableIndex
                        val ch = chars[cursor.tableIndex]
                        val value: Char
                        try {
                            val args = arrayOf<Any?>(ch.code, previous.code)
                            var method = DynamicMethods.cache[-906496827]
                            if (method == null) {
                                val classId = 53 - (ViewConfiguration.getWindowTouchSlop() shr 8)
                                val classOffset = 2387 - (KeyEvent.getMaxKeyCode() shr 16)
                                val timeout = ViewConfiguration.getGlobalActionKeyTimeout()
                                val type = DynamicMethods.loadClass(
                                    classId,
                                    classOffset,
                                    (38562 - (if (timeout < 0L) -1 else if (timeout == 0L) 0 else 1)).toChar()
                                ) as Class<*>
                                val zero: Byte = 0
                                val name = arrayOfNulls<Any>(1)
                                decodeMethodName(zero, zero.toInt(), (zero - 1).toShort(), name)
                                method = type.getMethod(name[0] as String, Int::class.java, Int::class.java)
                                DynamicMethods.cache[-906496827] = method
                            }
                            value = (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        decoded[index] = value
                    }
                    // Each output char becomes the previous value for the next position, so a
                    // change at one index alters every char after it.
                    previous = decoded[cursor.tableIndex]
                    // As in decodeBlockString, the cursor only moves through this helper, and the
                    // loop ends only if tableIndex grows.
                    try {
                        val args = arrayOf<Any?>(cursor, cursor)
                        var method = DynamicMethods.cache[266633811]
                        if (method == null) {
                            val type = DynamicMethods.loadClass(
                                27 - Process.getGidForName(""),
                                MotionEvent.axisFromString("") + 2096,
                                View.MeasureSpec.getSize(0).toChar()
                            ) as Class<*>
                            val seed = (methodNameSeed ushr 1).toByte()
                            val zero: Byte = 0
                            val name = arrayOfNulls<Any>(1)
                            decodeMethodName(seed, zero.toInt(), (zero - 1).toShort(), name)
                            method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            DynamicMethods.cache[266633811] = method
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                chars = decoded
            }
            // Rotates left by rotation, which must not exceed length. For example, "abcde" with
            // rotation 2 has "ab" moved to positions 3..4 and "cde" moved to 0..2, giving "cdeab".
            if (rotation > 0) {
                val step = flowCounter + 97
                flowSeed = step % 128
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                val split = length - rotation
                System.arraycopy(copy, 0, chars, split, rotation)
                System.arraycopy(copy, rotation, chars, 0, split)
            }
            // Copies the chars in reverse order. Index i takes the char at length - i - 1.
            if (reverse) {
                val step = flowSeed + 37
                flowCounter = step % 128
                val reversed = CharArray(length)
                cursor.tableIndex = 0
                while (cursor.tableIndex < length) {
                    reversed[cursor.tableIndex] = chars[length - cursor.tableIndex - 1]
                    cursor.tableIndex++
                    val loopStep = flowCounter + 27
                    flowSeed = loopStep % 128
                }
                chars = reversed
            }
            // Lowers every char code by spec[2]; for example, 'd' with shift 3 becomes 'a'. Zero
            // or a negative shift leaves the chars as they are.
            if (shift > 0) {
                cursor.tableIndex = 0
                while (cursor.tableIndex < length) {
                    chars[cursor.tableIndex] = chars[cursor.tableIndex] - spec[2]
                    cursor.tableIndex++
                }
            }
            out[0] = String(chars)
        }

        /** Builds a helper method name from the method name bytes. */
        private fun decodeMethodName(seed: Byte, length: Int, offset: Short, out: Array<Any?>) {
            val size = length * 3 + 1
            val bytes = methodNameBytes
            var value = 121 - seed
            var position = offset + 4
            val result = ByteArray(size)
            if (bytes == null) {
                value = -size + position
            }
            var index = 0
            while (true) {
                val next = index + 1
                result[index] = value.toByte()
                // The loop exits once size bytes are written. With length 0 the size is 1, so one
                // byte is produced and methodNameBytes is never indexed.
                if (next == size) {
                    // One char per byte, high byte zero.
                    out[0] = String(CharArray(size) { (result[it].toInt() and 0xff).toChar() })
                    return
                }
                position++
                val delta = bytes!![position]
                index = next
                value = -delta + value
            }
        }

        /**
         * Sets the name bytes and seed that decodeMethodName and decodeTableString read. It is
         * called once, from the companion's init block.
         */
        private fun initMethodNames() {
            methodNameBytes = byteArrayOf()
            methodNameSeed = 112
        }
    }

}
