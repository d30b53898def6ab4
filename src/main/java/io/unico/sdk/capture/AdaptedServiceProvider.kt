/*
 * Supplies an AdaptedService on demand: invoke delegates to provide, which asks ServiceLocator for
 * a ServiceDependency and wraps it in a ServiceDependencyAdapter, or throws NotImplementedError
 * when none is registered. The error text is the dependency's simple name followed by a suffix
 * built at runtime by decodeString. decodeString turns each character into a number and back
 * through two methods found by reflection and cached in ReflectionCache, with their names built by
 * decodeName from nameBytes. The companion's counters and keys are shared by every call and are
 * set by the static initialiser before INSTANCE exists.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method
import kotlin.jvm.internal.Lambda

/**
 * Looks up [ServiceDependency] in the [ServiceLocator] and wraps it in a [ServiceDependencyAdapter].
 */
internal class AdaptedServiceProvider : Lambda<AdaptedService>(0), Function0<AdaptedService> {

    /**
     * invokeStep is 1 after the initialiser and nothing here changes it, so step is 1 + 45 = 46,
     * which is even, and the result of provide() is returned; invokeParity is only recorded.
     */
    override fun invoke(): AdaptedService {
        val step = invokeStep + 45
        invokeParity = step % 128
        if (step % 2 == 0) {
            return provide()
        }
        provide()
        throw NullPointerException()
    }

    /**
     * Returns an adapter over the located dependency; with no dependency registered it throws
     * instead of returning null.
     */
    fun provide(): AdaptedService {
        val service = ServiceLocator.resolve(ServiceDependency::class)
        if (service != null) {
            // The cast happens before wrapping, so a resolved object of another type fails here
            // with ClassCastException.
            return ServiceDependencyAdapter(service as ServiceDependency)
        }
        val simpleName = ServiceDependency::class.simpleName
        val message = arrayOfNulls<Any>(1)
        // A fully transparent argb colour packs to 0, so the key passed is 29567; the decoded text
        // comes back through message[0].
        decodeString("", Color.argb(0, 0, 0, 0) + 29567, message)
        // intern() gives the pooled copy of the decoded suffix before it is appended to the simple
        // name.
        throw NotImplementedError(simpleName + (message[0] as String).intern())
    }

