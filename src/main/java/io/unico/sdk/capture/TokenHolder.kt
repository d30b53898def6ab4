/*
 * Wraps an optional Long and gives it value semantics: equality and hash code depend only on
 * value, and a null value hashes to 0. asMap returns a one-entry map from a decoded key to value,
 * and toString prepends a decoded prefix to value. Both strings come from the companion's
 * decodeStr. That method runs each char through reflected helper methods cached in
 * RuntimeLoader.boSaoPaulo and uses decodeChunk to build their names.
 */
package io.unico.sdk.capture

import java.lang.reflect.Method

class TokenHolder(val value: Long?) {

    /**
     * Builds a new single-entry map on every call; a null value is kept as the entry's value
     * rather than dropped.
     */
    fun asMap(): Map<String, Any?> {
        val stringOut_0 = arrayOfNulls<Any>(1)
        decodeStr("", 28123, stringOut_0)
        val intern = (stringOut_0[0] as String).intern()
        return mapOf(intern to value)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TokenHolder) return false
        return value == other.value
    }

    /**
     * Matches equals: equal values give equal hashes, and null maps to 0.
     */
    override fun hashCode(): Int {
        return value?.hashCode() ?: 0
    }

    override fun toString(): String {
        val stringOut_1 = arrayOfNulls<Any>(1)
        decodeStr("", 14107, stringOut_1)
        val intern = (stringOut_1[0] as String).intern()
        // toString() on a null Long yields "null", so a holder without a value still prints the
        // prefix followed by that text.
        return intern + value.toString() + ""
    }

    companion object {
        private val nameBytes: ByteArray? = byteArrayOf()
        /**
         * XORed with a fixed constant in decodeStr, and the result is XORed with each transformed
         * char code.
         */
        private var keyMask: Long = 5283438511628832313L

        // Decodes the chars through helper methods that are loaded at runtime and cached.
        private fun decodeStr(const: String, key_: Int, stringOut: Array<Any?>) {
            val charsOut = const.toCharArray()
            val memory = Memory()
            memory.wizGirl = key_
            val decoded = LongArray(charsOut.size)
            memory.ghostDetector = 0
            try {
                // As in the second loop, ghostDetector moves only through the advance helper, so
                // the loop's end depends on that helper.
                while (memory.ghostDetector < charsOut.size) {
                    val index = memory.ghostDetector
                    val c = charsOut[index]
                    // The key matches the one DeviceStateReader uses, and boSaoPaulo lives on
                    // RuntimeLoader, so whichever class looks up the helper first stores it for
                    // both.
                    var transform: Any? = RuntimeLoader.boSaoPaulo[-1189392097]
                    if (transform == null) {
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeChunk(0, 0, 0, nameOut)
                        transform = (RuntimeLoader.loadClass(27, 2633, 0.toChar()) as Class<*>).getMethod(
                            nameOut[0] as String,
                            Int::class.java, Any::class.java, Any::class.java
                        )
                        RuntimeLoader.boSaoPaulo[-1189392097] = transform
                    }
                    val transformed = (transform as Method).invoke(null, c.code, memory, memory) as Long
                    decoded[index] = transformed xor (keyMask xor 0xb1197bfa120771aauL.toLong())
                    var advance: Any? = RuntimeLoader.boSaoPaulo[-731638236]
                    if (advance == null) {
                        val nameOut = arrayOfNulls<Any>(1)
                        // This decodeChunk takes (i, b, chunkLen), so this call passes b = 1 and
                        // chunkLen = 0.
                        decodeChunk(0, 1, 0, nameOut)
                        advance = (RuntimeLoader.loadClass(46, 2716, 45117.toChar()) as Class<*>).getMethod(
                            nameOut[0] as String,
                            Any::class.java, Any::class.java
                        )
                        RuntimeLoader.boSaoPaulo[-731638236] = advance
                    }
                    (advance as Method).invoke(null, memory, memory)
                }
                val charsDecoded = CharArray(charsOut.size)
                memory.ghostDetector = 0
                while (memory.ghostDetector < charsOut.size) {
                    // Keeps only the low 16 bits of each decoded long.
                    charsDecoded[memory.ghostDetector] = decoded[memory.ghostDetector].toInt().toChar()
                    var advance: Any? = RuntimeLoader.boSaoPaulo[-731638236]
                    if (advance == null) {
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeChunk(0, 1, 0, nameOut)
                        advance = (RuntimeLoader.loadClass(46, 2716, 45117.toChar()) as Class<*>).getMethod(
                            nameOut[0] as String,
                            Any::class.java, Any::class.java
                        )
                        RuntimeLoader.boSaoPaulo[-731638236] = advance
                    }
                    (advance as Method).invoke(null, memory, memory)
                }
                stringOut[0] = String(charsDecoded)
            } catch (e: Throwable) {
                // Unwraps the InvocationTargetException from Method.invoke so the helper's own
                // exception reaches the caller.
                throw e.cause ?: e
            }
        }

        // Builds a reflective method name from the packed name bytes.
        private fun decodeChunk(i: Short, b: Byte, chunkLen: Int, stringOut: Array<Any?>) {
            var k = b + 67
            val bytes = nameBytes
            // chunkLen 0 gives a one-byte output and chunkLen -2 gives nine bytes.
            val length = 1 - chunkLen * 4
            var pos = 3 - i * 4
            val output = ByteArray(length)
            var index = 0
            // When nameBytes is null, k starts higher by length; with length 1 the loop returns
            // before any read.
            if (bytes == null) {
                k += length
            }
            while (true) {
                // pos is incremented before each read, so for i = 0 the first byte read is at
                // index 4.
                pos++
                val next = index + 1
                output[index] = k.toByte()
                if (next == length) {
                    stringOut[0] = String(output, Charsets.ISO_8859_1)
                    return
                }
                k += bytes!![pos]
                index = next
            }
        }
    }
}
