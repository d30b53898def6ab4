/*
 * Holds a screen's title, subtitle, body, config and footer, and compares them as a value.
 * toString gets each field label from decodeString. decodeString unpacks an int array and runs it
 * through a 16-round Feistel network keyed by the shared intTable. Each conversion or round helper
 * is resolved by reflection through invokeCached, and decodeLiteral supplies the method names.
 * keyBytes, keySeed and intTable are static state set in init and read by both decoders. dispatch
 * is a static entry that returns the subtitle of the instance passed first in its argument array.
 */
package io.unico.sdk.capture

import android.graphics.ImageFormat
import android.media.AudioTrack
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

data class ScreenContent(
    val title: String,
    val subtitle: String,
    val body: String,
    val config: ContentConfig,
    val footer: String,
) {

    companion object {

        /**
         * When this is null, decodeLiteral takes its starting value from the buffer length instead
         * of from key.
         */
        private var keyBytes: ByteArray? = null
        private var keySeed: Int = 0
        /**
         * Round-key material for decodeString. Each entry is passed through a reflectively
         * resolved one-int method before use, and the table's length sets how many round keys are
         * copied.
         */
        private var intTable: IntArray? = IntArray(0)

        /**
         * opCode and both scratch values are ignored. Every call returns the subtitle of args[0],
         * so args[0] must be a ScreenContent or a ClassCastException is thrown.
         */
        @JvmStatic fun dispatch(args: Array<Any?>, opCode: Int, scratch0: Int, scratch1: Int): Any? = readSubtitle(args)

        private fun readSubtitle(args: Array<Any?>): Any? = (args[0] as ScreenContent).subtitle

        // Decodes packed int pairs into text, two chars per int, using the shared key table.
        private fun decodeString(data: IntArray, length: Int, result: Array<Any?>) {
            // The CipherState object carries the block index and both 32-bit halves between this
            // loop and the reflective round helpers.
            val props = CipherState()
            val buf = CharArray(4)
            // Each block of two input ints yields four chars, so the output holds twice as many
            // chars as there are ints.
            val out = CharArray(data.size * 2)
            var table = intTable
            if (table != null) {
                val count = table.size
                val converted = IntArray(count)
                for (idx in 0 until count) {
                    // The resolved Method is cached under this key, so the class lookup inside the
                    // lambda runs only on the first miss.
                    converted[idx] = invokeCached(317792223, arrayOf<Any?>(table[idx])) {
                        val name = arrayOfNulls<Any>(1)
                        decodeLiteral(-1, 0, 1, name)
                        (ClassResolver.resolveClass(
                            52 - (ViewConfiguration.getTouchSlop() shr 8),
                            (ViewConfiguration.getWindowTouchSlop() shr 8) + 2123,
                            (ViewConfiguration.getScrollBarSize() shr 8).toChar(),
                        ) as Class<*>).getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    } as Int
                }
                table = converted
            }
            // The rounds read roundKeys up to index 17, so this table needs at least 18 entries.
            val size = table!!.size
            val roundKeys = IntArray(size)
            var source = intTable
            if (source != null) {
                val count = source.size
                val converted = IntArray(count)
                for (idx in 0 until count) {
                    // This shares the cache key with the first loop. Once that loop has cached a
                    // method, this lambda is skipped and the same method converts intTable again.
                    converted[idx] = invokeCached(317792223, arrayOf<Any?>(source[idx])) {
                        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                        val name = arrayOfNulls<Any>(1)
                        decodeLiteral(-1, 0, 1, name)
                        (ClassResolver.resolveClass(
                            (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1) + 51,
                            2124 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1),
                            (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1).toChar(),
                        ) as Class<*>).getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    } as Int
                }
                source = converted
            }
            // roundKeys is a separate copy, so transformKeys works on it and never on intTable
            // itself.
            System.arraycopy(source, 0, roundKeys, 0, size)
            props.index = 0
            // Each pass transforms one 64-bit block made of data[index] and data[index + 1], so
            // data needs an even length.
            while (props.index < data.size) {
                // Splitting each int into its high and low chars and rejoining them rebuilds the
                // same 32-bit value. For example, 0x00410042 gives chars 0x41 and 0x42 and rejoins
                // to 0x00410042.
                buf[0] = (data[props.index] shr 16).toChar()
                buf[1] = data[props.index].toChar()
                buf[2] = (data[props.index + 1] shr 16).toChar()
                buf[3] = data[props.index + 1].toChar()
                props.left = (buf[0].code shl 16) + buf[1].code
                props.right = (buf[2].code shl 16) + buf[3].code
                // transformKeys is applied to roundKeys before the rounds and again after each
                // block's output. The key state a block sees therefore depends on how many blocks
                // came before it.
                CipherState.transformKeys(roundKeys)
                // Left is keyed with roundKeys[round] and mixed. The reflective helper then
                // combines it with the state into the new right half, while the old right becomes
                // left.
                kotlin.repeat(16) { round ->
                    props.left = props.left xor roundKeys[round]
                    val mixed = CipherState.mix(props.left)
                    val next = invokeCached(2090314269, arrayOf<Any?>(props, mixed, props, props)) {
                        val name = arrayOfNulls<Any>(1)
                        decodeLiteral(-1, 0, 0, name)
                        (ClassResolver.resolveClass(
                            View.MeasureSpec.getMode(0) + 46,
                            TextUtils.indexOf("", "") + 1939,
                            (61820 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)).toChar(),
                        ) as Class<*>).getMethod(
                            name[0] as String,
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Any::class.java,
                            Any::class.java,
                        )
                    } as Int
                    props.left = props.right
                    props.right = next
                }
                // This undoes the final round's swap before whitening. Right takes key 16 and left
                // takes key 17 only after the swap, so the order matters.
                val tmp = props.left
                props.left = props.right
                props.right = tmp
                props.right = props.right xor roundKeys[16]
                props.left = props.left xor roundKeys[17]
                // Each half splits back into two 16-bit chars. toChar keeps only the low 16 bits
                // of each shifted value.
                buf[0] = (props.left ushr 16).toChar()
                buf[1] = props.left.toChar()
                buf[2] = (props.right ushr 16).toChar()
                buf[3] = props.right.toChar()
                CipherState.transformKeys(roundKeys)
                // Block chars land at index * 2, so index must step by two per block for blocks
                // not to overwrite each other.
                out[props.index * 2] = buf[0]
                out[props.index * 2 + 1] = buf[1]
                out[props.index * 2 + 2] = buf[2]
                out[props.index * 2 + 3] = buf[3]
                // This helper receives props twice. It is the only step in the loop that can
                // change props.index, and the loop ends only through that change.
                invokeCached(-354853043, arrayOf<Any?>(props, props)) {
                    val complexToFloat = TypedValue.complexToFloat(0)
                    (ClassResolver.resolveClass(
                        61 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1),
                        3289 - (ViewConfiguration.getEdgeSlop() shr 16),
                        (43518 - ImageFormat.getBitsPerPixel(0)).toChar(),
                    ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                }
            }
            // Only the first length chars are kept, which can drop trailing chars from the last
            // block.
            result[0] = String(out, 0, length)
        }

        // Builds a short name from the key bytes; each byte becomes a char with a zero high byte.
        private fun decodeLiteral(start: Byte, length: Byte, key: Short, result: Array<Any?>) {
            val table = keyBytes
            // The first byte is 118 - key * 3; for example, key 1 gives 115. Each later byte
            // subtracts the next keyBytes entry.
            var v: Int = 118 - key * 3
            // The result has length * 2 + 1 chars, so length 0 yields a single char and reads no
            // keyBytes.
            val size = length * 2 + 1
            // idx is incremented before each table read, so with start -1 the first entry read is
            // keyBytes[5].
            var idx: Int = start + 4
            val buf = ByteArray(size)
            val last = size - 1
            if (table == null) {
                v = last + -idx
            }
            var i = 0
            while (true) {
                idx += 1
                buf[i] = v.toByte()
                if (i == last) {
                    // Each byte is masked to 0..255, so negative bytes become chars 128 to 255
                    // instead of sign-extended values.
                    result[0] = String(CharArray(buf.size) { (buf[it].toInt() and 0xff).toChar() })
                    return
                }
                i++
                v += -table!![idx]
            }
        }

        // Resolves the method once, caches it, and rethrows the underlying cause of any failure.
        private fun invokeCached(cacheKey: Int, args: Array<Any?>, resolve: () -> Method): Any? {
            try {
                // methodCache is shared across calls and keyed by the int, so each key's Method is
                // resolved once.
                var cached = ClassResolver.methodCache.get(cacheKey)
                if (cached == null) {
                    cached = resolve()
                    ClassResolver.methodCache.put(cacheKey, cached)
                }
                // The method is invoked as a static method with a null receiver, and args are
                // spread as its parameters.
                return (cached as Method).invoke(null, *args)
            } catch (e: Throwable) {
                // Reflection wraps a failure inside the called method in
                // InvocationTargetException. Rethrowing the cause surfaces that method's own
                // exception, falling back to the caught one when there is no cause.
                throw e.cause ?: e
            }
        }


        /**
         * This runs when the companion initializes, after the property initializers. It leaves
         * keyBytes as an empty array rather than null.
         */
        init {
            keyBytes = ByteArray(0)
            keySeed = 182
        }
    }
    /**
     * Each label comes from decodeString with a length derived from the sign of a platform query.
     * For example, a positive max volume gives a title label length of 27 - 1 = 26.
     */
    override fun toString(): String {
        val maxVolume = AudioTrack.getMaxVolume()
        val titleResult = arrayOfNulls<Any>(1)
        decodeString(intArrayOf(), 27 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1), titleResult)
        // Casting to java.lang.String exposes intern(), so equal labels resolve to one shared
        // instance.
        val titleLabel = (titleResult[0] as java.lang.String).intern()
        val threadTime = SystemClock.currentThreadTimeMillis()
        val subtitleResult = arrayOfNulls<Any>(1)
        // threadTime is compared against -1, so any time of 0 or more gives a length of 1 + 15 =
        // 16.
        decodeString(intArrayOf(), (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) + 15, subtitleResult)
        val subtitleLabel = (subtitleResult[0] as java.lang.String).intern()
        val bodyResult = arrayOfNulls<Any>(1)
        decodeString(intArrayOf(), 14 - TextUtils.getOffsetAfter("", 0), bodyResult)
        val bodyLabel = (bodyResult[0] as java.lang.String).intern()
        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
        val configResult = arrayOfNulls<Any>(1)
        decodeString(intArrayOf(), 14 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1), configResult)
        val configLabel = (configResult[0] as java.lang.String).intern()
        // config contributes its own toString, while the other fields are appended as stored.
        val configText = config.toString()
        val footerResult = arrayOfNulls<Any>(1)
        decodeString(intArrayOf(), (ViewConfiguration.getTouchSlop() shr 8) + 5, footerResult)
        val footerLabel = (footerResult[0] as java.lang.String).intern()
        return buildString {
            append(titleLabel)
            append(title)
            append(subtitleLabel)
            append(subtitle)
            append(bodyLabel)
            append(body)
            append(configLabel)
            append(configText)
            append(footerLabel)
            append(footer)
            append(')')
        }
    }
    /**
     * Folds the same five fields that equals compares with the multiplier 31, so equal objects get
     * equal hashes.
     */
    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + subtitle .hashCode()
        result = 31 * result + body.hashCode()
        result = 31 * result + config.   hashCode()
        result = 31 * result + footer.hashCode()
        return result
    }
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        // This requires the exact same runtime class, so an object of any other class never equals
        // a ScreenContent.
        if (o == null || javaClass != o.javaClass) return false
        val that = o as ScreenContent
        if (title != that.title) return false
        if (subtitle != that.subtitle) return false
        if (body != that.body) return false
        if (config != that.config) return false
        if (footer != that.footer) return false
        return true
    }
}
