/*
 * Returns the isTransitionGroup instance held by ECDSA384 and builds error text by decoding
 * character arrays through methods found by reflection. decryptString gets its array from
 * onStop.getDrawableState, then rewrites each character through two helpers whose names come from
 * decodeBytes; their Method objects are cached in pageUp.getVerticalScrollbarTrackDrawable. The
 * init block must set tableBytes and magic before any decode runs. toggle and slot, updated on
 * each call, choose the branch getDrawableState takes.
 */
package io.unico.sdk.capture

import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import java.lang.reflect.Method
import kotlin.NotImplementedError

object prepareCamera {
    private var initValue = 0
    private var magic = 0L
    private var cursor = 0
    private var seed = 1
    private var slot = 0
    private var toggle = 1
    private var tableBytes: ByteArray? = null

    init {
        initBytes()
        initMagic()
        val test = toggle + 47
        slot = test % 128
        val ignored = test % 2
    }

    /**
     * The branch follows toggle's parity: on the first call toggle is 1, so test is 14 (even) and
     * the lookup runs; slot becomes 14 and toggle becomes 115 (odd), so a non-null instance is
     * returned.
     */
    @JvmStatic
    fun getDrawableState(): isTransitionGroup {
        val test = toggle + 13
        slot = test % 128
        if (test % 2 == 0) {
            val resolved: Any? = ECDSA384.getDrawableState(isTransitionGroup::class)
            val i = if (resolved != null) 52 else 29
            if (i != 52) {
                val simpleName = isTransitionGroup::class.simpleName
                val uptimeMillis = SystemClock.uptimeMillis()
                // Maps uptime's sign to -1, 0 or 1 and subtracts one, so a positive uptime gives
                // key 0.
                val key = (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1) - 1
                throw NotImplementedError(simpleName + decryptString("", key).intern())
            }
            val nextGuard = slot + 101
            toggle = nextGuard % 128
            if ((if (nextGuard % 2 == 0) 0 else 1) == 1) {
                if (resolved != null) {
                    return resolved as isTransitionGroup
                }
                throw NullPointerException(decryptString("", KeyEvent.keyCodeFromString("")).intern())
            } else {
                throw NullPointerException()
            }
        } else {
            ECDSA384.getDrawableState(isTransitionGroup::class)
            throw NullPointerException()
        }
    }

    // Decodes an obfuscated string through helper methods resolved and cached by reflection.
    private fun decryptString(s: String?, key: Int): String {
        val guard = seed + 23
        cursor = guard % 128
        val ignoredGuard = guard % 2
        val chars: CharArray? = if (s == null) {
            null
        } else {
            val nextGuard = seed + 77
            cursor = nextGuard % 128
            if (nextGuard % 2 != 0) {
                s.toCharArray()
                null.hashCode()
                throw NullPointerException()
            } else {
                s.toCharArray()
            }
        }
        val stop = onStop()
        // magic is combined with a fixed constant here, so initMagic must have run first.
        val decoded = onStop.getDrawableState(
            magic xor 0xC6DF1A4DD63D7407uL.toLong(), chars, key
        )
        // Entries 0 to 3 of decoded act as a repeating key and the text starts at index 4, hence
        // this start value and the four chars skipped in the result.
        stop.iAcessoBioSelfie = 4
        var failure: Throwable? = null
        while (true) {
            // Nothing else in this loop increments stop.iAcessoBioSelfie, so the second reflective
            // call is relied on to advance it.
            if (stop.iAcessoBioSelfie >= decoded.size) {
                return String(decoded, 4, decoded.size - 4)
            }
            val nextCursor = seed + 9
            cursor = nextCursor % 128
            val ignoredCursor = nextCursor % 2
            stop.setX = stop.iAcessoBioSelfie - 4
            val index = stop.iAcessoBioSelfie
            // Each char is XORed with decoded[i % 4]; for i = 6 that is decoded[2]. The helper
            // also receives the position counted from the text start (i - 4) and magic.
            val mixed =
                (decoded[stop.iAcessoBioSelfie].code xor decoded[stop.iAcessoBioSelfie % 4].code).toLong()
            val offset = stop.setX.toLong()
            val magicValue = magic
            val decodedChar = try {
                // On a cache miss the class and method name are rebuilt and the Method is stored,
                // so each key is resolved once.
                var method = pageUp.getVerticalScrollbarTrackDrawable.get(-1754741379)
                if (method == null) {
                    val target = pageUp.setX(
                        (ViewConfiguration.getTapTimeout() shr 16) + 44,
                        719 - ImageFormat.getBitsPerPixel(0),
                        (ViewConfiguration.getTapTimeout() shr 16).toChar()
                    ) as Class<*>
                    val nameOut = arrayOfNulls<Any>(1)
                    decodeBytes(0, 1, -1, nameOut)
                    method = target.getMethod(
                        nameOut[0] as String,
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType
                    )
                    pageUp.getVerticalScrollbarTrackDrawable.put(-1754741379, method)
                }
                (method as Method).invoke(null, mixed, offset, magicValue) as Char
            } catch (es: Throwable) {
                failure = es
                break
            }
            // Only indexes from 4 up are overwritten, so later steps still read the original key
            // chars.
            decoded[index] = decodedChar
            try {
                var method = pageUp.getVerticalScrollbarTrackDrawable.get(1104599672)
                if (method == null) {
                    val target = pageUp.setX(
                        (ViewConfiguration.getWindowTouchSlop() shr 8) + 28,
                        Drawable.resolveOpacity(0, 0) + 2277,
                        TextUtils.indexOf("", "").toChar()
                    ) as Class<*>
                    val nameOut = arrayOfNulls<Any>(1)
                    decodeBytes(0, 0, -1, nameOut)
                    method = target.getMethod(
                        nameOut[0] as String,
                        Any::class.java,
                        Any::class.java
                    )
                    pageUp.getVerticalScrollbarTrackDrawable.put(1104599672, method)
                }
                (method as Method).invoke(null, stop, stop)
            } catch (ex: Throwable) {
                failure = ex
                break
            }
        }
        // Reached only through break; Method.invoke wraps a helper's own exception in
        // InvocationTargetException, so the cause is thrown when present.
        val cause = failure!!.cause
        if (cause != null) {
            throw cause
        }
        throw failure
    }

    internal fun initMagic() {
        magic = 8862897468192118003L
    }

    /**
     * Builds a (1 - 4*byte1)-byte ISO-8859-1 string: the first byte is 106 - 4*byte2, and each
     * later byte subtracts tableBytes entries starting at byte3 + 5. With byte1 = 0, as in both
     * calls, the loop ends before reading tableBytes.
     */
    private fun decodeBytes(
        byte1: Byte,
        byte2: Byte,
        byte3: Byte,
        blob: Array<Any?>
    ) {
        var index = byte3 + 4
        val bs = tableBytes
        val length = 1 - byte1 * 4
        var value = 106 - byte2 * 4
        val out = ByteArray(length)
        var pos = 0
        if (bs == null) {
            value = -value + index
        }
        while (true) {
            val next = pos + 1
            out[pos] = value.toByte()
            index++
            if (next == length) {
                break
            }
            value = -bs!![index] + value
            pos = next
        }
        blob[0] = String(out, Charsets.ISO_8859_1)
    }

    /**
     * Runs first in the init block; decodeBytes dereferences tableBytes whenever it produces more
     * than one byte.
     */
    internal fun initBytes() {
        tableBytes = ByteArray(0)
        initValue = 28
    }
}
