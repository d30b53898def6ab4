/*
 * Supplies the PivotService for lazy delegation: invoke asks ServiceLocator for an implementation
 * and, if there is none, throws NotImplementedError naming the class followed by text from decode.
 * decode first gets a length through a reflective two-int call; the value -1 means the length must
 * be read from the table. It then walks table, or shortTable when table is null, backwards,
 * building each character from the previous one plus a masked table value. methodName builds the
 * names used for those reflective lookups from nameBytes, and each Method found is cached in
 * ReflectionCache.methods.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.os.Process
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

/**
 * Because the object implements () -> PivotService, it can be passed directly to lazy.
 */
internal object PivotServiceProvider : () -> PivotService {

    /**
     * Each key constant is used only after an XOR with KEY_MASK as a Long, truncated to Int.
     */
    private const val SEED_KEY = 1474419787
    private const val LENGTH_KEY = -1193056145
    private const val OFFSET_KEY = -1746639850
    private const val KEY_MASK = 0x7b7b95aab8e3683dL

    // Encoded character tables; the byte table is used when present.
    private val table: ByteArray? = byteArrayOf()
    private val shortTable: ShortArray? = null

    // Bytes from which the reflective method names are built.
    private val nameBytes: ByteArray? = byteArrayOf()

    /**
     * Resolution happens on every call; the lazy delegate in ApiRequestHelper is what limits
     * successful calls to one.
     */
    override fun invoke(): PivotService {
        val instance = ServiceLocator.resolve(PivotService::class)
            ?: throw NotImplementedError("${PivotService::class.simpleName}${decode(
                ((ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 103).toByte(),
                285035434 + TextUtils.getTrimmedLength(""),
                -788990895 + Color.argb(0, 0, 0, 0),
                KeyEvent.getModifierMetaStateMask().toByte() - 53,
                (MotionEvent.axisFromString("") - 66).toShort()
            )}")
        return instance as PivotService
    }