    companion object {
        /**
         * Byte table read by decodeName for reflective method names; assigned in initNameBytes.
         */
        private var nameBytes: ByteArray? = null
        private var nameSeed = 0
        /**
         * Key mixed into every decoded value; assigned only in initDecodeKey.
         */
        private var decodeKey = 0L
        /**
         * Both counters are stored as step % 128, so they stay in 0..127; their sums pick the
         * branch in decodeString.
         */
        private var decodeParity = 0
        private var decodeStep = 0
        /**
         * Same counter scheme as above, used by invoke.
         */
        private var invokeParity = 0
        private var invokeStep = 0

        @JvmField
        val INSTANCE: AdaptedServiceProvider

        /**
         * Runs once, on first use of the companion; counters and keys are assigned before INSTANCE
         * is built, so the first invoke sees them set.
         */
        init {
            initNameBytes()
            decodeParity = 0
            decodeStep = 1
            invokeParity = 0
            invokeStep = 1
            initDecodeKey()
            INSTANCE = AdaptedServiceProvider()
            val step = invokeStep + 79
            invokeParity = step % 128
            if (step % 2 != 0) {
                val ignored = 83 / 0
            }
        }

        /**
         * Decodes an obfuscated string with the given key and stores the result in out[0].
         */
        private fun decodeString(str: String, key: Int, out: Array<Any?>) {
            // Works in two passes: each character first becomes a Long through a reflective call
            // combined with decodeKey, then each Long is narrowed back to a char; the text goes
            // into out[0] because the method returns nothing.
            val chars = str.toCharArray()
            // state carries the key and the index, and is passed as both object arguments of each
            // reflective call.
            val state = DecoderState()
            state.key = key
            val length = chars.size
            val values = LongArray(length)
            state.index = 0
            val entryStep = decodeStep + 75
            decodeParity = entryStep % 128
            // Nothing in this method increments state.index; the loop moves on only through the
            // second reflective call in each pass.
            while (state.index < chars.size) {
                val step = decodeParity + 53
                decodeStep = step % 128
                // decodeStep stays 1, so decodeParity is 76 on entry and step is 76 + 53 = 129,
                // which is odd; the else branch runs for each character.
                if (step % 2 == 0) {
                    val index = state.index
                    val current = chars[state.index]
                    val mixed = try {
                        // Methods are cached under integer keys, so the class load and the name
                        // lookup happen only on first use; both branches share the same keys and
                        // entries.
                        var method = ReflectionCache.methods.get(-1189392097)
                        if (method == null) {
                            val threadTime = SystemClock.currentThreadTimeMillis()
                            val type = ReflectionCache.loadClass(
                                (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 27,
                                TextUtils.getOffsetBefore("", 0) + 2633,
                                (threadTime.compareTo(-1L) - 1).toChar(),
                            ) as Class<*>
                            val names = arrayOfNulls<Any>(1)
                            decodeName(0, 1, 0, names)
                            method = type.getMethod(
                                names[0] as String,
                                Int::class.javaPrimitiveType,
                                Any::class.java,
                                Any::class.java,
                            )
                            ReflectionCache.methods.put(-1189392097, method)
                        }
                        (method as Method).invoke(null, current.code, state, state) as Long
                    } catch (e: Throwable) {
                        // Reflective invocation wraps the target's exception; rethrowing the cause
                        // hands the method's own exception to the caller.
                        throw e.cause ?: e
                    }
                    values[index] = mixed and (decodeKey % -5685376740604022358L)
                    try {
                        var method = ReflectionCache.methods.get(-731638236)
                        if (method == null) {
                            val type = ReflectionCache.loadClass(
                                46 - (ViewConfiguration.getEdgeSlop() shr 16),
                                2716 - TextUtils.getOffsetAfter("", 0),
                                (ExpandableListView.getPackedPositionGroup(0L) + 45117).toChar(),
                            ) as Class<*>
                            val names = arrayOfNulls<Any>(1)
                            decodeName(0, 0, 0, names)
                            method = type.getMethod(names[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methods.put(-731638236, method)
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                } else {
                    val index = state.index
                    val current = chars[state.index]
                    val mixed = try {
                        var method = ReflectionCache.methods.get(-1189392097)
                        if (method == null) {
                            val actionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                            val type = ReflectionCache.loadClass(
                                28 - actionKeyTimeout.compareTo(0L),
                                (ViewConfiguration.getScrollDefaultDelay() shr 16) + 2633,
                                TextUtils.getTrimmedLength("").toChar(),
                            ) as Class<*>
                            val names = arrayOfNulls<Any>(1)
                            decodeName(0, 1, 0, names)
                            method = type.getMethod(
                                names[0] as String,
                                Int::class.javaPrimitiveType,
                                Any::class.java,
                                Any::class.java,
                            )
                            ReflectionCache.methods.put(-1189392097, method)
                        }
                        (method as Method).invoke(null, current.code, state, state) as Long
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // The value is xored with decodeKey xor a fixed mask, which equals one
                    // combined mask because xor is associative.
                    values[index] = mixed xor (decodeKey xor 0xb1197bfa120771aaUL.toLong())
                    try {
                        var method = ReflectionCache.methods.get(-731638236)
                        if (method == null) {
                            val type = ReflectionCache.loadClass(
                                (ViewConfiguration.getEdgeSlop() shr 16) + 46,
                                2716 - TextUtils.getOffsetAfter("", 0),
                                (TextUtils.lastIndexOf("", '0', 0) + 45118).toChar(),
                            ) as Class<*>
                            val names = arrayOfNulls<Any>(1)
                            decodeName(0, 0, 0, names)
                            method = type.getMethod(names[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methods.put(-731638236, method)
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
            }
            // The second pass resets state.index to 0 and again relies on the reflective step to
            // advance it.
            val decoded = CharArray(length)
            state.index = 0
            while (state.index < chars.size) {
                val step = decodeStep + 101
                decodeParity = step % 128
                // toInt().toChar() keeps only the low 16 bits of each Long.
                decoded[state.index] = values[state.index].toInt().toChar()
                try {
                    var method = ReflectionCache.methods.get(-731638236)
                    if (method == null) {
                        val type = ReflectionCache.loadClass(
                            Gravity.getAbsoluteGravity(0, 0) + 46,
                            2715 - TextUtils.lastIndexOf("", '0'),
                            (TextUtils.lastIndexOf("", '0', 0, 0) + 45118).toChar(),
                        ) as Class<*>
                        val names = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 0, names)
                        method = type.getMethod(names[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methods.put(-731638236, method)
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            out[0] = String(decoded)
        }

        @JvmStatic
        fun initDecodeKey() {
            // Fixed key read by both combining steps in decodeString; the initialiser sets it
            // before any decode can run.
            decodeKey = 7120027715265145768L
        }

        /**
         * Builds a reflective method name from [nameBytes] and stores it in out[0].
         */
        private fun decodeName(lengthSeed: Int, valueSeed: Int, offsetSeed: Int, out: Array<Any?>) {
            // Output length is 2 * lengthSeed + 1 and the first byte is 68 - valueSeed; each call
            // in this file passes lengthSeed 0, so one byte is written and the method returns
            // before source is indexed.
            var value = 68 - valueSeed
            val size = lengthSeed * 2 + 1
            val source = nameBytes
            var position = offsetSeed * 2 + 4
            val result = ByteArray(size)
            var written = 0
            // Taken only when nameBytes is null; initNameBytes sets it to an empty array before
            // any call.
            if (source == null) {
                value += -position
                position++
            }
            while (true) {
                val next = written + 1
                result[written] = value.toByte()
                if (next == size) {
                    // ISO_8859_1 maps each byte to exactly one char, so the string's length equals
                    // size.
                    out[0] = String(result, Charsets.ISO_8859_1)
                    return
                }
                // Each later byte subtracts the next table byte from the running value, reading
                // from index 2 * offsetSeed + 4; a table too short for size throws
                // ArrayIndexOutOfBoundsException.
                value += -source!![position]
                position++
                written = next
            }
        }

        @JvmStatic
        fun initNameBytes() {
            // Called first in the initialiser, so the table exists before any name is built.
            nameBytes = byteArrayOf()
            nameSeed = 29
        }
    }
}
