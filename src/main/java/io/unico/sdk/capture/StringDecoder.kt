/*
 * Resolves the registered ImeLocales from ServiceLocator and wraps it in MeasureChildConstrained;
 * when none is registered it throws NotImplementedError whose message ends with text built at
 * runtime by decodeChars. decodeChars turns encoded input into a String by indexing charTable,
 * optionally remapped entry by entry, and subtracting a key, where both the remap and the key come
 * from reflected static methods. Each reflected Method is looked up once and stored in
 * ClassResolver.methodCache under a fixed int key, and its name is built by decodeName from
 * cipherBytes. The init block must run initCipher and initFields before any decoding, since these
 * set the tables and the flags that pick the decode path.
 */
package io.unico.sdk.capture

import android.graphics.PointF
import android.media.AudioTrack
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method
import kotlin.NotImplementedError

// The lookup of the registered [ImeLocales]; the name StringDecoder belongs to the decoder interface of StringDecoder.java.
object ImeLocalesLookup {
    private var cipherBytes: ByteArray? = null
    private var cipherBase = 0
    private var charTable: CharArray? = null
    private var tableKey = 0
    private var useDirect = false
    private var useChars = false
    private var counterA = 0
    private var counterB = 0
    private var seedA = 0
    private var seedB = 0

    init {
        // Sets cipherBytes before anything can call decodeName, which reads it.
        initCipher()
        counterA = 0
        counterB = 1
        seedA = 0
        seedB = 1
        // Sets useDirect and useChars to true, so decodeChars later takes the byteSource branch.
        initFields()
        // With seedA just set to 0, step is 17 and seedB becomes 17; 17 is odd, so the condition
        // compares 1 with 1 and the block is skipped.
        val step = seedA + 17
        seedB = step % 128
        if ((if (step % 2 == 0) 86 else 1) != 1) {
            val unreachable = 75 / 0
        }
    }

    @JvmStatic
    fun resolveConstraints(): MeasureChildConstrained {
        // A null result falls through to the NotImplementedError below instead of returning.
        val instance = ServiceLocator.resolve(ImeLocales::class)
        if (instance != null) {
            return MeasureChildConstrained(instance as ImeLocales?
                ?: throw NullPointerException((127 - TextUtils.indexOf("", "", 0)).let { val buffer = arrayOfNulls<Any>(1); decodeChars(null, it, null, "", buffer); (buffer[0] as String).intern() }))
        }
        throw NotImplementedError(ImeLocales::class.simpleName + (android.os.Process.getGidForName("") + 128).let { val buffer = arrayOfNulls<Any>(1); decodeChars(null, it, null, "", buffer); (buffer[0] as String).intern() })
    }

    /**
     * Writes the decoded String into out[0] rather than returning it; the path is picked by flags,
     * with useChars reading byteSource, otherwise a false useDirect reading codes, otherwise
     * charSource.
     */
    private fun decodeChars(codes: IntArray?, offset: Int, charSource: String?, byteSource: String?, out: Array<Any?>) {
        val entryStep = counterA + 99
        // Every counter update uses % 128, so counterA and counterB stay in 0..127.
        counterB = entryStep % 128
        val bytes = if (byteSource != null) (byteSource as java.lang.String).getBytes("") else null
        val chars: CharArray?
        if (charSource == null) {
            chars = null
        } else {
            chars = charSource.toCharArray()
            val charStep = counterA + 107
            counterB = charStep % 128
        }
        val state = DecodeState()
        var table = charTable
        try {
            // Remapping works on a copy, so charTable itself is left unchanged for later calls.
            if (table != null) {
                // Each table entry is remapped through a reflectively loaded method.
                val length = table.size
                val mapped = CharArray(length)
                for (index in 0 until length) {
                    val args = arrayOf<Any?>(table[index].code)
                    // The Method is resolved by reflection only on the first call and reused from
                    // the shared cache afterwards.
                    var method: Any? = ClassResolver.methodCache[1989253885]
                    if (method == null) {
                        val owner = ClassResolver.loadClass(26 - TextUtils.indexOf("", '0', 0, 0),
                            AndroidCharacter.getMirror('0').code + 2392, Gravity.getAbsoluteGravity(0, 0).toChar()) as Class<*>
                        val nameBuffer = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 2, nameBuffer)
                        method = owner.getMethod(nameBuffer[0] as String, Int::class.javaPrimitiveType)
                        ClassResolver.methodCache[1989253885] = method
                    }
                    mapped[index] = (method as Method).invoke(null, *args) as Char
                }
                table = mapped
            }

            val keyArgs = arrayOf<Any?>(tableKey)
            var keyMethod: Any? = ClassResolver.methodCache[2121126195]
            if (keyMethod == null) {
                val classIndex = 58 - TextUtils.lastIndexOf("", '0')
                val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                val owner = ClassResolver.loadClass(classIndex,
                    1722 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1),
                    (ViewConfiguration.getKeyRepeatTimeout() shr 16).toChar()) as Class<*>
                val nameBuffer = arrayOfNulls<Any>(1)
                decodeName(0, 0, 1, nameBuffer)
                keyMethod = owner.getMethod(nameBuffer[0] as String, Int::class.javaPrimitiveType)
                ClassResolver.methodCache[2121126195] = keyMethod
            }
            // The key is subtracted from every output character, or shifted in one branch of the
            // codes path.
            val key = (keyMethod as Method).invoke(null, *keyArgs) as Int

