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
    @JvmField val cachedMethods = HashMap<Int, Any?>()

    @JvmStatic fun loadClass(vararg key: Any): Any = hidden(key)
    @JvmStatic fun resolveClass(vararg key: Any): Any = hidden(key)
    @JvmStatic fun resolve(vararg key: Any): Any = hidden(key)
    @JvmStatic fun load(vararg key: Any): Any = hidden(key)
    @JvmStatic fun findClass(vararg key: Any): Any = hidden(key)
}

/* The same lookup under the other names that its callers give it. */
typealias CaptureClassResolver = ReflectionCache
typealias CipherClassResolver = ReflectionCache
typealias CipherSupport = ReflectionCache
typealias ClassProvider = ReflectionCache
typealias ClassResolver = ReflectionCache
typealias DecodeRuntime = ReflectionCache
typealias DecoderRuntime = ReflectionCache
typealias DynamicClasses = ReflectionCache
typealias DynamicInvoker = ReflectionCache
typealias DynamicMethods = ReflectionCache
typealias HiddenClasses = ReflectionCache
typealias MethodCache = ReflectionCache
typealias MethodLoader = ReflectionCache
typealias MethodRegistry = ReflectionCache
typealias ReflectLookup = ReflectionCache
typealias ReflectionBridge = ReflectionCache
typealias Reflector = ReflectionCache
typealias ReflectionLoader = ReflectionCache
typealias ReflectionRegistry = ReflectionCache
typealias ReflectiveLinker = ReflectionCache
typealias RuntimeClasses = ReflectionCache
typealias RuntimeClassLoader = ReflectionCache
typealias RuntimeLinker = ReflectionCache
typealias RuntimeMethods = ReflectionCache
typealias StringCipherRuntime = ReflectionCache

object DynamicLoader {
    @JvmField val cache = ReflectionCache.cache
    @JvmField val methodCache = ReflectionCache.methodCache

    @JvmStatic fun loadClass(vararg key: Any): Any = hidden(key)
}

/* Java callers name these two: objects over the same caches. */
object ReflectiveLoader {
    @JvmField val methodCache = ReflectionCache.methodCache

    @JvmStatic fun loadClass(vararg key: Any): Any = hidden(key)
}

object ReflectCache {
    @JvmField val methods = ReflectionCache.methods
    @JvmField val methodCache = ReflectionCache.methodCache

    @JvmStatic fun loadClass(vararg key: Any): Any = hidden(key)
}

object pageUp {
    @JvmField val getVerticalScrollbarTrackDrawable = HashMap<Int, Any?>()

    @JvmStatic fun setX(vararg key: Any): Any = hidden(key)
}

object RuntimeLoader {
    @JvmField val boSaoPaulo = HashMap<Int, Any?>()

    @JvmStatic fun loadClass(vararg key: Any): Any = hidden(key)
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

/** The decoders' cipher steps: with no tables shipped, each reports that it is unsupported. */
open class CipherSteps {
    fun prepare(vararg value: Any?): CharArray = cipherStep()
    fun decode(vararg value: Any?): CharArray = cipherStep()
    fun transform(vararg value: Any?): CharArray = cipherStep()
    fun expand(vararg value: Any?): CharArray = cipherStep()
    fun initialize(vararg value: Any?): CharArray = cipherStep()
    fun getDrawableState(vararg value: Any?): CharArray = cipherStep()
    fun iAcessoBioSelfie(vararg value: Any?): Any = cipherStep()
    fun mix(vararg value: Any?): Any = cipherStep()
    fun mixHalf(vararg value: Any?): Any = cipherStep()
    fun roundFunction(vararg value: Any?): Any = cipherStep()
    fun mixKey(vararg value: Any?): Any = cipherStep()
    fun permuteKey(vararg value: Any?): Any = cipherStep()
    fun prepareKeys(vararg value: Any?): Any = cipherStep()
    fun reverseKey(vararg value: Any?): Any = cipherStep()
    fun reverseKeys(vararg value: Any?): Any = cipherStep()
    fun transformKeys(vararg value: Any?): Any = cipherStep()
    fun swapKeyOrder(vararg value: Any?): Any = cipherStep()
    fun shuffleKeys(vararg value: Any?): Any = cipherStep()
    fun mixKeys(vararg value: Any?): Any = cipherStep()
}

/** Working state of the hidden-string layer. */
class DecodeCursor {
    @JvmField var index = 0
    @JvmField var position = 0
    @JvmField var length = 0
    @JvmField var count = 0
    @JvmField var rotation = 0
    @JvmField var shift = 0
    @JvmField var keyIndex = 0
    @JvmField var offset = 0
    @JvmField var current = '\u0000'
    @JvmField var previous = '\u0000'

