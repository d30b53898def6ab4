package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Method

data class CaptureData(
    @SerializedName("facetecData")
    val facetecData: FacetecData?,
    @SerializedName("dorothyData")
    val dorothyData: DorothyData?,
    @SerializedName("uiText")
    val uiText: UiText?
) {

    override fun toString(): String {
        val prefix = decodeChars("", intArrayOf(), true).intern()
        val facetecText = facetecData.toString()
        val separator = decodeChars("", intArrayOf(), false).intern()
        val dorothyText = dorothyData.toString()
        return prefix + facetecText + separator + dorothyText + decodeChars("", intArrayOf(), true).intern() + uiText + ""
    }

    companion object {
        private val encodedBytes: ByteArray? = byteArrayOf()
        private const val decodeSeed: Int = 157
        private val charTable: CharArray = charArrayOf()

        // Rethrows the cause of a failed reflective call, or the failure itself when it has none
        private inline fun <T> rethrowingCause(block: () -> T): T {
            try {
                return block()
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        private fun cachedMethod(key: Int, resolve: () -> Method): Method {
            var method = ReflectionCache.methodCache.get(key)
            if (method == null) {
                method = resolve()
                ReflectionCache.methodCache.put(key, method)
            }
            return method as Method
        }

        /**
         * Rebuilds a string from a slice of [charTable], combining it with the bytes of [encoded]
         * and then rotating, reversing and shifting it as given by [params] and [reverse].
         */
        private fun decodeChars(encoded: String?, params: IntArray, reverse: Boolean): String {
            val bytes: ByteArray? = if (encoded != null) (encoded as java.lang.String).getBytes("") else null
            val cursor = CharCursor()
            val start = params[0]
            val length = params[1]
            val shift = params[2]
            val rotation = params[3]

            val sourceTable = charTable
            val table = CharArray(sourceTable.size)
            for (i in sourceTable.indices) {
                val value = sourceTable[i]
                table[i] = rethrowingCause {
                    val method = cachedMethod(192865687) {
                        val type = ReflectionCache.loadClass(
                            Color.alpha(0) + 28,
                            2762 - Drawable.resolveOpacity(0, 0),
                            TextUtils.indexOf("", "", 0, 0).toChar()
                        ) as Class<*>
                        val seed = (decodeSeed and 3).toByte()
                        val next = (seed - 1).toByte()
                        type.getMethod(decodeMethodName(seed, next.toShort(), next.toInt()), Int::class.javaPrimitiveType)
                    }
                    method.invoke(null, value.code) as Char
                }
            }

            var chars = CharArray(length)
            System.arraycopy(table, start, chars, 0, length)

            if (bytes != null) {
                val decoded = CharArray(length)
                cursor.index = 0
                var previous = '\u0000'
                while (cursor.index < length) {
                    val marked = bytes[cursor.index].toInt() == 1
                    val position = cursor.index
                    val current = chars[cursor.index]
                    decoded[position] = rethrowingCause {
                        if (marked) {
                            val method = cachedMethod(-906496827) {
                                val type = ReflectionCache.loadClass(
                                    53 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                                    2387 - ((Process.getThreadPriority(0) + 20) shr 6),
                                    (38561 - TextUtils.indexOf("", "", 0)).toChar()
                                ) as Class<*>
                                type.getMethod(decodeMethodName(0, 0, 0), Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            }
                            method.invoke(null, current.code, previous.code) as Char
                        } else {
                            val method = cachedMethod(1875659467) {
                                val elapsedRealtime = SystemClock.elapsedRealtime()
                                val type = ReflectionCache.loadClass(
                                    30 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1),
                                    Color.green(0) + 3113,
                                    ((ViewConfiguration.getScrollBarSize() shr 8) + 26766).toChar()
                                ) as Class<*>
                                type.getMethod(decodeMethodName(2, 0, 0), Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            }
                            method.invoke(null, current.code, previous.code) as Char
                        }
                    }
                    previous = decoded[cursor.index]
                    rethrowingCause {
                        val method = cachedMethod(266633811) {
                            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            val type = ReflectionCache.loadClass(
                                (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 28,
                                (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 2095,
                                KeyEvent.normalizeMetaState(0).toChar()
                            ) as Class<*>
                            type.getMethod(decodeMethodName(56, 0, 0), Any::class.java, Any::class.java)
                        }
                        method.invoke(null, cursor, cursor)
                    }
                }
                chars = decoded
            }

            if (rotation > 0) {
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                val split = length - rotation
                System.arraycopy(copy, 0, chars, split, rotation)
                System.arraycopy(copy, rotation, chars, 0, split)
            }

            if (reverse) {
                val reversed = CharArray(length)
                for (i in 0 until length) {
                    reversed[i] = chars[length - i - 1]
                }
                chars = reversed
            }

            if (shift > 0) {
                for (i in 0 until length) {
                    chars[i] = (chars[i].code - shift).toChar()
                }
            }

            return String(chars)
        }

        private fun decodeMethodName(seed: Byte, lengthSeed: Short, offsetSeed: Int): String {
            var value = 121 - seed
            val source = encodedBytes
            var offset = offsetSeed * 4 + 4
            val size = lengthSeed * 3 + 1
            val result = ByteArray(size)
            if (source == null) {
                value = -size + offset
                offset++
            }
            var index = 0
            while (true) {
                val next = index + 1
                result[index] = value.toByte()
                if (next == size) {
                    // Each byte becomes one char with a zero high byte
                    return String(CharArray(size) { (result[it].toInt() and 0xff).toChar() })
                }
                value -= source!![offset]
                offset++
                index = next
            }
        }
    }
}