    // Decodes a string by walking the character table backwards, each character built from the previous one.
    private fun decode(xorKey: Byte, seed: Int, offset: Int, lengthSeed: Int, shift: Short): String {
        // DecodeState carries offset, current, previous and count between this method and the
        // reflective call at 335.
        val state = DecodeState()
        val builder = StringBuilder()
        var length = reflective {
            var method = ReflectionCache.methods[-788997336]
            if (method == null) {
                val scrollFriction = ViewConfiguration.getScrollFriction()
                val owner = ReflectionCache.loadClass(
                    54 - MotionEvent.axisFromString(""),
                    1037 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                    (1 - (if (scrollFriction > 0.0F) 1 else if (scrollFriction == 0.0F) 0 else -1)).toChar()
                ) as Class<*>
                method = owner.getMethod(methodName(0, 2, 0), Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                ReflectionCache.methods[-788997336] = method
            }
            (method as Method).invoke(null, lengthSeed, LENGTH_KEY) as Int
        }
        // -1 is the marker value meaning "read the length from the table instead".
        val fromTable = length == -1
        if (fromTable) {
            var localTable = table
            if (localTable != null) {
                val transformed = ByteArray(localTable.size)
                for (index in localTable.indices) {
                    val source = localTable[index]
                    transformed[index] = reflective {
                        var method = ReflectionCache.methods[1731179746]
                        if (method == null) {
                            val fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F)
                            val owner = ReflectionCache.loadClass(
                                28 - (if (fraction > 0.0F) 1 else if (fraction == 0.0F) 0 else -1),
                                View.MeasureSpec.getMode(0) + 2688,
                                Color.argb(0, 0, 0, 0).toChar()
                            ) as Class<*>
                            method = owner.getMethod(methodName(0, 1, 0), Int::class.javaPrimitiveType)
                            ReflectionCache.methods[1731179746] = method
                        }
                        (method as Method).invoke(null, source.toInt()) as Byte
                    }
                }
                localTable = transformed
            }
            // The length entry is XOR-masked, has the masked LENGTH_KEY added, and is truncated to
            // byte or short, so it is sign extended and a high value becomes negative.
            length = if (localTable != null) {
                val position = reflective {
                    var method = ReflectionCache.methods[-788997336]
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                            (ViewConfiguration.getEdgeSlop() shr 16) + 55,
                            (Process.myPid() shr 22) + 1037,
                            (ExpandableListView.getPackedPositionChild(0L) + 1).toChar()
                        ) as Class<*>
                        method = owner.getMethod(methodName(0, 2, 0), Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methods[-788997336] = method
                    }
                    (method as Method).invoke(null, offset, OFFSET_KEY) as Int
                }
                ((table!![position].toLong() xor KEY_MASK).toInt().toByte() +
                        (LENGTH_KEY.toLong() xor KEY_MASK).toInt()).toByte().toInt()
            } else {
                ((shortTable!![offset + (OFFSET_KEY.toLong() xor KEY_MASK).toInt()].toLong() xor KEY_MASK).toInt().toShort() +
                        (LENGTH_KEY.toLong() xor KEY_MASK).toInt()).toShort().toInt()
            }
        }
        // A length of zero or less skips decoding, and an empty string is returned.
        if (length > 0) {
            // Starts at the last entry of the run; reading with offset-- at 351 then walks the
            // table backwards, and the byte path adds 1 to the start.
            state.offset = offset + length - 2 + (OFFSET_KEY.toLong() xor KEY_MASK).toInt() + (if (fromTable) 1 else 0)
            // The call receives state and builder and returns a StringBuilder; the first character
            // appended is whatever state.current holds after the call.
            val target = reflective {
                var method = ReflectionCache.methods[-1387297828]
                if (method == null) {
                    val owner = ReflectionCache.loadClass(
                        MotionEvent.axisFromString("") + 29,
                        View.MeasureSpec.getMode(0) + 3029,
                        (32616 - View.combineMeasuredStates(0, 0)).toChar()
                    ) as Class<*>
                    method = owner.getMethod(
                        methodName(0, 0, 0),
                        Any::class.java,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Any::class.java
                    )
                    ReflectionCache.methods[-1387297828] = method
                }
                (method as Method).invoke(null, state, seed, SEED_KEY, builder)
            }
            (target as StringBuilder).append(state.current)
            state.previous = state.current
            var localTable = table
            if (localTable != null) {
                val decoded = ByteArray(localTable.size)
                for (index in localTable.indices) {
                    decoded[index] = (localTable[index].toLong() xor KEY_MASK).toInt().toByte()
                }
                localTable = decoded
            }
            val hasTable = localTable != null
            state.count = 1
            // count starts at 1 because the first character was appended at 337, so length - 1
            // more are added.
            while (state.count < length) {
                if (hasTable) {
                    val value = (table!![state.offset--].toLong() xor KEY_MASK).toInt().toByte()
                    // Example: previous 'A' (65), a shifted value of 3, and xorKey 0 give 65 + 3 =
                    // 68, which is 'D'.
                    state.current = (state.previous.code + ((value + shift).toByte().toInt() xor xorKey.toInt())).toChar()
                } else {
                    // Without a byte table, shortTable must be non-null here, and entries are read
                    // as 16-bit values.
                    val value = (shortTable!![state.offset--].toLong() xor KEY_MASK).toInt().toShort()
                    state.current = (state.previous.code + ((value + shift).toShort().toInt() xor xorKey.toInt())).toChar()
                }
                builder.append(state.current)
                state.previous = state.current
                state.count++
            }
        }
        return builder.toString()
    }

    /**
     * With third 0, size is 1, so the loop returns before reading nameBytes, and the name's only
     * byte is second + 103; the lookups with second 0, 1 and 2 therefore get distinct names.
     */
    private fun methodName(first: Int, second: Int, third: Int): String {
        val size = third * 4 + 1
        var value = second + 103
        var index = first * 4 + 4
        val source = nameBytes
        val bytes = ByteArray(size)
        val last = size - 1
        var position = 0
        if (source == null) {
            value = index - last
            index++
        }
        while (true) {
            bytes[position] = value.toByte()
            if (position == last) {
                return String(bytes, Charsets.ISO_8859_1)
            }
            position++
            value -= source!![index]
            index++
        }
    }

    // Runs a reflective call and rethrows the underlying cause of a failure.
    private inline fun <R> reflective(call: () -> R): R =
        try {
            call()
        } catch (e: Throwable) {
            // Unwraps the InvocationTargetException that Method.invoke adds, so callers see the
            // exception the target threw.
            throw e.cause ?: e
        }
}
