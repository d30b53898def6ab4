/*
 * Holds a mutable string map and a label behind KeyValueSource, with two setters that store a
 * value under fixed keys and value-based equals, hashCode and toString. Every key, the default
 * entry, the label and the toString pieces are built at runtime by three private decoders in the
 * companion object. The companion's init block sets the byte table and cipher keys first, because
 * decodeFromChars reads charKey, decodeFromInts reads blockKeys and decodeFromBytes reads
 * nameBytes. The decoders call helper methods through reflection and cache each Method in
 * ClassResolver.methodCache under an integer id, so later calls skip the lookup while the entry
 * stays cached.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.ImageFormat
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

/**
 * The private constructor keeps the map by reference, so entries() and both setters work on that
 * same map.
 */
class KeyValueConfig private constructor(
    private val attributes: MutableMap<String, String>,
    private val labelText: String
) : KeyValueSource {

    /**
     * Starts with one decoded key-value pair and a decoded label; each length argument is a
     * literal shifted by the result of an Android call.
     */
    constructor() : this(
        mutableMapOf(
            decodeFromInts(intArrayOf(), 12 - View.combineMeasuredStates(0, 0)).intern() to
                decodeFromChars("", ExpandableListView.getPackedPositionGroup(0L)).intern()
        ),
        decodeFromInts(intArrayOf(), Color.alpha(0) + 19).intern()
    )

    /**
     * Returns the live backing map rather than a copy, so a caller that mutates it changes this
     * object's equality and hash.
     */
    override fun entries(): MutableMap<String, String> = attributes

    override fun label(): String = labelText

    /**
     * Map assignment replaces, so a second call keeps only the latest value under this decoded
     * key.
     */
    fun putLongKeyValue(value: String) {
        entries()[decodeFromInts(intArrayOf(), TextUtils.lastIndexOf("", 'D', 0, 0) + 36).intern()] = value
    }

    fun putShortKeyValue(value: String) {
        entries()[decodeFromInts(intArrayOf(), 7 - Gravity.getAbsoluteGravity(0, 0)).intern()] = value
    }

    /**
     * Compares map contents and label, not identity, so two separately built configs with equal
     * entries and label are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        return other is KeyValueConfig &&
            entries() == other.entries() &&
            label() == other.label()
    }

    /**
     * Uses the usual 31 multiplier and agrees with equals; since the map is mutable, the hash
     * changes after any put.
     */
    override fun hashCode(): Int = entries().hashCode() * 31 + label().hashCode()

    override fun toString(): String {
        val prefix = decodeFromInts(intArrayOf(), 26 - KeyEvent.keyCodeFromString("")).intern()
        val entriesText = entries().toString()
        val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
        // The sign of the packed child position is mapped to -1, 0 or 1 and then raised by one, so
        // the separator length lies in 0..2.
        val separator = decodeFromChars(
            "",
            (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1) + 1
        ).intern()
        return prefix + entriesText + separator + label() + ""
    }

    companion object {

        /**
         * Set by initByteTable; decodeFromBytes reads it starting at index start + 5.
         */
        private var nameBytes: ByteArray? = null

        /**
         * decodeFromInts derives its subkeys from this array; the XORs after the rounds read
         * entries 16 and 17, so it needs at least 18 entries whenever a decode has input.
         */
        private var blockKeys: IntArray? = null

        /**
         * Never used alone to seed: decodeFromChars XORs it with a fixed constant for
         * CharDecoderState.decode and passes it raw to each reflected char step.
         */
        private var charKey = 0L

        /**
         * These JVM statics are vars assigned once in the init block below, so Java callers see
         * them as mutable static fields.
         */
        @JvmField
        @Deprecated("")
        var sevenCharText: String

        @JvmField
        @Deprecated("")
        var nineteenCharText: String

        @JvmField
        @Deprecated("")
        var fiveCharText: String

        @JvmField
        @Deprecated("")
        var charDecodedText: String

        @JvmField
        @Deprecated("")
        var twelveCharText: String

        init {
            // The field assignments below run decoders that read what this call and the next one
            // set.
            initByteTable()
            initCipherKeys()
            sevenCharText = decodeFromInts(intArrayOf(), TextUtils.indexOf("", '0') + 8).intern()
            nineteenCharText = decodeFromInts(intArrayOf(), ImageFormat.getBitsPerPixel(0) + 20).intern()
            fiveCharText = decodeFromInts(intArrayOf(), 5 - ExpandableListView.getPackedPositionGroup(0L)).intern()
            // Shifting right by 24 keeps only the top byte of the cache size as the length.
            charDecodedText = decodeFromChars("", ViewConfiguration.getMaximumDrawingCacheSize() shr 24).intern()
            twelveCharText = decodeFromInts(intArrayOf(), 11 - MotionEvent.axisFromString("")).intern()
        }

        private fun initCipherKeys() {
            blockKeys = intArrayOf()
            charKey = 1183270146029701149L
        }

        private fun initByteTable() {
            nameBytes = byteArrayOf()
        }

        /**
         * Seeds the char array through CharDecoderState.decode, rewrites every char from index 4
         * on with a reflected step, and returns what follows the four seed chars.
         */
        private fun decodeFromChars(s: String?, length: Int): String {
            val chars: CharArray? = s?.toCharArray()
            val state = CharDecoderState()
            val decoded = CharDecoderState.decode(charKey xor 0xc6df1a4dd63d7407UL.toLong(), chars, length)
            // The first four chars only seed the rest and are cut off.
            state.index = 4
            while (state.index < decoded.size) {
                state.offset = state.index - 4
                val position = state.index
                // Each char is XORed with one of the first four chars; for index 9 the partner is
                // decoded[1] and the offset passed on is 5.
                val mixed = (decoded[state.index].code xor decoded[state.index % 4].code).toLong()
                val offset = state.offset.toLong()
                val key = charKey
                val next = try {
                    // Checks the Method cache first; only on a miss is the class resolved and
                    // getMethod called, and the result stored under the same id.
                    var method = ClassResolver.methodCache.get(-1754741379)
                    if (method == null) {
                        // The class id, index and char given to resolveClass are each a literal
                        // adjusted by an Android query; the volume's sign becomes -1, 0 or 1
                        // before 719 is added.
                        val classId = (ViewConfiguration.getKeyRepeatDelay() shr 16) + 44
                        val maxVolume = AudioTrack.getMaxVolume()
                        val type = ClassResolver.resolveClass(
                            classId,
                            (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 719,
                            (ViewConfiguration.getPressedStateDuration() shr 16).toChar()
                        ) as Class<*>
                        method = type.getMethod(
                            decodeFromBytes(-1, 0, 16),
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType
                        )
                        ClassResolver.methodCache.put(-1754741379, method)
                    }
                    (method as Method).invoke(null, mixed, offset, key) as Char
                } catch (e: Throwable) {
                    // Rethrows the cause when there is one, which for a reflected call is the
                    // helper's own exception instead of the InvocationTargetException wrapper;
                    // otherwise rethrows e.
                    throw e.cause ?: e
                }
                // position was read before the call above, so the store goes to the char just
                // processed.
                decoded[position] = next
                try {
                    var method = ClassResolver.methodCache.get(1104599672)
                    if (method == null) {
                        val threadTime = SystemClock.currentThreadTimeMillis()
                        val type = ClassResolver.resolveClass(
                            (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) + 27,
                            2277 - View.MeasureSpec.makeMeasureSpec(0, 0),
                            (ViewConfiguration.getScrollDefaultDelay() shr 16).toChar()
                        ) as Class<*>
                        method = type.getMethod(decodeFromBytes(-1, 0, 12), Any::class.java, Any::class.java)
                        ClassResolver.methodCache.put(1104599672, method)
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Drops the four seed chars, so decode must return at least four.
            return String(decoded, 4, decoded.size - 4)
        }

        /**
         * Reads input as pairs of ints, runs each pair as a 64-bit block through sixteen rounds
         * with subkeys derived from blockKeys, writes four chars per block and trims the result to
         * length.
         */
        private fun decodeFromInts(input: IntArray, length: Int): String {
            val state = BlockDecoderState()
            val block = CharArray(4)
            val out = CharArray(input.size * 2)
            var keys = blockKeys
            if (keys != null) {
                val transformed = IntArray(keys.size)
                for (index in keys.indices) {
                    val key = keys[index]
                    transformed[index] = try {
                        var method = ClassResolver.methodCache.get(317792223)
                        if (method == null) {
                            val type = ClassResolver.resolveClass(
                                52 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                                KeyEvent.keyCodeFromString("") + 2123,
                                (ViewConfiguration.getMaximumFlingVelocity() shr 16).toChar()
                            ) as Class<*>
                            method = type.getMethod(decodeFromBytes(-1, 0, 3), Int::class.javaPrimitiveType)
                            ClassResolver.methodCache.put(317792223, method)
                        }
                        (method as Method).invoke(null, key) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                // These transformed keys only supply keyCount; the subkeys actually used come from
                // the second pass below.
                keys = transformed
            }
            // Relies on initCipherKeys having set blockKeys.
            val keyCount = keys!!.size
            val subkeys = IntArray(keyCount)
            var copySource = blockKeys
            if (copySource != null) {
                val transformed = IntArray(copySource.size)
                for (index in copySource.indices) {
                    val key = copySource[index]
                    transformed[index] = try {
                        var method = ClassResolver.methodCache.get(317792223)
                        if (method == null) {
                            val classId = 51 - TextUtils.lastIndexOf("", '0', 0, 0)
                            val offset = 2123 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)
                            val elapsed = SystemClock.elapsedRealtimeNanos()
                            val type = ClassResolver.resolveClass(
                                classId,
                                offset,
                                ((if (elapsed < 0L) -1 else if (elapsed == 0L) 0 else 1) - 1).toChar()
                            ) as Class<*>
                            method = type.getMethod(decodeFromBytes(-1, 0, 3), Int::class.javaPrimitiveType)
                            ClassResolver.methodCache.put(317792223, method)
                        }
                        (method as Method).invoke(null, key) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                copySource = transformed
            }
            // Both passes apply the same cached transform to the same source, so copySource holds
            // exactly keyCount entries.
            System.arraycopy(copySource, 0, subkeys, 0, keyCount)
            state.position = 0
            while (state.position < input.size) {
                // Each int splits into a high and a low 16-bit char; for 0x00410042, block[0] is
                // 0x0041 and block[1] is 0x0042.
                block[0] = (input[state.position] shr 16).toChar()
                block[1] = input[state.position].toChar()
                block[2] = (input[state.position + 1] shr 16).toChar()
                block[3] = input[state.position + 1].toChar()
                // Rejoining the unsigned chars gives back the same 32-bit values, so left equals
                // input[position] and right equals input[position + 1].
                state.left = (block[0].code shl 16) + block[1].code
                state.right = (block[2].code shl 16) + block[3].code
                // Called here and again after the block is written, so each block's rounds run
                // between two calls.
                BlockDecoderState.reverseKeys(subkeys)
                // Sixteen Feistel rounds over the two halves.
                for (round in 0..15) {
                    // Each round XORs left with its subkey, passes it through roundFunction, lets
                    // the reflected call turn that into the new right half, and moves the old
                    // right to the left.
                    state.left = state.left xor subkeys[round]
                    val mixed = BlockDecoderState.roundFunction(state.left)
                    val next = try {
                        var method = ClassResolver.methodCache.get(2090314269)
                        if (method == null) {
                            val scale = TypedValue.complexToFloat(0)
                            val type = ClassResolver.resolveClass(
                                (if (scale > 0.0f) 1 else if (scale == 0.0f) 0 else -1) + 46,
                                Color.argb(0, 0, 0, 0) + 1939,
                                (61820 - (ViewConfiguration.getLongPressTimeout() shr 16)).toChar()
                            ) as Class<*>
                            method = type.getMethod(
                                decodeFromBytes(-1, 0, 0),
                                Any::class.java,
                                Int::class.javaPrimitiveType,
                                Any::class.java,
                                Any::class.java
                            )
                            ClassResolver.methodCache.put(2090314269, method)
                        }
                        (method as Method).invoke(null, state, mixed, state, state) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    state.left = state.right
                    state.right = next
                }
                // Undoes the final round's swap, then XORs the halves with subkeys 16 and 17.
                val swapped = state.left
                state.left = state.right
                state.right = swapped
                state.right = state.right xor subkeys[16]
                state.left = state.left xor subkeys[17]
                // ushr splits each half into two unsigned 16-bit chars, the reverse of the join
                // above.
                block[0] = (state.left ushr 16).toChar()
                block[1] = state.left.toChar()
                block[2] = (state.right ushr 16).toChar()
                block[3] = state.right.toChar()
                BlockDecoderState.reverseKeys(subkeys)
                // out holds two chars per input int, so these four slots cover the two ints just
                // consumed.
                out[state.position * 2] = block[0]
                out[state.position * 2 + 1] = block[1]
                out[state.position * 2 + 2] = block[2]
                out[state.position * 2 + 3] = block[3]
                try {
                    var method = ClassResolver.methodCache.get(-354853043)
                    if (method == null) {
                        val timeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val type = ClassResolver.resolveClass(
                            62 - (if (timeout < 0L) -1 else if (timeout == 0L) 0 else 1),
                            View.getDefaultSize(0, 0) + 3289,
                            (Color.blue(0) + 43519).toChar()
                        ) as Class<*>
                        method = type.getMethod("", Any::class.java, Any::class.java)
                        ClassResolver.methodCache.put(-354853043, method)
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // length must not exceed out's size, which is twice the input count.
            return String(out, 0, length)
        }

        /**
         * Builds count * 4 + 1 bytes, the first being 118 - base and each later one the previous
         * value minus the next nameBytes entry; every call in this class passes count 0, so size
         * is 1 and the table is never read.
         */
        private fun decodeFromBytes(start: Short, count: Int, base: Short): String {
            var value = 118 - base
            var index = start + 4
            val table = nameBytes
            val size = count * 4 + 1
            val bytes = ByteArray(size)
            var written = 0
            // With no table the first value is lowered by size.
            if (table == null) {
                value = -size + value
            }
            while (true) {
                bytes[written] = value.toByte()
                written++
                index++
                if (written == size) {
                    // Each byte becomes the char with the same code, high byte zero.
                    return String(bytes, Charsets.ISO_8859_1)
                }
                // Reading begins one past start + 4 because index is raised before this line;
                // toByte keeps only the low eight bits, so the running value wraps.
                value = -table!![index] + value
            }
        }
    }
}
