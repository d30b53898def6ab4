/*
 * Resolves the registered SdkDependency from ServiceLocator and returns it cast to
 * SdkDependencyImpl, acting as a zero-argument function whose invoke delegates to
 * resolveDependency. When nothing is registered, the thrown error's message gets a suffix produced
 * by decrypt. decrypt slices a char table and passes chars through static methods that it loads by
 * reflection, names with buildName and caches in ReflectionCache.methodCache, then optionally
 * rotates, reverses and shifts them. The mutable counters are shared by all calls and kept in
 * 0..127 by modulo 128. Key bytes must be set before any decrypt call, because buildName reads
 * them.
 */
package com.privora.acessobio_android.onboarding

import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import io.unico.sdk.capture.CharCursor
import io.unico.sdk.capture.ReflectionCache
import io.unico.sdk.capture.SdkDependency
import io.unico.sdk.capture.SdkDependencyImpl
import io.unico.sdk.capture.ServiceLocator
import java.lang.reflect.Method
import kotlin.jvm.internal.Lambda

/**
 * A singleton, so the counters and tables below are shared by every caller of invoke.
 */
object SdkDependencyProvider : Lambda<Any?>(0), () -> Any? {
    /**
     * decrypt maps this whole table char by char before copying its slice.
     */
    private var encryptedChars: CharArray? = null
    /**
     * buildName reads these bytes, starting at index offsetFactor * 2 + 4.
     */
    private var keyBytes: ByteArray? = null
    private var keySeed: Int = 0
    /**
     * stateA and stateB are updated by decrypt: stateA is derived from stateB plus a constant, and
     * the subtract loop writes stateB back from stateA.
     */
    private var stateA: Int = 0
    private var stateB: Int = 1
    /**
     * hintState and xState feed each other: resolveDependency writes xState from hintState, and
     * invoke writes hintState from xState.
     */
    private var hintState: Int = 0
    private var xState: Int = 1

    init {
        // initKeys runs first so that keyBytes is non-null before decrypt can reach buildName.
        initKeys()
        stateA = 0
        stateB = 1
        hintState = 0
        xState = 1
        initEncryptedChars()
        // After init, hintState is (1 + 93) % 128 = 94.
        val i = xState + 93
        hintState = i % 128
    }

    /**
     * Looks up the SdkDependency registration; a non-null result must be an SdkDependencyImpl, or
     * the cast throws ClassCastException.
     */
    fun resolveDependency(): SdkDependencyImpl {
        val entry = hintState + 85
        xState = entry % 128
        val dependency = ServiceLocator.resolve(SdkDependency::class)
        if (dependency != null) {
            val resolved = dependency as SdkDependency as SdkDependencyImpl
            val check = hintState + 103
            xState = check % 128
            if (check % 2 != 0) {
                return resolved
            }
            throw NullPointerException()
        }
        // With no registration, the error message joins the interface's simple name with the
        // string that decrypt writes into suffix[0]; intern returns the pooled copy of that
        // string.
        val simpleName = SdkDependency::class.simpleName
        val suffix = arrayOfNulls<Any>(1)
        decrypt("", intArrayOf(), false, suffix)
        throw NotImplementedError(simpleName + (suffix[0] as String).intern())
    }

    /**
     * Trace from the initial xState of 1: entry is 102 and even, so hintState becomes 102 and
     * resolveDependency runs. There, xState becomes 187 % 128 = 59 and check is 205, which is odd,
     * so the instance is returned. Back here, check is 59 + 33 = 92, which is even, so invoke
     * returns the dependency.
     */
    override fun invoke(): Any? {
        val entry = xState + 101
        hintState = entry % 128
        if (entry % 2 == 0) {
            val dependency = resolveDependency()
            val check = xState + 33
            hintState = check % 128
            if (check % 2 != 0) {
                val zero = 0
                82 / zero
                return dependency
            }
            return dependency
        }
        resolveDependency()
        throw NullPointerException()
    }

