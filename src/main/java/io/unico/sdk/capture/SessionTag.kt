/*
 * Holds three strings and exposes them through accessors, equality, hashing and a labelled
 * toString whose labels are decoded at runtime. The accessors, equals and hashCode each advance
 * counters in the companion modulo 128. Each then either returns or throws, depending on whether
 * the new sum is even or odd, so the outcome depends on earlier calls made on any instance.
 * decrypt rebuilds label text from packed ints with a keyed 16-round Feistel-style loop. It
 * fetches helper methods by reflection and caches them in ReflectionCache. decodeName produces
 * those helpers' method names from nameBytes.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.os.Process
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import java.lang.reflect.Method

class SessionTag(
    private val first: String,
    private val second: String,
    private val third: String
) {
    companion object {
        /**
         * Source bytes that decodeName walks, subtracting one entry for each byte it produces
         * after the first.
         */
        private val nameBytes: ByteArray? = byteArrayOf()
        private val nameBytesSeed = 192

        // Shared counters whose parity decides which branch the decoding and accessor methods take.
        private var cipherState = 0
        private var cipherStep = 1
        private var flowState = 0
        private var flowStep = 1
        /**
         * Key material for decrypt. It must be non-null, because keyCount uses !!. Once mapped, it
         * must hold at least 18 entries: the rounds use indices 0 to 15 and the final whitening
         * uses 16 and 17.
         */
        private val cipherKey: IntArray? = intArrayOf()

        // Decodes an encoded string literal of the given length into out[0].
        private fun decrypt(encoded: IntArray, length: Int, out: Array<Any?>) {
            // block carries the two 32-bit halves and the position in encoded, and it is also what
            // the reflected helpers receive. decoded has room for two chars per encoded int.
            val block = FeistelBlock()
            val chars = CharArray(4)
            val decoded = CharArray(encoded.size * 2)
            // This first mapping of cipherKey only sets keyCount; its mapped values are discarded.
            var keys = cipherKey
            if (keys != null) {
                val mapped = IntArray(keys.size)
                for (index in keys.indices) {
                    mapped[index] = try {
                        // Looked up once under this cache key and reused afterwards, so loadClass
                        // and decodeName run only when the cache misses.
                        var method = ReflectionCache.cache.get(317792223)
                        if (method == null) {
                            val type = ReflectionCache.loadClass(
                                52 - View.getDefaultSize(0, 0),
                                2122 - MotionEvent.axisFromString(""),
                                (Process.myTid() shr 22).toChar()
                            ) as Class<*>
                            val nameSeed: Byte = 1
                            val nameCount = (nameSeed - 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(nameSeed.toShort(), nameCount.toInt(), (nameCount - 1).toByte(), name)
                            method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.cache.put(317792223, method)
                        }
                        (method as Method).invoke(null, keys[index]) as Int
                    } catch (e: Throwable) {
                        // Rethrows the underlying cause, so a failure inside the invoked method
                        // surfaces as itself rather than wrapped by reflection.
                        throw e.cause ?: e
                    }
                }
                keys = mapped
            }
            val keyCount = keys!!.size
            val roundKeys = IntArray(keyCount)
            var sourceKeys = cipherKey
            if (sourceKeys != null) {
                val mapped = IntArray(sourceKeys.size)
                for (index in sourceKeys.indices) {
                    val step = cipherState + 47
                    cipherStep = step % 128
                    mapped[index] = try {
                        var method = ReflectionCache.cache.get(317792223)
                        if (method == null) {
                            val type = ReflectionCache.loadClass(
                                100 - AndroidCharacter.getMirror('0').code,
                                TextUtils.indexOf("", '0') + 2124,
                                (Process.myTid() shr 22).toChar()
                            ) as Class<*>
                            val nameSeed: Byte = 1
                            val nameCount = (nameSeed - 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(nameSeed.toShort(), nameCount.toInt(), (nameCount - 1).toByte(), name)
                            method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.cache.put(317792223, method)
                        }
                        (method as Method).invoke(null, sourceKeys[index]) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                sourceKeys = mapped
            }
            // roundKeys receives the second mapping of cipherKey. keyCount came from the first
            // mapping, and both mappings have the same length.
            System.arraycopy(sourceKeys, 0, roundKeys, 0, keyCount)
            block.index = 0
            while (block.index < encoded.size) {
                val step = cipherStep + 15
                cipherState = step % 128
                // Each encoded int supplies two 16-bit chars, high half first, and two ints form
                // one 64-bit block. For example, an int with high half 0x0041 and low half 0x0042
                // gives 'A' then 'B'.
                chars[0] = (encoded[block.index] shr 16).toChar()
                chars[1] = encoded[block.index].toChar()
                chars[2] = (encoded[block.index + 1] shr 16).toChar()
                chars[3] = encoded[block.index + 1].toChar()
                // Repacks the four chars into left and right 32-bit halves, which reproduce the
                // two encoded ints because toChar keeps exactly their low 16 bits.
                block.left = (chars[0].code shl 16) + chars[1].code
                block.right = (chars[2].code shl 16) + chars[3].code
                // Paired with the call after the rounds, so each block starts from the same key
                // order as long as reverseKeys undoes itself.
                FeistelBlock.reverseKeys(roundKeys)
                for (round in 0 until 16) {
                    val roundStep = cipherState + 69
                    cipherStep = roundStep % 128
                    // Each round XORs the left half with one round key and mixes it through
                    // roundFunction. The reflected helper then computes the new right half from
                    // the block and the mixed value, and the old right half becomes the left.
                    block.left = block.left xor roundKeys[round]
                    val mixed = FeistelBlock.roundFunction(block.left)
                    val value = try {
                        var method = ReflectionCache.cache.get(2090314269)
                        if (method == null) {
                            val type = ReflectionCache.loadClass(
                                46 - TextUtils.getCapsMode("", 0, 0),
                                1939 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
                                (61820 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)).toChar()
                            ) as Class<*>
                            val nameSeed: Byte = 0
                            val nameCount = nameSeed
                            val name = arrayOfNulls<Any>(1)
                            decodeName(nameSeed.toShort(), nameCount.toInt(), (nameCount - 1).toByte(), name)
                            method = type.getMethod(
                                name[0] as String,
                                Any::class.java,
                                Int::class.javaPrimitiveType,
                                Any::class.java,
                                Any::class.java
                            )
                            ReflectionCache.cache.put(2090314269, method)
                        }
                        (method as Method).invoke(null, block, mixed, block, block) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    block.left = block.right
                    block.right = value
                }
                // Undoes the swap made by the last round, then whitens the halves with round keys
                // 16 and 17.
                val left = block.left
                block.left = block.right
                block.right = left
                block.right = block.right xor roundKeys[16]
                block.left = block.left xor roundKeys[17]
                chars[0] = (block.left ushr 16).toChar()
                chars[1] = block.left.toChar()
                chars[2] = (block.right ushr 16).toChar()
                chars[3] = block.right.toChar()
                FeistelBlock.reverseKeys(roundKeys)
                // Four output chars per block are written starting at block.index * 2. The output
                // stays contiguous when the index moves by two ints per block.
                decoded[block.index * 2] = chars[0]
                decoded[block.index * 2 + 1] = chars[1]
                decoded[block.index * 2 + 2] = chars[2]
                decoded[block.index * 2 + 3] = chars[3]
                // The loop body never changes block.index itself. This reflected call receives the
                // block and is the only step that can move it to the next pair.
                try {
                    var method = ReflectionCache.cache.get(-354853043)
                    if (method == null) {
                        method = (ReflectionCache.loadClass(
                            Color.green(0) + 61,
                            3288 - TextUtils.indexOf("", '0', 0, 0),
                            (TextUtils.indexOf("", "") + 43519).toChar()
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        ReflectionCache.cache.put(-354853043, method)
                    }
                    (method as Method).invoke(null, block, block)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val endStep = cipherStep + 97
                cipherState = endStep % 128
            }
            // Keeps only the first length chars, dropping trailing padding from the last block.
            // length may not exceed twice encoded.size, or the String constructor throws.
            val text = String(decoded, 0, length)
            val finalStep = cipherStep + 9
            cipherState = finalStep % 128
            // out[0] is written only when this counter sum is even. An odd sum throws
            // ArithmeticException and leaves out unchanged.
            if (finalStep % 2 != 0) {
                throw ArithmeticException("/ by zero")
            }
            out[0] = text
        }

        // Decodes a reflected method name from nameBytes into out[0].
        private fun decodeName(seed: Short, count: Int, offset: Byte, out: Array<Any?>) {
            // Builds count * 3 + 1 bytes. The first byte is 118 - seed * 3, and each later byte
            // subtracts nameBytes[position] from the one before, with position starting at offset
            // + 5.
            val source = nameBytes
            var position = offset + 4
            var value = 118 - seed * 3
            // The callers pass count 0, so size is 1: the loop writes only the start value and
            // returns without reading nameBytes.
            val size = count * 3 + 1
            val bytes = ByteArray(size)
            val last = size - 1
            var index: Int
            // When nameBytes is null, the start value is lowered by last before anything is
            // written.
            if (source == null) {
                value += -last
                index = 0
            } else {
                index = 0
            }
            while (true) {
                position++
                bytes[index] = value.toByte()
                if (index == last) {
                    // ISO_8859_1 maps each byte to exactly one char, so the name has size chars.
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                index++
                value += -source!![position]
            }
        }
    }

    /**
     * Returns first only when flowStep + 51 is even. From the initial flowStep of 1 the sum is 52,
     * so first is returned and flowStep becomes (52 + 17) % 128 = 69. The next call sees 120 and
     * sets flowStep to 9.
     */
    fun firstPart(): String {
        val step = flowStep + 51
        var next = step % 128
        flowState = next
        if (step % 2 == 0) {
            val value = first
            next += 17
            flowStep = next % 128
            return value
        }
        throw NullPointerException()
    }

    /**
     * Needs flowStep + 3 to be even, which means flowStep is odd. From the initial 1 the sum is 4,
     * and flowState ends as (1 + 111) % 128 = 112, overwriting the value stored just before.
     */
    fun secondPart(): String {
        var step = flowStep
        val next = step + 3
        flowState = next % 128
        if (next % 2 == 0) {
            val value = second
            step += 111
            flowState = step % 128
            return value
        }
        throw NullPointerException()
    }

    /**
     * Needs flowState to be even. Because 49 and 105 are both odd, whenever flowState + 49 is odd,
     * flowState + 105 is odd too, so the inner check always passes once the outer one does. From
     * the initial flowState of 0 both sums are odd and third is returned.
     */
    fun thirdPart(): String {
        var state = flowState
        val next = state + 49
        flowStep = next % 128
        if (next % 2 != 0) {
            val value = third
            state += 105
            flowStep = state % 128
            if (state % 2 != 0) {
                return value
            }
            throw NullPointerException()
        }
        throw NullPointerException()
    }

    /**
     * The counter check runs before the identity check, so even comparing an instance with itself
     * throws when flowStep + 5 is odd.
     */
    override fun equals(other: Any?): Boolean {
        val step = flowStep + 5
        flowState = step % 128
        if (step % 2 != 0) {
            throw ArithmeticException("/ by zero")
        }
        if( this === other ) return true
        if( other !is SessionTag ) return false
        // Fields are compared in declaration order, and the first mismatch returns false. Only a
        // mismatch in second also advances flowState.
        if( first != other.first ) return false
        if( second != other.second ) {
            val missStep = flowStep + 73
            flowState = missStep % 128
            return false
        }
        if( third != other.third ) return false
        return true
    }

    override fun hashCode(): Int {
        val step = flowState + 99
        flowStep = step % 128
        // Uses the usual 31-multiplier combination. With field hashes a, b and c the result is
        // 961a + 31b + c, wrapping on Int overflow, so instances whose fields are equal give equal
        // hashes, in line with equals.
        val result = (first.hashCode() * 31 + this.second.hashCode()) * 31 + this.third.hashCode()
        val next = flowState + 45
        flowStep = next % 128
        // The hash is returned only when flowState + 45 is odd, meaning flowState is even.
        // flowStep is overwritten and not read in between.
        if (next % 2 == 0) {
            throw NullPointerException()
        }
        return result
    }

    /**
     * Concatenates a decoded label and first, a second label and second, a third label and third,
     * then a closing parenthesis. All three labels are decoded from the same encoded array, and
     * each is cut to a length computed from platform values at call time.
     */
    override fun toString(): String {
        val iArr = intArrayOf()

        val allowedWaterMarkBrightness = 22 - ViewConfiguration.getScrollFriction().let {
            if( it == 0f ) 0 else if( it > 0f ) 1 else -1
        }
        val obj = arrayOfNulls<Any>(1)
        decrypt(iArr, allowedWaterMarkBrightness, obj)
        val stringBuilderAppend = StringBuilder().append((obj[0] as String).intern()).append(this.first)

        val id = 11 - (ViewConfiguration.getLongPressTimeout() shr 16)
        val obj2 = arrayOfNulls<Any>(1)
        decrypt(iArr, id, obj2)
        val sb = stringBuilderAppend.append((obj2[0] as String).intern()).append(this.second)

        val mirror = 76 - AndroidCharacter.getMirror('0').code
        val obj4 = arrayOfNulls<Any>(1)
        decrypt(iArr, mirror, obj4)
        val result = sb
            .append((obj4[0] as String).intern())
            .append(this.third)
            .append(")")
            .toString()
        // Advances flowState after the string is built, so a toString call changes what the next
        // accessor check sees.
        val endStep = flowStep + 105
        flowState = endStep % 128
        return result
    }
}
