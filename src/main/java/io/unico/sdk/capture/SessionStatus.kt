/*
 * Reports readiness from a wrapped ReadinessCheck and offers a static helper that calls an
 * int-to-byte method found by reflection. The method is resolved once and cached under a fixed key
 * in ReflectionCache.methodCache. Its name is built by decodeBytes from NAME_BYTES.
 */
package io.unico.sdk.capture

import android.text.TextUtils
import android.view.ViewConfiguration
import java.lang.reflect.Method

class SessionStatus(private val session: ReadinessCheck) {

    fun isReady(): Boolean {
        return session.isReady
    }

    companion object {
        private val NAME_BYTES = byteArrayOf()

        @JvmStatic
        fun callByteMethod(i: Int): Byte {
            try {
                val args = arrayOf<Any?>(i)
                // The target method is resolved reflectively once and cached
                var method = ReflectionCache.methodCache[1731179746]
                if (method == null) {
                    val cls = ReflectionCache.loadClass(
                        28 - TextUtils.indexOf("", "", 0),
                        2687 - TextUtils.indexOf("", '0'),
                        (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar()
                    ) as Class<*>
                    val seed: Byte = 0
                    val name = arrayOfNulls<Any>(1)
                    decodeBytes(seed, seed.toShort(), seed.toInt(), name)
                    method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache.put(1731179746, method)
                }
                return (method as Method).invoke(null, *args) as Byte
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        /**
         * Makes a string of 2 * size + 1 bytes, starting from 3 * start + 104 and adding
         * NAME_BYTES deltas from index 4 - 2 * position. For example, size 2 gives five bytes and
         * reads four deltas.
         */
        private fun decodeBytes(size: Byte, start: Short, position: Int, out: Array<Any?>) {
            var value = start * 3 + 104
            var index = 4 - position * 2
            val length = size * 2 + 1
            val bytes = NAME_BYTES
            val result = ByteArray(length)
            val last = length - 1
            var written = 0
            if (bytes == null) {
                value = last + index
                index++
            }
            while (true) {
                result[written] = value.toByte()
                if (written == last) {
                    out[0] = String(result, Charsets.ISO_8859_1)
                    return
                }
                val delta = bytes[index]
                written++
                index++
                value = delta + value
            }
        }
    }
}
