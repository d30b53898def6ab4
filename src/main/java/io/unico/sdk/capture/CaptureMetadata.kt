/*
 * Holds capture metadata, which is four optional Double values and seven optional strings, and
 * derives a map, a text form, equality and a hash from them. Map keys and text separators are
 * rebuilt on each call rather than stored. decodeString or encodeString in the companion builds
 * each one by pushing characters through static methods found by reflection. Those methods are
 * cached in MethodCache.methods under fixed int keys, and buildLookupKey supplies their names. The
 * two lookup accessors go through dispatchLabel, whose arithmetic picks which private string comes
 * back.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import java.lang.reflect.Method

/**
 * label and title are private, so callers reach them only through the two lookup accessors, asMap
 * and toString, while equals and hashCode still compare and hash them.
 */
class CaptureMetadata(
    val first: Double?,
    val second: Double?,
    val third: Double?,
    val fourth: Double?,
    private val label: String?,
    val tag: String?,
    private val title: String?,
    val subtitle: String?,
    val note: String?,
    val extra: String?,
    val footer: String?
) {
    companion object {
        /**
         * Source bytes that buildLookupKey subtracts from when it builds a name longer than one
         * byte; a requested length of 0 never reads it.
         */
        private val KEY_BYTES: ByteArray = byteArrayOf()
        private val KEY_SEED: Int = 210

        /**
         * Key state shared by decodeString: it is XORed with a fixed constant to seed
         * StringCursor.expand, and it is also passed unchanged to every per-character reflective
         * call.
         */
        private var xorKey: Long = -3411878618423818880L
        /**
         * Salt passed with every character to encodeString's per-character reflective call.
         */
        private var seedValue: Int = -1870008641

        // La expresión equivale a left + right: con 1 devuelve label, con cualquier otro valor title.
        fun dispatchLabel(args: Array<Any?>, left: Int, right: Int, salt: Int): Any? {
            // salt cancels out of the expression, so the identityHashCode argument never affects
            // the branch. The identity also holds under Int wraparound, so products that overflow
            // for large arguments don't change the outcome.
            return when {
                left * 306 + 610 + right * 306 + ((left or right).inv() or (left or salt).inv()) * 305 +
                        ((left or salt.inv()).inv() or right.inv()) * 305 == 1 -> {
                    // args[0] must be a CaptureMetadata, or the cast throws ClassCastException;
                    // the same holds in labelOf.
                    val metadata = args[0] as CaptureMetadata
                    metadata.label
                }

                else -> labelOf(args)
            }
        }

        /**
         * Fallback for every sum other than 1; despite its name it returns title.
         */
        private fun labelOf(args: Array<Any?>): Any? {
            val metadata = args[0] as CaptureMetadata
            return metadata.title
        }

        // Construye el nombre del método que se busca por reflexión a partir de KEY_BYTES.
        private fun buildLookupKey(seed: Byte, length: Short, start: Short, dst: Array<Any?>) {
            val source = KEY_BYTES
            // The first output byte is seed+102 truncated to a byte. Each later byte is the
            // previous value minus the next source byte, so the name is a running difference over
            // KEY_BYTES.
            var value = seed + 102
            // Output size is length*4+1: length 0 gives a one-byte name, and length 2 gives nine
            // bytes.
            val size = length * 4 + 1
            // Reading starts at start*4+4, so with start 0 the first four source bytes are
            // skipped.
            var index = start * 4 + 4
            val out = ByteArray(size)
            val last = size - 1
            var position = 0
            if (source == null) {
                value = -value + index++
            }
            while (true) {
                out[position] = value.toByte()
                val next = position + 1
                // The loop returns as soon as the last slot is written, so no source byte is read
                // after it; with length 0 the source isn't read at all.
                if (position == last) {
                    // ISO-8859-1 maps each byte to exactly one char, so the name has size
                    // characters.
                    dst[0] = String(out, Charsets.ISO_8859_1)
                    return
                }
                val delta = source[index]
                index++
                value = -delta + value
                position = next
            }
        }

        // Descifra una cadena ofuscada; el método decodificador se resuelve por reflexión y se cachea.
        private fun decodeString(s: String?, offset: Int, dst: Array<Any?>) {
            val chars = s?.toCharArray()
            val cursor = StringCursor()
            // The first four entries of the expanded array serve as a repeating key block: every
            // later char is mixed with one of them, and the block is dropped from the result.
            val decoded = StringCursor.expand(xorKey xor 0xc6df1a4dd63d7407UL.toLong(), chars, offset)
            // Starts at 4 so that the key block itself is never transformed.
            cursor.index = 4
            // Nothing in this loop body changes cursor.index directly; progress depends on the
            // second reflective call, which receives the cursor as both arguments.
            while (cursor.index < decoded.size) {
                // offset is the position relative to the first data char and is passed as the
                // call's second argument.
                cursor.offset = cursor.index - 4
                val position = cursor.index
                // For example, the char at index 6 is XORed with the key char at index 2 (6 % 4)
                // before it is sent for transformation.
                val mixed = (decoded[cursor.index].code xor decoded[cursor.index % 4].code).toLong()
                val relative = cursor.offset.toLong()
                val key = xorKey
                try {
                    val args = arrayOf<Any?>(mixed, relative, key)
                    // The Method is looked up only on a cache miss and then stored under this key,
                    // so later characters and later calls skip getMethod.
                    var method = MethodCache.methods.get(-1754741379)
                    if (method == null) {
                        val type = MethodCache.loadClass(
                            44 - KeyEvent.normalizeMetaState(0),
                            720 - View.MeasureSpec.getMode(0),
                            (android.os.Process.getGidForName("") + 1).toChar()
                        ) as Class<*>
                        val nameSeed: Byte = 0
                        val nameLength = nameSeed
                        val name = arrayOfNulls<Any>(1)
                        buildLookupKey(nameSeed, nameLength.toShort(), nameLength.toShort(), name)
                        // The method is looked up as public with three primitive long parameters,
                        // and invoke with a null receiver requires it to be static.
                        method = type.getMethod(
                            name[0] as String,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType
                        )
                        MethodCache.methods.put(-1754741379, method)
                    }
                    // The result comes back boxed and must be a Char, and it overwrites the char
                    // in place.
                    decoded[position] = (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    // Reflection wraps anything the target throws in InvocationTargetException, so
                    // rethrowing the cause surfaces the original exception. Failures with no
                    // cause, such as a missing method, propagate as they are.
                    throw e.cause ?: e
                }
                try {
                    val args = arrayOf<Any?>(cursor, cursor)
                    var method = MethodCache.methods.get(1104599672)
                    if (method == null) {
                        val length = PointF.length(0.0f, 0.0f)
                        val classSeed = 28 - (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1)
                        val classIndex = Drawable.resolveOpacity(0, 0) + 2277
                        val length1 = PointF.length(0.0f, 0.0f)
                        val type = MethodCache.loadClass(
                            classSeed,
                            classIndex,
                            (if (length1 > 0.0f) 1 else if (length1 == 0.0f) 0 else -1).toChar()
                        ) as Class<*>
                        val nameSeed = KEY_BYTES.size.toByte()
                        val nameLength = (nameSeed - 4).toByte()
                        val name = arrayOfNulls<Any>(1)
                        buildLookupKey(nameSeed, nameLength.toShort(), nameLength.toShort(), name)
                        method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        MethodCache.methods.put(1104599672, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Drops the four-char key block. An expanded array of exactly four chars yields an
            // empty string, and a shorter one makes the String constructor throw.
            dst[0] = String(decoded, 4, decoded.size - 4)
        }

        // Descifra una cadena ofuscada con desplazamiento, rotación e inversión opcional.
        private fun encodeString(rotation: Int, s: String?,
                                 base: Int, reverse: Boolean, length: Int, dst: Array<Any?>) {
            val chars = s?.toCharArray()
            val cursor = CharCursor()
            // out holds exactly length chars no matter how long s is.
            var out = CharArray(length)
            cursor.index = 0
            while (cursor.index < length) {
                // s must be non-null and hold at least length chars, or this throws
                // NullPointerException or ArrayIndexOutOfBoundsException.
                cursor.value = chars!![cursor.index].code
                // Each char is first shifted by base, for example code 10 with base 290 gives 300,
                // and the reflective call then replaces it using seedValue.
                out[cursor.index] = (base + cursor.value).toChar()
                val position = cursor.index
                val current = out[position]
                val salt = seedValue
                try {
                    val args = arrayOf<Any?>(current.code, salt)
                    var method = MethodCache.methods.get(-636811389)
                    if (method == null) {
                        val type = MethodCache.loadClass(
                            27 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
                            Color.green(0) + 2578,
                            (ViewConfiguration.getScrollBarSize() shr 8).toChar()
                        ) as Class<*>
                        val nameSeed: Byte = 5
                        val nameLength = (nameSeed - 5).toByte()
                        val name = arrayOfNulls<Any>(1)
                        buildLookupKey(nameSeed, nameLength.toShort(), nameLength.toShort(), name)
                        method = type.getMethod(
                            name[0] as String,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        MethodCache.methods.put(-636811389, method)
                    }
                    out[position] = (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // As in decodeString, the loop never increments cursor.index itself; this call,
                // given the cursor twice, is what moves it on.
                try {
                    val args = arrayOf<Any?>(cursor, cursor)
                    var method = MethodCache.methods.get(698798718)
                    if (method == null) {
                        val type = MethodCache.loadClass(
                            TextUtils.indexOf("", '0') + 45,
                            (ViewConfiguration.getScrollBarSize() shr 8) + 1271,
                            Color.alpha(0).toChar()
                        ) as Class<*>
                        val nameLength: Byte = 0
                        val name = arrayOfNulls<Any>(1)
                        buildLookupKey(6.toByte(), nameLength.toShort(), nameLength.toShort(), name)
                        method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        MethodCache.methods.put(698798718, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Rotates left by rotation: with length 5 and rotation 2, abcde becomes cdeab, because
            // the tail starting at index 2 moves to the front and the first two chars go to the
            // end.
            if (rotation > 0) {
                cursor.shift = rotation
                val copy = CharArray(length)
                System.arraycopy(out, 0, copy, 0, length)
                // Requires rotation ≤ length; a larger shift makes arraycopy throw
                // IndexOutOfBoundsException.
                System.arraycopy(copy, 0, out, length - cursor.shift, cursor.shift)
                System.arraycopy(copy, cursor.shift, out, 0, length - cursor.shift)
            }
            // Reversal runs after rotation, so with reverse set the cdeab example becomes baedc.
            if (reverse) {
                val reversed = CharArray(length)
                cursor.index = 0
                while (cursor.index < length) {
                    reversed[cursor.index] = out[length - cursor.index - 1]
                    try {
                        val args = arrayOf<Any?>(cursor, cursor)
                        // Shares cache key 698798718 with the advance call above, so whichever
                        // block resolves it first supplies the Method used by both.
                        var method = MethodCache.methods.get(698798718)
                        if (method == null) {
                            val maxVolume = AudioTrack.getMaxVolume()
                            val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                            val type = MethodCache.loadClass(
                                (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 43,
                                1270 - (if (packedPositionForChild < 0L) -1
                                else if (packedPositionForChild == 0L) 0 else 1),
                                (TextUtils.indexOf("", '0', 0, 0) + 1).toChar()
                            ) as Class<*>
                            val nameLength: Byte = 0
                            val name = arrayOfNulls<Any>(1)
                            buildLookupKey(6.toByte(), nameLength.toShort(), nameLength.toShort(), name)
                            method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            MethodCache.methods.put(698798718, method)
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                // The rotated array is discarded here; only its reversed copy reaches dst.
                out = reversed
            }
            dst[0] = String(out)
        }
    }

    /**
     * dispatchLabel receives 973475893 and -973475893, which sum to 0, so this falls through to
     * labelOf and returns title.
     */
    fun titleLookup(): String? {
        return dispatchLabel(arrayOf<Any?>(this), 973475893, -973475893, System.identityHashCode(this)) as String?
    }

    /**
     * The arguments sum to 803784594 - 803784593 = 1, so dispatchLabel takes the first branch and
     * this returns label rather than subtitle.
     */
    fun subtitleLookup(): String? {
        return dispatchLabel(arrayOf<Any?>(this), 803784594, -803784593, System.identityHashCode(this)) as String?
    }

    /**
     * Builds ten key–value pairs, rebuilding each key just before it is paired with its property.
     */
    fun asMap(): Map<String, Any?> {
        val threadTime = SystemClock.currentThreadTimeMillis()
        val secondKey = arrayOfNulls<Any>(1)
        // The offset is the sign of currentThreadTimeMillis, so it is -1, 0 or 1.
        decodeString("", if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1, secondKey)
        // intern() returns the pooled canonical instance, so repeated calls share one String
        // object per distinct key.
        val secondEntry = (secondKey[0] as String).intern() to second
        val firstKey = arrayOfNulls<Any>(1)
        decodeString("", 1 - View.getDefaultSize(0, 0), firstKey)
        val firstEntry = (firstKey[0] as String).intern() to first
        val labelKey = arrayOfNulls<Any>(1)
        decodeString("", KeyEvent.keyCodeFromString("") + 1, labelKey)
        val labelEntry = (labelKey[0] as String).intern() to label
        val tagKey = arrayOfNulls<Any>(1)
        decodeString("", (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 1, tagKey)
        val tagEntry = (tagKey[0] as String).intern() to tag
        val titleKey = arrayOfNulls<Any>(1)
        decodeString("", -TextUtils.indexOf("", '0'), titleKey)
        val titleEntry = (titleKey[0] as String).intern() to title
        val subtitleKey = arrayOfNulls<Any>(1)
        decodeString("", -TextUtils.lastIndexOf("", '0'), subtitleKey)
        val subtitleEntry = (subtitleKey[0] as String).intern() to subtitle
        val noteRotation = (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 6
        val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
        val noteBase = (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1) + 290
        val noteLength = 7 - (ViewConfiguration.getPressedStateDuration() shr 16)
        val noteKey = arrayOfNulls<Any>(1)
        // Unlike most keys, which go through decodeString, the note key comes from encodeString
        // with a rotation, a base shift and reversal, all derived from framework values.
        encodeString(noteRotation, "", noteBase, true, noteLength, noteKey)
        val noteEntry = (noteKey[0] as String).intern() to note
        val complexToFloat = TypedValue.complexToFloat(0)
        val extraKey = arrayOfNulls<Any>(1)
        decodeString("", (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) + 1, extraKey)
        val extraEntry = (extraKey[0] as String).intern() to extra
        val fourthRotation = TextUtils.lastIndexOf("", '0', 0) + 10
        val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
        val fourthBase = (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1) + 293
        val fourthLength = -16777207 - Color.rgb(0, 0, 0)
        val fourthKey = arrayOfNulls<Any>(1)
        // Same route as the note key, with its own rotation, base and length.
        encodeString(fourthRotation, "", fourthBase, true, fourthLength, fourthKey)
        val fourthEntry = (fourthKey[0] as String).intern() to fourth
        val footerKey = arrayOfNulls<Any>(1)
        decodeString("", 1 - (ViewConfiguration.getScrollBarFadeDuration() shr 16), footerKey)
        val footerEntry = (footerKey[0] as String).intern() to footer
        // mapOf keeps insertion order. If two rebuilt keys came out equal, the later pair would
        // replace the earlier one and the map would have fewer than ten entries.
        return mapOf<String, Any?>(
            secondEntry,
            firstEntry,
            labelEntry,
            tagEntry,
            titleEntry,
            subtitleEntry,
            noteEntry,
            extraEntry,
            fourthEntry,
            footerEntry
        )
    }

    /**
     * Compares all eleven properties, private ones included, and returns false at the first
     * mismatch.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CaptureMetadata) return false
        if (first != other.first) return false
        if (second != other.second) return false
        if (third != other.third) return false
        if (fourth != other.fourth) return false
        if (label != other.label) return false
        if (tag != other.tag) return false
        if (title != other.title) return false
        if (subtitle != other.subtitle) return false
        if (note != other.note) return false
        if (extra != other.extra) return false
        if (footer != other.footer) return false
        return true
    }

    override fun hashCode(): Int {
        // Uses the usual 31-multiplier fold. hashCode on a null receiver gives 0, so an instance
        // with every property null hashes to 0, because 31*0+0 stays 0 at each step.
        var result = first.hashCode()
        result = 31 * result + second.hashCode()
        result = 31 * result + third.hashCode()
        result = 31 * result + fourth.hashCode()
        result = 31 * result + label.hashCode()
        result = 31 * result + tag.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + subtitle.hashCode()
        result = 31 * result + note.hashCode()
        result = 31 * result + extra.hashCode()
        result = 31 * result + footer.hashCode()
        return result
    }

    override fun toString(): String {
        val prefix = arrayOfNulls<Any>(1)
        // The prefix fragment comes first and is followed by the first value; each later fragment
        // likewise precedes the property it introduces.
        decodeString("", KeyEvent.normalizeMetaState(0) + 1, prefix)
        val prefixPart = (prefix[0] as String).intern()
        // toString on a null receiver yields the text null, so missing numbers still print.
        val firstText = first.toString()
        val secondRotation = 6 - (ViewConfiguration.getFadingEdgeLength() shr 16)
        val secondBase = TextUtils.getTrimmedLength("") + 261
        val secondLength = (ViewConfiguration.getPressedStateDuration() shr 16) + 6
        val secondKey = arrayOfNulls<Any>(1)
        // reverse is false here, so only the base shift, the per-character call and the rotation
        // apply.
        encodeString(secondRotation, "", secondBase, false, secondLength, secondKey)
        val secondPart = (secondKey[0] as String).intern()
        val secondText = second.toString()
        val thirdKey = arrayOfNulls<Any>(1)
        decodeString("", (ViewConfiguration.getEdgeSlop() shr 16) + 1, thirdKey)
        val thirdPart = (thirdKey[0] as String).intern()
        val thirdText = third.toString()
        val fourthRotation = View.MeasureSpec.makeMeasureSpec(0, 0) + 3
        val fourthBase = TextUtils.getCapsMode("", 0, 0) + 277
        val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
        val fourthKey = arrayOfNulls<Any>(1)
        // The length is 12 minus the sign of complexToFraction, and reversal is on.
        encodeString(
            fourthRotation, "", fourthBase, true,
            12 - (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1), fourthKey
        )
        val fourthPart = (fourthKey[0] as String).intern()
        val fourthText = fourth.toString()
        val labelKey = arrayOfNulls<Any>(1)
        decodeString("", 1 - View.MeasureSpec.makeMeasureSpec(0, 0), labelKey)
        val labelPart = (labelKey[0] as String).intern()
        val tagRotation = Gravity.getAbsoluteGravity(0, 0) + 5
        val scrollFriction = ViewConfiguration.getScrollFriction()
        val tagBase = (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 255
        val tagLength = 5 - KeyEvent.getDeadChar(0, 0)
        val tagKey = arrayOfNulls<Any>(1)
        // The tag fragment is also built without reversal, with a length of 5 minus the dead-char
        // result.
        encodeString(tagRotation, "", tagBase, false, tagLength, tagKey)
        val tagPart = (tagKey[0] as String).intern()
        val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
        val titleKey = arrayOfNulls<Any>(1)
        decodeString(
            "",
            1 - (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1),
            titleKey
        )
        val titlePart = (titleKey[0] as String).intern()
        val subtitleRotation = 10 - Color.red(0)
        val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
        val subtitleBase = (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1) + 276
        val subtitleLength = View.MeasureSpec.getSize(0) + 13
        val subtitleKey = arrayOfNulls<Any>(1)
        encodeString(subtitleRotation, "", subtitleBase, true, subtitleLength, subtitleKey)
        val subtitlePart = (subtitleKey[0] as String).intern()
        val noteRotation = 4 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)
        val noteBase = android.os.Process.getGidForName("") + 273
        val noteLength = 9 - KeyEvent.getModifierMetaStateMask().toByte()
        val noteKey = arrayOfNulls<Any>(1)
        encodeString(noteRotation, "", noteBase, true, noteLength, noteKey)
        val notePart = (noteKey[0] as String).intern()
        val extraRotation = 7 - ExpandableListView.getPackedPositionGroup(0L)
        val extraBase = (ViewConfiguration.getTapTimeout() shr 16) + 269
        val length = PointF.length(0.0f, 0.0f)
        val extraLength = 10 - (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1)
        val extraKey = arrayOfNulls<Any>(1)
        encodeString(extraRotation, "", extraBase, true, extraLength, extraKey)
        val extraPart = (extraKey[0] as String).intern()
        val footerRotation = Color.rgb(0, 0, 0) + 16777218
        val footerBase = View.MeasureSpec.makeMeasureSpec(0, 0) + 264
        val footerLength = (ViewConfiguration.getDoubleTapTimeout() shr 16) + 7
        val footerKey = arrayOfNulls<Any>(1)
        encodeString(footerRotation, "", footerBase, true, footerLength, footerKey)
        // The String? properties are concatenated directly, so a null label, tag or other text
        // prints as null.
        return prefixPart + firstText + secondPart + secondText + thirdPart + thirdText + fourthPart + fourthText +
                labelPart + label + tagPart + tag + titlePart + title + subtitlePart + subtitle + notePart + note +
                extraPart + extra + (footerKey[0] as String).intern() + footer + ""
    }
}
