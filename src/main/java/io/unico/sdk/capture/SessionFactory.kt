/*
 * Serves as the lazy initializer for the capture component: invoke delegates to resolve, which
 * fetches CaptureComponent from ServiceLocator and returns it, or throws NotImplementedError when
 * none is registered. That error's message ends with a string built by decodeChars. decodeChars
 * turns the encodedChars table into text through static methods found by reflection. Each method
 * is cached in RuntimeClasses.methodCache under a fixed key, and its name is built by decodeXor
 * from nameData. The counters stateY and stateD are shared by invoke and resolve, and the parity
 * of their sums decides whether each returns or throws.
 */
package io.unico.sdk.capture

import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration

import java.lang.reflect.Method

import kotlin.NotImplementedError

/**
 * Implements () -> Any? so it can be passed straight to lazy, which runs invoke once per Lazy
 * instance.
 */
internal object SessionFactory : () -> Any? {
    // Encoded character table used by decodeChars.
    private var encodedChars: CharArray? = charArrayOf()

    // Encoded byte table used by decodeXor.
    private var nameData: ByteArray? = byteArrayOf()

    /**
     * Rewritten by resolve; invoke adds 25 to it and stores the result modulo 128 in stateD.
     */
    private var stateY = 0

    /**
     * Read by resolve to pick its branch; starts as 1, the init block sets it to 33, and invoke
     * overwrites it before calling resolve.
     */
    private var stateD = 1

    init {
        val i = stateY + 33
        stateD = i % 128
    }

    /**
     * With stateY at its initial 0, i is 25, which is odd, so stateD becomes 25 and the component
     * from resolve is returned.
     */
    override fun invoke(): Any? {
        val i = stateY + 25
        stateD = i % 128
        if (i % 2 != 0) {
            return resolve()
        }
        // On an even i, resolve still runs, then a NullPointerException is thrown; the catch
        // rethrows that same throwable to the caller.
        resolve()
        try {
            throw NullPointerException()
        } catch (th: Throwable) {
            throw th
        }
    }

    /**
     * Returns the registered component only when stateD plus 39 is even. With stateD 25 that sum
     * is 64, so it returns, and the also block leaves stateY at (25 + 123) % 128 = 20. An odd sum
     * throws NullPointerException instead.
     */
    fun resolve(): CaptureComponent {
        val drawableState = ServiceLocator.find(CaptureComponent::class)
        if (drawableState != null) {
            val i = stateD

            val i1 = i + 39

            stateY = i1 % 128
            if (i1 % 2 == 0) {
                return drawableState.also {

                    val i2 = i + 111
                    stateY = i2 % 128
                    val i3 = i2 % 2
                    val i4 = (i + 123) % 128
                    stateY = i4
                    val i5 = (i + 123) % 2
                }
            }
            try {
                throw NullPointerException()
            } catch (th: Throwable) {
                throw th
            }
        } else {
            // With no component registered, the message is the class simple name followed by the
            // string that decodeChars writes into objArr[0]; intern returns the pooled instance of
            // that string.
            val simpleName = CaptureComponent::class.simpleName
            val iArr = IntArray(0)
            val objArr = arrayOfNulls<Any>(1)
            decodeChars("", iArr, false, objArr)
            val str = (objArr[0] as String).intern()
            throw NotImplementedError(simpleName + str)
        }
    }

