/*
 * Supplies a singleton zero-argument function that builds a RenderingUseCase from the
 * CaptureService registered with ServiceLocator, throwing NotImplementedError with a decoded
 * message when none is registered. Its decode runs the text through CipherCursor.prepare with a
 * seed derived from keySeed, then rewrites every char after the first four. Each rewritten char
 * comes from a reflective three-Long helper, and a second reflective helper receives the cursor
 * after each step. Both helpers are resolved by names built in decodeName and cached in
 * ReflectionCache.methodCache.
 */
package io.unico.sdk.capture

import android.os.Process
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method
import kotlin.NotImplementedError

internal class RenderingFactoryLambda : () -> Any {
    companion object {
        private var keyBytes: ByteArray? = null
        private var keyBase: Int = 0
        private var keySeed: Long = 0
        private var decodeCounter: Int = 0
        private var decodeSeed: Int = 0
        private var flowCounter: Int = 0
        private var flowSeed: Int = 0
        @JvmField val INSTANCE: RenderingFactoryLambda

        init {
            // keyBase is overwritten with 249 by initKeyBytes on the next line; only that later
            // value reaches decode.
            keyBase = 0
            initKeyBytes()
            decodeCounter = 0
            decodeSeed = 1
            flowCounter = 0
            flowSeed = 1
            initSeed()
            INSTANCE = RenderingFactoryLambda()
            val step = flowSeed + 113
            flowCounter = step % 128
        }

        // Decodes an obfuscated string into out[0]
        private fun decode(encoded: String?, offset: Int, out: Array<Any?>) {
            val step = decodeCounter + 21
            decodeSeed = step % 128
            val chars: CharArray? = encoded?.toCharArray()
            val cursor = CipherCursor()
            // The first four entries of the prepared data act as a repeating XOR key and are
            // dropped from the output.
            val data = CipherCursor.prepare(keySeed xor -0x3920E5B229C28BF9L, chars, offset)
            cursor.index = 4
            while (cursor.index < data.size) {
                val next = decodeSeed + 43
                decodeCounter = next % 128
                cursor.position = cursor.index - 4
                val target = cursor.index
                // Example: at index 6 the char is XORed with data[2] and the helper receives
                // position 2, the index counted from the end of the four-char prefix.
                val mixed = (data[cursor.index].code xor data[cursor.index % 4].code).toLong()
                val position = cursor.position.toLong()
                val seed = keySeed
                val decoded = try {
                    var method: Any? = ReflectionCache.methodCache[-1754741379]
                    if (method == null) {
                        val first = (ViewConfiguration.getKeyRepeatDelay() shr 16) + 44
                        val cpuTime = Process.getElapsedCpuTime()
                        val type = ReflectionCache.loadClass(
                            first,
                            (if (cpuTime < 0L) -1 else if (cpuTime == 0L) 0 else 1) + 719,
                            ExpandableListView.getPackedPositionGroup(0L).toChar()
                        ) as Class<*>
                        // keyBase is 249, so low is 1 and high is 0; decodeName then builds a
                        // one-byte name.
                        val low = (keyBase and 7).toByte()
                        val high = (low - 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(low.toShort(), high.toInt(), high.toShort(), name)
                        method = type.getMethod(
                            name[0] as String,
                            Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType
                        )
                        ReflectionCache.methodCache[-1754741379] = method
                    }
                    (method as Method).invoke(null, mixed, position, seed) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                data[target] = decoded
                // The loop never increments cursor.index itself; this reflective call on the
                // cursor must advance it, or the loop does not end.
                try {
                    var method: Any? = ReflectionCache.methodCache[1104599672]
                    if (method == null) {
                        val type = ReflectionCache.loadClass(
                            28 - KeyEvent.keyCodeFromString(""),
                            2277 - TextUtils.getOffsetAfter("", 0),
                            (ViewConfiguration.getScrollDefaultDelay() shr 16).toChar()
                        ) as Class<*>
                        val low: Byte = 0
                        val high: Byte = low
                        val name = arrayOfNulls<Any>(1)
                        decodeName(low.toShort(), high.toInt(), high.toShort(), name)
                        method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache[1104599672] = method
                    }
                    (method as Method).invoke(null, cursor, cursor)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val loopStep = decodeSeed + 13
                decodeCounter = loopStep % 128
            }
            // Requires data to hold at least four chars; a shorter array gives a negative count
            // and String throws.
            out[0] = String(data, 4, data.size - 4)
        }

        internal fun initSeed() {
            keySeed = 4863475370008054349L
        }

        // Builds a reflective method name from the key bytes into out[0]
        private fun decodeName(base: Short, start: Int, size: Short, out: Array<Any?>) {
            // Both calls pass size 0, so length is 1 and the loop returns after writing the
            // starting value, never indexing keyBytes.
            val length = 1 - size * 3
            var index = 4 - start * 3
            var value = 106 - base * 4
            val key = keyBytes
            val result = ByteArray(length)
            val last = length - 1
            val position0: Int
            if (key == null) {
                // Without key bytes, index is added to the starting value and then advanced.
                value += index++
                position0 = 0
            } else {
                position0 = 0
            }
            var position = position0
            while (true) {
                result[position] = value.toByte()
                if (position == last) {
                    out[0] = String(result, Charsets.ISO_8859_1)
                    return
                }
                position++
                val next = key!![index]
                index++
                value = next + value
            }
        }

        internal fun initKeyBytes() {
            keyBytes = byteArrayOf()
            keyBase = 249
        }
    }

    override fun invoke(): Any {
        val entry = flowSeed + 61
        flowCounter = entry % 128
        val result = create()
        // Only updates the counters; the result of create is always returned.
        val exit = flowCounter + 79
        flowSeed = exit % 128
        return result
    }

    fun create(): RenderingUseCase {
        val service = ServiceLocator.resolve(CaptureService::class)
        if (service != null) {
            return RenderingUseCase(service as CaptureService)
        }
        val simpleName = CaptureService::class.simpleName
        val packed = ExpandableListView.getPackedPositionForGroup(0)
        // offset is the sign (-1, 0 or 1) of the packed position for group 0, and decode passes it
        // to CipherCursor.prepare.
        val offset = if (packed < 0L) -1 else if (packed == 0L) 0 else 1
        val message = arrayOfNulls<Any>(1)
        decode("", offset, message)
        throw NotImplementedError(simpleName + (message[0] as String).intern())
    }
}
