/*
 * Supplies RefactorCardLayout instances as a no-argument function. When a RefactorDrawableState is
 * registered in ServiceLocator, it wraps that state in a Button; otherwise it throws
 * NotImplementedError, with message text built at run time by decodeString. decodeString maps a
 * character table and a key through static methods found by reflection on classes from
 * DynamicClasses.loadClass, caching each Method in DynamicClasses.methodCache, and then rebuilds
 * text by walking its input from last to first. decodeBytes builds the method names for those
 * lookups. The object keeps mutable counters and decoder flags across calls, and its init block
 * must run initDecoder before any decoding.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.os.Process
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method
import kotlin.NotImplementedError
import kotlin.math.sign

/**
 * Get layout factory
 */
internal object LayoutFactory : () -> RefactorCardLayout {
    /**
     * Get layout
     *
     * @return layout
     */
    override fun invoke(): RefactorCardLayout {
        return create()
    }

    /**
     * Create [RefactorCardLayout] implementation based on [RefactorDrawableState]
     *
     * @return [RefactorCardLayout] implementation
     */
    private fun create(): RefactorCardLayout {
        // A null result means no drawable state was registered, which selects the failing branch
        // below.
        val drawableState = ServiceLocator.resolve(RefactorDrawableState::class)

        if (drawableState != null) {
            return Button(drawableState as RefactorDrawableState)
        } else {
            val message = arrayOfNulls<Any>(1)
            // MeasureSpec.getMode(0) is 0, so the offset passed is 127; codes and text are null,
            // so decoding uses the byte branch that initDecoder enables.
            decodeString(null, View.MeasureSpec.getMode(0) + 127, null, "", message)
            // The thrown error names the missing type followed by the decoded text, and intern()
            // returns the canonical instance of that text.
            throw NotImplementedError(RefactorDrawableState::class.simpleName + (message[0] as String).intern())
        }
    }

    /**
     * cursor and nextCursor are rolling values kept in 0..127: each step adds a constant to one,
     * stores the sum mod 128 in the other, and lets the parity of the sum pick a branch. They
     * persist across calls, so each call's outcome depends on the calls before it.
     */
    private var cursor: Int = 0
    private var nextCursor: Int = 1
    /**
     * counterA and counterB are used only by the init block.
     */
    private var counterA = 0
    private var counterB = 1

