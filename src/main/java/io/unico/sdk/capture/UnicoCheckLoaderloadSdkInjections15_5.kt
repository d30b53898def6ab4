/*
 * Supplies the SearchProvider as a SecretKeyCipher wrapped around the registered SearchSource.
 * When no source is registered, create throws NotImplementedError whose message ends with text
 * from decode. decode reads a slice of a char table and turns each entry into a Long through two
 * methods loaded by reflection, using the key and a mask. It then keeps the low 16 bits of each
 * Long as a character, with a third reflective call moving the shared IndexDecodeState between
 * steps.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import java.lang.reflect.Method

internal object UnicoCheckLoaderloadSdkInjections15_5 : () -> Any? {
    private var nameBytes: ByteArray? = null
    private var nameSeed = 0
    /**
     * The key is passed unchanged to the per-character method on every step of decode.
     */
    private var key = 0L
    /**
     * decode reads length entries starting at index offset, so the table must hold at least offset
     * + length entries.
     */
    private var table: CharArray? = null
    private var decodeCounterA = 0
    private var decodeCounterB = 0
    private var counterA = 0
    private var counterB = 0

    init {
        initNameBytes()
        decodeCounterA = 0
        decodeCounterB = 1
        counterA = 0
        counterB = 1
        initKeys()
        val step = counterB + 67
        counterA = step % 128
        if (step % 2 != 0) {
            19 / 0
        }
    }

    fun create(): SearchProvider {
        SecretKeyCipher.Companion
        // inject in this module does not register SearchSource, so this succeeds only if it is
        // registered elsewhere.
        val source = ServiceLocator.resolve(SearchSource::class)
        if (source != null) {
            return SecretKeyCipher(source as SearchSource)
        }
        val simpleName = SearchSource::class.simpleName
        // offset is where the message starts in the table and length is its size, while mask goes
        // to every per-character call.
        val mask = (4271 - Gravity.getAbsoluteGravity(0, 0)).toChar()
        val offset = 87 - View.MeasureSpec.makeMeasureSpec(0, 0)
        val length = (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 28
        val result = arrayOfNulls<Any>(1)
        decode(mask, offset, length, result)
        throw NotImplementedError(simpleName + (result[0] as String).intern())
    }

    override fun invoke(): Any? {
        val step = counterA + 81
        counterB = step % 128
        val provider = create()
        val nextStep = counterB + 123
        counterA = nextStep % 128
        if (nextStep % 2 != 0) {
            throw NullPointerException()
        }
        return provider
    }

    // Decodes an obfuscated string from the character table and stores it in result[0].
    private fun decode(mask: Char, offset: Int, length: Int, result: Array<Any?>) {
        val state = IndexDecodeState()
        // The first pass fills values with one Long per position, and a second pass narrows them
        // to characters.
        val values = LongArray(length)
        state.position = 0
        while (state.position < length) {
            val step = decodeCounterA + 27
            decodeCounterB = step % 128
            val position = state.position
            // Each step reads entry offset + position, so offset 10 at position 2 reads index 12.
            val encoded = table!![offset + state.position]
            // The first cached method turns the entry's code into a Long.
            val longValue = try {
                var method: Any? = ReflectionCache.methodCache.get(1526814333)
                if (method == null) {
                    val cls = ReflectionCache.loadClass(
                        51 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                        866 - ImageFormat.getBitsPerPixel(0),
                        (30724 - ImageFormat.getBitsPerPixel(0)).toChar()
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeName(0, 1, 0, name)
                    method = cls.getMethod(name[0] as String, Int::class.java)
                    ReflectionCache.methodCache.put(1526814333, method)
                }
                (method as Method).invoke(null, encoded.code) as Long
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val index = state.position.toLong()
            val currentKey = key
            // The second cached method combines that Long with the position, the key and the mask
            // code to give the decoded value.
            val decodedValue = try {
                var method: Any? = ReflectionCache.methodCache.get(790308448)
                if (method == null) {
                    val pointLength = PointF.length(0.0f, 0.0f)
                    val cls = ReflectionCache.loadClass(
                        TextUtils.getOffsetBefore("", 0) + 47,
                        645 - KeyEvent.normalizeMetaState(0),
                        (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1).toChar()
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeName(0, 0, 0, name)
                    method = cls.getMethod(name[0] as String, Long::class.java, Long::class.java, Long::class.java,
                        Int::class.java)
                    ReflectionCache.methodCache.put(790308448, method)
                }
                (method as Method).invoke(null, longValue, index, currentKey, mask.code) as Long
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            values[position] = decodedValue
            try {
                // Only this call, which receives state twice, changes state.position, so the pass
                // ends only when that call moves position to length.
                var method: Any? = ReflectionCache.methodCache.get(-1779552714)
                if (method == null) {
                    val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                    method = (ReflectionCache.loadClass(
                        TextUtils.lastIndexOf("", '0', 0, 0) + 56,
                        52 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                        ((if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1) + 16897).toChar()
                    ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                    ReflectionCache.methodCache.put(-1779552714, method)
                }
                (method as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        val chars = CharArray(length)
        // Position is reset so the second pass walks the values from the start.
        state.position = 0
        while (state.position < length) {
            val step = decodeCounterA + 23
            decodeCounterB = step % 128
            if (step % 2 == 0) {
                chars[state.position] = values[state.position].toInt().toChar()
                try {
                    var method: Any? = ReflectionCache.methodCache.get(-1779552714)
                    if (method == null) {
                        method = (ReflectionCache.loadClass(
                            55 - View.combineMeasuredStates(0, 0),
                            52 - TextUtils.getOffsetBefore("", 0),
                            ((ViewConfiguration.getWindowTouchSlop() shr 8) + 16897).toChar()
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(-1779552714, method)
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                throw NullPointerException()
            }
            // toInt().toChar() keeps only the low 16 bits, so a value of 0x12345 becomes the
            // character 0x2345.
            chars[state.position] = values[state.position].toInt().toChar()
            try {
                var method: Any? = ReflectionCache.methodCache.get(-1779552714)
                if (method == null) {
                    // All three places share cache key -1779552714, so whichever runs first loads
                    // the advancing method and the others reuse it.
                    method = (ReflectionCache.loadClass(
                        TextUtils.getTrimmedLength("") + 55,
                        Color.rgb(0, 0, 0) + 16777268,
                        (16897 - TextUtils.getOffsetAfter("", 0)).toChar()
                    ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                    ReflectionCache.methodCache.put(-1779552714, method)
                }
                (method as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        result[0] = String(chars)
    }

    private fun initKeys() {
        table = charArrayOf()
        key = -5058547930755085197L
    }

    // Builds a reflective method name from nameBytes and stores it in result[0].
    private fun decodeName(lengthSeed: Byte, valueSeed: Byte, indexSeed: Int, result: Array<Any?>) {
        // index starts at 3 minus four times indexSeed and rises before each read, so a longer
        // name's first extra byte comes from nameBytes[4 - 4 * indexSeed].
        var index = 3 - indexSeed * 4
        val bytes = nameBytes
        // The name length is one minus four times lengthSeed. Both callers pass 0, so each name is
        // one byte and the empty nameBytes is never indexed.
        val length = 1 - lengthSeed * 4
        var value = valueSeed * 4 + 97
        val output = ByteArray(length)
        val last = length - 1
        if (bytes == null) {
            value = last + -value
        }
        var position = 0
        while (true) {
            index++
            output[position] = value.toByte()
            if (position == last) {
                result[0] = String(CharArray(output.size) { (output[it].toInt() and 0xFF).toChar() })
                return
            }
            // Each later byte is the previous value minus this name byte.
            val delta = bytes!![index]
            position++
            value += -delta
        }
    }

    private fun initNameBytes() {
        nameBytes = byteArrayOf()
        nameSeed = 117
    }
}
