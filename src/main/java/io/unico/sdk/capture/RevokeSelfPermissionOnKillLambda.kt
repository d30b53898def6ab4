/*
 * Supplies a CaptureComponent through a zero-argument function object: invoke calls create, which
 * looks up a CaptureDependency in DependencyRegistry and wraps it in CaptureComponentImpl. When no
 * dependency is registered, create builds an error message with decodeString and throws
 * NotImplementedError. decodeString maps each input char through methods found by reflection,
 * whose names come from decodeMethodName, and caches them in ReflectionCache.methods under fixed
 * integer keys. The companion initializer fills encodedBytes, seed and cipherKey and resets the
 * counter fields before the shared instance exists, and every method reads and updates those
 * counters.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method
import kotlin.jvm.internal.Lambda

/**
 * Extends Lambda with arity 0 and implements () -> CaptureComponent, so the shared instance can be
 * passed wherever a provider function is expected.
 */
internal class RevokeSelfPermissionOnKillLambda internal constructor() : Lambda<CaptureComponent>(0), () -> CaptureComponent {

    companion object {
        /**
         * Read only by decodeMethodName; initData sets it to an empty array, so any call that
         * indexes it beyond the first output byte would fail.
         */
        private var encodedBytes: ByteArray? = null
        private var seed: Int = 0
        /**
         * Set by initKey and combined with a fixed mask in decodeString before each per-char value
         * is XORed.
         */
        private var cipherKey: Long = 0L
        /**
         * stateA, stateB, tempX and tempY are counters shared by all calls; each use adds a
         * constant, keeps the sum modulo 128 and branches on its parity.
         */
        private var stateA: Int = 0
        private var stateB: Int = 1
        private var tempX: Int = 0
        private var tempY: Int = 1

        @JvmField
        val instance: RevokeSelfPermissionOnKillLambda

        /**
         * Order matters: data and key are set before the instance is created, so decodeString sees
         * a ready cipherKey.
         */
        init {
            initData()
            stateA = 0
            stateB = 1
            tempX = 0
            tempY = 1
            initKey()
            instance = RevokeSelfPermissionOnKillLambda()
            // With tempY reset to 1, i is 34, so tempX becomes 34 and the even branch skips the
            // division.
            val i = tempY + 33
            tempX = i % 128
            if (i % 2 != 0) {
                val unused = 25 / 0
            }
        }

        internal fun initData() {
            encodedBytes = byteArrayOf()
            seed = 135
        }

        internal fun initKey() {
            cipherKey = 182828350841872247L
        }

        // Decodes an obfuscated string; the result is stored in os[0]
        private fun decodeString(s: String?, key: Int, os: Array<Any?>) {
            // A null s throws here, before os is touched.
            val chars = s!!.toCharArray()
            val state = DecodeState()
            state.key = key
            val length = chars.size
            val ls = LongArray(length)
            state.index = 0
            while (state.index < chars.size) {
                val index = state.index
                val c = chars[state.index]
                val value = try {
                    // On a cache miss the class is loaded, the method name is built, and the
                    // Method is stored so later chars skip the lookup.
                    var method = ReflectionCache.methods.get(-1189392097)
                    if (method == null) {
                        val nanos = SystemClock.elapsedRealtimeNanos()
                        val packed = ExpandableListView.getPackedPositionForGroup(0)
                        val cls = ReflectionCache.loadClass(
                            (if (nanos < 0L) -1 else if (nanos == 0L) 0 else 1) + 26,
                            2633 - (if (packed < 0L) -1 else if (packed == 0L) 0 else 1),
                            (TextUtils.indexOf("", '0', 0, 0) + 1).toChar()
                        ) as Class<*>
                        val names = arrayOfNulls<Any>(1)
                        decodeMethodName(0, 0, 0, names)
                        method = cls.getMethod(names[0] as String, Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                        ReflectionCache.methods.put(-1189392097, method)
                    }
                    (method as Method).invoke(null, c.code, state, state) as Long
                } catch (e: Throwable) {
                    // Reflection wraps thrown exceptions, so the cause is rethrown to surface the
                    // original error.
                    throw e.cause ?: e
                }
                ls[index] = value xor (cipherKey xor 0xb1197bfa120771aaUL.toLong())
                // The loop never increments state.index itself; it advances only if this reflected
                // call changes state, so the loop ends through that call.
                try {
                    var method = ReflectionCache.methods.get(-731638236)
                    if (method == null) {
                        val cls = ReflectionCache.loadClass(
                            (ViewConfiguration.getScrollBarSize() shr 8) + 46,
                            Color.green(0) + 2716,
                            (45117 - KeyEvent.keyCodeFromString("")).toChar()
                        ) as Class<*>
                        val names = arrayOfNulls<Any>(1)
                        decodeMethodName(0, 1, 0, names)
                        method = cls.getMethod(names[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methods.put(-731638236, method)
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Second pass turns each long into a char by keeping its low 16 bits through
            // toInt().toChar().
            val cs = CharArray(length)
            state.index = 0
            val i = stateA + 89
            stateB = i % 128
            while (state.index < chars.size) {
                val i2 = stateA + 55
                stateB = i2 % 128
                // Both branches store the same char and call the same cached method; they differ
                // only in the values used to locate the class on a cache miss.
                if (i2 % 2 != 0) {
                    cs[state.index] = ls[state.index].toInt().toChar()
                    try {
                        var method = ReflectionCache.methods.get(-731638236)
                        if (method == null) {
                            val cls = ReflectionCache.loadClass(
                                Color.red(0) + 46,
                                2716 - (ViewConfiguration.getTapTimeout() shr 16),
                                (Color.green(0) + 45117).toChar()
                            ) as Class<*>
                            val names = arrayOfNulls<Any>(1)
                            decodeMethodName(0, 1, 0, names)
                            method = cls.getMethod(names[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methods.put(-731638236, method)
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                } else {
                    cs[state.index] = ls[state.index].toInt().toChar()
                    try {
                        var method = ReflectionCache.methods.get(-731638236)
                        if (method == null) {
                            val cls = ReflectionCache.loadClass(
                                46 - (android.os.Process.myPid() shr 22),
                                Color.argb(0, 0, 0, 0) + 2716,
                                (45116 - MotionEvent.axisFromString("")).toChar()
                            ) as Class<*>
                            val names = arrayOfNulls<Any>(1)
                            decodeMethodName(0, 1, 0, names)
                            method = cls.getMethod(names[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methods.put(-731638236, method)
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    val unused = 53 / 0
                }
            }
            val result = String(cs)
            val i2 = stateB + 41
            stateA = i2 % 128
            // os[0] is written only when stateB + 41 is even; otherwise NullPointerException is
            // thrown and os keeps its old content.
            if (i2 % 2 == 0) {
                os[0] = result
                return
            }
            throw NullPointerException()
        }

        // Builds a reflective method name from the encoded bytes; the result is stored in os[0]
        private fun decodeMethodName(i: Int, b: Byte, b1: Byte, os: Array<Any?>) {
            // start is the first output byte, size is b1 * 3 + 1, and value starts as the index of
            // the first step in encodedBytes; with b1 0, size is 1, so only out[0] = start is
            // written and encodedBytes is never indexed.
            val start = b + 67
            val size = b1 * 3 + 1
            var value = 4 - i * 2
            val bs = encodedBytes
            val out = ByteArray(size)
            val last = size - 1
            run decode@{
                var step: Int
                var next: Int
                var pos: Int
                // With no byte table, the loop begins at out[0] and uses start itself as the first
                // step.
                if (bs == null) {
                    step = start
                    next = 0
                    pos = value
                } else {
                    out[0] = start.toByte()
                    next = 1
                    if (0 == last) {
                        return@decode
                    }
                    step = bs[value].toInt()
                    pos = value
                    value = start
                }
                // Each pass subtracts the current step from a running value, stores its low byte
                // and reads the next step from the table, stopping once the last slot is filled.
                while (true) {
                    pos++
                    val current = next
                    value -= step
                    out[current] = value.toByte()
                    next = current + 1
                    if (current == last) {
                        break
                    }
                    step = bs!![pos].toInt()
                }
            }
            // Each byte becomes one char with a zero high byte
            os[0] = String(CharArray(out.size) { (out[it].toInt() and 0xff).toChar() })
        }
    }

    override fun invoke(): CaptureComponent {
        // After the initializer tempX is 34, so i is 113, which is odd: create's result is
        // returned and tempY ends as (34 + 95) % 128 = 1.
        val i = tempX + 79
        tempY = i % 128
        if (i % 2 != 0) {
            val component = create()
            val i1 = tempX + 95
            tempY = i1 % 128
            return component
        }
        create()
        throw NullPointerException()
    }

    fun create(): CaptureComponent {
        // A registered dependency short-circuits the error path; only a null lookup reaches the
        // message decoding below.
        val dependency = DependencyRegistry.lookup(CaptureDependency::class)
        if (dependency != null) {
            return CaptureComponentImpl(dependency)
        }
        val simpleName = CaptureDependency::class.simpleName
        val key = TextUtils.getTrimmedLength("") + 56081
        val os = arrayOfNulls<Any>(1)
        decodeString("", key, os)
        // The message joins the dependency's simple name with the decoded text, interned so equal
        // messages share one String.
        throw NotImplementedError(simpleName + (os[0] as String).intern())
    }
}
