/*
 * Persists a list of StoredItem as one Gson JSON array string in KeyValueStorage and serves it
 * back through StoredItemRepository. add and remove each read the whole list with getAll, change
 * it in memory and write it back with save, so every change rewrites the full array. The storage
 * key is not a literal: save, getAll and STORAGE_KEY each build their key string at runtime
 * through decode. decode relies on reflected routines from StringCipherRuntime and on companion
 * state that the init block fills in before STORAGE_KEY is computed.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.Gson
import java.lang.reflect.Method

class LocalItemRepository(
    private val storage: KeyValueStorage,
    private val gson: Gson
) : StoredItemRepository {

    /**
     * Overwrites the previous value under the key, so callers must pass the complete list, not
     * just the changed items.
     */
    private fun save(items: List<StoredItem>) {
        val json = gson.toJson(items)
        // The key is rebuilt by decode on every call, and intern returns the pooled instance of
        // the resulting string.
        storage.putString(
            decode(
                Color.alpha(0) + 1591479389,
                "",
                "",
                "",
                (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar()
            ).intern(),
            json
        )
    }

    override fun remove(id: String) {
        val items = getAll()
        // Only the first item with a matching id is removed, so other items with that id stay;
        // when nothing matches, the unchanged list is still written back.
        val match = items.firstOrNull { it.id == id }
        if (match != null) {
            items.remove(match)
        }
        save(items)
    }

    override fun getAll(): MutableList<StoredItem> {
        val json = storage.getString(
            decode(
                (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 1591479389,
                "",
                "",
                "",
                (android.os.Process.myPid() shr 22).toChar()
            ).intern()
        )
        // Any exception during parsing or conversion, such as malformed JSON, is printed and
        // turned into an empty list, so a bad stored value is replaced by the next add or remove.
        return try {
            gson.fromJson(json, Array<StoredItem>::class.java).toMutableList()
        } catch (e: Exception) {
            e.printStackTrace()
            ArrayList()
        }
    }

    /**
     * Appends without checking for an existing id, so the same id can end up stored more than
     * once.
     */
    override fun add(item: StoredItem) {
        val items = getAll()
        items.add(item)
        save(items)
    }

    companion object {
        // Mask applied to the stored cipher keys before they are mixed into each character.
        private const val KEY_MASK = -0x4caf86ae08760ea7L

        private lateinit var methodNameBytes: ByteArray
        private var cipherIntKey = 0
        private var cipherLongKey = 0L
        private var cipherCharKey = '\u0000'

        /**
         * Must stay above STORAGE_KEY: companion initializers run in textual order, and decode
         * reads methodNameBytes and the cipher keys, which would still be unset if this block ran
         * later.
         */
        init {
            initMethodNameBytes()
            initCipherKeys()
        }

        /**
         * Exposed as a static Java field and computed once when the companion is initialized,
         * through the same decode routine that save and getAll use.
         */
        @JvmField
        var STORAGE_KEY: String = decode(
            1591479389 - Drawable.resolveOpacity(0, 0),
            "",
            "",
            "",
            signOf(TypedValue.complexToFraction(0, 0f, 0f)).toChar()
        ).intern()

        /**
         * Reduces a float to -1, 0 or 1, so a runtime value contributes only its sign to the
         * decode arguments.
         */
        private fun signOf(value: Float): Int =
            if (value > 0f) 1 else if (value == 0f) 0 else -1

        // Decodes an obfuscated string with the help of the runtime cipher routines loaded by reflection.
        private fun decode(seed: Int, tableText: String, dataText: String, stateText: String, mask: Char): String {
            // Works on copies of the state and table characters, so the loop can rewrite entries
            // in place without touching the caller's strings.
            val stateChars = stateText.toCharArray()
            val dataChars = dataText.toCharArray()
            val tableChars = tableText.toCharArray()
            val state = CipherState()
            val keyBuffer = stateChars.copyOf()
            val table = tableChars.copyOf()
            // Before the loop, mask is XORed into the first key character and seed is added to
            // table entry 2, so the same texts give different output under a different seed or
            // mask.
            keyBuffer[0] = (keyBuffer[0].code xor mask.code).toChar()
            table[2] = table[2] + seed
            val result = CharArray(dataChars.size)
            state.index = 0
            // Each pass writes one output character at state.index, and the shared CipherState
            // object is handed to the reflected routines.
            while (state.index < dataChars.size) {
                val tableIndex = try {
                    // Each reflected routine is looked up once and cached in
                    // StringCipherRuntime.methodCache under a fixed integer id, and later passes
                    // reuse the cached Method. On failure the wrapped cause is rethrown when
                    // present, which unwraps the InvocationTargetException from Method.invoke.
                    var method: Any? = StringCipherRuntime.methodCache[1701627852]
                    if (method == null) {
                        val cipherClass = StringCipherRuntime.loadClass(
                            (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 27,
                            Color.red(0) + 2012,
                            (33769 - TextUtils.indexOf("", "", 0)).toChar()
                        ) as Class<*>
                        method = cipherClass.getMethod(decodeMethodName(0, -1, 0), Any::class.java)
                        StringCipherRuntime.methodCache.put(1701627852, method)
                    }
                    (method as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val keyIndex = try {
                    var method: Any? = StringCipherRuntime.methodCache[1686150497]
                    if (method == null) {
                        val cipherClass = StringCipherRuntime.loadClass(
                            View.resolveSizeAndState(0, 0, 0) + 55,
                            (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 1092,
                            (signOf(ViewConfiguration.getScrollFriction()) - 1).toChar()
                        ) as Class<*>
                        method = cipherClass.getMethod(
                            decodeMethodName(0, -1, methodNameBytes.size.toByte()),
                            Any::class.java
                        )
                        StringCipherRuntime.methodCache.put(1686150497, method)
                    }
                    (method as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The index modulo 4 picks one of the first four key characters, for example index
                // 6 uses keyBuffer[2], and that code is multiplied by 32718 before being passed
                // on.
                val scaledKey = keyBuffer[state.index % 4].code * 32718
                val tableChar = table[tableIndex]
                try {
                    var method: Any? = StringCipherRuntime.methodCache[1798546916]
                    if (method == null) {
                        val uptimeMillis = SystemClock.uptimeMillis()
                        val cipherClass = StringCipherRuntime.loadClass(
                            28 - (ViewConfiguration.getTouchSlop() shr 8),
                            2523 - (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1),
                            (5643 - (KeyEvent.getMaxKeyCode() shr 16)).toChar()
                        ) as Class<*>
                        method = cipherClass.getMethod(
                            decodeMethodName(0, -1, 1),
                            Any::class.java,
                            Int::class.java,
                            Int::class.java
                        )
                        StringCipherRuntime.methodCache.put(1798546916, method)
                    }
                    (method as Method).invoke(null, state, scaledKey, tableChar.code)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // This second mixing step uses the key character at keyIndex and re-reads the
                // table character at tableIndex after the previous call.
                val scaledMixed = keyBuffer[keyIndex].code * 32718
                val mixedTableChar = table[tableIndex]
                val mixed = try {
                    var method: Any? = StringCipherRuntime.methodCache[44862285]
                    if (method == null) {
                        val cipherClass = StringCipherRuntime.loadClass(
                            26 - ExpandableListView.getPackedPositionChild(0L),
                            2440 - KeyEvent.getDeadChar(0, 0),
                            TextUtils.getCapsMode("", 0, 0).toChar()
                        ) as Class<*>
                        method = cipherClass.getMethod(
                            decodeMethodName(0, -1, 2),
                            Int::class.java,
                            Int::class.java
                        )
                        StringCipherRuntime.methodCache.put(44862285, method)
                    }
                    (method as Method).invoke(null, scaledMixed, mixedTableChar.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Writes the mixed character back into the table and replaces the key character
                // with state.current, so later positions depend on earlier ones.
                table[keyIndex] = mixed
                keyBuffer[keyIndex] = state.current
                // The data character is XORed with the updated key character and three terms built
                // from the cipher keys and KEY_MASK; the int and char terms are cut to 32 and 16
                // bits, and the final toChar keeps only the low 16 bits.
                result[state.index] = (dataChars[state.index].code.toLong()
                        xor keyBuffer[keyIndex].code.toLong()
                        xor (cipherLongKey xor KEY_MASK)
                        xor (cipherIntKey.toLong() xor KEY_MASK).toInt().toLong()
                        xor (cipherCharKey.code.toLong() xor KEY_MASK).toInt().toChar().code.toLong())
                    .toInt().toChar()
                state.index++
            }
            return String(result)
        }

        /**
         * Sets the three constants mixed into every output character of decode, so it has to run
         * before any decode call.
         */
        private fun initCipherKeys() {
            cipherCharKey = '\uf159'
            cipherIntKey = -141954727
            cipherLongKey = 3095089729827833633L
        }

        // Builds the name of a cipher routine from the method name bytes.
        private fun decodeMethodName(lengthSeed: Int, offset: Byte, base: Byte): String {
            // With lengthSeed 0 the name has one byte, and each step of lengthSeed down by 1 adds
            // four more, so -1 gives five.
            val size = 1 - lengthSeed * 4
            // The first byte is base + 112, and every later byte adds the next source byte,
            // starting at source[offset + 5], to the previous value; with lengthSeed 0 the loop
            // stores one byte and returns before reading source.
            var value = base + 112
            val source = methodNameBytes
            var sourceIndex = offset + 4
            val bytes = ByteArray(size)
            val last = size - 1
            var i = 0
            while (true) {
                bytes[i] = value.toByte()
                sourceIndex++
                if (i == last) {
                    // Masking with 0xff reads each byte as unsigned, so a byte of -1 becomes char
                    // code 255.
                    return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                }
                i++
                value += source[sourceIndex]
            }
        }

        /**
         * Sets the source array that decodeMethodName reads; the init block calls it before
         * anything calls decode.
         */
        private fun initMethodNameBytes() {
            methodNameBytes = byteArrayOf()
        }
    }
}
