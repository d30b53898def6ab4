/*
 * Holds three lists of activity records and builds a labeled text form of them, with each label
 * produced at runtime by decodeString rather than stored as a literal. decodeString makes two
 * passes over its input: the first sends each character through a reflectively resolved transform
 * that reads and updates a shared CipherState, and the second turns the stored longs back into
 * chars. Looked-up methods are kept in ReflectionCache.methodCache by integer key, so the lookup
 * happens once per key. Their names are built by decodeBytes from NAME_BYTES.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.media.AudioTrack
import android.os.SystemClock
import android.text.AndroidCharacter
import android.view.MotionEvent
import android.view.ViewConfiguration
import java.lang.reflect.Method

data class FaceTecActivityLists(
    val first: List<FaceTecActivity>,
    val second: List<FaceTecActivity>,
    val third: List<FaceTecActivity>
) {

    override fun toString(): String {
        // Each label goes into a one-slot array because decodeString hands back its result through
        // out[0], not a return value.
        val firstLabel = arrayOfNulls<Any>(1)
        // A touch slop below 256 shifts to 0, leaving the key at 60169; Color.red(0) and
        // Color.green(0) below are 0, so those keys stay at 23131 and 31769.
        decodeString("", (ViewConfiguration.getTouchSlop() shr 8) + 60169, firstLabel)
        val secondLabel = arrayOfNulls<Any>(1)
        decodeString("", Color.red(0) + 23131, secondLabel)
        val thirdLabel = arrayOfNulls<Any>(1)
        decodeString("", Color.green(0) + 31769, thirdLabel)
        return (firstLabel[0] as String).intern() + first.toString() + (secondLabel[0] as String).intern() + second.toString() + (thirdLabel[0] as String).intern() + third + ""
    }

    private companion object {
        private val NAME_BYTES = byteArrayOf()
        private const val DECODE_KEY = -2218107441003719049L

        /**
         * Reads chars and writes values only at state.index, so the advance call is what moves the
         * loop forward. An empty input skips both loops.
         */
        fun decodeString(encoded: String, key: Int, out: Array<Any?>) {
            val chars = encoded.toCharArray()
            val state = CipherState()
            state.key = key
            val length = chars.size
            val values = LongArray(length)
            state.index = 0
            try {
                while (state.index < chars.size) {
                    val index = state.index
                    val c = chars[state.index]
                    // The per-character transform is resolved reflectively once and cached
                    var transform = ReflectionCache.methodCache[-1189392097]
                    // On a cache miss the class comes from loadClass with clock-derived arguments:
                    // a positive uptime gives 1 + 2632 = 2633, and a positive elapsedRealtime
                    // gives 1 - 1 = 0 as the char.
                    if (transform == null) {
                        val uptimeMillis = SystemClock.uptimeMillis()
                        val elapsedRealtime = SystemClock.elapsedRealtime()
                        val cls = ReflectionCache.loadClass(
                            27 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                            (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1) + 2632,
                            (1 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1)).toChar()
                        ) as Class<*>
                        // The transform lookup passes seed + 1 as the start, while both advance
                        // lookups pass seed itself.
                        val seed = NAME_BYTES[0]
                        val name = arrayOfNulls<Any>(1)
                        decodeBytes((seed + 1).toByte().toInt(), seed.toShort(), seed.toInt(), name)
                        transform = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(-1189392097, transform)
                    }
                    // The method is static, so the receiver is null; state fills both object
                    // parameters so the transform can read and update the same CipherState.
                    val value = (transform as Method).invoke(null, c.code, state, state) as Long
                    // The same XOR mask is applied to every value, so all characters share one
                    // key.
                    values[index] = value xor (DECODE_KEY xor 0xb1197bfa120771aaUL.toLong())
                    // Both loops share this cache key, so whichever resolves it first fills the
                    // entry for the other.
                    var advance = ReflectionCache.methodCache[-731638236]
                    if (advance == null) {
                        val threadTime = SystemClock.currentThreadTimeMillis()
                        val maxVolume = AudioTrack.getMaxVolume()
                        val cls = ReflectionCache.loadClass(
                            47 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1),
                            2715 - MotionEvent.axisFromString(""),
                            ((if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 45116).toChar()
                        ) as Class<*>
                        val seed = NAME_BYTES[0]
                        val name = arrayOfNulls<Any>(1)
                        decodeBytes(seed.toInt(), seed.toShort(), seed.toInt(), name)
                        advance = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(-731638236, advance)
                    }
                    (advance as Method).invoke(null, state, state)
                }
                // Second pass: the index is reset so advance walks the characters again, and each
                // long keeps only its low 16 bits through toInt().toChar().
                val result = CharArray(length)
                state.index = 0
                while (state.index < chars.size) {
                    result[state.index] = values[state.index].toInt().toChar()
                    var advance = ReflectionCache.methodCache[-731638236]
                    if (advance == null) {
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        val cls = ReflectionCache.loadClass(
                            (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 45,
                            AndroidCharacter.getMirror('0').code + 2668,
                            ((ViewConfiguration.getKeyRepeatDelay() shr 16) + 45117).toChar()
                        ) as Class<*>
                        val seed = NAME_BYTES[0]
                        val name = arrayOfNulls<Any>(1)
                        decodeBytes(seed.toInt(), seed.toShort(), seed.toInt(), name)
                        advance = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(-731638236, advance)
                    }
                    (advance as Method).invoke(null, state, state)
                }
                out[0] = String(result)
            } catch (e: Throwable) {
                // Reflective calls wrap the callee's exception as the cause, so rethrowing the
                // cause surfaces the real error. A throwable with no cause is rethrown unchanged.
                throw e.cause ?: e
            }
        }

        /**
         * Builds a string of 1 - 2 * count bytes. The first byte is 68 - start, and each later
         * byte adds the next NAME_BYTES delta, read from index 4 - 2 * position. For example,
         * count -2 gives length 5, so four deltas are read.
         */
        fun decodeBytes(start: Int, position: Short, count: Int, out: Array<Any?>) {
            val length = 1 - count * 2
            val bytes = NAME_BYTES
            var value = 68 - start
            var index = 4 - position * 2
            val result = ByteArray(length)
            val last = length - 1
            var written = 0
            if (bytes == null) {
                index++
                value += last
            }
            while (true) {
                result[written] = value.toByte()
                // Each byte is written before the check, so the loop ends once last + 1 bytes fill
                // the array. ISO-8859-1 then maps each byte to exactly one char.
                if (written == last) {
                    out[0] = String(result, Charsets.ISO_8859_1)
                    return
                }
                written++
                val delta = bytes[index]
                index++
                value += delta
            }
        }
    }
}
