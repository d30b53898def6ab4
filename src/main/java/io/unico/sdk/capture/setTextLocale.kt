/*
 * Builds and sends one request from a fetched value. iAcessoBioSelfie fetches through getObbDir
 * and uses the response text as a token. It then extends a builder started from setY's base URL
 * with a decoded name, a one-entry map holding the token, and a body made from every
 * isChildrenDrawnWithCacheEnabled value, and executes it. Every fixed string comes from one of the
 * two decode routines. Each routine rebuilds text char by char through helper methods that are
 * looked up by reflection once and then cached in pageUp.getVerticalScrollbarTrackDrawable under
 * fixed integer keys.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.os.Process
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import java.lang.reflect.Method

class setTextLocale(
    private val iAcessoBioSelfie: notify,
    private val setY: ensureContentInsets,
    private val getObbDir: capturePicture
) : evaluateJavascript(), setForegroundTintBlendMode {
    /**
     * The whole chain runs inside safeCall, and the lambda's value is the executed response cast
     * to requestDragAndDropPermissions.
     */
    override suspend fun iAcessoBioSelfie(value: String): removeOnConfigurationChangedListener<requestDragAndDropPermissions> {
        return safeCall {
            val response = getObbDir.fetch(value)
            // The fetched response's text becomes the value of the single map entry added below.
            val token = response.textOrEmpty()
            val base = iAcessoBioSelfie.set(setY.baseUrl())
            // The length argument comes at runtime from ViewConfiguration.getScrollDefaultDelay()
            // shifted right by 16, plus one. intern() returns the pooled instance of the decoded
            // text.
            val named = base.add(
                RequestStrings.decode("", (ViewConfiguration.getScrollDefaultDelay() shr 16) + 1).intern()
            )
            // compareTo against 0L yields only -1, 0 or 1, so that is the length passed to decode
            // for the map key.
            val withToken = named.set(
                mutableMapOf(
                    RequestStrings.decode("", ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L)).intern() to token
                )
            )
            // Each entry of isChildrenDrawnWithCacheEnabled.values() is mapped through
            // iAcessoBioSelfie(), and the resulting list is handed to
            // getDrawingCacheBackgroundColor to form the body.
            val withFeatures = withToken.body(
                getDrawingCacheBackgroundColor(isChildrenDrawnWithCacheEnabled.values().map { it.iAcessoBioSelfie() })
            )
            withFeatures.execute(requestDragAndDropPermissions::class.java) as requestDragAndDropPermissions
        }
    }

    // Decodes the strings used while building the request.
    private object RequestStrings {
        /**
         * Supplies the bytes added up by methodName and is read with !!.
         */
        private var keyBytes: ByteArray? = byteArrayOf()
        /**
         * Combined with a fixed constant by xor to seed onStop.getDrawableState, and also passed
         * unchanged to every per-char helper call.
         */
        private var setX = -7160353444163075296L

        /**
         * The first four chars of onStop.getDrawableState's output act as a key. Every later char
         * is replaced by a helper result, and the returned string drops those four chars.
         */
        fun decode(data: String, length: Int): String {
            val input = data.toCharArray()
            val state = onStop()
            val output = onStop.getDrawableState(setX xor 0xc6df1a4dd63d7407uL.toLong(), input, length)
            state.iAcessoBioSelfie = 4
            // Nothing in this body increments state.iAcessoBioSelfie, so the loop advances only
            // through the second helper call, which receives state.
            while (state.iAcessoBioSelfie < output.size) {
                state.setX = state.iAcessoBioSelfie - 4
                val index = state.iAcessoBioSelfie
                // For index 6 this xors output[6] with output[2], since 6 % 4 is 2, and position
                // becomes 2.
                val mixed = (output[state.iAcessoBioSelfie].code xor output[state.iAcessoBioSelfie % 4].code).toLong()
                val position = state.setX.toLong()
                try {
                    // On first use the helper is resolved by class and name and stored under its
                    // key, and later chars reuse the cached Method.
                    var method: Any? = pageUp.getVerticalScrollbarTrackDrawable.get(-1754741379)
                    if (method == null) {
                        val type = pageUp.setX(
                            Drawable.resolveOpacity(0, 0) + 44,
                            View.resolveSizeAndState(0, 0, 0) + 720,
                            Color.argb(0, 0, 0, 0).toChar()
                        ) as Class<*>
                        val first = (keyBytes!![3] - 1).toByte()
                        val second = (first - 1).toByte()
                        method = type.getMethod(
                            methodName(first.toInt(), second.toInt(), second),
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType
                        )
                        pageUp.getVerticalScrollbarTrackDrawable.put(-1754741379, method)
                    }
                    output[index] = (method as Method).invoke(null, mixed, position, setX) as Char
                } catch (e: Throwable) {
                    // Method.invoke wraps failures in InvocationTargetException, so rethrowing the
                    // cause surfaces the helper's own exception.
                    throw e.cause ?: e
                }
                try {
                    var method: Any? = pageUp.getVerticalScrollbarTrackDrawable.get(1104599672)
                    if (method == null) {
                        val type = pageUp.setX(
                            Color.blue(0) + 28,
                            (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 2277,
                            (ViewConfiguration.getMaximumDrawingCacheSize() shr 24).toChar()
                        ) as Class<*>
                        // With first and second both 0, methodName makes size 1 and returns the
                        // starting value alone, without reading keyBytes.
                        val first: Byte = 0
                        val second = first
                        method = type.getMethod(
                            methodName(first.toInt(), second.toInt(), second),
                            Any::class.java,
                            Any::class.java
                        )
                        pageUp.getVerticalScrollbarTrackDrawable.put(1104599672, method)
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            return String(output, 4, output.size - 4)
        }

        // Builds a method name from the key bytes, one char per byte.
        private fun methodName(first: Int, second: Int, third: Byte): String {
            // The name has second * 3 + 1 bytes. The first byte is value, and each later byte adds
            // source[index] to the running value, starting at index 4 - third * 3.
            val source = keyBytes
            var value = 106 - first * 4
            var index = 4 - third * 3
            val size = second * 3 + 1
            val bytes = ByteArray(size)
            var position = 0
            if (source == null) {
                val step = index
                index++
                value += step
            }
            while (true) {
                bytes[position] = value.toByte()
                if (++position == size) {
                    // Masking with 0xff maps each byte to a char in the range 0 to 255.
                    return String(CharArray(size) { (bytes[it].toInt() and 0xff).toChar() })
                }
                val next = source!![index]
                index++
                value += next
            }
        }
    }

    companion object {
        private var keyBytes: ByteArray? = byteArrayOf()
        /**
         * keyBase and 5 gives first in the companion decode: 163 and 5 is 1, so second is 0 and
         * the name is one byte of value 107.
         */
        private var keyBase = 163
        /**
         * Passed as the second int to the per-char helper in the companion decode.
         */
        private var setZ = -1870008677

        /**
         * Decoded once at class initialisation. getThreadPriority lies in -20..19, so adding 20
         * and shifting right by 6 gives 0, making the rotation 2 and the length 5.
         */
        @JvmField
        @Deprecated("")
        var getDrawableState: String = decode(
            (Process.getThreadPriority(0) + 20 shr 6) + 2,
            true,
            "",
            (ViewConfiguration.getWindowTouchSlop() shr 8) + 259,
            5 - (Process.getThreadPriority(0) + 20 shr 6)
        ).intern()

        /**
         * PointF.length(0f, 0f) is 0, so the sign expression is 0 and the length is 5.
         */
        @JvmField
        @Deprecated("")
        var setX: String = decode(
            3 - (Process.myPid() shr 22),
            false,
            "",
            ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L) + 261,
            PointF.length(0.0f, 0.0f).let { if (it > 0.0f) 1 else if (it == 0.0f) 0 else -1 } + 5
        ).intern()

        // Shifts each char, maps it through a reflectively resolved helper, then optionally rotates and reverses.
        private fun decode(rotation: Int, reverse: Boolean, data: String, offset: Int, length: Int): String {
            val input = data.toCharArray()
            val state = setFilterText()
            var output = CharArray(length)
            state.getDrawableState = 0
            // As in the other decode, the counter advances only through the helper that receives
            // state.
            while (state.getDrawableState < length) {
                state.iAcessoBioSelfie = input[state.getDrawableState].code
                output[state.getDrawableState] = (offset + state.iAcessoBioSelfie).toChar()
                val index = state.getDrawableState
                val current = output[index]
                try {
                    var method: Any? = pageUp.getVerticalScrollbarTrackDrawable.get(-636811389)
                    if (method == null) {
                        val type = pageUp.setX(
                            26 - TextUtils.lastIndexOf("", '0'),
                            -16774638 - Color.rgb(0, 0, 0),
                            (MotionEvent.axisFromString("") + 1).toChar()
                        ) as Class<*>
                        val first = (keyBase and 5).toByte()
                        val second = (first - 1).toByte()
                        method = type.getMethod(
                            methodName(first, second.toInt(), second.toInt()),
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        pageUp.getVerticalScrollbarTrackDrawable.put(-636811389, method)
                    }
                    output[index] = (method as Method).invoke(null, current.code, setZ) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                try {
                    // This cache key is shared with the reverse loop, so whichever loop resolves
                    // the helper first supplies it to both.
                    var method: Any? = pageUp.getVerticalScrollbarTrackDrawable.get(698798718)
                    if (method == null) {
                        val type = pageUp.setX(
                            43 - Process.getGidForName(""),
                            TextUtils.lastIndexOf("", '0') + 1272,
                            View.MeasureSpec.getSize(0).toChar()
                        ) as Class<*>
                        val first: Byte = 0
                        val second = first
                        method = type.getMethod(
                            methodName(first, second.toInt(), second.toInt()),
                            Any::class.java,
                            Any::class.java
                        )
                        pageUp.getVerticalScrollbarTrackDrawable.put(698798718, method)
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Left rotation: for length 5 and rotation 2, "abcde" becomes "cdeab", because
            // copy[2..4] moves to the front and copy[0..1] to the end.
            if (rotation > 0) {
                state.setY = rotation
                val copy = CharArray(length)
                System.arraycopy(output, 0, copy, 0, length)
                System.arraycopy(copy, 0, output, length - state.setY, state.setY)
                System.arraycopy(copy, state.setY, output, 0, length - state.setY)
            }
            // reversed[i] takes output[length - 1 - i], so "cdeab" becomes "baedc".
            if (reverse) {
                val reversed = CharArray(length)
                state.getDrawableState = 0
                while (state.getDrawableState < length) {
                    reversed[state.getDrawableState] = output[length - state.getDrawableState - 1]
                    try {
                        var method: Any? = pageUp.getVerticalScrollbarTrackDrawable.get(698798718)
                        if (method == null) {
                            val type = pageUp.setX(
                                Process.getGidForName("") + 45,
                                TextUtils.getTrimmedLength("") + 1271,
                                Color.alpha(0).toChar()
                            ) as Class<*>
                            val first: Byte = 0
                            val second = first
                            method = type.getMethod(
                                methodName(first, second.toInt(), second.toInt()),
                                Any::class.java,
                                Any::class.java
                            )
                            pageUp.getVerticalScrollbarTrackDrawable.put(698798718, method)
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                output = reversed
            }
            return String(output)
        }

        // Builds a method name from the key bytes, one char per byte.
        private fun methodName(first: Byte, second: Int, third: Int): String {
            // The name has 1 - third * 3 bytes and starts at value 108 - first. The index is
            // incremented before each read of source, so the first byte added comes from index 4 -
            // second * 2.
            val source = keyBytes
            var index = 3 - second * 2
            var value = 108 - first
            val size = 1 - third * 3
            val bytes = ByteArray(size)
            var position = 0
            // When there are no key bytes, the size is added to the starting value.
            if (source == null) {
                value += size
            }
            while (true) {
                index++
                bytes[position++] = value.toByte()
                if (position == size) {
                    return String(CharArray(size) { (bytes[it].toInt() and 0xff).toChar() })
                }
                value = source!![index] + value
            }
        }
    }
}