    // Decodes a string from the encrypted char table; the char transforms are looked up reflectively.
    private fun decrypt(text: String?, params: IntArray, reversed: Boolean, results: Array<Any?>) {
        var base = stateB
        val entry = base + 27
        stateA = entry % 128
        if (entry % 2 != 0) {
            throw NullPointerException()
        }
        // Encoded as ISO-8859-1, so each char of text gives one byte, and each byte picks the
        // transform for that position: a byte of 1 selects one method, any other value selects
        // another.
        var bytes: ByteArray? = null
        if (text != null) {
            base += 125
            stateA = base % 128
            if (base % 2 != 0) {
                text.toByteArray(Charsets.ISO_8859_1)
                throw NullPointerException()
            }
            bytes = text.toByteArray(Charsets.ISO_8859_1)
        }
        val cursor = CharCursor()
        // params must hold at least four ints: table offset, slice length, the amount subtracted
        // from each char, and the rotation count.
        val offset = params[0]
        val length = params[1]
        val subtract = params[2]
        val rotation = params[3]
        var table = encryptedChars
        if (table != null) {
            val mapped = CharArray(table.size)
            for (n in table.indices) {
                val c = table[n]
                mapped[n] = try {
                    // The method is looked up once under its cache key, and later chars and later
                    // calls reuse it.
                    var method: Any? = ReflectionCache.methodCache.get(192865687)
                    if (method == null) {
                        val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
                        val zoomTimeout = ViewConfiguration.getZoomControlsTimeout()
                        val target = ReflectionCache.loadClass(
                            packedPosition.compareTo(0L) + 28,
                            zoomTimeout.compareTo(0L) + 2761,
                            (Process.myPid() shr 22).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        buildName(1, 0, 0, name)
                        method = target.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache.put(192865687, method)
                    }
                    (method as Method).invoke(null, c.code) as Char
                } catch (e: Throwable) {
                    // Unwraps the InvocationTargetException from Method.invoke so the invoked
                    // method's own exception propagates; the exception is rethrown unchanged when
                    // it has no cause.
                    throw e.cause ?: e
                }
            }
            table = mapped
        }
        var chars = CharArray(length)
        // offset + length must lie within the table, otherwise System.arraycopy throws
        // IndexOutOfBoundsException.
        System.arraycopy(table, offset, chars, 0, length)
        if (bytes != null) {
            val counter = stateB + 91
            stateA = counter % 128
            val out = CharArray(length)
            var key = '\u0000'
            cursor.index = 0
            // Positions are decoded in order because each output char depends on the previous one
            // through key. This loop has no increment of its own: cursor.index advances only
            // through the reflective call made after each char.
            while (cursor.index < length) {
                if (bytes[cursor.index].toInt() == 1) {
                    val index = cursor.index
                    val source = chars[cursor.index]
                    out[index] = try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = key.code
                        args[0] = source.code
                        var method: Any? = ReflectionCache.methodCache.get(-906496827)
                        if (method == null) {
                            val target = ReflectionCache.loadClass(
                                53 - TextUtils.indexOf("", "", 0),
                                2387 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                                (38562 - SystemClock.elapsedRealtimeNanos().compareTo(0L)).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            buildName(0, 0, 0, name)
                            method = target.getMethod(
                                name[0] as String,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.methodCache.put(-906496827, method)
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                } else {
                    val index = cursor.index
                    val source = chars[cursor.index]
                    out[index] = try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = key.code
                        args[0] = source.code
                        var method: Any? = ReflectionCache.methodCache.get(1875659467)
                        if (method == null) {
                            val target = ReflectionCache.loadClass(
                                (ViewConfiguration.getDoubleTapTimeout() shr 16) + 29,
                                TextUtils.indexOf("", '0', 0, 0) + 3114,
                                (26767 - SystemClock.currentThreadTimeMillis().compareTo(-1L)).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            buildName(2, 0, 0, name)
                            method = target.getMethod(
                                name[0] as String,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.methodCache.put(1875659467, method)
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                key = out[cursor.index]
                // The two-argument method receives the same cursor for both parameters, and the
                // loop needs it to advance cursor.index in order to end.
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = cursor
                    args[0] = cursor
                    var method: Any? = ReflectionCache.methodCache.get(266633811)
                    if (method == null) {
                        val target = ReflectionCache.loadClass(
                            SystemClock.currentThreadTimeMillis().compareTo(-1L) + 27,
                            2095 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                            (ViewConfiguration.getLongPressTimeout() shr 16).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        buildName(56, 0, 0, name)
                        method = target.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(266633811, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            chars = out
        }
        // Rotates left by rotation, which must not exceed length. For example, with length 5 and
        // rotation 2, "abcde" becomes "cdeab".
        if (rotation > 0) {
            val copy = CharArray(length)
            System.arraycopy(chars, 0, copy, 0, length)
            val split = length - rotation
            System.arraycopy(copy, 0, chars, split, rotation)
            System.arraycopy(copy, rotation, chars, 0, split)
        }
        val result: CharArray
        // Reversal runs after rotation, so "cdeab" would become "baedc".
        if (reversed) {
            result = CharArray(length)
            cursor.index = 0
            while (cursor.index < length) {
                result[cursor.index] = chars[length - cursor.index - 1]
                cursor.index++
            }
        } else {
            result = chars
        }
        // Subtraction comes last, and Char minus Int yields a Char, so 'd' with params[2] = 3
        // becomes 'a'.
        if (subtract > 0) {
            cursor.index = 0
            while (cursor.index < length) {
                val before = stateB + 95
                stateA = before % 128
                result[cursor.index] = result[cursor.index] - params[2]
                cursor.index++
                val after = stateA + 71
                stateB = after % 128
            }
        }
        // The decoded text is returned through results[0], not as a return value.
        results[0] = String(result)
    }

    private fun initEncryptedChars() {
        encryptedChars = CharArray(0)
    }

    // Builds a reflective method name from the key bytes.
    private fun buildName(seed: Int, lengthFactor: Byte, offsetFactor: Byte, results: Array<Any?>) {
        // At every call in this object both factors are 0, so size is 1 and the loop stores only
        // the first byte, 121 - seed, before returning without reading keyBytes.
        val size = lengthFactor * 4 + 1
        var value = 121 - seed
        val key = keyBytes
        var position = offsetFactor * 2 + 4
        val bArr = ByteArray(size)
        var i5 = -1
        val last = size - 1
        // Without key bytes, the first value is offset by the start position and the read position
        // moves on by one.
        if (key == null) {
            value += position
            position++
            i5 = -1
        }
        while (true) {
            i5++
            bArr[i5] = value.toByte()
            // Returns after the last byte; ISO-8859-1 maps each byte to exactly one char.
            if (i5 == last) {
                results[0] = String(bArr, Charsets.ISO_8859_1)
                return
            }
            // Each following byte is a running sum of the previous value and the next key byte,
            // and toByte keeps only its low 8 bits.
            value += key!![position]
            position++
        }
    }

    private fun initKeys() {
        // Sets an empty key array and a keySeed of 92; init calls this before anything else.
        keyBytes = ByteArray(0)
        keySeed = 92
    }
}