            if (useChars) {
                // byteSource must be non-null on this path, or the !! throws NullPointerException.
                state.length = bytes!!.size
                val result = CharArray(state.length)
                state.index = 0
                while (state.index < state.length) {
                    val step = counterB + 35
                    counterA = step % 128
                    // Input is read from the end, so output is reversed; with length 3, index 0
                    // reads bytes[2] and index 2 reads bytes[0]; offset is added here but
                    // subtracted on the charSource path.
                    result[state.index] = (table!![bytes[state.length - 1 - state.index] + offset].code - key).toChar()
                    // The reflective call advances state.index.
                    val advanceArgs = arrayOfNulls<Any>(2)
                    advanceArgs[1] = state
                    advanceArgs[0] = state
                    var advance: Any? = ClassResolver.methodCache[-511316555]
                    if (advance == null) {
                        val classIndex = ExpandableListView.getPackedPositionChild(0L) + 35
                        val timeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val maxVolume = AudioTrack.getMaxVolume()
                        val owner = ClassResolver.loadClass(classIndex,
                            (if (timeout < 0L) -1 else if (timeout == 0L) 0 else 1) + 2817,
                            (1 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)).toChar()) as Class<*>
                        val nameBuffer = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 0, nameBuffer)
                        advance = owner.getMethod(nameBuffer[0] as String, Any::class.java, Any::class.java)
                        ClassResolver.methodCache[-511316555] = advance
                    }
                    (advance as Method).invoke(null, *advanceArgs)
                }
                out[0] = String(result)
                return
            }

            if (!useDirect) {
                // codes must be non-null on this path, or the !! throws NullPointerException.
                state.length = codes!!.size
                val result = CharArray(state.length)
                var next = 0
                while (true) {
                    state.index = next
                    if (state.index >= state.length) {
                        out[0] = String(result)
                        return
                    }
                    val step = counterB + 9
                    counterA = step % 128
                    if (step % 2 != 0) {
                        result[state.index] = (table!![codes[state.length ushr 0 shr state.index] - offset].code shl key).toChar()
                        next = state.index ushr 0
                        continue
                    }
                    // Even steps read codes from the end, as the other paths do, and then advance
                    // the index by one.
                    result[state.index] = (table!![codes[state.length - 1 - state.index] - offset].code - key).toChar()
                    next = state.index + 1
                }
            }

            // charSource must be non-null here, since chars is only filled when it was given.
            state.length = chars!!.size
            val result = CharArray(state.length)
            state.index = 0
            while (true) {
                if (state.index >= state.length) {
                    val decoded = String(result)
                    val step = counterA + 99
                    counterB = step % 128
                    out[0] = decoded
                    return
                }
                // Each char's code, less offset, is the table index; the looked-up entry minus key
                // becomes the output char.
                result[state.index] = (table!![chars[state.length - 1 - state.index].code - offset].code - key).toChar()
                // The reflective call advances state.index.
                val advanceArgs = arrayOfNulls<Any>(2)
                advanceArgs[1] = state
                advanceArgs[0] = state
                var advance: Any? = ClassResolver.methodCache[-511316555]
                if (advance == null) {
                    val classIndex = TextUtils.indexOf("", "", 0) + 34
                    val classOffset = 2818 - View.resolveSizeAndState(0, 0, 0)
                    val length = PointF.length(0.0f, 0.0f)
                    val owner = ClassResolver.loadClass(classIndex, classOffset,
                        (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1).toChar()) as Class<*>
                    val nameBuffer = arrayOfNulls<Any>(1)
                    decodeName(0, 0, 0, nameBuffer)
                    advance = owner.getMethod(nameBuffer[0] as String, Any::class.java, Any::class.java)
                    ClassResolver.methodCache[-511316555] = advance
                }
                (advance as Method).invoke(null, *advanceArgs)
            }
        } catch (e: Throwable) {
            // Reflective invoke wraps failures, so the underlying cause is thrown when present to
            // surface the real exception; otherwise the caught Throwable is rethrown as is.
            val cause = e.cause
            if (cause != null) {
                throw cause
            }
            throw e
        }
    }

    /**
     * Runs from init after initCipher; the table and key set here are what every later decodeChars
     * call reads.
     */
    private fun initFields() {
        useDirect = true
        useChars = true
        charTable = charArrayOf()
        tableKey = 224901039
    }

    /**
     * Builds a String of length 1 - 2 * lengthSeed from a running value that starts at 111 -
     * valueSeed and drops by each source byte read; every caller passes lengthSeed 0, so length is
     * 1 and the loop stores one byte and returns before reading source.
     */
    private fun decodeName(lengthSeed: Int, indexSeed: Short, valueSeed: Byte, out: Array<Any?>) {
        var index = 4 - indexSeed * 3
        val length = 1 - lengthSeed * 2
        var value = 111 - valueSeed
        val source = cipherBytes
        val result = ByteArray(length)
        val last = length - 1
        var position = 0
        // With no cipherBytes the starting value and index are adjusted, but a length above 1
        // would still dereference source and throw.
        if (source == null) {
            value = index++ + -value
        }
        while (true) {
            result[position] = value.toByte()
            val next = position + 1
            if (position == last) {
                // The hibyte constructor makes each char the byte's low 8 bits with a zero high
                // byte.
                out[0] = java.lang.String(result, 0).toString()
                return
            }
            val delta = source!![index]
            index++
            value += -delta
            position = next
        }
    }

    /**
     * Must run before decodeName; cipherBase is set here, but nothing in this object reads it.
     */
    private fun initCipher() {
        cipherBytes = byteArrayOf()
        cipherBase = 222
    }
}
