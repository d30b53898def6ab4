/*
 * Supplies the registered InitializatedUnicoSetup to callers through a function-object interface.
 * invoke forwards to resolveSetup, which asks ServiceLocator for the instance. When no instance is
 * registered, resolveSetup throws NotImplementedError carrying the class's simple name plus text
 * built by decodeString. decodeString runs each character through two static methods found by
 * reflection, caches those methods in ReflectionCache.methods under integer ids, and gets their
 * names from decodeBytes. flowIndex and flowCounter are shared counters that invoke and
 * resolveSetup update on each call to pick a branch, while init calls initKeys and initSeed so
 * keyOffset, encodedBytes and seed are set before any decoding.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewConfiguration
import java.lang.reflect.Method
import kotlin.math.sign

/**
 * Lazy initializer that resolves [InitializatedUnicoSetup] from the [ServiceLocator].
 *
 * Throws [NotImplementedError] when no instance has been registered.
 */
internal object CaptureSessionLoader : () -> InitializatedUnicoSetup {

    /**
     * Byte table that decodeBytes walks to rebuild method names; initKeys sets it, and decodeBytes
     * takes a different start value when it is null.
     */
    private var encodedBytes: ByteArray? = null

    /**
     * Set to 2 by initKeys; decodeString subtracts 2 from it, so with that value every decodeBytes
     * call there gets a base and offset of 0.
     */
    private var keyOffset: Int = 0

    /**
     * Set by initSeed and xored with a fixed constant in decodeString before being combined with
     * each reflective result.
     */
    private var seed: Long = 0L

    // Step counters that select the branches below.
    private var cipherStep: Int = 0
    private var cipherMix: Int = 0
    /**
     * flowIndex and flowCounter are each derived from the other modulo 128, which keeps their
     * parity, so flowIndex stays even and flowCounter stays odd after init.
     */
    private var flowIndex: Int = 0
    private var flowCounter: Int = 0

    init {
        keyOffset = 0
        initKeys()
        cipherStep = 0
        cipherMix = 1
        flowIndex = 0
        flowCounter = 1
        initSeed()
        // With flowCounter at 1, step is 112, so flowIndex starts at 112 and, being even, leaves
        // the guarded block unexecuted.
        val step = flowCounter + 111
        flowIndex = step % 128
        if ((if (step % 2 != 0) 0 else 1) != 1) {
            85 / 0
        }
    }

    /**
     * Takes the lookup branch whenever flowIndex is even, e.g. 112 + 23 = 135 is odd; init leaves
     * flowIndex at 112 and invoke derives it from an odd flowCounter, so the lookup branch is
     * taken on each call.
     */
    fun resolveSetup(): InitializatedUnicoSetup {
        val step = flowIndex + 23
        flowCounter = step % 128
        if ((if (step % 2 == 0) 0 else 1) == 1) {
            // With flowIndex even, next is odd, e.g. 112 + 103 = 215, so a registered instance is
            // returned.
            val service = ServiceLocator.getService(InitializatedUnicoSetup::class)
            if (service != null) {
                val next = flowIndex + 103
                flowCounter = next % 128
                if (next % 2 != 0) {
                    return service as InitializatedUnicoSetup
                }
                throw NullPointerException()
            }
            val simpleName = InitializatedUnicoSetup::class.simpleName
            // The key is 39190 plus the sign of the uptime, so it is one of three values.
            val key = SystemClock.uptimeMillis().sign + 39190
            val message = arrayOfNulls<Any>(1)
            decodeString("", key, message)
            // The message is the class's simple name followed by the decoded text; intern returns
            // the pooled copy of that text.
            throw NotImplementedError(simpleName + (message[0] as String).intern())
        }
        ServiceLocator.getService(InitializatedUnicoSetup::class)
        throw NullPointerException()
    }

    /**
     * Records a step in flowIndex before the lookup and in flowCounter after it; an exception from
     * resolveSetup skips the second update.
     */
    override fun invoke(): InitializatedUnicoSetup {
        val step = flowCounter + 115
        flowIndex = step % 128
        val setup = resolveSetup()
        val next = flowIndex + 99
        flowCounter = next % 128
        return setup
    }

