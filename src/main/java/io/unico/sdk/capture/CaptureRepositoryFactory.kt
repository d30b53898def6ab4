/*
 * Builds a CaptureRepositoryImpl from a CaptureDataSource and a Gson instance resolved through
 * ServiceLocator, and throws NotImplementedError when either is missing. The error text comes from
 * decodeString, a 16-round routine over two-character blocks that uses the four char key fields.
 * Each round step and each position advance is a static method looked up by reflection on a class
 * from RuntimeClassLoader and cached in its methodCache under a fixed id. The init block must fill
 * stringData and the keys before any decoding, because decodeBytes reads stringData to build the
 * method names.
 */
package io.unico.sdk.capture

import com.google.gson.Gson
import java.lang.reflect.Method
import kotlin.NotImplementedError

internal object CaptureRepositoryFactory : () -> CaptureRepository {

    /**
     * Keys read by decodeString's rounds; their values come from initKeys.
     */
    private var charKeyA: Char = '\u0000'
    private var charKeyB: Char = '\u0000'
    private var charKeyC: Char = '\u0000'
    private var charKeyD: Char = '\u0000'
    /**
     * Byte source for decodeBytes' running sum, set by initStringData.
     */
    private var stringData: ByteArray? = null

    /**
     * Runs on first access to the object, so the data and keys are set before create can decode
     * anything.
     */
    init {
        initStringData()
        initKeys()
    }

    override fun invoke(): CaptureRepository {
        return create()
    }

    fun create(): CaptureRepository {
        // A null result from resolve becomes a NotImplementedError whose message starts with the
        // missing class's simple name; otherwise the result is cast.
        val dataSource = (ServiceLocator.resolve(CaptureDataSource::class)
            ?: throw NotImplementedError(CaptureDataSource::class.simpleName + decodeString("", 28).intern())) as CaptureDataSource
        val gson = (ServiceLocator.resolve(Gson::class)
            ?: throw NotImplementedError(Gson::class.simpleName + decodeString("", 28).intern())) as Gson
        return CaptureRepositoryImpl(dataSource, gson)
    }

    // Decrypts a string two characters at a time in 16 rounds; the round step and the
    // position advance are methods of classes loaded at runtime.
    private fun decodeString(encoded: String, length: Int): String {
        val input = encoded.toCharArray()
        val position = CipherPosition()
        val output = CharArray(input.size)
        position.index = 0
        val pair = CharArray(2)
        // Each pass handles one two-character block; the index moves forward only through advance,
        // so that call alone ends the loop.
        while (position.index < input.size) {
            pair[0] = input[position.index]
            pair[1] = input[position.index + 1]
            // The sum changes every round in Int arithmetic: round 0 uses 58224, round 1 uses
            // 17721 and round 2 uses -22782.
            var sum = 58224
            for (round in 0 until 16) {
                val left = pair[0]
                // The key's long XOR is truncated through toInt and toChar, so only its low 16
                // bits are added to left shifted by four.
                val mixedLeft = (left.code + sum) xor
                    ((left.code shl 4) + (charKeyC.code.toLong() xor 0xfcc25b32ffb13905uL.toLong()).toInt().toChar().code)
                pair[1] = applyRound(pair[1].code, mixedLeft, left.code ushr 5, charKeyD.code)
                val right = pair[1]
                val mixedRight = (right.code + sum) xor
                    ((right.code shl 4) + (charKeyB.code.toLong() xor 0xfcc25b32ffb13905uL.toLong()).toInt().toChar().code)
                pair[0] = applyRound(pair[0].code, mixedRight, right.code ushr 5, charKeyA.code)
                sum -= 40503
            }
            output[position.index] = pair[0]
            output[position.index + 1] = pair[1]
            advance(position)
        }
        // Only the first length characters are returned, even if more were decoded.
        return String(output, 0, length)
    }

    private fun applyRound(value: Int, mixed: Int, shifted: Int, key: Int): Char {
        try {
            // Caching under a fixed id means the class load and name decoding happen only on the
            // first call.
            var method = RuntimeClassLoader.methodCache[622510083]
            if (method == null) {
                val loaded = RuntimeClassLoader.loadClass(44, 517, '\u0000') as Class<*>
                val name = arrayOfNulls<Any>(1)
                decodeBytes(0, 1, 0, name)
                method = loaded.getMethod(
                    name[0] as String,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType
                )
                RuntimeClassLoader.methodCache[622510083] = method
            }
            return (method as Method).invoke(null, value, mixed, shifted, key) as Char
        } catch (e: Throwable) {
            // Reflective invoke wraps the target's exceptions, so the cause is rethrown when there
            // is one, and the caught throwable otherwise.
            throw e.cause ?: e
        }
    }

    private fun advance(position: CipherPosition) {
        try {
            var method = RuntimeClassLoader.methodCache[1070087820]
            if (method == null) {
                val loaded = RuntimeClassLoader.loadClass(28, 2852, '\u6531') as Class<*>
                val name = arrayOfNulls<Any>(1)
                decodeBytes(0, 0, 0, name)
                method = loaded.getMethod(name[0] as String, Any::class.java, Any::class.java)
                RuntimeClassLoader.methodCache[1070087820] = method
            }
            (method as Method).invoke(null, position, position)
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
    }

    /**
     * Builds a string from a running sum: the first byte is 100 minus key, and each later byte
     * adds the next stringData entry, starting at 4 + 3 * clearCount. The length is 1 - 2 *
     * keyIndex, so keyIndex 0 gives a single byte and returns before reading stringData.
     */
    private fun decodeBytes(clearCount: kotlin.Short, key: kotlin.Short, keyIndex: kotlin.Byte, dest: Array<Any?>) {
        val clearData = clearCount.toInt()
        val key1 = key.toInt()
        val keyIndex1 = keyIndex.toInt()
        var readIndex = 4 + 3 * clearData
        var value = 100 - key1
        val bytes = ByteArray(1 - keyIndex1 * 2)
        var writeIndex = 0
        while (true) {
            bytes[writeIndex] = value.toByte()
            if (writeIndex == (bytes.size - 1)) {
                // Each byte becomes one character with a zero high byte.
                dest[0] = String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                return
            }
            value += stringData!![readIndex++].toInt()
            writeIndex++
        }
    }

    private fun initStringData() {
        stringData = ByteArray(0)
    }

    private fun initKeys() {
        // Each Int fits in 16 bits, so narrowing to Char keeps it unchanged.
        charKeyA = 42333.toChar()
        charKeyB = 14890.toChar()
        charKeyC = 51677.toChar()
        charKeyD = 12514.toChar()
    }
}
