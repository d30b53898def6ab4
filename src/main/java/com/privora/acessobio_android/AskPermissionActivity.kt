/*
 * Shows a transient activity that checks one runtime permission, asks for it through the system
 * dialog when it is missing, and then calls a reflectively resolved no-argument `setY` on a target
 * object passed to `start`, finishing itself afterwards. The target lives in static companion
 * state, so `start` must store it before the activity is created, and both the direct path and the
 * permission-result path read it from there. Permission names come from `decode`, which transforms
 * chars in pairs over 16 rounds by calling helper methods that are resolved by reflection and
 * cached under integer keys. Two counters are advanced on most calls, and their parity chooses
 * between paired branches.
 */
package com.privora.acessobio_android

import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.PointF
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import io.unico.sdk.capture.CaptureClassResolver
import io.unico.sdk.capture.CipherClassResolver
import io.unico.sdk.capture.CipherPosition
import java.lang.reflect.Method

/**
 * Launched through `start` and sets no content view. It stays open only while the permission
 * dialog is pending, and calls `finish()` after the target has been handled on either path.
 */
class AskPermissionActivity : AppCompatActivity() {
    /**
     * Single-entry array passed to `requestPermissions`. Its entry is built by `decode` and
     * interned when each instance is constructed.
     */
    private val permissions =
        arrayOf((decode("", 41 - ExpandableListView.getPackedPositionType(0L))[0] as String).intern())

    override fun onCreate(savedInstanceState: Bundle?) {
        // The instrumentation agent is told about creation before `super` runs, the same order
        // every lifecycle override below keeps.
        InstrumentationCallbacks.onCreateCalled(this, savedInstanceState)
        // Both parities call `super.onCreate` and then `checkPermissionAndRun`, so the permission
        // flow starts on every creation.
        val step = stateB + 117
        stateA = step % 128
        if (step % 2 == 0) {
            super.onCreate(savedInstanceState)
            checkPermissionAndRun()
        } else {
            super.onCreate(savedInstanceState)
            checkPermissionAndRun()
            throw ArithmeticException("/ by zero")
        }
    }

    /**
     * If the permission is missing, asks for it and returns, leaving the activity open for
     * `onRequestPermissionsResult`. Otherwise it calls the target at once and finishes.
     */
    private fun checkPermissionAndRun() {
        val step = stateA + 79
        stateB = step % 128
        if (step % 2 == 0) {
            if ((ContextCompat.checkSelfPermission(
                    this,
                    (decode("", 12.shr(View.getDefaultSize(0, 0)))[0] as String).intern()
                ) == PackageManager.PERMISSION_GRANTED).not()
            ) {
                // Request code 1 is the value `onRequestPermissionsResult` tests for. Changing one
                // without the other would leave the dialog's answer unhandled.
                ActivityCompat.requestPermissions(this, permissions, 1)
                val done = stateA + 25
                stateB = done % 128
                return
            }
        } else {
            if ((ContextCompat.checkSelfPermission(
                    this,
                    (decode("", 41 + View.getDefaultSize(0, 0))[0] as String).intern()
                ) == PackageManager.PERMISSION_GRANTED).not()
            ) {
                ActivityCompat.requestPermissions(this, permissions, 1)
                val done = stateA + 25
                stateB = done % 128
                return
            }
        }
        // Read once from static state. When it is null, nothing is invoked and the activity just
        // finishes.
        val target = pendingTarget
        run {
            if (target != null) {
                val targetStep = stateB + 45
                stateA = targetStep % 128
                try {
                    if (targetStep % 2 == 0) {
                        // `-201692338` is the shared cache key for `setY` at all four lookup
                        // sites, so whichever site runs first resolves the method and the others
                        // reuse it.
                        var method = CaptureClassResolver.cache.get(-201692338)
                        if (method == null) {
                            // `complexToFraction(0, ...)` is 0, so the first argument is char 0.
                            // `indexOf` on an empty string returns -1, which makes the second
                            // argument 61.
                            val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                            method = (CaptureClassResolver.resolve(
                                (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1).toChar(),
                                TextUtils.indexOf("", '0', 0) + 62,
                                ViewConfiguration.getPressedStateDuration() shr 16
                            ) as Class<*>).getMethod("setY")
                            CaptureClassResolver.cache.put(-201692338, method)
                        }
                        (method as Method).invoke(target)
                        return@run
                    }
                    var method = CaptureClassResolver.cache.get(-201692338)
                    if (method == null) {
                        // A positive zoom-controls timeout adds 1 to 60, giving the same second
                        // argument, 61, as the other branch.
                        val deadChar = KeyEvent.getDeadChar(0, 0).toChar()
                        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                        method = (CaptureClassResolver.resolve(
                            deadChar,
                            (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1) + 60,
                            ViewConfiguration.getScrollDefaultDelay() shr 16
                        ) as Class<*>).getMethod("setY")
                        CaptureClassResolver.cache.put(-201692338, method)
                    }
                    (method as Method).invoke(target)
                } catch (e: Throwable) {
                    // Unwraps the `InvocationTargetException` from `invoke`, so callers see the
                    // target's own exception. If there is no cause, the original throwable is
                    // rethrown.
                    throw e.cause ?: e
                }
                throw ArithmeticException("/ by zero")
            }
        }; finish()
        // Runs after `finish()`, so it only updates the shared counter and does not affect the
        // finished activity.
        val done = stateA + 25
        stateB = done % 128
    }