    /** Decodes [source] with [key] and stores the resulting string in `result[0]`. */
    private fun decodeString(source: String, key: Int, result: Array<Any?>) {
        // Works in two passes over the characters: the first stores each reflected Long, combined
        // with the seed, in values, and the second narrows each value to a char.
        val entryStep = cipherStep + 125
        cipherMix = entryStep % 128
        val chars = source.toCharArray()
        val state = CipherState()
        state.key = key
        val length = chars.size
        val values = LongArray(length)
        state.index = 0
        // Nothing in this loop changes state.index except the second reflective call, so the loop
        // ends only if that call moves it forward.
        while (state.index < chars.size) {
            val step = cipherStep + 33
            cipherMix = step % 128
            val position = state.index
            val code = chars[state.index]
            // cipherStep is only ever assigned 0, so step is always 33 and the else branch, which
            // xors rather than multiplies, is the one taken.
            if (step % 2 == 0) {
                val value = try {
                    // The method is resolved once and cached under this id, so later characters
                    // and later calls skip class loading and name decoding.
                    var method = ReflectionCache.methods.get(-1189392097)
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                            TextUtils.getOffsetAfter("", 0) + 27,
                            2633 - Color.alpha(0),
                            Color.green(0).toChar()
                        ) as Class<*>
                        // keyOffset is 2 after initKeys, so lead is 0 and decodeBytes builds a
                        // one-byte name.
                        val lead = (keyOffset - 2).toByte()
                        val next = lead
                        val names = arrayOfNulls<Any>(1)
                        decodeBytes(lead, next.toShort(), next.toInt(), names)
                        method = owner.getMethod(names[0] as String, Integer.TYPE, Any::class.java, Any::class.java)
                        ReflectionCache.methods.put(-1189392097, method)
                    }
                    (method as Method).invoke(null, code.code, state, state) as Long
                } catch (e: Throwable) {
                    // Unwraps the exception raised inside the reflected method, so callers see its
                    // own type rather than the reflection wrapper.
                    throw e.cause ?: e
                }
                values[position] = value * (seed xor 0xb1197bfa120771aauL.toLong())
                try {
                    var method = ReflectionCache.methods.get(-731638236)
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                            TextUtils.getCapsMode("", 0, 0) + 46,
                            2717 - Process.getElapsedCpuTime().sign,
                            (45118 - SystemClock.elapsedRealtimeNanos().sign).toChar()
                        ) as Class<*>
                        val lead = (keyOffset - 2).toByte()
                        val next = (lead + 1).toByte()
                        val names = arrayOfNulls<Any>(1)
                        decodeBytes(lead, next.toShort(), (next - 1).toByte().toInt(), names)
                        method = owner.getMethod(names[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methods.put(-731638236, method)
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            } else {
                val value = try {
                    var method = ReflectionCache.methods.get(-1189392097)
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                            TextUtils.indexOf("", "", 0) + 27,
                            Drawable.resolveOpacity(0, 0) + 2633,
                            (ViewConfiguration.getScrollBarFadeDuration() shr 16).toChar()
                        ) as Class<*>
                        val lead = (keyOffset - 2).toByte()
                        val next = lead
                        val names = arrayOfNulls<Any>(1)
                        decodeBytes(lead, next.toShort(), next.toInt(), names)
                        method = owner.getMethod(names[0] as String, Integer.TYPE, Any::class.java, Any::class.java)
                        ReflectionCache.methods.put(-1189392097, method)
                    }
                    (method as Method).invoke(null, code.code, state, state) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Only the low 16 bits of this value survive the later toInt().toChar() in the
                // second pass.
                values[position] = value xor (seed xor 0xb1197bfa120771aauL.toLong())
                try {
                    var method = ReflectionCache.methods.get(-731638236)
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                            ViewConfiguration.getGlobalActionKeyTimeout().sign + 45,
                            Gravity.getAbsoluteGravity(0, 0) + 2716,
                            ((ViewConfiguration.getScrollBarFadeDuration() shr 16) + 45117).toChar()
                        ) as Class<*>
                        val lead = (keyOffset - 2).toByte()
                        val next = (lead + 1).toByte()
                        val names = arrayOfNulls<Any>(1)
                        decodeBytes(lead, next.toShort(), (next - 1).toByte().toInt(), names)
                        method = owner.getMethod(names[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methods.put(-731638236, method)
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
        }

        // The second pass restarts state.index at 0 and again relies on the reflective call to
        // advance it.
        val decoded = CharArray(length)
        state.index = 0
        val resetStep = cipherStep + 21
        cipherMix = resetStep % 128
        while (state.index < chars.size) {
            val copyStep = cipherStep + 85
            cipherMix = copyStep % 128
            decoded[state.index] = values[state.index].toInt().toChar()
            try {
                var method = ReflectionCache.methods.get(-731638236)
                if (method == null) {
                    val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                    val owner = ReflectionCache.loadClass(
                        46 - Color.blue(0),
                        (ViewConfiguration.getPressedStateDuration() shr 16) + 2716,
                        ((if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1) + 45117).toChar()
                    ) as Class<*>
                    val lead = (keyOffset - 2).toByte()
                    val next = (lead + 1).toByte()
                    val names = arrayOfNulls<Any>(1)
                    decodeBytes(lead, next.toShort(), (next - 1).toByte().toInt(), names)
                    method = owner.getMethod(names[0] as String, Any::class.java, Any::class.java)
                    ReflectionCache.methods.put(-731638236, method)
                }
                (method as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // The decoded chars become the single entry of result, which the caller reads as a String.
        result[0] = String(decoded)
    }

    /**
     * Fixed seed; decodeString only uses it after xoring it with another constant.
     */
    fun initSeed() {
        seed = 8694437556124446084L
    }

    /** Rebuilds a member name from [encodedBytes] and stores it in `result[0]`. */
    private fun decodeBytes(base: Byte, size: Short, offset: Int, result: Array<Any?>) {
        // Output length is 1 - 3 * offset, so offset 0 gives one byte, -1 gives four, and any
        // positive offset makes ByteArray throw on the negative size.
        val length = 1 - offset * 3
        var current = size + 67
        // position is incremented before each read, so the first table byte read is at index 4 - 4
        // * base.
        var position = 3 - base * 4
        val source = encodedBytes
        val bytes = ByteArray(length)
        var index = 0
        // Without a byte table, the start value comes from position and length instead of size.
        if (source == null) {
            current = position + length
        }
        // Each pass writes current, truncated to a byte, and then adds the next table byte to it,
        // so a one-byte result reads nothing from source.
        while (true) {
            position++
            val next = index + 1
            bytes[index] = current.toByte()
            if (next == length) {
                // ISO-8859-1 maps each byte to the char with the same value.
                result[0] = String(bytes, Charsets.ISO_8859_1)
                return
            }
            val delta = source!![position]
            index = next
            current = delta + current
        }
    }

    /**
     * Sets an empty table and keyOffset 2; with these values, every decodeBytes call from
     * decodeString asks for a one-byte name, which never indexes the table.
     */
    fun initKeys() {
        encodedBytes = byteArrayOf()
        keyOffset = 2
    }
}
