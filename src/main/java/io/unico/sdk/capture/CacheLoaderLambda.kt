/*
 * Supplies a CaptureDependency on demand: invoke calls resolveCache, which asks ServiceLocator for
 * a registered CaptureDependency and returns it on the lookup path. The four counters stateA to
 * stateD are shared by all methods; each update takes a sum modulo 128, and the parity of that sum
 * picks the branch that runs. Error messages come from decryptString, which maps each character to
 * a long through reflectively found helper methods cached in ReflectionLoader.methodCache, masks
 * it with xorKey, and narrows it back to a char. The init block must fill encodedStrings and
 * xorKey before any decoding, because decodeBytes and decryptString read them.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.media.AudioTrack
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method
import kotlin.NotImplementedError

internal object CacheLoaderLambda : Function0<CaptureDependency> {
    /**
     * Combined with a fixed constant before each XOR in decryptString; assigned only by
     * initXorKey.
     */
    private var xorKey: Long = 0L
    /**
     * Byte table read by decodeBytes; while it is null, decodeBytes takes its null branch for the
     * first byte.
     */
    private var encodedStrings: ByteArray? = null
    private var encodedKey: Int = 201
    /**
     * Branch counters: every write stores a value in 0..127, and the parity of the sum before the
     * modulo chooses the path.
     */
    private var stateA: Int = 0
    private var stateB: Int = 1
    private var stateC: Int = 0
    private var stateD: Int = 1

    fun resolveCache(): CaptureDependency {
        val counter = stateD + 85
        stateC = counter % 128
        // An even sum takes the lookup path; from the post-init state stateD = 93, 93 + 85 = 178,
        // so stateC = 50 and the lookup runs.
        if (counter % 2 == 0) {
            val instance = ServiceLocator.getOrNull(CaptureDependency::class)
            if (instance != null) {
                // Tracing from stateC = 50: 50 + 93 = 143 gives stateD = 15 and an odd sum, then
                // 15 + 75 = 90 sets stateC = 90, which is even, so the dependency is returned.
                val next = stateC + 93
                var nextState = next % 128
                stateD = nextState
                if (next % 2 != 0) {
                    if (instance != null) {
                        val dependency = instance as CaptureDependency
                        nextState += 75
                        stateC = nextState % 128
                        if (nextState % 2 == 0) {
                            return dependency
                        }
                        throw NullPointerException()
                    }
                    val messageKey = Color.alpha(0) + 37441
                    val message = decryptString("", messageKey).intern()
                    throw NullPointerException(message)
                }
                throw NullPointerException()
            }
            // With no registered instance, the message is the type's simple name followed by a
            // decoded suffix and is thrown as NotImplementedError.
            val simpleName = CaptureDependency::class.simpleName
            val messageKey = 11863 - (ViewConfiguration.getWindowTouchSlop() shr 8)
            val message = simpleName + decryptString("", messageKey).intern()
            throw NotImplementedError(message)
        }
        // On an odd sum the lookup result is discarded.
        ServiceLocator.getOrNull(CaptureDependency::class)
        throw NullPointerException()
    }

    /**
     * Adjusts stateC before resolveCache and stateD after it; with stateC = 90 from the trace
     * above, 90 + 43 = 133 is odd, so the resolved value is returned.
     */
    override fun invoke(): CaptureDependency {
        val counter = stateD + 31
        stateC = counter % 128
        val resolved = resolveCache()
        val next = stateC + 43
        stateD = next % 128
        if (next % 2 != 0) {
            return resolved
        }
        throw NullPointerException()
    }

    /**
     * The byte table and counters are reset before initXorKey, and stateD is then derived: 0 + 93
     * = 93 is odd, so construction finishes with stateD = 93.
     */
    init {
        initEncodedStrings()
        stateA = 0
        stateB = 1
        stateC = 0
        stateD = 1
        initXorKey()
        val counter = stateC + 93
        stateD = counter % 128
        if (counter % 2 == 0) {
            throw NullPointerException()
        }
    }

    // Decodes an obfuscated string through helper methods that are looked up reflectively and cached.
    private fun decryptString(value: String?, key: Int): String {
        // A null value leaves chars null, so the non-null cast below throws before any decoding.
        var counter = stateB
        val entry = counter + 67
        stateA = entry % 128
        val chars: CharArray?
        if (value != null) {
            counter += 43
            stateA = counter % 128
            if (counter % 2 != 0) {
                chars = value.toCharArray()
                throw ArithmeticException("/ by zero")
            } else {
                chars = value.toCharArray()
            }
        } else {
            chars = null
        }
        val source = chars as CharArray
        // DecodeState holds the key and the current index and is passed to both helpers; neither
        // loop increments state.index itself, so progress depends on the second helper moving it.
        val state = DecodeState()
        state.key = key
        val length = source.size
        val values = LongArray(length)
        state.index = 0
        // First pass: for each character, one helper turns its code into a long, which is masked
        // and stored at the same index, and the other helper is then called with the state.
        while (state.index < source.size) {
            val step = stateB + 21
            stateA = step % 128
            // Both branches do the same work and differ only in how the class-lookup arguments are
            // written; with the platform calls used, each pair evaluates to the same class id, key
            // and char.
            if (step % 2 != 0) {
                val index = state.index
                val character = source[state.index]
                val encoded = try {
                    val args = arrayOf<Any?>(character.code, state, state)
                    // A method found once is stored under this fixed key, so later characters and
                    // later calls skip class loading and getMethod.
                    var method = ReflectionLoader.methodCache[-1189392097]
                    if (method == null) {
                        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        val classId = (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 27
                        val classKey = 2633 - View.resolveSizeAndState(0, 0, 0)
                        val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                        val loaded = ReflectionLoader.loadClass(
                            classId,
                            classKey,
                            ((if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1) + 1).toChar(),
                        ) as Class<*>
                        val start: Byte = -1
                        val size = (start + 1).toByte()
                        // A length of 0 makes decodeBytes build a one-byte method name.
                        val name = decodeBytes(start.toInt(), size, (size + 1).toByte().toShort())
                        method = loaded.getMethod(name, Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                        ReflectionLoader.methodCache[-1189392097] = method
                    }
                    (method as Method).invoke(null, *args) as Long
                } catch (e: Throwable) {
                    // Rethrows the wrapped cause, such as the target exception of a reflective
                    // call, so callers see the helper's own exception; falls back to e when there
                    // is no cause.
                    throw e.cause ?: e
                }
                // The mask is xorKey XOR a fixed 64-bit constant, recomputed for every character.
                values[index] = encoded xor (xorKey xor 0xb1197bfa120771aauL.toLong())
                try {
                    val args = arrayOf<Any?>(state, state)
                    var method = ReflectionLoader.methodCache[-731638236]
                    if (method == null) {
                        val elapsed = SystemClock.elapsedRealtimeNanos()
                        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        val loaded = ReflectionLoader.loadClass(
                            (if (elapsed < 0L) -1 else if (elapsed == 0L) 0 else 1) + 45,
                            2716 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1),
                            (TextUtils.lastIndexOf("", '0', 0, 0) + 45118).toChar(),
                        ) as Class<*>
                        val start: Byte = -1
                        val size = (start + 1).toByte()
                        val name = decodeBytes(start.toInt(), size, size.toShort())
                        method = loaded.getMethod(name, Any::class.java, Any::class.java)
                        ReflectionLoader.methodCache[-731638236] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            } else {
                val index = state.index
                val character = source[state.index]
                val encoded = try {
                    val args = arrayOf<Any?>(character.code, state, state)
                    var method = ReflectionLoader.methodCache[-1189392097]
                    if (method == null) {
                        val loaded = ReflectionLoader.loadClass(
                            27 - View.getDefaultSize(0, 0),
                            (ViewConfiguration.getScrollDefaultDelay() shr 16) + 2633,
                            Gravity.getAbsoluteGravity(0, 0).toChar(),
                        ) as Class<*>
                        val start: Byte = -1
                        val size = (start + 1).toByte()
                        val name = decodeBytes(start.toInt(), size, (size + 1).toByte().toShort())
                        method = loaded.getMethod(name, Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                        ReflectionLoader.methodCache[-1189392097] = method
                    }
                    (method as Method).invoke(null, *args) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                values[index] = encoded xor (xorKey xor 0xb1197bfa120771aauL.toLong())
                try {
                    val args = arrayOf<Any?>(state, state)
                    var method = ReflectionLoader.methodCache[-731638236]
                    if (method == null) {
                        val loaded = ReflectionLoader.loadClass(
                            46 - Color.blue(0),
                            2716 - View.MeasureSpec.makeMeasureSpec(0, 0),
                            ((ViewConfiguration.getMinimumFlingVelocity() shr 16) + 45117).toChar(),
                        ) as Class<*>
                        val start: Byte = -1
                        val size = (start + 1).toByte()
                        val name = decodeBytes(start.toInt(), size, size.toShort())
                        method = loaded.getMethod(name, Any::class.java, Any::class.java)
                        ReflectionLoader.methodCache[-731638236] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Advances stateA after each character so that branch selection changes across
            // iterations.
            val tail = stateB + 17
            stateA = tail % 128
        }
        // Second pass: each stored long is cut to its low 16 bits through toInt and toChar, and
        // the helper is called again to move state.index.
        val result = CharArray(length)
        state.index = 0
        while (state.index < source.size) {
            result[state.index] = values[state.index].toInt().toChar()
            try {
                val args = arrayOf<Any?>(state, state)
                var method = ReflectionLoader.methodCache[-731638236]
                if (method == null) {
                    val maxVolume = AudioTrack.getMaxVolume()
                    // AudioTrack.getMaxVolume is positive, so this yields 46, matching the class
                    // id computed in the first pass.
                    val classId = 47 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)
                    val classKey = MotionEvent.axisFromString("") + 2717
                    val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
                    val loaded = ReflectionLoader.loadClass(
                        classId,
                        classKey,
                        (45117 - (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1)).toChar(),
                    ) as Class<*>
                    val start: Byte = -1
                    val size = (start + 1).toByte()
                    val name = decodeBytes(start.toInt(), size, size.toShort())
                    method = loaded.getMethod(name, Any::class.java, Any::class.java)
                    ReflectionLoader.methodCache[-731638236] = method
                }
                (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        return String(result)
    }

    /**
     * Fixed seed; it is only used after being XOR-ed with the constant in decryptString.
     */
    private fun initXorKey() {
        xorKey = 6712971096203374850L
    }

    // Builds a short name from the encoded byte table, starting at the given offset.
    private fun decodeBytes(offset: Int, bytesLength: Byte, key: Short): String {
        val byteArray = encodedStrings
        val targetLength = bytesLength * 4 + 1
        var position = offset + 4
        var value = 68 - key
        val stringBytes = ByteArray(targetLength)
        var index = -1
        val lastIndex = targetLength - 1
        // With no table, the first byte becomes lastIndex - position instead of 68 - key.
        if (byteArray == null) {
            value = lastIndex + -position
            index = -1
        }
        while (true) {
            index++
            stringBytes[index] = value.toByte()
            position++
            if (index == lastIndex) {
                // This String constructor takes each byte as the low 8 bits of a char whose high
                // byte is 0.
                return java.lang.String(stringBytes, 0).toString()
            }
            value += -byteArray!![position]
        }
    }

    /**
     * Runs first in init, so encodedStrings is non-null before any name is decoded.
     */
    private fun initEncodedStrings() {
        encodedStrings = byteArrayOf()
        encodedKey = 201
    }
}