    /**
     * Decodes an obfuscated string from [codes], [text] or [encoded] and stores it in [out] at index 0.
     * Character table and key are first transformed through methods loaded at runtime.
     */
    private fun decodeString(codes: IntArray?, offset: Int, text: String?, encoded: String?, out: Array<Any?>) {
        try {
            val start = cursor + 123
            nextCursor = start % 128
            var bytes: ByteArray? = null
            if (encoded != null) {
                // Worked example for a first call: cursor 0 gives nextCursor 123, next is then
                // 148, which is even, so the bytes are kept and cursor becomes 20.
                val next = nextCursor + 25
                cursor = next % 128
                // An odd sum aborts with NullPointerException before any decoding.
                if (next % 2 != 0) {
                    encoded.toByteArray(Charsets.ISO_8859_1)
                    throw NullPointerException()
                }
                // ISO-8859-1 maps each char 0..255 to one byte, so bytes has one entry per input
                // char.
                bytes = encoded.toByteArray(Charsets.ISO_8859_1)
            }
            val chars = text?.toCharArray()
            // DecodeState holds the index and length that the reflective step method below reads
            // and updates.
            val state = DecodeState()
            var table = charTable
            // When a table is set, each char is replaced by the Char that a static Int-taking
            // method returns, giving the table that indexing uses later.
            if (table != null) {
                val tableSize = table.size
                val mapped = CharArray(tableSize)
                var position = 0
                while (position < tableSize) {
                    val current = table[position]
                    val value = try {
                        // The Method is cached under a fixed key, so the class load and name
                        // lookup happen only on first use.
                        var method: Any? = DynamicClasses.methodCache[1989253885]
                        if (method == null) {
                            val owner = DynamicClasses.loadClass(
                                26 - Process.getGidForName(""),
                                Color.red(0) + 2440,
                                Color.green(0).toChar()
                            ) as Class<*>
                            // cipherKey 78 masked with 3 gives 2, and second is then 0.
                            val first = (cipherKey and 3).toByte()
                            val second = (first - 2).toByte()
                            val name = arrayOfNulls<Any>(1)
                            // count 0 gives decodeBytes a one-byte result, so the name is one
                            // character and cipherBytes is not read.
                            decodeBytes(first.toInt(), second.toInt(), second.toShort(), name)
                            method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            DynamicClasses.methodCache[1989253885] = method
                        }
                        (method as Method).invoke(null, current.code) as Char
                    } catch (e: Throwable) {
                        // Method.invoke wraps exceptions thrown by the target in
                        // InvocationTargetException; rethrowing the cause surfaces the original
                        // error, and errors without a cause are rethrown unchanged.
                        throw e.cause ?: e
                    }
                    mapped[position] = value
                    position++
                    val next = nextCursor + 15
                    cursor = next % 128
                }
                table = mapped
            }
            // The key subtracted from every decoded char comes from a second cached reflective
            // method applied to keyValue.
            val key = try {
                var method: Any? = DynamicClasses.methodCache[2121126195]
                if (method == null) {
                    val elapsedCpuTime = Process.getElapsedCpuTime()
                    val owner = DynamicClasses.loadClass(
                        elapsedCpuTime.sign + 58,
                        1722 - Color.argb(0, 0, 0, 0),
                        (ViewConfiguration.getScrollDefaultDelay() shr 16).toChar()
                    ) as Class<*>
                    val first: Byte = 1
                    val second = (first - 1).toByte()
                    val name = arrayOfNulls<Any>(1)
                    decodeBytes(first.toInt(), second.toInt(), second.toShort(), name)
                    method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    DynamicClasses.methodCache[2121126195] = method
                }
                (method as Method).invoke(null, keyValue) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // initDecoder sets fromBytes to true, so this branch runs, and encoded must be
            // non-null or bytes!! throws. The char branch runs only when fromBytes is false, and
            // the codes branch only when both flags are false.
            if (fromBytes) {
                val data = bytes!!
                state.length = data.size
                val decoded = CharArray(state.length)
                state.index = 0
                while (state.index < state.length) {
                    // Input is read from last to first: position i takes byte length-1-i, adds
                    // offset to index the table, and subtracts key. Bytes are signed, so values
                    // above 127 are negative before the offset is added.
                    decoded[state.index] = table!![data[state.length - 1 - state.index] + offset] - key
                    // Nothing in this loop increments state.index; the reflective call on state
                    // must advance it, or the loop never ends.
                    try {
                        var method: Any? = DynamicClasses.methodCache[-511316555]
                        if (method == null) {
                            val owner = DynamicClasses.loadClass(
                                TextUtils.lastIndexOf("", '0') + 35,
                                Color.blue(0) + 2818,
                                (Process.myTid() shr 22).toChar()
                            ) as Class<*>
                            val first: Byte = 0
                            val second = first
                            val name = arrayOfNulls<Any>(1)
                            decodeBytes(first.toInt(), second.toInt(), second.toShort(), name)
                            method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            DynamicClasses.methodCache[-511316555] = method
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                out[0] = String(decoded)
                return
            }
            if (fromChars) {
                val data = chars!!
                state.length = data.size
                val decoded = CharArray(state.length)
                state.index = 0
                while (true) {
                    // After the last char, the parity of cursor + 73 decides whether the result is
                    // stored or NullPointerException is thrown.
                    if (state.index >= state.length) {
                        val result = String(decoded)
                        val next = cursor + 73
                        nextCursor = next % 128
                        if (next % 2 != 0) {
                            out[0] = result
                            return
                        } else {
                            throw NullPointerException()
                        }
                    }
                    // This is the same reversed walk as the byte branch, except the char code has
                    // offset subtracted rather than added.
                    decoded[state.index] = table!![data[state.length - 1 - state.index].code - offset] - key
                    try {
                        var method: Any? = DynamicClasses.methodCache[-511316555]
                        if (method == null) {
                            val ownerId = 34 - Gravity.getAbsoluteGravity(0, 0)
                            val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                            val owner = DynamicClasses.loadClass(
                                ownerId,
                                2818 - packedPositionForGroup.sign,
                                TextUtils.getOffsetBefore("", 0).toChar()
                            ) as Class<*>
                            val first: Byte = 0
                            val second = first
                            val name = arrayOfNulls<Any>(1)
                            decodeBytes(first.toInt(), second.toInt(), second.toShort(), name)
                            method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            DynamicClasses.methodCache[-511316555] = method
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
            }
            // With both flags false, codes must be non-null.
            val data = codes!!
            state.length = data.size
            val decoded = CharArray(state.length)
            var position = 0
            while (true) {
                state.index = position
                if (state.index >= state.length) {
                    break
                }
                val next = cursor + 53
                nextCursor = next % 128
                // On an odd sum, the char comes from the reversed codes minus offset, and position
                // advances by one.
                if (next % 2 != 0) {
                    decoded[state.index] = table!![data[state.length - 1 - state.index] - offset] - key
                    position = state.index + 1
                    continue
                }
                decoded[state.index] = (table!![data[(state.length + 1) % state.index] * offset].code / key).toChar()
                position = state.index % 1
            }
            out[0] = String(decoded)
            return
        } catch (result2: Throwable) {
            throw result2
        }
    }

    /**
     * charTable is null until initDecoder runs from init.
     */
    private var charTable: CharArray? = null

    private var fromBytes = false

    /**
     * Only the low two bits of cipherKey are used, when building the table-mapping method name.
     */
    private var cipherKey = 78

    /**
     * keyValue is the argument passed to the reflective key method.
     */
    private var keyValue = 0

    private var fromChars = false

    /**
     * cipherBytes supplies the increments that decodeBytes adds between output bytes.
     */
    private var cipherBytes: ByteArray? = byteArrayOf()

    /**
     * Kotlin runs property initializers and init blocks in source order, so this block must stay
     * after the decoder fields; if it ran earlier, their declared defaults would overwrite what
     * initDecoder sets.
     */
    init {
        initDecoder()
        // counterB is 1, so step is 22 and counterA becomes 22; an even step lets initialization
        // finish, while an odd one would throw.
        val step = counterB + 21
        counterA = step % 128
        if (step % 2 != 0) throw ArithmeticException() else Unit
    }

    /**
     * Public and static for Java callers, it sets both decoder flags, the table and keyValue, and
     * calling it again resets them to the same values.
     */
    @JvmStatic
    fun initDecoder() {
        fromChars = true
        fromBytes = true
        charTable = charArrayOf()
        keyValue = 224900869
    }

    /**
     * Builds a string from [cipherBytes] and stores it in [out] at index 0.
     */
    private fun decodeBytes(
        base: Int,
        count: Int,
        start: Short,
        out: Array<Any?>
    ) {
        // Each output byte is a running sum: the first is 111 minus base, and each later byte adds
        // the next cipherBytes entry, read from index 4 - start*4 onward.
        var value = 111 - base
        var index = 4 - start * 4
        // The result has count*4+1 bytes, so count 0 yields one byte and no read of cipherBytes.
        val size = count * 4 + 1
        val result = ByteArray(size)
        var position = -1
        val last = size - 1
        if (cipherBytes == null) {
            value += index
            index += 1
            position = -1
        }
        while (true) {
            position += 1
            result[position] = value.toByte()
            if (position == last) {
                // ISO-8859-1 turns each byte into one char with the same code, so the string has
                // size chars.
                out[0] = String(result, Charsets.ISO_8859_1)
                return
            } else {
                val next = cipherBytes!![index]
                index += 1
                value += next
            }
        }
    }
}
