package io.unico.sdk.capture

import java.lang.reflect.Method

data class CaptureFlags(
    private val flagX: Boolean? = false,
    private val flagY: Boolean? = false,
    private val selfie: Boolean? = false,
    private val displayHint: Boolean? = false,
    private val drawableState: Boolean? = false,
    private val childIndexFlag: Boolean? = false,
    private val deleteDatabase: Boolean? = false
) {

    fun getFlagX(): Boolean? =
        flagX

    fun getDisplayHint(): Boolean? =
        flagY

    fun getSelfie(): Boolean? =
        selfie

    fun getDisplayHintValue(): Boolean? =
        displayHint

    fun getDrawableStateValue(): Boolean? =
        drawableState

    fun getDeleteDatabaseValue(): Boolean? =
        deleteDatabase

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is CaptureFlags) return false

        if (flagX != other.flagX) return false
        if (flagY != other.flagY) return false
        if (selfie != other.selfie) return false
        if (displayHint != other.displayHint) return false
        if (drawableState != other.drawableState) return false
        if (childIndexFlag != other.childIndexFlag) return false
        if (deleteDatabase != other.deleteDatabase) return false

        return true
    }

    override fun hashCode(): Int {
        var result = flagX?.hashCode() ?: 0
        result = result * 31 + (flagY?.hashCode() ?: 0)
        result = result * 31 + (selfie?.hashCode() ?: 0)
        result = result * 31 + (displayHint?.hashCode() ?: 0)
        result = result * 31 + (drawableState?.hashCode() ?: 0)
        result = result * 31 + (childIndexFlag?.hashCode() ?: 0)
        result = result * 31 + (deleteDatabase?.hashCode() ?: 0)

        return result
    }

    // Read through the static dispatcher instead of the field directly.
    fun getChildIndexFlag(): Boolean? =
        readChildIndexFlag(arrayOf<Any?>(this), 1756311891, -1756311891, System.identityHashCode(this)) as Boolean?

    override fun toString(): String {
        val sb = StringBuilder()
        val label = arrayOfNulls<Any>(1)
        decodeString("", 12, label)
        sb.append((label[0] as String).intern())
        sb.append(flagX)
        decodeString("", 7, label)
        sb.append((label[0] as String).intern())
        sb.append(flagY)
        decodeString("", 12, label)
        sb.append((label[0] as String).intern())
        sb.append(selfie)
        decodeString("", 11, label)
        sb.append((label[0] as String).intern())
        sb.append(displayHint)
        decodeString("", 11, label)
        sb.append((label[0] as String).intern())
        sb.append(drawableState)
        decodeString("", 20, label)
        sb.append((label[0] as String).intern())
        sb.append(childIndexFlag)
        decodeString("", 15, label)
        sb.append((label[0] as String).intern())
        sb.append(deleteDatabase)
        sb.append("")
        return sb.toString()
    }

    companion object {

        // Key characters of the string cipher.
        private val secondRoundKey = '\u8667'
        private val secondShiftKey = '\uec0d'
        private val firstShiftKey = '\ua242'
        private val firstRoundKey = '\u6ded'
        private const val KEY_MASK = -0x33DA4CD004EC6FBL

        private var byteTable: ByteArray? = ByteArray(0)
        private var byteSeed = 0x57

        @JvmStatic
        fun readChildIndexFlag(args: Array<Any?>, key: Int, negatedKey: Int, identityHash: Int): Any? =
            childIndexFlagOf(args)

        private fun childIndexFlagOf(args: Array<Any?>): Any? {
            val flags = args[0] as CaptureFlags
            return flags.childIndexFlag
        }

        // Decrypts the input two characters at a time in 16 rounds; the round
        // function and the cursor advance are looked up reflectively and cached.
        private fun decodeString(input: String, length: Int, output: Array<Any?>) {
            val source = input.toCharArray()
            val cursor = DecodeCursor()
            val decoded = CharArray(source.size)
            cursor.index = 0
            val block = CharArray(2)
            while (cursor.index < source.size) {
                block[0] = source[cursor.index]
                block[1] = source[cursor.index + 1]
                var sum = 58224
                var round = 0
                while (round < 16) {
                    val right = block[1]
                    val left = block[0]
                    val leftMix = (left.code + sum) xor
                        ((left.code shl 4) + (firstShiftKey.code.toLong() xor KEY_MASK).toInt().toChar().code)
                    val leftShift = left.code ushr 5
                    val newRight: Char = try {
                        var method = ReflectionCache.methodCache[622510083]
                        if (method == null) {
                            val owner = ReflectionCache.loadClass(44, 517, '\u0000') as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeName(0, 0, 0, name)
                            method = owner.getMethod(
                                name[0] as String,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.methodCache[622510083] = method
                        }
                        (method as Method).invoke(null, right.code, leftMix, leftShift, firstRoundKey.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    block[1] = newRight
                    val currentLeft = block[0]
                    val rightMix = (newRight.code + sum) xor
                        ((newRight.code shl 4) + (secondShiftKey.code.toLong() xor KEY_MASK).toInt().toChar().code)
                    val rightShift = newRight.code ushr 5
                    val newLeft: Char = try {
                        var method = ReflectionCache.methodCache[622510083]
                        if (method == null) {
                            val owner = ReflectionCache.loadClass(44, 517, '\u0000') as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeName(0, 0, 0, name)
                            method = owner.getMethod(
                                name[0] as String,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.methodCache[622510083] = method
                        }
                        (method as Method).invoke(null, currentLeft.code, rightMix, rightShift, secondRoundKey.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    block[0] = newLeft
                    sum -= 40503
                    round++
                }

                decoded[cursor.index] = block[0]
                decoded[cursor.index + 1] = block[1]

                try {
                    var method = ReflectionCache.methodCache[1070087820]
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(28, 2852, '\u6531') as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 1, name)
                        method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache[1070087820] = method
                    }
                    (method as Method).invoke(null, cursor, cursor)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }

            output[0] = String(decoded, 0, length)
        }

        // Builds a method name from the byte table, one byte per step.
        private fun decodeName(
            length: Short,
            spread: Int,
            step: Byte,
            output: Array<Any?>
        ) {
            var value = step + 99
            var offset = 4 - spread * 2
            val table = byteTable
            val size = length * 2 + 1
            val data = ByteArray(size)
            var index = -1
            val last = size - 1

            if (table == null) {
                value -= offset
                offset++
            }

            while (true) {
                index++
                data[index] = value.toByte()
                if (index == last) {
                    output[0] = String(data, Charsets.ISO_8859_1)
                    return
                }
                val delta = table!![offset]
                offset++
                value = -delta + value
            }
        }
    }
}
