/*
 * Looks up a drawable in the app package, with its resource name and type held as encrypted
 * strings. When nothing is found it falls back to R.drawable.ic_unico. Those strings, and the two
 * deprecated legacy fields set during class initialization, come from decode. decode expands a
 * payload with CipherState.prepare using a derived key, then rewrites each character through a
 * method fetched by reflection and cached in ReflectionCache. decodeName builds those method names
 * from nameTable, so the initializer must set nameTable and cipherKey before its own decode calls.
 */
package io.unico.sdk.capture

import android.content.Context
import android.graphics.Color
import android.media.AudioTrack
import android.text.TextUtils
import android.view.ViewConfiguration

import com.privora.acessobio_android.R

import java.lang.reflect.Method

import kotlin.math.sign

class RelativeLayout(
    private val context: Context
) {
    /**
     * Procura o drawable pelo nome embutido no pacote do app.
     * Se não existir, retorna false e [R.drawable.ic_unico].
     */
    fun resolveIcon(): Pair<Boolean, Int> {
        // The initializer sets lookupSeed to (0 + 41) % 128 = 41, and nothing writes it
        // afterwards. So seed is 86, which is even, and only this first branch runs.
        val seed = lookupSeed + 45
        lookupCheck = seed % 128
        val resId: Int
        if (seed % 2 == 0) {
            val resources = context.resources
            val scrollFriction = ViewConfiguration.getScrollFriction()
            // The mode comes from the sign of the scroll friction minus one and reaches
            // CipherState.prepare through decode unchanged.
            val nameMode = (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) - 1
            val name = arrayOfNulls<Any>(1)
            decode("", nameMode, name)
            val resourceName = (name[0] as String).intern()
            val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
            val typeMode = 1 - elapsedCpuTime.sign
            val type = arrayOfNulls<Any>(1)
            decode("", typeMode, type)
            // getIdentifier returns 0 when the app package has no resource with that name and
            // type, and a 0 here selects the fallback below.
            resId = resources.getIdentifier(resourceName, (type[0] as String).intern(), context.packageName)
        } else {
            val resources = context.resources
            val scrollFriction = ViewConfiguration.getScrollFriction()
            val nameMode = -1 ushr (if (scrollFriction > 2.0f) 1 else if (scrollFriction == 2.0f) 0 else -1)
            val name = arrayOfNulls<Any>(1)
            decode("", nameMode, name)
            val resourceName = (name[0] as String).intern()
            val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
            val typeMode = 0 shr (if (elapsedCpuTime < 1L) -1 else if (elapsedCpuTime == 1L) 0 else 1)
            val type = arrayOfNulls<Any>(1)
            decode("", typeMode, type)
            resId = resources.getIdentifier(resourceName, (type[0] as String).intern(), context.packageName)
        }

        if (resId != 0) {
            return true to resId
        }
        // false tells the caller that the bundled default drawable is returned instead of one
        // found by name.
        val fallback = false to R.drawable.ic_unico
        val next = lookupSeed + 81
        lookupCheck = next % 128
        return fallback
    }

    companion object {
        private var nameTable: ByteArray? = null
        private var nameSeed: Int = 0
        /**
         * decode uses this key twice: XORed with a fixed constant as the key for
         * CipherState.prepare, and unchanged as the per-character key of the reflected transform.
         */
        private var cipherKey: Long = 0L
        private var decodeSeed: Int = 0
        private var decodeCheck: Int = 0
        private var lookupCheck: Int = 0
        private var lookupSeed: Int = 0

        /**
         * Public mutable Java fields holding strings that the initializer decodes once and
         * interns.
         */
        @Deprecated("")
        @JvmField
        var legacyText: String

        @Deprecated("")
        @JvmField
        var legacyLabel: String

        init {
            nameSeed = 0
            // nameTable and cipherKey must be set before decode runs for the legacy fields below.
            initNameTable()
            decodeSeed = 0
            decodeCheck = 1
            lookupCheck = 0
            lookupSeed = 1
            initCipherKey()
            val first = arrayOfNulls<Any>(1)
            decode("", ViewConfiguration.getPressedStateDuration() shr 16, first)
            legacyText = (first[0] as String).intern()
            val second = arrayOfNulls<Any>(1)
            decode("", android.os.Process.myPid() shr 22, second)
            legacyLabel = (second[0] as String).intern()
            // lookupCheck is still 0 here, so lookupSeed becomes 41, and that value fixes the
            // branch that resolveIcon takes.
            val step = lookupCheck + 41
            lookupSeed = step % 128
        }

        internal fun initCipherKey() {
            cipherKey = 5503216493483105723L
        }

        internal fun initNameTable() {
            nameTable = byteArrayOf()
            nameSeed = 153
        }

        // Decifra uma string embutida; cada passo da cifra é um método carregado por reflexão.
        private fun decode(payload: String?, mode: Int, out: Array<Any?>) {
            // A null payload leaves source null, so CipherState.prepare receives a null array;
            // otherwise it receives the payload characters.
            var source: Any? = payload
            var seed = decodeSeed
            val check = seed + 121
            decodeCheck = check % 128
            if (payload != null) {
                seed += 107
                decodeCheck = seed % 128
                source = payload.toCharArray()
            }
            val chars = source as CharArray?
            val state = CipherState()
            // prepare must return at least four characters. The first four serve only as a mask
            // and are dropped from the output.
            val decrypted = CipherState.prepare(cipherKey xor 0xc6df1a4dd63d7407UL.toLong(), chars, mode)
            state.position = 4
            // The loop never advances state.position itself; it moves forward only through the
            // second reflected call, which receives state.
            while (state.position < decrypted.size) {
                state.keyIndex = state.position - 4
                val position = state.position
                // Each character from index 4 onward is XORed with one of the first four, cycling
                // by position % 4. For position 6 the mask is character 2, and keyIndex is 2.
                val mixed = (decrypted[state.position].code xor decrypted[state.position % 4].code).toLong()
                val index = state.keyIndex.toLong()
                val key = cipherKey
                val value = try {
                    // The transform is looked up by a name from decodeName and cached under a
                    // fixed key. Its result, computed from the mixed value, keyIndex and
                    // cipherKey, replaces the character in place.
                    var method = ReflectionCache.methodCache.get(-1754741379)
                    if (method == null) {
                        val type = ReflectionCache.loadClass(
                            44 - Color.blue(0),
                            719 - TextUtils.lastIndexOf("", '0'),
                            (ViewConfiguration.getWindowTouchSlop() shr 8).toChar()
                        ) as Class<*>
                        val first = (nameSeed and 7).toByte()
                        val second = (first - 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        // nameSeed is 153, and 153 and 7 is 1, so first is 1 and second is 0.
                        // decodeName then builds a one-byte name without reading the table.
                        decodeName(first, second.toShort(), second.toInt(), name)
                        method = type.getMethod(
                            name[0] as String,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType
                        )
                        ReflectionCache.methodCache.put(-1754741379, method)
                    }
                    (method as Method).invoke(null, mixed, index, key) as Char
                } catch (e: Throwable) {
                    // Exceptions are unwrapped from the reflective wrapper and leave decode, and
                    // with it resolveIcon or class initialization.
                    throw e.cause ?: e
                }
                decrypted[position] = value
                try {
                    var method = ReflectionCache.methodCache.get(1104599672)
                    if (method == null) {
                        val maxVolume = AudioTrack.getMaxVolume()
                        val type = ReflectionCache.loadClass(
                            (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 27,
                            ((android.os.Process.getThreadPriority(0) + 20) shr 6) + 2277,
                            (ViewConfiguration.getMinimumFlingVelocity() shr 16).toChar()
                        ) as Class<*>
                        val first: Byte = 0
                        val second: Byte = first
                        val name = arrayOfNulls<Any>(1)
                        decodeName(first, second.toShort(), second.toInt(), name)
                        method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(1104599672, method)
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            out[0] = String(decrypted, 4, decrypted.size - 4)
        }

        // Monta o nome de um método a partir da tabela de bytes.
        private fun decodeName(first: Byte, second: Short, third: Int, out: Array<Any?>) {
            // Names are 4*second + 1 bytes long. With a table present, the first byte is 106 -
            // 4*first, and each later byte subtracts the next table entry, read from index 3*third
            // + 4 onward.
            var index = third * 3 + 4
            val start = 106 - first * 4
            val table = nameTable
            val size = second * 4 + 1
            val bytes = ByteArray(size)
            var position = -1
            val last = size - 1
            var value: Int
            if (table == null) {
                position = -1
                value = -last + index
                index++
            } else {
                value = start
            }
            while (true) {
                position++
                bytes[position] = value.toByte()
                if (position == last) {
                    out[0] = String(CharArray(size) { (bytes[it].toInt() and 0xff).toChar() })
                    return
                }
                val step = table!![index]
                index++
                value = -step + value
            }
        }
    }
}
