/*
 * Value-type key made of a scheme, a host, a secure flag, options and a path. Equality and hashing
 * cover all five fields, so keys built from equal parts match in hash-based collections. toString
 * labels each field, getting the label text from the private decode routine. decode pushes every
 * character through two static methods found by reflection and cached in
 * DynamicLoader.methodCache, with methodName supplying the method names those lookups need.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.os.Process
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import java.lang.reflect.Method

/**
 * Chave de endpoint.
 */
class EndpointKey(scheme: String, host: String, secure: Boolean, options: EndpointOptions, path: String) {

    /**
     * Constructor arguments are kept as private fields; only secure is exposed, through isSecure,
     * while all five take part in equals, hashCode and toString.
     */
    private val scheme = scheme

    private val host = host

    private val secure = secure

    private val options = options

    private val path = path

    /**
     * @return Valor de [secure].
     */
    fun isSecure(): Boolean {
        return secure
    }

    /**
     * Fields are checked in declaration order, returning at the first difference; options uses
     * EndpointOptions' own equals, so key equality depends on that class.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is EndpointKey) {
            return false
        }

        if (scheme != other.scheme) {
            return false
        }

        if (host != other.host) {
            return false
        }

        if (secure != other.secure) {
            return false
        }

        if (options != other.options) {
            return false
        }

        if (path != other.path) {
            return false
        }

        return true
    }

    /**
     * Folds the same five fields as equals with the multiply-by-31 scheme, so equal keys hash
     * equally. The secure flag adds 1 or 0, and two more multiplications by 31 follow, so keys
     * differing only in it differ by 961. Int overflow wraps without error.
     */
    override fun hashCode(): Int {
        var i = scheme.hashCode()
        i *= 31
        i += host.hashCode()
        i *= 31
        i += if (secure) {
            1
        } else {
            0
        }
        i *= 31
        i += options.hashCode()
        i *= 31
        i += path.hashCode()

        return i
    }

    override fun toString(): String {
        // Each label is written by decode into a one-element array, and intern returns the pooled
        // instance of the decoded text.
        val first = arrayOfNulls<Any>(1)
        decode("", 9227 - Color.red(0), first)
        val schemeLabel = (first[0] as String).intern()

        val second = arrayOfNulls<Any>(1)
        decode("", TextUtils.lastIndexOf("", '0') + 4328, second)
        val hostLabel = (second[0] as String).intern()

        val third = arrayOfNulls<Any>(1)
        decode("", 59141 - View.resolveSize(0, 0), third)
        val secureLabel = (third[0] as String).intern()

        val fourth = arrayOfNulls<Any>(1)
        decode("", 14737 - View.getDefaultSize(0, 0), fourth)
        val optionsLabel = (fourth[0] as String).intern()

        val fifth = arrayOfNulls<Any>(1)
        decode("", 64451 - (Process.myTid() shr 22), fifth)
        val pathLabel = (fifth[0] as String).intern()

        // Pairs each label with its field value in declaration order; options is rendered through
        // its own toString.
        return schemeLabel + scheme +
                hostLabel + host +
                secureLabel + secure +
                optionsLabel + options +
                pathLabel + path +
                ""
    }

    companion object {

        private val methodNameBytes: ByteArray? = byteArrayOf()

        private val decodeSeed = 704315966178062253L

        /**
         * Decodifica [encoded] com a chave [key] por meio de métodos carregados via reflexão,
         * gravando o resultado em [out].
         */
        private fun decode(encoded: String, key: Int, out: Array<Any?>) {
            // state carries the key and the current index into the reflected methods; both loops
            // depend on the advance method moving state.index forward, since nothing else in the
            // loop body changes it.
            val chars = encoded.toCharArray()
            val state = DecodeState()
            state.key = key
            val length = chars.size
            val values = LongArray(length)
            try {
                state.index = 0
                while (state.index < chars.size) {
                    // The position is captured before the reflected calls receive state, so the
                    // value is stored where it was computed.
                    val index = state.index
                    val c = chars[state.index]

                    // On a cache miss the class comes from loadClass, the name from methodName,
                    // and the method taking an Int and two Any parameters is cached under this key
                    // for later calls.
                    var transform = DynamicLoader.methodCache.get(-1189392097)
                    if (transform == null) {
                        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        val type = DynamicLoader.loadClass(
                            (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 27,
                            (ViewConfiguration.getDoubleTapTimeout() shr 16) + 2633,
                            Color.green(0).toChar()
                        ) as Class<*>
                        val start: Byte = -1
                        val count = (start + 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        methodName(start.toInt(), count.toShort(), count, name)
                        transform = type.getMethod(name[0] as String, Int::class.java, Any::class.java, Any::class.java)
                        DynamicLoader.methodCache.put(-1189392097, transform)
                    }
                    // Invoked as a static method (null receiver) with the character code and
                    // state; the Long result is masked by XOR with decodeSeed combined with a
                    // fixed constant.
                    val transformed = (transform as Method).invoke(null, c.code, state, state) as Long
                    values[index] = transformed xor (decodeSeed xor 0xb1197bfa120771aaUL.toLong())

                    // Resolved and cached like transform but under its own key; the different seed
                    // passed to methodName yields a different name.
                    var advance = DynamicLoader.methodCache.get(-731638236)
                    if (advance == null) {
                        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                        val type = DynamicLoader.loadClass(
                            46 - View.resolveSizeAndState(0, 0, 0),
                            TextUtils.getTrimmedLength("") + 2716,
                            (45118 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1)).toChar()
                        ) as Class<*>
                        val start: Byte = -1
                        val count = (start + 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        methodName(start.toInt(), count.toShort(), (count + 1).toByte(), name)
                        advance = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        DynamicLoader.methodCache.put(-731638236, advance)
                    }
                    (advance as Method).invoke(null, state, state)
                }

                // The second pass rewinds index and narrows each Long to a Char by keeping its low
                // 16 bits, reusing the cached advance method.
                val result = CharArray(length)
                state.index = 0
                while (state.index < chars.size) {
                    result[state.index] = values[state.index].toInt().toChar()

                    var advance = DynamicLoader.methodCache.get(-731638236)
                    if (advance == null) {
                        val type = DynamicLoader.loadClass(
                            -16777170 - Color.rgb(0, 0, 0),
                            (Process.myTid() shr 22) + 2716,
                            (45117 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)).toChar()
                        ) as Class<*>
                        val start: Byte = -1
                        val count = (start + 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        methodName(start.toInt(), count.toShort(), (count + 1).toByte(), name)
                        advance = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        DynamicLoader.methodCache.put(-731638236, advance)
                    }
                    (advance as Method).invoke(null, state, state)
                }
                out[0] = String(result)
            } catch (e: Throwable) {
                // Method.invoke wraps the target's exceptions in InvocationTargetException;
                // rethrowing the cause surfaces the original one.
                throw e.cause ?: e
            }
        }

        /** Monta o nome do método a ser buscado via reflexão. */
        private fun methodName(start: Int, count: Short, seed: Byte, out: Array<Any?>) {
            var index = start + 4
            var value = seed + 67
            val table = methodNameBytes
            // The length is 1 - 2 * count, so the callers' count of 0 gives one byte, and the loop
            // returns after writing seed + 67 without reading the table.
            val size = 1 - count * 2
            val bytes = ByteArray(size)
            if (table == null) {
                value = size + -value
            }
            var position = 0

            while (true) {
                bytes[position] = value.toByte()

                if (++position == size) {
                    // ISO-8859-1 maps each byte to the char with the same code, so bytes become
                    // name characters one-to-one.
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }

                index++
                value += -table!![index]
            }
        }
    }
}
