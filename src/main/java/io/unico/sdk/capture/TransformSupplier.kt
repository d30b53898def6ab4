/*
 * Supplies a TransformConfigImpl, resolving both providers anew on each call. When a provider is
 * absent, it builds an error-message suffix with decrypt before throwing. decrypt walks the data
 * one character at a time, driven by a shared CipherState whose index is the loop counter and
 * whose current value is fed back into the working key. Each step calls four static methods found
 * by reflection. Each Method is located once, through ReflectionCache.loadClass and a name built
 * by buildName, and is then cached in ReflectionCache.methods under a fixed integer key.
 */
package io.unico.sdk.capture

import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

/**
 * Transform config supplier.
 *
 * Builds the [TransformConfig] from the [TransformMethodProvider] and [EnvironmentProvider]
 * registered in [ServiceLocator]. A missing provider raises [NotImplementedError].
 */
internal object TransformSupplier : () -> TransformConfig {

    // Mask applied to the cipher keys below
    private const val CIPHER_MASK = -0x4caf86ae08760ea7L

    private const val KEY_CHAR = '\uf159'
    private const val KEY_INT = -141954727
    private const val KEY_LONG = -4174789669821400763L

    // Byte table from which the names of the reflectively called methods are built
    private val nameTable = byteArrayOf()

    /**
     * Delegates so that this object can be passed wherever a () -> TransformConfig is expected;
     * each call resolves both providers again.
     */
    override fun invoke(): TransformConfig {
        return createConfig()
    }

    private fun createConfig(): TransformConfig {
        // The cast happens after the null check, so a non-null object of another type fails with
        // ClassCastException rather than NotImplementedError.
        val transformMethodProvider = (ServiceLocator.resolve(TransformMethodProvider::class)
            ?: run {
                val simpleName = TransformMethodProvider::class.simpleName
                // decrypt writes its result into this one-element array instead of returning it,
                // and out[0] is read as a String right after.
                val out = arrayOfNulls<Any>(1)
                // If elapsedRealtimeNanos() is positive, signum gives 1 and the shift is 0;
                // getTrimmedLength("") is 0, so the mask char is 50792.
                decrypt(
                    java.lang.Long.signum(SystemClock.elapsedRealtimeNanos()) - 1,
                    "",
                    "",
                    "",
                    (50792 - TextUtils.getTrimmedLength("")).toChar(),
                    out
                )
                throw NotImplementedError(simpleName + (out[0] as String).intern())
            }) as TransformMethodProvider
        val environmentProvider = (ServiceLocator.resolve(EnvironmentProvider::class)
            ?: run {
                val simpleName = EnvironmentProvider::class.simpleName
                val out = arrayOfNulls<Any>(1)
                // MeasureSpec.getSize(0) and getMode(0) both yield 0, so this call gets shift 0
                // and mask 50792, the same as the first branch.
                decrypt(
                    View.MeasureSpec.getSize(0),
                    "",
                    "",
                    "",
                    (50792 - View.MeasureSpec.getMode(0)).toChar(),
                    out
                )
                throw NotImplementedError(simpleName + (out[0] as String).intern())
            }) as EnvironmentProvider
        // Both providers are non-null here, because each missing case has already thrown.
        return TransformConfigImpl(transformMethodProvider, environmentProvider)
    }

