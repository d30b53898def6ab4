/*
 * Holds two strings with value equality over both, and a toString whose prefix and separator text
 * is rebuilt at runtime by decodeChars rather than stored as literals. The companion keeps mutable
 * counters shared by every instance, which equals, hashCode and toString update as side effects.
 * It also holds the encoded tables and masked seeds that decodeChars reads. decodeChars finds
 * helper methods by reflection, names them with decodeName and caches each Method in
 * ReflectionCache under a fixed key. The companion init has to run before any decoding, since it
 * sets the key bytes, cursors and seeds.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration

import java.lang.reflect.Method

data class DecodedPair(
    @JvmField var first: String = "",
    @JvmField var second: String = ""
) {

    /**
     * Two pairs are equal only when both first and second are equal strings; the same reference
     * returns true at once, and any object that is not a DecodedPair returns false.
     */
    override fun equals(other: Any?): Boolean {

        if (this === other) {
            // The counter writes here and in the mismatch branch only change companion state and
            // have no effect on the returned value.
            flagIndex = (flagStore + 9) % 128
            return true
        }
        if (other !is DecodedPair) return false

        if (first != other.first) return false
        if (second != other.second) {
            flagStore = (flagIndex + 5) % 128
            return false
        }

        return true
    }

    override fun hashCode(): Int {
        // flagIndex always stays odd, so only the regular hash path is taken
        val step = flagIndex + 15
        flagStore = step % 128
        var result: Int
        // With flagIndex at its initial 1, step is 16 and even, so the else branch runs and the
        // hash is 31 times first's hash plus second's hash.
        if (step % 2 != 0) {
            result = (first.hashCode() + 7) / second.hashCode()
        } else {
            result = first.hashCode()
            result = 31 * result + (second.hashCode())
        }
        val check = flagIndex + 83
        flagStore = check % 128
        if (check % 2 != 0) {
            val trap = 48 / 0
        }
        return result
    }

    /**
     * Produces prefix + first + separator + second + ")", with prefix and separator decoded again
     * on every call.
     */
    override fun toString(): String {
        // The five decode arguments combine platform call results with constants, so the prefix
        // depends on what those calls return at runtime.
        val xorKey = (-1 - MotionEvent.axisFromString("")).toByte()
        val mode = View.MeasureSpec.getSize(0) + 580111437
        val offset = KeyEvent.getDeadChar(0, 0) + 1340441824
        val selector = (ViewConfiguration.getMaximumFlingVelocity() shr 16) - 101
        val shift = (ViewConfiguration.getScrollDefaultDelay() shr 16).toShort()
        // decodeChars returns nothing, so a one-slot array receives its output; intern() then
        // returns the canonical String instance.
        val prefixOut = arrayOfNulls<Any>(1)
        decodeChars(xorKey, mode, offset, selector, shift, prefixOut)
        val prefix = (prefixOut[0] as String).intern()
        val firstValue = first
        val elapsedCpuTime = Process.getElapsedCpuTime()
        // The sign of the elapsed CPU time becomes -1, 0 or 1 and is then lowered by 1, so a
        // positive time gives a key of 0.
        val separatorKey = ((if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1) - 1).toByte()
        val separatorMode = MotionEvent.axisFromString("") + 580111406
        val separatorOffset = 1340441851 - TextUtils.indexOf("", "", 0, 0)
        val separatorSelector = TextUtils.lastIndexOf("", '0') - 100
        val separatorShift = Drawable.resolveOpacity(0, 0).toShort()
        val separatorOut = arrayOfNulls<Any>(1)
        decodeChars(separatorKey, separatorMode, separatorOffset, separatorSelector, separatorShift, separatorOut)
        val text = prefix + firstValue + (separatorOut[0] as String).intern() + second + ")"
        flagStore = (flagIndex + 35) % 128
        return text
    }
    
    companion object {
        /**
         * Read by decodeName; initKeyBytes makes it non-null, so decodeName takes its key branch.
         */
        private var keyBytes: ByteArray? = null
        private var keySeed: Int = 0
        private var cursorA: Int = 0
        private var cursorB: Int = 0
        private var encodedChars: ShortArray? = null
        /**
         * flagIndex, flagStore, cursorA and cursorB are shared by all instances, and each update
         * shown reduces modulo 128, which keeps them in 0..127.
         */
        private var flagIndex: Int = 0
        private var flagStore: Int = 0
        private var bufferSeed: Int = 0
        /**
         * keyMask and keyOffset are stored masked; each use XORs them with the 64-bit constant and
         * keeps the low 32 bits.
         */
        private var keyMask: Int = 0
        private var keyOffset: Int = 0
        private var encodedBytesData: ByteArray? = null

        /**
         * Runs once, when the companion is first used, so the seeds and tables are set before any
         * toString call decodes.
         */
        init {
            initKeyBytes()
            cursorA = 0
            cursorB = 1
            
            flagStore = 0
            flagIndex = 1
            bufferSeed = 1703893954
            
            keyMask = -1193056167
            keyOffset = 150541085
            
            encodedBytesData = byteArrayOf()
        }


        private fun initKeyBytes() {
            keyBytes = byteArrayOf()
            keySeed = 219
        }

        // Decodes an obfuscated string into os[0]
        private fun decodeChars(xorKey: Byte, mode: Int, offset: Int, selector: Int, shift: Short, os: Array<Any?>) {
            // Works in two phases. First it finds charCount. Then it emits characters, each built
            // from the previous one and one encoded entry, read at a descending index.
            val state = DecoderState()
            val builder = StringBuilder()

            // Resolve the character count from the runtime selector
            var charCount: Int = try {
                val os1 = arrayOf<Any?>(selector, keyMask)
                // The resolved Method is cached under a fixed key, so the class load and name
                // decode run only on the first miss; the fallback index lookup below reuses the
                // same key.
                var o = ReflectionCache.methods.get(-788997336)
                if (o == null) {
                    val scrollFriction = ViewConfiguration.getScrollFriction()
                    val c = ReflectionCache.loadClass(
                        (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 54,
                        1037 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                        Color.alpha(0).toChar()
                    ) as Class<*>
                    val nameOut = arrayOfNulls<Any>(1)
                    decodeName(0, 0.toByte(), 0.toByte(), nameOut)
                    o = c.getMethod(nameOut[0] as String, Int::class.java, Int::class.java)
                    ReflectionCache.methods.put(-788997336, o)
                }
                (o as Method).invoke(null, *os1) as Int
            } catch (e: Throwable) {
                // Unwraps the reflective wrapper so that the invoked method's own exception
                // propagates, and rethrows the original throwable when it has no cause.
                throw e.cause ?: e
            }

            // A count of -1 from the resolver switches to reading the count from the encoded
            // tables.
            val fromTable = if (charCount == -1) 1 else 0
            if (fromTable != 0) {
                // Each byte goes through a second cached reflective method into a fresh array.
                // That result only decides, by being non-null, which table supplies the count.
                var bytes = encodedBytesData
                if (bytes != null) {
                    val length = bytes.size
                    val bs = ByteArray(length)
                    for (i4 in 0 until length) {
                        val b1 = bytes[i4]
                        val byteValue: Byte = try {
                            val os1 = arrayOf<Any?>(b1.toInt())
                            var o = ReflectionCache.methods.get(1731179746)
                            if (o == null) {
                                val classIndex = 28 - TextUtils.getOffsetAfter("", 0)
                                val maxVolume = AudioTrack.getMaxVolume()
                                val c = ReflectionCache.loadClass(
                                    classIndex,
                                    2689 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
                                    (KeyEvent.getMaxKeyCode() shr 16).toChar()
                                ) as Class<*>
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeName(0, 0.toByte(), 1.toByte(), nameOut)
                                o = c.getMethod(nameOut[0] as String, Int::class.java)
                                ReflectionCache.methods.put(1731179746, o)
                            }
                            (o as Method).invoke(null, *os1) as Byte
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        bs[i4] = byteValue
                    }
                    bytes = bs
                }
                if (bytes == null) {
                    // Without a byte table, the count is the char entry at offset plus unmasked
                    // keyOffset, plus unmasked keyMask, narrowed to Short.
                    charCount = ((encodedChars!![offset + (keyOffset.toLong() xor 0x7B7B95AAB8E3683DL).toInt()].toLong()
                            xor 0x7B7B95AAB8E3683DL).toInt().toShort() + (keyMask.toLong() xor 0x7B7B95AAB8E3683DL).toInt())
                        .toShort().toInt()
                } else {
                    val source = encodedBytesData
                    val index: Int = try {
                        val os1 = arrayOf<Any?>(offset, keyOffset)
                        var o = ReflectionCache.methods.get(-788997336)
                        if (o == null) {
                            val c = ReflectionCache.loadClass(
                                55 - ((Process.getThreadPriority(0) + 20) shr 6),
                                (ViewConfiguration.getScrollBarSize() shr 8) + 1037,
                                View.combineMeasuredStates(0, 0).toChar()
                            ) as Class<*>
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeName(0, 0.toByte(), 0.toByte(), nameOut)
                            o = c.getMethod(nameOut[0] as String, Int::class.java, Int::class.java)
                            ReflectionCache.methods.put(-788997336, o)
                        }
                        (o as Method).invoke(null, *os1) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // With a byte table, the count is the byte at the reflectively computed index
                    // plus unmasked keyMask, narrowed to Byte, so it lies in -128..127.
                    charCount = ((source!![index].toLong() xor 0x7B7B95AAB8E3683DL).toInt().toByte()
                            + (keyMask.toLong() xor 0x7B7B95AAB8E3683DL).toInt()).toByte().toInt()
                }
            }

            // A count of zero or less skips decoding, so os[0] receives an empty string.
            if (charCount > 0) {
                // Reading starts near the end of the entry run and walks down; for example,
                // charCount 5 on the table path starts at offset + 4 plus unmasked keyOffset.
                val start = offset + charCount - 2 + (keyOffset.toLong() xor 0x7B7B95AAB8E3683DL).toInt()
                val adjust: Int
                if (fromTable != 0) {
                    adjust = 1
                } else {
                    cursorB = (cursorA + 29) % 128
                    adjust = 0
                }
                state.index = start + adjust

                // Initialize output buffer with the lead character
                val consumed: Any? = try {
                    // The reflected call gets state, mode, bufferSeed and builder. Its result is
                    // cast to StringBuilder, and the lead character is taken from state.current,
                    // which then serves as previous for the loop.
                    val os1c = arrayOf<Any?>(state, mode, bufferSeed, builder)
                    var o1 = ReflectionCache.methods.get(-1387297828)
                    if (o1 == null) {
                        val c = ReflectionCache.loadClass(
                            TextUtils.lastIndexOf("", '0', 0, 0) + 29,
                            (Process.myTid() shr 22) + 3029,
                            (32615 - MotionEvent.axisFromString("")).toChar()
                        ) as Class<*>
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeName(0, 0.toByte(), 2.toByte(), nameOut)
                        o1 = c.getMethod(nameOut[0] as String, Any::class.java, Int::class.java, Int::class.java, Any::class.java)
                        ReflectionCache.methods.put(-1387297828, o1)
                    }
                    (o1 as Method).invoke(null, *os1c)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (consumed as StringBuilder).append(state.current)
                state.previous = state.current

                // Pre-apply XOR key to encoded bytes
                var stepBytes = encodedBytesData
                if (stepBytes != null) {
                    val length = stepBytes.size
                    val bs = ByteArray(length)
                    for (i6 in 0 until length) {
                        cursorA = (cursorB + 1) % 128
                        bs[i6] = (stepBytes[i6].toLong() xor 0x7B7B95AAB8E3683DL).toInt().toByte()
                    }
                    stepBytes = bs
                }

                val readBytes: Int
                // Bytes are read only when the table exists and cursorB + 47 is even; with cursorB
                // at 29 the sum is 76, so the byte table is chosen.
                if (stepBytes != null) {
                    val step = cursorB + 47
                    cursorA = step % 128
                    readBytes = if (step % 2 == 0) 1 else 0
                } else {
                    readBytes = 0
                }

                // Main decode loop
                state.count = ( 0x1 ).toInt()
                while (state.count < charCount) {
                    if (readBytes != 0) {
                        val readByte = (encodedBytesData!![state.index--].toLong() xor 0x7B7B95AAB8E3683DL).toInt().toByte()
                        // Each character is the previous code plus (entry + shift), narrowed and
                        // XORed with xorKey; for example, previous 65, entry + shift 3 and xorKey
                        // 0 give 68.
                        state.current = (state.previous.code + ((readByte + shift).toByte().toInt() xor xorKey.toInt())).toChar()
                    } else {
                        // Char entries are narrowed to Short, not Byte, so they can carry larger
                        // steps than byte entries.
                        val readChar = (encodedChars!![state.index--].toLong() xor 0x7B7B95AAB8E3683DL).toInt().toShort()
                        state.current = (state.previous.code + ((readChar + shift).toShort().toInt() xor xorKey.toInt())).toChar()
                    }
                    builder.append(state.current)
                    state.previous = state.current
                    state.count++
                }
            }

            os[(0x0 ).toInt()] = builder.toString()
        }

        // Decodes a reflective member name into os[0]
        private fun decodeName(count: Int, offset: Byte, seed: Byte, os: Array<Any?>) {
            // Every call shown passes count 0 and offset 0, so length is 1 and last is 0. The loop
            // stores one byte and breaks before reading the key, giving a one-character name whose
            // code is 105 minus seed when keyBytes is non-null.
            val start = 4 - (offset * 0x2)
            var position = start
            val initial = 105 - seed
            var value: Int

            val key = keyBytes
            
            val length = 1 - (count * 0x3)
            val out = ByteArray(length)
            val last = length - 1
            if (key == null) {
                position++
                value = -last + start
            } else {
                value = initial
            }
            var index = 0


            while(true) {
                val next = index + 1
                out[index] = value.toByte()
                if (index == last) {
                    break
                }
                value += -key!![position++]
                index = next
            }
            // Each byte is masked to 0..255 before it becomes a char, so negative bytes map to
            // codes 128..255 instead of sign-extended values.
            os[0] = String(CharArray(length) { out[it].toInt().and(0xFF).toChar() },)
        }
    }
}
