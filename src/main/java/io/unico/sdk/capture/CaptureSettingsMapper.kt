/*
 * Maps a CaptureConfigFields into a CaptureSettingsValues. Most fields are copied through getters,
 * the kind is fixed to CaptureKind.DEFAULT, and one value comes from CaptureConfigFields.dispatch.
 * When the identifier is null, map substitutes a string built by decodeChars. decodeChars produces
 * each character by invoking methods looked up by reflection and cached in MethodRegistry.cache
 * under integer keys, so each lookup runs only on its first cache miss. Some of those method names
 * come from decodeName, which reads nameBytes, so initNameBytes must run first; the object's init
 * block does that.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

object CaptureSettingsMapper {

    /**
     * Byte table that decodeName walks to build method names; it stays null until initNameBytes
     * assigns it from the init block below.
     */
    private var nameBytes: ByteArray? = null
    private var nameKey = 0

    /**
     * Property initializers and init blocks run in declaration order, so this block must stay
     * after the nameBytes and nameKey declarations; placed above them, their initial values would
     * overwrite what initNameBytes assigns.
     */
    init {
        initNameBytes()
    }

    private var decodeCount = 0
    private var decodeStep = 1
    /**
     * Source characters for decodeChars, read at offset + position for each output character, so
     * offset + length must stay within its size.
     */
    private val encodedChars = charArrayOf()
    /**
     * Passed unchanged as the third argument of the mixing method for every character.
     */
    private val charKey = 3833514898803267883L

    @JvmStatic
    fun map(key: CaptureConfigFields): CaptureSettingsValues {
        // Only a null identifier is replaced; an empty string from getIdentifier is kept as is.
        var identifier = key.getIdentifier()
        if (identifier == null) {
            // Color.alpha(0) is 0, so length is 12, and any edge slop below 65536 shifts down to
            // an offset of 0.
            val seed = (Color.alpha(0) + 60705).toChar()
            val offset = ViewConfiguration.getEdgeSlop() shr 16
            val length = 12 - Color.alpha(0)
            val decoded = arrayOfNulls<Any>(1)
            decodeChars(seed, offset, length, decoded)
            // intern returns the pooled instance of the decoded text, so repeated fallbacks share
            // one String object.
            identifier = (decoded[0] as String).intern()
        }
        val name = key.getName()
        val description = key.getDescription()
        // The kind never comes from the input; every mapped result carries CaptureKind.DEFAULT.
        val kind = CaptureKind.DEFAULT
        val label = key.getLabel()
        val category = key.getCategory()
        val reference = key.getReference()
        val detail = key.getDetail()
        // The key is passed both inside the argument array and as its identity hash; the result is
        // cast to String, so any other return type ends in a ClassCastException here.
        val dispatched = CaptureConfigFields.dispatch(arrayOf<Any>(key), -1711203289, 1711203290,
            System.identityHashCode(key)) as String
        val extra = key.getExtra()
        // Arguments are positional, so their order must match the CaptureSettingsValues
        // constructor exactly.
        return CaptureSettingsValues(identifier, name, description, kind, label, category, reference, detail, dispatched, extra)
    }

    // Decodes an obfuscated string through reflectively resolved helper methods.
    private fun decodeChars(seed: Char, offset: Int, length: Int, result: Array<Any?>) {
        // Nothing in this method increments state.position. Each pass invokes the cached advance
        // method with state as both arguments and relies on it to move position forward, so both
        // loops end only through that call.
        val state = CharDecodeState()
        // Phase one fills values with one mixed Long per output character. Phase two, entered when
        // position reaches length, turns each Long into a Char and then returns the string.
        val values = LongArray(length)
        state.position = 0
        while (true) {
            if (state.position >= length) {
                val chars = CharArray(length)
                state.position = 0
                decodeStep = (decodeCount + 65) % 128
                while (true) {
                    if (state.position >= length) {
                        result[0] = String(chars)
                        return
                    }
                    decodeStep = (decodeCount + 15) % 128
                    // toInt().toChar() keeps only the low 16 bits of each mixed value.
                    chars[state.position] = values[state.position].toInt().toChar()
                    try {
                        val args = arrayOf<Any?>(state, state)
                        // The Method is resolved and cached only on the first miss for this key;
                        // later characters reuse it.
                        var advance = MethodRegistry.cache.get(-1779552714)
                        if (advance == null) {
                            val classIndex = (ViewConfiguration.getFadingEdgeLength() shr 16) + 55
                            val uptimeMillis = SystemClock.uptimeMillis()
                            advance = (MethodRegistry.resolveClass(classIndex,
                                53 - (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1),
                                (16897 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)).toChar()) as Class<*>)
                                .getMethod("", Any::class.java, Any::class.java)
                            MethodRegistry.cache.put(-1779552714, advance)
                        }
                        (advance as Method).invoke(null, *args)
                    } catch (t: Throwable) {
                        // Reflective calls wrap failures in InvocationTargetException. Rethrowing
                        // the cause lets callers see the helper's own exception, and a throwable
                        // with no cause, such as a failed lookup, is rethrown unchanged.
                        throw t.cause ?: t
                    }
                }
            }
            // Captured before the advance call at the end of the pass, because that call changes
            // state.position and values[index] must use the slot from before the advance.
            val index = state.position
            val encoded = encodedChars[offset + state.position]
            val charValue: Long
            try {
                // The char code is boxed as Int to match the single int parameter the toLong
                // method is looked up with.
                val args = arrayOf<Any?>(encoded.code)
                var toLong = MethodRegistry.cache.get(1526814333)
                if (toLong == null) {
                    val owner = MethodRegistry.resolveClass(ExpandableListView.getPackedPositionGroup(0L) + 51,
                        866 - TextUtils.lastIndexOf("", '0'), (30725 - Color.blue(0)).toChar()) as Class<*>
                    val nameByte = nameBytes!![0]
                    val name = arrayOfNulls<Any>(1)
                    // decodeName receives the first table byte as all three arguments, so the
                    // resulting name depends only on nameBytes[0].
                    decodeName(nameByte.toShort(), nameByte.toInt(), nameByte.toShort(), name)
                    toLong = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    MethodRegistry.cache.put(1526814333, toLong)
                }
                charValue = (toLong as Method).invoke(null, *args) as Long
            } catch (t: Throwable) {
                throw t.cause ?: t
            }
            val position = state.position.toLong()
            val key = charKey
            val mixed: Long
            try {
                // Slots are filled in reverse, but they end up in the order charValue, position,
                // key, seed code, matching the long, long, long, int signature requested below.
                val args = arrayOfNulls<Any>(4)
                args[3] = seed.code
                args[2] = key
                args[1] = position
                args[0] = charValue
                var mix = MethodRegistry.cache.get(790308448)
                if (mix == null) {
                    val classIndex = 47 - View.MeasureSpec.makeMeasureSpec(0, 0)
                    val classOffset = 645 - (Process.myPid() shr 22)
                    val minVolume = AudioTrack.getMinVolume()
                    val owner = MethodRegistry.resolveClass(classIndex, classOffset,
                        (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1).toChar()) as Class<*>
                    val nameByte = nameBytes!![0]
                    val name = arrayOfNulls<Any>(1)
                    // Uses the same first byte as for toLong, but the third argument is one
                    // higher, which lowers decodeName's starting value by 4 and so yields a
                    // different name.
                    decodeName(nameByte.toShort(), nameByte.toInt(), (nameByte + 1).toByte().toShort(), name)
                    mix = owner.getMethod(name[0] as String, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    MethodRegistry.cache.put(790308448, mix)
                }
                mixed = (mix as Method).invoke(null, *args) as Long
            } catch (t: Throwable) {
                throw t.cause ?: t
            }
            values[index] = mixed
            try {
                val args = arrayOf<Any?>(state, state)
                var advance = MethodRegistry.cache.get(-1779552714)
                if (advance == null) {
                    // Whichever of the two advance lookup sites runs first fills the cache under
                    // -1779552714; the other then reuses that Method.
                    val classIndex = 55 - Gravity.getAbsoluteGravity(0, 0)
                    val elapsedCpuTime = Process.getElapsedCpuTime()
                    advance = (MethodRegistry.resolveClass(classIndex,
                        (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1) + 51,
                        (Drawable.resolveOpacity(0, 0) + 16897).toChar()) as Class<*>)
                        .getMethod("", Any::class.java, Any::class.java)
                    MethodRegistry.cache.put(-1779552714, advance)
                }
                (advance as Method).invoke(null, *args)
            } catch (t: Throwable) {
                throw t.cause ?: t
            }
        }
    }

    // Builds a method name from the name bytes.
    private fun decodeName(first: Short, second: Int, third: Short, result: Array<Any?>) {
        // Output is size = 4 * first + 1 bytes. Byte 0 is 101 - 4 * third, and each later byte is
        // the previous one minus nameBytes[index], with index starting at 2 * second + 4 and
        // rising by one per byte. With first = 0 the size is 1, so the loop writes the starting
        // value and returns before reading the table.
        var value = 101 - third * 4
        var index = second * 2 + 4
        val bytes = nameBytes
        val size = first * 4 + 1
        val out = ByteArray(size)
        val last = size - 1
        var position = 0
        // With no table, index moves up by one and value is mirrored against last before the first
        // write.
        if (bytes == null) {
            index++
            value = last - value
        }
        while (true) {
            out[position] = value.toByte()
            if (position == last) {
                // ISO-8859-1 maps each byte to the char with the same unsigned code, so the string
                // has exactly size characters.
                result[0] = String(out, Charsets.ISO_8859_1)
                return
            }
            // Table bytes are signed, so a negative entry raises the next value; toByte at the
            // write keeps only the low 8 bits.
            val next = bytes!![index]
            position++
            index++
            value -= next
        }
    }

    /**
     * Called once, from the init block; it assigns the table decodeName reads and the nameKey
     * value.
     */
    private fun initNameBytes() {
        nameBytes = byteArrayOf()
        nameKey = 28
    }
}
