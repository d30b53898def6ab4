/*
 * Holds a string key with a map, and gives them value equality, a matching hash and a text form.
 * equals and hashCode both use key and map, so instances with equal contents act as the same map
 * key. toString gets its prefix and separator text from a routine that works on pairs of
 * characters in 16 rounds. The round steps are Method objects found through reflection, cached in
 * ClassResolver.methodCache under fixed ids, and looked up only when the cache has no entry.
 */
package io.unico.sdk.capture

import android.os.Process
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import java.lang.reflect.Method

class KeyedMap(val key: String, val map: Map<Any, Any>) {

    /**
     * The identity check comes first, then the type, key and map checks, so a non-KeyedMap
     * argument returns false before any field is read.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        if (other !is KeyedMap)
            return false
        if (key != other.key)
            return false
        if (map != other.map)
            return false
        return true
    }

    /**
     * Combines the two hashes with the usual multiplier of 31, so equal instances hash alike. For
     * example, a key hash of 1 and a map hash of 2 give 31*1+2=33.
     */
    override fun hashCode(): Int {
        var result = key.hashCode()
        result = 31 * result + map.hashCode()
        return result
    }

    /**
     * decodeString hands back its text through a one-element array used as an out parameter, and
     * its second argument sets how many characters are kept.
     */
    override fun toString(): String {
        val prefix = arrayOfNulls<Any>(1)
        decodeString("", KeyEvent.normalizeMetaState(0) + 11, prefix)
        val separator = arrayOfNulls<Any>(1)
        decodeString("", 8 - View.MeasureSpec.makeMeasureSpec(0, 0), separator)
        return (prefix[0] as String).intern() + key + (separator[0] as String).intern() + map + ""
    }

    companion object {
        /**
         * These four chars feed the round functions: keyC and keyB are mixed into the left and
         * right mixes, and keyD and keyA are passed as the last argument to the reflected calls.
         */
        private var keyA = '\u39d4'
        private var keyB = '\ue0b2'
        private var keyC = '\ubdf9'
        private var keyD = '\ue608'

        /**
         * Running deltas read by decodeKey, starting at index skip*2+4.
         */
        private var keyBytes = byteArrayOf()

        // Builds the name of a reflectively looked-up method from the byte table.
        private fun decodeKey(scrambled: Short, key: Byte, skip: Byte, out: Array<Any?>) {
            var i = skip * 2 + 4
            val bytes = keyBytes
            // When scrambled is 0, as every caller here passes, the length is 1, so the loop
            // stores the start value and breaks before it reads keyBytes.
            val len = 1 - scrambled * 4
            // Each output byte after the first is the previous byte plus the next table delta.
            var pos = 100 - key
            val result = ByteArray(len)
            val lastIndex = len - 1

            var j = 0
            while (true) {
                result[j] = pos.toByte()
                if (j == lastIndex)
                    break
                val offset = bytes[i]
                j++
                i++
                pos += offset
            }

            // ISO_8859_1 maps each byte to exactly one char in the range 0 to 255.
            out[0] = String(result, Charsets.ISO_8859_1)
        }

        // Decrypts the string pairwise in 16 rounds; the round functions are looked up reflectively.
        private fun decodeString(s: String, i: Int, os: Array<Any?>) {
            // Each pass reads position and position+1, so the input is expected to have an even
            // length.
            val toArray = s.toCharArray()
            // The loop never writes cursor.position itself; only the reflected call at the end of
            // each pass gets the cursor, so the loop ends only if that call moves it forward.
            val cursor = CipherCursor()
            val resultChars = CharArray(toArray.size)
            cursor.position = 0
            val block = CharArray(2)

            while (cursor.position < toArray.size) {
                block[0] = toArray[cursor.position]
                block[1] = toArray[cursor.position + 1]
                // sum drops by 40503 each round, so after 16 rounds it reaches 58224-16*40503 =
                // -589824.
                var sum = 58224

                repeat(16) {
                    val right = block[1]
                    val left = block[0]
                    // toInt().toChar().code keeps only the low 16 bits of the key XOR constant
                    // before it is added to left shifted left by 4.
                    val leftMix = (left.code + sum) xor
                            ((left.code shl 4) + (keyC.code.toLong() xor 0xfcc25b32ffb13905uL.toLong()).toInt().toChar().code)
                    val leftShift = left.code ushr 5
                    val newRight = try {
                        var method = ClassResolver.methodCache.get(622510083)
                        if (method == null) {
                            val elapsedCpuTime = Process.getElapsedCpuTime()
                            val cls = ClassResolver.loadClass(
                                45 - (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1),
                                517 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                                View.combineMeasuredStates(0, 0).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeKey(0, 1, 0, name)
                            method = cls.getMethod(
                                name[0] as String,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            // Caching the method lets every later round and call skip the class
                            // load and the name building.
                            ClassResolver.methodCache.put(622510083, method)
                        }
                        (method as Method).invoke(null, right.code, leftMix, leftShift, keyD.code) as Char
                    } catch (e: Throwable) {
                        // Unwraps the reflection wrapper so callers see the invoked method's own
                        // exception, and rethrows e itself when it has no cause.
                        throw e.cause ?: e
                    }
                    // The left update below uses this new right value, so the two halves must be
                    // updated in this order.
                    block[1] = newRight

                    val rightMix = (newRight.code + sum) xor
                            ((newRight.code shl 4) + (keyB.code.toLong() xor 0xfcc25b32ffb13905uL.toLong()).toInt().toChar().code)
                    val rightShift = newRight.code ushr 5
                    val newLeft = try {
                        // The same id as the right-half lookup is used here, so whichever lookup
                        // runs first fills the cache for both.
                        var method = ClassResolver.methodCache.get(622510083)
                        if (method == null) {
                            val cls = ClassResolver.loadClass(
                                (ViewConfiguration.getJumpTapTimeout() shr 16) + 44,
                                ((Process.getThreadPriority(0) + 20) shr 6) + 517,
                                (-1 - ExpandableListView.getPackedPositionChild(0L)).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeKey(0, 1, 0, name)
                            method = cls.getMethod(
                                name[0] as String,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ClassResolver.methodCache.put(622510083, method)
                        }
                        (method as Method).invoke(null, left.code, rightMix, rightShift, keyA.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    block[0] = newLeft
                    sum -= 40503
                }

                // The finished pair is written at the current position before the reflected call
                // below moves the cursor.
                resultChars[cursor.position] = block[0]
                resultChars[cursor.position + 1] = block[1]
                try {
                    // A separate cache id holds the two-argument method that receives the cursor
                    // twice.
                    var method = ClassResolver.methodCache.get(1070087820)
                    if (method == null) {
                        val cls = ClassResolver.loadClass(
                            28 - View.resolveSizeAndState(0, 0, 0),
                            (ViewConfiguration.getKeyRepeatDelay() shr 16) + 2852,
                            (25904 - TextUtils.lastIndexOf("", '0', 0, 0)).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeKey(0, 0, 0, name)
                        method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ClassResolver.methodCache.put(1070087820, method)
                    }
                    (method as Method).invoke(null, cursor, cursor)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }

            // i must not be more than the input length, or the String constructor throws.
            os[0] = String(resultChars, 0, i)
        }
    }
}
