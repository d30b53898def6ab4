/*
 * Holds an optional Int and two optional Strings, with value-based equality, hashing, a map form
 * and a text form. The map keys and the toString labels are rebuilt on each call by decode. decode
 * offsets each char, passes it through a static method found by reflection through invokeHidden,
 * then may rotate and reverse the result. invokeHidden caches each resolved Method in
 * HiddenClasses.methodCache by id, and builds the method name with methodName.
 */
package io.unico.sdk.capture

import java.lang.reflect.Method

class ParameterSet(private val valueX: kotlin.Int?, private val valueName: kotlin.String?, private val valueY: kotlin.String?) {

    /**
     * Every call reruns decode for all three keys, and the results are interned.
     */
    fun toMap(): Map<kotlin.String, kotlin.Any?> {
        return mapOf(
            decode(1, true, "", 210, 4).intern() to valueX,
            decode(1, false, "", 217, 5).intern() to valueName,
            decode(5, true, "", 213, 7).intern() to valueY
        )
    }

    /**
     * Kotlin's != on nullable fields is null-safe, so two null fields count as equal.
     */
    override fun equals(other: Any?): kotlin.Boolean {
        if (this === other) {
            return true
        }
        if (other !is ParameterSet) {
            return false
        }
        if (this.valueX != other.valueX) {
            return false
        }
        if (this.valueName != other.valueName) {
            return false
        }
        if (this.valueY != other.valueY) {
            return false
        }
        return true
    }

    /**
     * A null field hashes to 0; for example, x=1 with both strings null gives (1*31+0)*31+0 = 961.
     */
    override fun hashCode(): kotlin.Int {
        val hashCode = this.valueX.hashCode()
        val hashCode2 = this.valueName.hashCode()
        val hashCode3 = this.valueY.hashCode()
        return (hashCode * 31 + hashCode2) * 31 + hashCode3
    }

    /**
     * Null fields print as the text null between the decoded labels.
     */
    override fun toString(): kotlin.String {
        return decode(8, false, "", 198, 14).intern() + this.valueX +
            decode(8, true, "", 193, 8).intern() + this.valueName +
            decode(6, true, "", 195, 10).intern() + this.valueY + ""
    }

    companion object {
        // Key handed to the character transform loaded at runtime
        private const val CHAR_KEY = -1870008726
        private const val TRANSFORM_METHOD_ID = -636811389
        private const val ADVANCE_METHOD_ID = 698798718

        private val nameBytes = ByteArray(0)

        // Decodes an obfuscated string literal through methods loaded at runtime
        private fun decode(shift: kotlin.Int, reverse: kotlin.Boolean, encoded: kotlin.String?, offset: kotlin.Int, length: kotlin.Int): kotlin.String {
            val source = encoded?.toCharArray()
            val state = DecodeState()
            // The output is sized by length, not by the size of encoded.
            var result = CharArray(length)
            state.index = 0
            while (state.index < length) {
                state.current = source!![state.index]
                // Each char is first shifted up by offset; the transform below then combines it
                // with CHAR_KEY.
                result[state.index] = (offset + state.current.code).toChar()
                val position = state.index
                result[position] = invokeHidden(
                    TRANSFORM_METHOD_ID, 27, 2578, 0,
                    arrayOf<Class<*>>(Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!),
                    result[position].code, CHAR_KEY
                ) as Char
                // Nothing else in this loop changes state.index, so the loop ends only because
                // this call advances the shared state.
                invokeHidden(
                    ADVANCE_METHOD_ID, 44, 1271, 1,
                    arrayOf<Class<*>>(Any::class.java, Any::class.java),
                    state, state
                )
            }
            // Rotates left by shift; with length 5 and shift 1, abcde becomes bcdea. A shift equal
            // to length leaves the text unchanged, and a larger shift makes arraycopy throw.
            if (shift > 0) {
                state.shift = shift
                val copy = CharArray(length)
                System.arraycopy(result, 0, copy, 0, length)
                System.arraycopy(copy, 0, result, length - state.shift, state.shift)
                System.arraycopy(copy, state.shift, result, 0, length - state.shift)
            }
            // Reversal runs after the rotation, so bcdea becomes aedcb.
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    reversed[state.index] = result[length - state.index - 1]
                    invokeHidden(
                        ADVANCE_METHOD_ID, 44, 1271, 1,
                        arrayOf<Class<*>>(Any::class.java, Any::class.java),
                        state, state
                    )
                }
                result = reversed
            }
            return String(result)
        }

        // Looks up (and caches) a static method of a runtime-loaded class and calls it
        private fun invokeHidden(
            methodId: kotlin.Int,
            classSeed: kotlin.Int,
            classOffset: kotlin.Int,
            nameSeed: kotlin.Short,
            parameterTypes: Array<Class<*>>,
            vararg args: Any?
        ): Any? {
            try {
                var method: Any? = HiddenClasses.methodCache[methodId]
                // On a cache miss, the owning class is loaded and the public method is resolved by
                // name and parameter types; later calls skip this reflection.
                if (method == null) {
                    val owner = HiddenClasses.load(classSeed, classOffset, 0.toChar()) as Class<*>
                    method = owner.getMethod(methodName(0, nameSeed, 0), *parameterTypes)
                    HiddenClasses.methodCache[methodId] = method
                }
                // The null receiver means the target must be static.
                return (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                // Unwraps the cause, such as that of an InvocationTargetException, so callers see
                // the called method's own exception.
                throw e.cause ?: e
            }
        }

        // Rebuilds a method name from its seed values
        private fun methodName(start: kotlin.Byte, seed: kotlin.Short, count: kotlin.Short): kotlin.String {
            val data = nameBytes
            var position = 3 - start * 3
            var value = seed + 107
            // With count 0 the size is 1, and the loop breaks at i == 0 before reading data, so an
            // empty nameBytes is never indexed. With seed 0, this gives a single byte holding 107.
            val size = count * 4 + 1
            val bytes = ByteArray(size)
            val last = size - 1
            var i = 0
            while (true) {
                bytes[i] = value.toByte()
                if (i == last) {
                    break
                }
                position++
                val next = data[position]
                i++
                value -= next
            }
            // Each byte is read as unsigned, 0 to 255, and becomes one char.
            return String(CharArray(size) { (bytes[it].toInt() and 0xff).toChar() })
        }
    }
}
