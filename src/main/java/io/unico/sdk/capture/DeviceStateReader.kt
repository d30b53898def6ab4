/*
 * Collects a snapshot of device conditions into a DeviceState. It records whether the
 * configuration reports no keyboard, whether a global setting equals 1, whether the external
 * storage state equals a decoded string, a decoded label, and five values taken from
 * DeviceSettings. Every string it uses is produced at run time by decodeStr, which runs each char
 * through two helper methods. Those helpers are fetched by reflection through RuntimeLoader and
 * cached in RuntimeLoader.boSaoPaulo under fixed keys, and decodeChunk builds their method names.
 * The companion init decodes stringA and stringB when the class is first loaded.
 */
package io.unico.sdk.capture

import android.content.Context
import android.content.res.Configuration
import android.os.Environment
import android.os.Process
import android.provider.Settings
import java.lang.reflect.Method
import kotlin.math.sign

class DeviceStateReader(
    private val context: Context,
    private val settings: DeviceSettings
) : DeviceStateSource {

    /**
     * Builds a fresh DeviceState on each call from values read in the order shown; an exception
     * from decoding or from DeviceSettings propagates to the caller.
     */
    override fun readState(): DeviceState {
        // True only for KEYBOARD_NOKEYS; any other keyboard type, including KEYBOARD_UNDEFINED,
        // gives false.
        val noKeyboard = context.resources.configuration.keyboard == Configuration.KEYBOARD_NOKEYS
        val globalFlagSet = isGlobalFlagSet()
        val stateOut = arrayOfNulls<Any>(1)
        decodeStr("", 6733, stateOut)
        // The decoded string is compared by value with the current external storage state, so any
        // other state gives false.
        val storageStateMatches = (stateOut[0] as String).intern() == Environment.getExternalStorageState()
        val protection = settings.protection()
        val headers = settings.headers()
        val labelOut = arrayOfNulls<Any>(1)
        // Uses the same arguments as the decode of stringA in the companion init.
        decodeStr("", 4919, labelOut)
        val label = (labelOut[0] as String).intern()
        val geolocation = settings.geolocation()
        val blobs = settings.blobs()
        val frames = settings.frames()
        return DeviceState(
            noKeyboard,
            globalFlagSet,
            storageStateMatches,
            protection,
            headers,
            label,
            geolocation,
            blobs,
            frames
        )
    }

    /**
     * Returns true only when the named Settings.Global integer is exactly 1; a missing setting
     * reads as the default 0, and any other value such as 2 also gives false.
     */
    private fun isGlobalFlagSet(): Boolean {
        val contentResolver = context.contentResolver
        val cpuTime = Process.getElapsedCpuTime()
        val nameOut = arrayOfNulls<Any>(1)
        // cpuTime.sign is 1, 0 or -1, so the key passed is 3137 for a positive CPU time, 3138 for
        // zero and 3139 for a negative one.
        decodeStr("", 3138 - cpuTime.sign, nameOut)
        return Settings.Global.getInt(contentResolver, (nameOut[0] as String).intern(), 0) == 1
    }

    companion object {
        private val nameBytes: ByteArray? = byteArrayOf()
        /**
         * Combined with a fixed constant in decodeStr, and each transformed char code is XORed
         * with that combination.
         */
        private var keyMask = -2113526348738051348L
        @JvmField
        var stringA = ""
        @JvmField
        var stringB = ""

        /**
         * Fills stringA and stringB once, when the companion is first initialised; a decode that
         * throws here fails class initialisation.
         */
        init {
            val stringOut_0 = arrayOfNulls<Any>(1)
            decodeStr("", 4919, stringOut_0)
            stringA = (stringOut_0[0] as String).intern()

            val stringOut_1 = arrayOfNulls<Any>(1)
            decodeStr("", 5879, stringOut_1)
            stringB = (stringOut_1[0] as String).intern()
        }

        // Decodes the chars through helper methods that are loaded at runtime and cached.
        private fun decodeStr(const: String, key_: Int, stringOut: Array<Any?>) {
            val charsOut = const.toCharArray()
            val memory = Memory()
            memory.wizGirl = key_
            // Holds one long per input char; the first loop fills it and the second narrows each
            // entry to a char.
            val decoded = LongArray(charsOut.size)
            memory.ghostDetector = 0
            try {
                // The loop body never changes ghostDetector itself, so the loop ends only when the
                // advance helper moves that index forward.
                while (memory.ghostDetector < charsOut.size) {
                    val index = memory.ghostDetector
                    val c = charsOut[index]
                    // On a cache miss, builds the method name, finds a static method taking (Int,
                    // Any, Any) on the loaded class, and stores it so later calls skip the
                    // reflective lookup.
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
                    // Passes the char code and memory twice; the result is cast to Long, so a
                    // helper returning anything else throws ClassCastException.
                    val transformed = (transform as Method).invoke(null, c.code, memory, memory) as Long
                    // The mask is the same for every char in a call, since neither keyMask nor the
                    // constant changes inside the loop.
                    decoded[index] = transformed xor (keyMask xor 0xb1197bfa120771aauL.toLong())
                    var advance: Any? = RuntimeLoader.boSaoPaulo[-731638236]
                    if (advance == null) {
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeChunk(0, 0, 1, nameOut)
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
                    // toInt().toChar() keeps only the low 16 bits, so for example 0x10041L becomes
                    // 'A'.
                    charsDecoded[memory.ghostDetector] = decoded[memory.ghostDetector].toInt().toChar()
                    var advance: Any? = RuntimeLoader.boSaoPaulo[-731638236]
                    if (advance == null) {
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeChunk(0, 0, 1, nameOut)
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
                // Method.invoke wraps a helper's exception in InvocationTargetException;
                // rethrowing the cause surfaces the original exception, or e itself when it has no
                // cause.
                throw e.cause ?: e
            }
        }

        // Builds a reflective method name from the packed name bytes.
        private fun decodeChunk(i: Int, chunkLen: Byte, b: Byte, stringOut: Array<Any?>) {
            val bytes = nameBytes
            var k = b + 67
            var pos = i * 4 + 4
            // With chunkLen 2 the output is 9 bytes: the first is k and each of the next eight
            // adds one byte read from pos onward.
            val length = chunkLen * 4 + 1
            val output = ByteArray(length)
            var index = 0
            if (bytes == null) {
                k += pos
                pos++
            }
            while (true) {
                val next = index + 1
                // Each output byte is the running sum of b + 67 and the bytes read so far,
                // truncated to 8 bits; ISO-8859-1 then maps each byte to one char.
                output[index] = k.toByte()
                if (next == length) {
                    stringOut[0] = String(output, Charsets.ISO_8859_1)
                    return
                }
                k += bytes!![pos]
                pos++
                index = next
            }
        }
    }
}