    override
    /**
     * Handles only request code 1, and `grantResults` is not read, so the target is called after
     * any answer to that request. The activity finishes whenever no exception escapes.
     */
    fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Advances `stateA` before delegating to `super`, like the other entry points.
        val step = stateB + 47
        stateA = step % 128
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        run {
            if (requestCode == 1) {
                // Read fresh here rather than from `checkPermissionAndRun`, because that call
                // returned before reaching the target.
                val target = pendingTarget
                if (target != null) {
                    val targetStep = stateB + 95
                    stateA = targetStep % 128
                    try {
                        if (targetStep % 2 == 0) {
                            var method = CaptureClassResolver.cache.get(-201692338)
                            if (method == null) {
                                // `lastIndexOf` on an empty string returns -1, so the first
                                // argument is char 0 and the third is 0. Any long-press timeout
                                // below 65536 ms shifts to 0, which leaves 61.
                                method = (CaptureClassResolver.resolve(
                                    (TextUtils.lastIndexOf("", '0') + 1).toChar(),
                                    61 - (ViewConfiguration.getLongPressTimeout() shr 16),
                                    TextUtils.indexOf("", '0', 0, 0) + 1
                                ) as Class<*>).getMethod("setY")
                                CaptureClassResolver.cache.put(-201692338, method)
                            }
                            (method as Method).invoke(target)
                            return@run
                        }
                        var method = CaptureClassResolver.cache.get(-201692338)
                        if (method == null) {
                            // A positive scroll friction gives 1 - 1 = 0 for the first argument.
                            // `getDefaultSize(0, 0)` returns its size argument for an unspecified
                            // spec, so the third argument is 0.
                            val scrollFriction = ViewConfiguration.getScrollFriction()
                            method = (CaptureClassResolver.resolve(
                                ((if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) - 1).toChar(),
                                61 - (ViewConfiguration.getFadingEdgeLength() shr 16),
                                View.getDefaultSize(0, 0)
                            ) as Class<*>).getMethod("setY")
                            CaptureClassResolver.cache.put(-201692338, method)
                        }
                        (method as Method).invoke(target)
                    } catch (e: Throwable) {
                        // Same unwrapping as in `checkPermissionAndRun`, keeping the target's own
                        // exception type.
                        throw e.cause ?: e
                    }
                    throw ArithmeticException("/ by zero")
                }
            }
        }; finish()
    }

    /**
     * All state here is static, so it is shared by every instance and every launch within the
     * process.
     */
    companion object {
        /**
         * Exposed to Java as a static field. The request and result paths compare against the
         * literal 1, not this field.
         */
        @JvmField
        public var REQUEST_PERMISSION_CODE = 1
        /**
         * Overwritten on every `start`, including with null when no target is given.
         */
        private var pendingTarget: Any? = null
        /**
         * Byte table read by `decodeName` past its first byte, with `!!`.
         */
        private var buffer: ByteArray? = null
        private var bufferSeed = 0

        // Counters that steer the opaque branches
        private var decodeStateA = 0
        private var decodeStateB = 1
        /**
         * Every update stores (other counter + constant) % 128, and both counters start
         * non-negative, so values stay in 0..127. Parity is taken from the sum before the modulo.
         */
        private var stateA = 0
        private var stateB = 1

        /**
         * Key chars read by each round of `decode`. `initKeys` assigns these same values again.
         */
        private var keyChar1 = 40301.toChar()
        private var keyChar3 = 57622.toChar()
        private var keyChar2 = 15260.toChar()
        private var keyChar0 = 43502.toChar()

        /**
         * Runs when the companion is first initialized, which happens before any `decode` call. It
         * prepares the byte table first and then resets the keys.
         */
        init {
            initBuffer()
            initKeys()
            val step = stateA + 15
            stateB = step % 128
        }

        /**
         * The target must be stored before `startActivity`, because the new activity reads it from
         * static state during `onCreate`.
         */
        internal fun start(
            context: android.content.Context,
            customerTarget: Any? = null
        ) {
            pendingTarget = customerTarget
            val intent = android.content.Intent(
                context,
                AskPermissionActivity::class.java
            )
            context.startActivity(intent)
            val step = stateB + 105
            stateA = step % 128
        }

        // Decodes an obfuscated string two chars at a time over 16 rounds; the round helpers are looked up reflectively.
        @JvmStatic
        private fun decode(obj: String, length: Int): Array<Any?> {
            // Counter bookkeeping only; `obj` and `length` alone decide the output.
            val start = decodeStateA + 5
            decodeStateB = start % 128
            // Chars are read in pairs at `index` and `index + 1`, so `obj` must have even length.
            val encoded = obj.toCharArray()
            // The index lives in a `CipherPosition` because the helper cached under key 1070087820
            // advances it. The loop makes progress only through that call.
            val position = CipherPosition()
            val decoded = CharArray(encoded.size)
            position.index = 0
            val block = CharArray(2)
            while (true) {
                if (position.index >= encoded.size) {
                    // Keeps the first `length` chars of the output, so `length` may not exceed the
                    // input size.
                    val result = String(decoded, 0, length)
                    val end = decodeStateB + 111
                    decodeStateA = end % 128
                    if (end % 2 == 0) {
                        return arrayOf<Any?>(result)
                    }
                    throw NullPointerException()
                }
                block[0] = encoded[position.index]
                block[1] = encoded[position.index + 1]
                val blockStep = decodeStateA + 79
                decodeStateB = blockStep % 128
                // `sum` drops by 40503 each round. For example, it goes from 58224 to 17721 after
                // round one and to -22782 after round two.
                var sum = 58224
                var round = 0
                while (round < 16) {
                    val roundStep = decodeStateA + 83
                    decodeStateB = roundStep % 128
                    val right = block[1]
                    val left = block[0]
                    // The XOR with the long constant is narrowed first to `Int` and then to
                    // `Char`, so only the low 16 bits reach the sum.
                    val mixed = (left.code + sum) xor
                            ((left.code shl 4) + (keyChar2.code.toLong() xor -0x33DA4CD004EC6FBL).toInt().toChar().code)
                    val shifted = left.code ushr 5
                    val key = keyChar0
                    // The helper takes four ints in the order right half, mixed value, shifted
                    // left half, key, and returns a char that replaces `block[1]`.
                    val first = try {
                        val args = arrayOfNulls<Any>(4)
                        args[3] = key.code
                        args[2] = shifted
                        args[1] = mixed
                        args[0] = right.code
                        var method = CipherClassResolver.cache.get(622510083)
                        if (method == null) {
                            val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                            val cipherClass = CipherClassResolver.resolve(
                                44 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1),
                                517 - TextUtils.indexOf("", "", 0, 0),
                                (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar()
                            ) as Class<*>
                            val b: Byte = 0
                            val b1 = (b + 1).toByte()
                            // With `count` 0, `decodeName` builds a one-char name and returns
                            // before reading the table.
                            val name = decodeName(b.toShort(), b1.toInt(), (b1 - 1).toByte())
                            method = cipherClass.getMethod(
                                name[0] as String,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            CipherClassResolver.cache.put(622510083, method)
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // Each round updates one half from the other. The new right half then feeds
                    // the second helper call, whose result becomes the new left half.
                    block[1] = first
                    val other = block[0]
                    val mixed2 = (first.code + sum) xor
                            ((first.code shl 4) + (keyChar1.code.toLong() xor -0x33DA4CD004EC6FBL).toInt().toChar().code)
                    val shifted2 = first.code ushr 5
                    val key2 = keyChar3
                    val second = try {
                        val args = arrayOfNulls<Any>(4)
                        args[3] = key2.code
                        args[2] = shifted2
                        args[1] = mixed2
                        args[0] = other.code
                        var method = CipherClassResolver.cache.get(622510083)
                        if (method == null) {
                            val pointLength = PointF.length(0.0f, 0.0f)
                            val cipherClass = CipherClassResolver.resolve(
                                (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1) + 44,
                                ExpandableListView.getPackedPositionType(0L) + 517,
                                (TextUtils.lastIndexOf("", '0') + 1).toChar()
                            ) as Class<*>
                            val b: Byte = 0
                            val b1 = (b + 1).toByte()
                            val name = decodeName(b.toShort(), b1.toInt(), (b1 - 1).toByte())
                            method = cipherClass.getMethod(
                                name[0] as String,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            CipherClassResolver.cache.put(622510083, method)
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    block[0] = second
                    sum -= 40503
                    round++
                }
                // The transformed pair is written back at the positions it was read from, so
                // output and input line up.
                decoded[position.index] = block[0]
                decoded[position.index + 1] = block[1]
                // The position object is passed as both arguments. The cached helper advances
                // `index` for the next pair.
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = position
                    args[0] = position
                    var method = CipherClassResolver.cache.get(1070087820)
                    if (method == null) {
                        val first = 28 - (ViewConfiguration.getLongPressTimeout() shr 16)
                        val second = TextUtils.indexOf("", '0', 0, 0) + 2853
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        val cipherClass = CipherClassResolver.resolve(
                            first,
                            second,
                            ((if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 25904).toChar()
                        ) as Class<*>
                        val b: Byte = 0
                        val b1 = b
                        // Called as `decodeName(0, 0, 0)`: one char, and the table is never read.
                        val name = decodeName(b.toShort(), b1.toInt(), b1)
                        method = cipherClass.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        CipherClassResolver.cache.put(1070087820, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
        }

        // Builds a reflective member name from the byte table.
        @JvmStatic
        private fun decodeName(shift: Short, base: Int, count: Byte): Array<Any?> {
            // The first table read is at `offset` 4 - 2 * shift, because `offset` is incremented
            // before each read. `size` is 3 * count + 1. For example, count 1 reads table entries
            // 4, 5 and 6 to make four bytes.
            var offset = 3 - shift * 2
            val size = count * 3 + 1
            var value = 100 - base
            val table = buffer
            val bytes = ByteArray(size)
            var index = -1
            val last = size - 1
            if (table == null) {
                value += -last
                index = -1
            }
            while (true) {
                index++
                bytes[index] = value.toByte()
                offset++
                if (index == last) {
                    // Each byte widens to a char with a zero high byte, as String(bytes, 0) does
                    return arrayOf<Any?>(String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() }))
                }
                // Each following byte is the previous value minus the next table byte.
                value += -table!![offset]
            }
        }

        @JvmStatic
        private fun initKeys() {
            // Assigns the same values as the field declarations, so calling this again leaves the
            // keys unchanged.
            keyChar0 = 43502.toChar()
            keyChar1 = 40301.toChar()
            keyChar2 = 15260.toChar()
            keyChar3 = 57622.toChar()
        }

        @JvmStatic
        private fun initBuffer() {
            // Replaces any earlier table with an empty one.
            buffer = ByteArray(0)
            bufferSeed = 250
        }
    }

    /**
     * Reports the resume to the agent before delegating.
     */
    override fun onResume() {
        InstrumentationCallbacks.onResumeCalled(this)
        super.onResume()
    }


    override fun onStop() {
        InstrumentationCallbacks.onStopCalled(this)
        super.onStop()
    }


    override fun onPause() {
        InstrumentationCallbacks.onPauseCalled(this)
        super.onPause()
    }


    override fun onStart() {
        InstrumentationCallbacks.onStartCalled(this)
        super.onStart()
    }

    /**
     * The agent sees every touch event first, and the result from `super` is returned unchanged.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        InstrumentationCallbacks.dispatchTouchEventCalled(this, ev)
        return super.dispatchTouchEvent(ev)
    }


    /**
     * Reports the configuration change, then lets the framework apply it.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        InstrumentationCallbacks.onConfigurationChangedCalled(this, newConfig)
        super.onConfigurationChanged(newConfig)
    }


    /**
     * Reports the destruction. The static target is not cleared here and stays until the next
     * `start`.
     */
    override fun onDestroy() {
        InstrumentationCallbacks.onDestroyCalled(this)
        super.onDestroy()
    }

    /**
     * Reports the restart before `super`, like the other lifecycle overrides.
     */
    override fun onRestart() {
        InstrumentationCallbacks.onRestartCalled(this)
        super.onRestart()
    }

}
