/*
 * Part of the capture SDK's hidden-string and reflection layer. The tables that its lookups index
 * were not shipped with the sources, and no decoder is written here: a lookup that needs one
 * reports the type as not present, and a cipher step reports that it is unsupported.
 */
package io.unico.sdk.capture

private fun hidden(key: Array<out Any>): Nothing =
    throw TypeNotPresentException("hidden class " + key.joinToString("/") { (it as? Char)?.code?.toString() ?: it.toString() }, null)

private fun cipherStep(): Nothing = throw UnsupportedOperationException("hidden-string cipher")

object ReflectionCache {
    @JvmField val cache = HashMap<Int, Any?>()
    @JvmField val methodCache = HashMap<Int, Any?>()
    @JvmField val methods = HashMap<Int, Any?>()

    @JvmStatic fun loadClass(vararg key: Any): Any = hidden(key)
}

object MethodRegistry {
    @JvmField val cache = HashMap<Int, Any?>()

    @JvmStatic fun resolveClass(vararg key: Any): Any = hidden(key)
}

object Reflector {
    @JvmField val methodCache = HashMap<Int, Any?>()

    @JvmStatic fun resolveClass(vararg key: Any): Any = hidden(key)
}

object ClassResolver {
    @JvmField val methodCache = HashMap<Int, Any?>()

    @JvmStatic fun resolveClass(vararg key: Any): Any = hidden(key)
}

object CaptureClassResolver {
    @JvmField val cache = HashMap<Int, Any?>()

    @JvmStatic fun resolve(vararg key: Any): Any = hidden(key)
}

object CipherClassResolver {
    @JvmField val cache = HashMap<Int, Any?>()

    @JvmStatic fun resolve(vararg key: Any): Any = hidden(key)
}

object CaptureMethodRegistry {
    @JvmField val methods = HashMap<Int, Any?>()

    @JvmStatic fun loadClass(vararg key: Any): Any = hidden(key)
}

object CipherMethodRegistry {
    @JvmField val methods = HashMap<Int, Any?>()

    @JvmStatic fun loadClass(vararg key: Any): Any = hidden(key)
}

object ReflectionHelper {
    @JvmField val methodCache = HashMap<Int, Any?>()

    @JvmStatic fun loadClass(vararg key: Any): Any = hidden(key)
}

object dispatchDisplayHint {
    @JvmField val isDuplicateParentStateEnabled = HashMap<Int, Any?>()

    @JvmStatic fun setX(vararg key: Any): Any = hidden(key)
}

/** Working state of the hidden-string layer. */
class DecodeCursor {
    @JvmField var index = 0
    @JvmField var position = 0
    @JvmField var length = 0
}

class TextDecodeState {
    @JvmField var position = 0
    @JvmField var shift = 0
    @JvmField var current = '\u0000'
}

class CipherPosition {
    @JvmField var index = 0
}

class DecoderState {
    @JvmField var index = 0
    @JvmField var position = 0
}

class BlockCipherState {
    @JvmField var index = 0
    @JvmField var left = 0
    @JvmField var right = 0

    companion object {
        @JvmStatic fun permuteKeys(vararg keys: Any): Any = cipherStep()
        @JvmStatic fun roundValue(vararg value: Any): Int = cipherStep()
    }
}

class CipherState {
    @JvmField var left = 0
    @JvmField var right = 0
    @JvmField var index = 0

    companion object {
        @JvmStatic fun permuteKey(vararg key: Any): Any = cipherStep()
        @JvmStatic fun mixHalf(vararg value: Any): Any = cipherStep()
    }
}

class CipherBlock {
    @JvmField var left = 0
    @JvmField var right = 0
    @JvmField var index = 0

    companion object {
        @JvmStatic fun reverseKeys(vararg keys: Any): Any = cipherStep()
        @JvmStatic fun mix(vararg value: Any): Any = cipherStep()
    }
}
