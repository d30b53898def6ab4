/*
 * Holds a list of capture documents, whose entries may be null, and turns it into a pair: a
 * decoded key string, and the Base64 of a second decoded string followed by the list's Gson JSON.
 * Equality and hashing depend on the document list alone. Every string literal goes through
 * decodeString, which rewrites a char buffer in place. It calls two static methods found by
 * reflection on classes loaded at runtime, and caches them under fixed integer keys in
 * ClassResolver.methodCache. methodName builds those method names from a byte table and small
 * integers.
 */
package io.unico.sdk.capture

import android.graphics.ImageFormat
import android.os.Process
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.ViewConfiguration

import com.google.gson.Gson

import java.lang.reflect.Method

class DocumentBundle(private val documents: List<UnicoCheckCameraOpenerDocument?>) {

    /**
     * Uses a new Gson instance on each call.
     */
    private fun toJsonText(): String {
        return Gson().toJson(documents)
    }

    /**
     * The JSON is rebuilt on every call, so later changes to the documents inside the list show up
     * in the second element.
     */
    fun toPair(): Pair<String, String> = Pair(
        decodeString("", TextUtils.indexOf("", "", 0, 0)).intern(),
        Base64Encoder.encode(decodeString("", -1 - TextUtils.indexOf("", '0', 0)).intern() + toJsonText() + "")
    )

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DocumentBundle) return false
        return documents == other.documents
    }

    override fun hashCode(): Int {
        return documents.hashCode()
    }

    override fun toString(): String {
        // Prefixes a decoded string to the list's own toString.
        return decodeString("", ViewConfiguration.getMinimumFlingVelocity() shr 16).intern() + documents + ""
    }

    companion object {
        private val methodNameTable: ByteArray? = byteArrayOf()
        private val methodNameSeed = 211
        private val keySeed = -2064801391002987511L

        @JvmField
        var keyName: String = decodeString("", -1 - MotionEvent.axisFromString("")).intern()

        // Decodes an obfuscated string literal; the per-character step is looked up by reflection at runtime.
        private fun decodeString(encoded: String?, offset: Int): String {
            val state = CipherState()
            // The loop starts at index 4, and the result skips the first four chars, so those four
            // only serve as a repeating mask for the rest.
            val buffer = CipherState.prepare(keySeed xor 0xc6df1a4dd63d7407uL.toLong(), encoded?.toCharArray(), offset)
            state.position = 4
            while (state.position < buffer.size) {
                // Output position, always four less than the buffer index.
                state.offset = state.position - 4
                val index = state.position
                // Each char is XORed with one of the first four chars, chosen by index mod 4; for
                // example, index 6 pairs with index 2.
                val mixed = (buffer[index].code xor buffer[index % 4].code).toLong()
                val offsetValue = state.offset.toLong()
                val seed = keySeed
                val decoded = try {
                    // Only the first call resolves and caches the step method under this key;
                    // later calls reuse the cached Method.
                    var method = ClassResolver.methodCache.get(-1754741379)
                    if (method == null) {
                        val tidPart = (Process.myTid() shr 22) + 44
                        val elapsedCpuTime = Process.getElapsedCpuTime()
                        val cls = ClassResolver.loadClass(
                            tidPart,
                            721 - (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1),
                            (TextUtils.indexOf("", '0') + 1).toChar()
                        ) as Class<*>
                        val first: Byte = 0
                        val second = (first - 1).toByte()
                        method = cls.getMethod(
                            methodName(first.toInt(), second.toInt(), (second + 1).toShort()),
                            java.lang.Long.TYPE, java.lang.Long.TYPE, java.lang.Long.TYPE
                        )
                        ClassResolver.methodCache.put(-1754741379, method)
                    }
                    (method as Method).invoke(null, mixed, offsetValue, seed) as Char
                } catch (e: Throwable) {
                    // Unwraps InvocationTargetException so the step's own exception reaches the
                    // caller.
                    throw e.cause ?: e
                }
                buffer[index] = decoded
                try {
                    // The loop body never increments state.position itself, so the loop relies on
                    // this second method, which receives the state, to advance it.
                    var method = ClassResolver.methodCache.get(1104599672)
                    if (method == null) {
                        val cls = ClassResolver.loadClass(
                            ImageFormat.getBitsPerPixel(0) + 29,
                            (ViewConfiguration.getTouchSlop() shr 8) + 2277,
                            KeyEvent.keyCodeFromString("").toChar()
                        ) as Class<*>
                        val first = (methodNameSeed and 5).toByte()
                        val second = (-first).toByte()
                        method = cls.getMethod(
                            methodName(first.toInt(), second.toInt(), (second + 1).toShort()),
                            Any::class.java, Any::class.java
                        )
                        ClassResolver.methodCache.put(1104599672, method)
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Drops the four mask chars.
            return String(buffer, 4, buffer.size - 4)
        }

        // Builds a reflective method name from the byte table.
        private fun methodName(first: Int, second: Int, third: Short): String {
            // The length is 1 - 2 * third. Both callers pass third 0, which gives length 1: the
            // loop writes only the starting value and returns before reading the table. A third of
            // -1 would give three chars.
            var value = first * 4 + 102
            val table = methodNameTable
            var index = second + 4
            val length = 1 - third * 2
            val out = ByteArray(length)
            val last = length - 1
            var position = 0
            // A null table shifts the starting value by last instead.
            if (table == null) {
                value += last
            }
            while (true) {
                out[position] = value.toByte()
                // The index moves before each read, so the first table byte read is at second + 5.
                index++
                if (position == last) {
                    return String(out, Charsets.ISO_8859_1)
                }
                position++
                value += table!![index]
            }
        }
    }
}