    companion object : CipherSteps()
}

class Memory {
    @JvmField var ghostDetector = 0
    @JvmField var wizGirl = 0
}

class SegmentState {
    @JvmField var current = '\u0000'
    @JvmField var index = 0
    @JvmField var position = 0
    @JvmField var previous = 0
}

class DecryptState {
    @JvmField var key = 0
    @JvmField var index = 0
    @JvmField var current = '\u0000'
}

class BlockCipherState {
    @JvmField var index = 0
    @JvmField var left = 0
    @JvmField var right = 0
    @JvmField var position = 0

    companion object : CipherSteps() {
        @JvmStatic fun permuteKeys(vararg value: Any?): Any = cipherStep()
        @JvmStatic fun roundValue(vararg value: Any?): Int = cipherStep()
    }
}

/** Working state of the decoders: each uses the fields it names (the aliases below are its other names). */
class CipherState {
    @JvmField var left = 0
    @JvmField var right = 0
    @JvmField var index = 0
    @JvmField var position = 0
    @JvmField var offset = 0
    @JvmField var length = 0
    @JvmField var key = 0
    @JvmField var secondColumn = 0
    @JvmField var secondRow = 0
    @JvmField var firstRow = 0
    @JvmField var firstColumn = 0
    @JvmField var count = 0
    @JvmField var shift = 0
    @JvmField var keyIndex = 0
    @JvmField var seed = 0
    @JvmField var value = 0
    @JvmField var cursor = 0
    @JvmField var outputIndex = 0
    @JvmField var size = 0
    @JvmField var rotation = 0
    @JvmField var blockIndex = 0
    @JvmField var tableIndex = 0
    @JvmField var iAcessoBioSelfie = 0
    @JvmField var setX = 0
    @JvmField var setY = 0
    @JvmField var getDrawableState = 0
    @JvmField var dispatchDisplayHint = 0
    @JvmField var current = '\u0000'
    @JvmField var previous = '\u0000'
    @JvmField var first = '\u0000'
    @JvmField var second = '\u0000'
    @JvmField var firstChar = '\u0000'
    @JvmField var secondChar = '\u0000'

    companion object : CipherSteps()
}

typealias BlockState = CipherState
typealias CharCipherState = CipherState
typealias CharDecodeState = CipherState
typealias CharIndex = CipherState
typealias CipherBlock = CipherState
typealias CipherCursor = CipherState
typealias CipherPosition = CipherState
typealias DecoderState = CipherState
typealias FeistelBlock = CipherState
typealias GridCipherState = CipherState
typealias IndexHolder = CipherState
typealias LongKeyState = CipherState
typealias PairState = CipherState
typealias ShiftCipherState = CipherState
typealias ShiftState = CipherState
typealias StreamCipherState = CipherState
typealias StringCipherState = CipherState
typealias StringCursor = CipherState
typealias TableCipherState = CipherState
typealias TextDecodeState = CipherState
typealias XorState = CipherState

/* The decoders' working state under the other names that the rest of the package gives it. */
typealias BlockCursor = CipherState
typealias BlockDecoderState = CipherState
typealias BlockDecodeState = CipherState
typealias CharDecoderState = CipherState
typealias CharShiftState = CipherState
typealias CounterState = CipherState
typealias CursorState = CipherState
typealias DecodeCounter = CipherState
typealias DecodeProgress = CipherState
typealias DecryptionState = CipherState
typealias DigraphState = CipherState
typealias dropByte = CipherState
typealias FeistelState = CipherState
typealias freeMemory = CipherState
typealias IndexCounter = CipherState
typealias IndexCursor = CipherState
typealias IndexDecodeState = CipherState
typealias IndexState = CipherState
typealias KeyedCipherState = CipherState
typealias KeyedDecodeCursor = CipherState
typealias KeyedDecoder = CipherState
typealias KeyStreamState = CipherState
typealias LongCipherState = CipherState
typealias LongDecodeState = CipherState
typealias MaskState = CipherState
typealias MixState = CipherState
typealias onProvideAssistData = CipherState
typealias onStop = CipherState
typealias PairCipherState = CipherState
typealias PairCursor = CipherState
typealias PairDecodeState = CipherState
typealias ReverseDecodeState = CipherState
typealias RotationState = CipherState
typealias setFilterText = CipherState
typealias ShiftDecoderState = CipherState
typealias StreamCursor = CipherState
typealias TableCursor = CipherState
typealias TableDecoderState = CipherState
typealias XorDecodeState = CipherState
typealias DecodeRange = DecodeCursor
typealias StringCipher = DecodeState
typealias XorCipherState = DecodeState

/** Working state of onInitializeAccessibilityNodeInfo's character decoder. */
class enforceCallingOrSelfPermission {
    @JvmField var dispatchDisplayHint = 0
}