    // Decodes an obfuscated string literal into out[0]
    private fun decrypt(shift: Int, table: String, data: String, key: String, mask: Char, out: Array<Any?>) {
        val keyChars = key.toCharArray()
        val dataChars = data.toCharArray()
        val tableChars = table.toCharArray()
        val state = CipherState()
        val keyCopy = CharArray(keyChars.size)
        val tableCopy = CharArray(tableChars.size)
        System.arraycopy(keyChars, 0, keyCopy, 0, keyChars.size)
        System.arraycopy(tableChars, 0, tableCopy, 0, tableChars.size)
        // Requires a key of at least one character and a table of at least three; shorter inputs
        // raise ArrayIndexOutOfBoundsException on these writes.
        keyCopy[0] = (keyCopy[0].code xor mask.code).toChar()
        tableCopy[2] = (tableCopy[2].code + shift).toChar()
        val result = CharArray(dataChars.size)
        // The reflected methods receive state, so they can read index and set current; index
        // advances only at the end of each pass.
        state.index = 0
        while (state.index < dataChars.size) {
            val firstIndex = try {
                // Looks in the cache first; on a miss, it loads the class, builds the name, looks
                // up the Method and stores it, so that cost is paid once per key.
                var method = ReflectionCache.methods.get(1701627852)
                if (method == null) {
                    val maxVolume = AudioTrack.getMaxVolume()
                    val cls = ReflectionCache.loadClass(
                        (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 26,
                        2012 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                        (33769 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)).toChar()
                    ) as Class<*>
                    val b: Byte = 0
                    val b1: Byte = b
                    val nameOut = arrayOfNulls<Any>(1)
                    // With start and offset both 0 and count 0, buildName produces a one-byte name
                    // without reading nameTable.
                    buildName(b.toShort(), b1.toShort(), b1, nameOut)
                    method = cls.getMethod(nameOut[0] as String, Any::class.java)
                    ReflectionCache.methods.put(1701627852, method)
                }
                (method as Method).invoke(null, state) as Int
            } catch (e: Throwable) {
                // Method.invoke wraps exceptions in InvocationTargetException; rethrowing the
                // cause surfaces the original exception instead.
                throw e.cause ?: e
            }
            val secondIndex = try {
                var method = ReflectionCache.methods.get(1686150497)
                if (method == null) {
                    val cls = ReflectionCache.loadClass(
                        55 - KeyEvent.keyCodeFromString(""),
                        1092 - TextUtils.indexOf("", "", 0),
                        View.combineMeasuredStates(0, 0).toChar()
                    ) as Class<*>
                    // b is the table size truncated to a byte, and b1 is four less; both feed
                    // buildName as start, offset and count.
                    val b = nameTable.size.toByte()
                    val b1 = (b - 4).toByte()
                    val nameOut = arrayOfNulls<Any>(1)
                    buildName(b.toShort(), b1.toShort(), b1, nameOut)
                    method = cls.getMethod(nameOut[0] as String, Any::class.java)
                    ReflectionCache.methods.put(1686150497, method)
                }
                (method as Method).invoke(null, state) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // The key character is chosen by index modulo 4, so index 5 uses keyCopy[1], and the
            // value is scaled by 32718.
            val keyValue = keyCopy[state.index % 4].code * 32718
            val tableChar = tableCopy[firstIndex]
            try {
                var method = ReflectionCache.methods.get(1798546916)
                if (method == null) {
                    val cls = ReflectionCache.loadClass(
                        java.lang.Long.signum(ExpandableListView.getPackedPositionForGroup(0)) + 28,
                        (ViewConfiguration.getKeyRepeatDelay() shr 16) + 2522,
                        (5643 - (ViewConfiguration.getKeyRepeatDelay() shr 16)).toChar()
                    ) as Class<*>
                    val b: Byte = 1
                    val b1 = (b - 1).toByte()
                    val nameOut = arrayOfNulls<Any>(1)
                    buildName(b.toShort(), b1.toShort(), b1, nameOut)
                    method = cls.getMethod(
                        nameOut[0] as String,
                        Any::class.java,
                        java.lang.Integer.TYPE,
                        java.lang.Integer.TYPE
                    )
                    ReflectionCache.methods.put(1798546916, method)
                }
                (method as Method).invoke(null, state, keyValue, tableChar.code)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val secondKeyValue = keyCopy[secondIndex].code * 32718
            val secondTableChar = tableCopy[firstIndex]
            val charValue = try {
                var method = ReflectionCache.methods.get(44862285)
                if (method == null) {
                    val cls = ReflectionCache.loadClass(
                        (ViewConfiguration.getTouchSlop() shr 8) + 27,
                        2440 - (Process.myPid() shr 22),
                        (TextUtils.lastIndexOf("", '0', 0) + 1).toChar()
                    ) as Class<*>
                    val b: Byte = 2
                    val b1 = (b - 2).toByte()
                    val nameOut = arrayOfNulls<Any>(1)
                    buildName(b.toShort(), b1.toShort(), b1, nameOut)
                    method = cls.getMethod(nameOut[0] as String, java.lang.Integer.TYPE, java.lang.Integer.TYPE)
                    ReflectionCache.methods.put(44862285, method)
                }
                (method as Method).invoke(null, secondKeyValue, secondTableChar.code) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // Writing back into tableCopy and keyCopy means that later passes see the updated
            // values; state.current was set by the reflected calls.
            tableCopy[secondIndex] = charValue
            keyCopy[secondIndex] = state.current
            val position = state.index
            val dataChar = dataChars[state.index]
            // Each output character XORs the updated key character and the data character with a
            // constant mixed from the three KEY_ values and CIPHER_MASK; the final
            // toInt().toChar() keeps the low 16 bits.
            result[position] = (keyCopy[secondIndex].code.toLong()
                xor dataChar.code.toLong()
                xor (KEY_LONG xor CIPHER_MASK)
                xor (KEY_INT.toLong() xor CIPHER_MASK).toInt().toLong()
                xor (KEY_CHAR.code.toLong() xor CIPHER_MASK).toInt().toChar().code.toLong()).toInt().toChar()
            state.index++
        }
        // The resulting string has the same length as data, with one output character per pass.
        out[0] = String(result)
    }

    // Builds a method name from the byte table into out[0]
    private fun buildName(start: Short, offset: Short, count: Byte, out: Array<Any?>) {
        // The first byte is start + 112, so start 0 gives 112; each later byte subtracts the next
        // table entry from the running value.
        var value = start + 112
        var index = offset * 3 + 4
        val table = nameTable
        // count 0 gives length 1, so the loop returns after writing the first byte without
        // touching the table.
        val length = count * 3 + 1
        val bytes = ByteArray(length)
        var written = 0
        while (true) {
            // toByte keeps only the low 8 bits of the running Int value.
            bytes[written] = value.toByte()
            if (++written == length) {
                // The hibyte-0 String constructor maps each byte to the char (byte & 0xff), so
                // every character lies in 0..255.
                out[0] = java.lang.String(bytes, 0).toString()
                return
            }
            // Table reads start at offset * 3 + 4 and advance by one per written byte after the
            // first.
            value += -table[index]
            index++
        }
    }
}