    // Decodes an obfuscated string and stores the result in out[0].
    private fun decodeChars(encoded: String?, params: IntArray, reverse: Boolean, out: Array<Any?>) {
        // Each byte of this encoding later selects, per output position, which of two reflective
        // combine methods is used; a null encoded string skips that whole stage.
        val buf = encoded?.toByteArray(charset(""))
        val holder = IndexHolder()

        // params holds, in order: the start index into the table, the output length, a subtraction
        // amount and a rotation amount.
        val toSkip = params[0]
        val outLen = params[1]
        val shift = params[2]
        val offset = params[3]

        // The encodedChars field itself is not modified; each char goes through a reflective
        // one-argument static method, and the results fill a fresh copy.
        var data = encodedChars
        if (data != null) {
            val copy = CharArray(data.size)
            for (i in data.indices) {
                val value: Char
                try {
                    // The Method is looked up once and stored in RuntimeClasses.methodCache under
                    // this fixed key, so later calls skip class loading and getMethod; its name
                    // comes from decodeXor.
                    var method = RuntimeClasses.methodCache.get(192865687)
                    if (method == null) {
                        val type = RuntimeClasses.loadClass(
                            28 - View.getDefaultSize(0, 0),
                            2762 - TextUtils.indexOf("", ""),
                            View.MeasureSpec.makeMeasureSpec(0, 0).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeXor(0, 0, 1, name)
                        method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        RuntimeClasses.methodCache.put(192865687, method)
                    }
                    // A null receiver means the target is static; it must take an int and return a
                    // Char.
                    value = (method as Method).invoke(null, data[i].code) as Char
                } catch (e: Throwable) {
                    // Rethrowing the cause unwraps the reflection wrapper, so callers see the
                    // exception the target method threw.
                    throw e.cause ?: e
                }
                copy[i] = value
            }
            data = copy
        }

        var chars = CharArray(outLen)
        // Copies outLen chars starting at toSkip; toSkip + outLen must not exceed the table
        // length, and a null table makes arraycopy throw NullPointerException.
        System.arraycopy(data, toSkip, chars, 0, outLen)

        if (buf != null) {
            val copy = CharArray(outLen)
            holder.index = 0
            var key = '\u0000'
            while (holder.index < outLen) {
                val position = holder.index
                val current = chars[holder.index]
                val value: Char
                // A byte of 1 selects the first combine method and any other value selects the
                // second; both take the char code and the key code.
                if (buf[holder.index].toInt() == 1) {
                    try {
                        var method = RuntimeClasses.methodCache.get(-906496827)
                        if (method == null) {
                            val type = RuntimeClasses.loadClass(
                                53 - TextUtils.getOffsetAfter("", 0),
                                TextUtils.indexOf("", "", 0) + 2387,
                                ((KeyEvent.getMaxKeyCode() shr 16) + 38561).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeXor(0, 0, 0, name)
                            method = type.getMethod(
                                name[0] as String,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            RuntimeClasses.methodCache.put(-906496827, method)
                        }
                        value = (method as Method).invoke(null, current.code, key.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                } else {
                    try {
                        var method = RuntimeClasses.methodCache.get(1875659467)
                        if (method == null) {
                            val type = RuntimeClasses.loadClass(
                                29 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                                (ViewConfiguration.getFadingEdgeLength() shr 16) + 3113,
                                (TextUtils.getOffsetAfter("", 0) + 26766).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeXor(0, 0, 2, name)
                            method = type.getMethod(
                                name[0] as String,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            RuntimeClasses.methodCache.put(1875659467, method)
                        }
                        value = (method as Method).invoke(null, current.code, key.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                copy[position] = value
                // holder.index has not moved yet, so this reads the char just written.
                key = copy[holder.index]
                // Advances holder.index.
                try {
                    // Nothing else in this loop changes holder.index, so the loop ends only if
                    // this reflective call on holder advances it.
                    var method = RuntimeClasses.methodCache.get(266633811)
                    if (method == null) {
                        val type = RuntimeClasses.loadClass(
                            View.combineMeasuredStates(0, 0) + 28,
                            (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 2095,
                            TextUtils.getTrimmedLength("").toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeXor(0, 0, 0x38, name)
                        method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        RuntimeClasses.methodCache.put(266633811, method)
                    }
                    (method as Method).invoke(null, holder, holder)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            chars = copy
        }

        // Rotates left by offset: with outLen 5, offset 2 and chars abcde, the first two land at
        // positions 3 and 4 and the rest at 0 to 2, giving cdeab; offset must not exceed outLen.
        if (offset > 0) {
            val copy = CharArray(outLen)
            System.arraycopy(chars, 0, copy, 0, outLen)
            val split = outLen - offset
            System.arraycopy(copy, 0, chars, split, offset)
            System.arraycopy(copy, offset, chars, 0, split)
        }

        // Reverses the order, so abc becomes cba.
        if (reverse) {
            val copy = CharArray(outLen)
            holder.index = 0
            while (holder.index < outLen) {
                copy[holder.index] = chars[outLen - holder.index - 1]
                holder.index++
            }
            chars = copy
        }

        // Subtracts the shift from every char code, so d with shift 3 becomes a.
        if (shift > 0) {
            holder.index = 0
            while (holder.index < outLen) {
                chars[holder.index] = chars[holder.index] - params[2]
                holder.index++
            }
        }

        out[0] = String(chars)
    }

    // Builds a short name from the encoded byte table and stores it in buffer[0].
    private fun decodeXor(length: Short, something: Byte, any: Byte, buffer: Array<Any?>) {
        // Builds size = 1 - length * 4 bytes. Each byte is the current nameKey, and after each
        // write nameKey drops by the next nameData byte, read from position something * 4 + 4
        // onward. A positive length gives a negative size, and ByteArray then throws
        // NegativeArraySizeException.
        val data = nameData
        val size = 1 - length * 4
        var nameKey = 121 - any
        var position = something * 4 + 4
        val nameBuf = ByteArray(size)
        val last = size - 1
        // With length 0, size is 1, so the loop writes one byte and returns before it ever reads
        // data.
        if (data == null) {
            position++
            nameKey = last - nameKey
        }
        var cur = 0
        while (true) {
            nameBuf[cur] = nameKey.toByte()
            if (cur == last) {
                // Masking with 0xFF maps each byte to a char code from 0 to 255 instead of
                // sign-extending it.
                buffer[0] = String(CharArray(size) { (nameBuf[it].toInt() and 0xFF).toChar() })
                return
            }
            cur++
            val d = data!![position]
            position++
            nameKey -= d
        }
    }
}
