/*
 * Holds an app id, key and expiry date mapped from JSON by Gson, compares and hashes them field by
 * field, and renders them in toString between three text pieces built at run time. Each piece
 * comes from decryptString. It first maps the keyChars table through a reflectively resolved
 * per-character method and fetches a numeric shift through a second one. It then maps each input
 * code through that table in reverse order. buildLookupName supplies the method names for those
 * lookups from encodedBytes, and ReflectionCache keeps each resolved Method so later calls skip
 * the lookup.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Method

class AppKeyInfo
{
    // Gson maps the JSON key named in the annotation onto this field; the class has no setters, so
    // nothing here assigns it beyond its null default.
    @SerializedName("appId")
    private var appId: String? = null

    @SerializedName("key")
    private var key: String? = null

    @SerializedName("expiryDate")
    private var expiryDate: String? = null

    fun getAppId(): String?
    {
        return appId
    }

    fun getKey(): String?
    {
        return key
    }

    fun getExpiryDate(): String?
    {
        return expiryDate
    }

    override fun equals(other: Any?): Boolean
    {
        if (this === other) return true
        if (other !is AppKeyInfo) return false

        val that: AppKeyInfo = other
        // Null-aware comparison: a null field matches only a null field, otherwise the values must
        // be equal; the same pattern repeats for expiryDate and key.
        if (if (this!!.appId != null) this!!.appId != that.appId else that.appId != null)
        {
            return false
        }
        if (if (this!!.expiryDate != null) this!!.expiryDate != that.expiryDate else that.expiryDate != null)
        {
            return false
        }
        if (this!!.key != null) return this!!.key == that.key else return that.key == null
    }

    override fun hashCode(): Int
    {
        // Combines the same three fields that equals compares, in the order appId, expiryDate,
        // key, each step multiplying the running result by 31 before adding the next hash.
        var result: Int = appId!!.hashCode()
        result = (31 * result
                + expiryDate!!.hashCode())
        result = (31 * result
                + key!!.hashCode())
        return result
    }

    override fun toString(): String
    {
        // Each of the three pieces is computed the same way: an offset near 127 from a platform
        // call, decoding into a one-slot array, then interning the result.
        val prefixOffset = 127 - TextUtils.getOffsetBefore("", 0)
        val prefixOut = arrayOfNulls<Any>(1)
        decryptString(null, prefixOffset, null, "", prefixOut)
        val prefix = (prefixOut[0] as String).intern()
        val appId = this.appId
        val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
        val firstSeparatorOffset = 127 - (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1)
        val firstSeparatorOut = arrayOfNulls<Any>(1)
        decryptString(null, firstSeparatorOffset, null, "", firstSeparatorOut)
        val firstSeparator = (firstSeparatorOut[0] as String).intern()
        val expiryDate = this.expiryDate
        val secondSeparatorOffset = TextUtils.indexOf("", "", 0, 0) + 127
        val secondSeparatorOut = arrayOfNulls<Any>(1)
        decryptString(null, secondSeparatorOffset, null, "", secondSeparatorOut)
        // Output order is prefix, appId, first piece, expiryDate, second piece, key; null fields
        // appear as the text "null" through string concatenation.
        return prefix + appId + firstSeparator + expiryDate + (secondSeparatorOut[0] as String).intern() + key + ""
    }

    companion object
    {
        // Shared across every call: buildLookupName reads name bytes from here, and decryptString
        // also takes its first byte as a seed.
        private var encodedBytes: ByteArray? = byteArrayOf()

        private var keyOffset: Int = 224900939
        private var xorMask: Int = 186
        // Source character table; decryptString passes every entry through a reflective method
        // before using it for lookups.
        private var keyChars: CharArray? = charArrayOf()
        // With useForward starting true, decryptString takes the first branch, which reads input
        // from the className bytes.
        private var useForward: Boolean = true
        private var useReverse: Boolean = true

        // Decodes an obfuscated string into output[0]; the character table and the key
        // are resolved through reflectively loaded helpers.
        private fun decryptString(
            ascii: IntArray?,
            prefixLen: Int,
            lenRef: String?,
            className: String?,
            output: Array<Any?>
        ) {
            // Only one input is used per call, picked by the flags: className bytes for the
            // forward branch, ascii when useReverse is false, otherwise the characters of lenRef.
            val keyBytes: ByteArray? = if (className != null) (className as java.lang.String).getBytes("") else null
            val enc: CharArray? = lenRef?.toCharArray()
            // DecodeState carries length and index; the forward and final loops pass it to a
            // reflective helper, so its fields are shared with that helper.
            val state = DecodeState()
            val source = keyChars
            var table: CharArray? = source
            if (source != null) {
                val decodedChars = CharArray(source.size)
                for (i in source.indices) {
                    val decoded = try {
                        // The resolved Method is cached under a fixed integer id, so the class
                        // load and name build run only on the first call.
                        var method: Any? = ReflectionCache.methodCache.get(1989253885)
                        if (method == null) {
                            val type = ReflectionCache.loadClass(
                                27 - (ViewConfiguration.getPressedStateDuration() shr 16),
                                2440 - Color.argb(0, 0, 0, 0),
                                Color.blue(0).toChar()
                            ) as Class<*>
                            val base = (encodedBytes!![0] - 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            buildLookupName(base, base.toInt(), base, name)
                            method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(1989253885, method)
                        }
                        (method as Method).invoke(null, source[i].code) as Char
                    } catch (e: Throwable) {
                        // Method.invoke wraps failures of the target in an exception whose cause
                        // is the real error; rethrowing the cause surfaces that error directly.
                        throw e.cause ?: e
                    }
                    decodedChars[i] = decoded
                }
                table = decodedChars
            }

            // keyValue is the shift subtracted from every decoded character below, returned by a
            // static method called with keyOffset.
            val keyValue = try {
                var method: Any? = ReflectionCache.methodCache.get(2121126195)
                if (method == null) {
                    val type = ReflectionCache.loadClass(
                        TextUtils.getOffsetAfter("", 0) + 59,
                        1721 - ExpandableListView.getPackedPositionChild(0L),
                        (ViewConfiguration.getEdgeSlop() shr 16).toChar()
                    ) as Class<*>
                    val base = encodedBytes!![0]
                    val lookupIndex = (base - 1).toByte()
                    val name = arrayOfNulls<Any>(1)
                    buildLookupName(base, lookupIndex.toInt(), lookupIndex, name)
                    method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache.put(2121126195, method)
                }
                (method as Method).invoke(null, keyOffset) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            if (useForward) {
                state.length = keyBytes!!.size
                val out = CharArray(state.length)
                state.index = 0
                while (state.index < state.length) {
                    // Input is read back to front: with length 3, index 0 reads keyBytes[2]; that
                    // byte plus prefixLen selects a table entry, which is shifted down by
                    // keyValue.
                    out[state.index] = (table!![keyBytes[state.length - 1 - state.index] + prefixLen].code - keyValue).toChar()
                    // The reflective helper advances state.index.
                    try {
                        var method: Any? = ReflectionCache.methodCache.get(-511316555)
                        if (method == null) {
                            val minVolume = AudioTrack.getMinVolume()
                            val type = ReflectionCache.loadClass(
                                (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 34,
                                2818 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                                (-1 - KeyEvent.getModifierMetaStateMask().toByte()).toChar()
                            ) as Class<*>
                            // Only the low three bits of xorMask seed the name build, and the
                            // lookup index is two below that seed.
                            val base = (xorMask and 7).toByte()
                            val lookupIndex = (base - 2).toByte()
                            val name = arrayOfNulls<Any>(1)
                            buildLookupName(base, lookupIndex.toInt(), lookupIndex, name)
                            // This helper takes two Object parameters and is invoked with the same
                            // DecodeState for both.
                            method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(-511316555, method)
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                output[0] = String(out)
                return
            }

            if (!useReverse) {
                // Unlike the other branches, this loop subtracts prefixLen from the ascii value
                // and advances the index itself, with no reflective call.
                state.length = ascii!!.size
                val out = CharArray(state.length)
                state.index = 0
                while (state.index < state.length) {
                    out[state.index] = (table!![ascii[state.length - 1 - state.index] - prefixLen].code - keyValue).toChar()
                    state.index++
                }
                output[0] = String(out)
                return
            }

            state.length = enc!!.size
            val out = CharArray(state.length)
            state.index = 0
            while (state.index < state.length) {
                // Same reverse-order mapping as the forward branch, but each lenRef character's
                // code minus prefixLen selects the table entry.
                out[state.index] = (table!![enc[state.length - 1 - state.index].code - prefixLen].code - keyValue).toChar()
                // The reflective helper advances state.index.
                try {
                    var method: Any? = ReflectionCache.methodCache.get(-511316555)
                    if (method == null) {
                        val elapsedCpuTime = Process.getElapsedCpuTime()
                        val type = ReflectionCache.loadClass(
                            (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1) + 33,
                            (ViewConfiguration.getPressedStateDuration() shr 16) + 2818,
                            (ExpandableListView.getPackedPositionChild(0L) + 1).toChar()
                        ) as Class<*>
                        val base = (xorMask and 7).toByte()
                        val lookupIndex = (base - 2).toByte()
                        val name = arrayOfNulls<Any>(1)
                        buildLookupName(base, lookupIndex.toInt(), lookupIndex, name)
                        method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(-511316555, method)
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            output[0] = String(out)
        }

        // Builds a method name for reflective lookup from encodedBytes into output[0].
        private fun buildLookupName(
            counter: Byte,
            skip: Int,
            length: Byte,
            output: Array<Any?>
        ) {
            // Reading starts at byte skip*2+4 of encodedBytes, and the name is 1 - length*3 bytes
            // long; for example, length -2 gives 7 bytes.
            var index = skip * 2 + 4
            val size = 1 - length * 3
            // The first byte is counter plus 109, and each later byte is the previous value plus
            // the next table byte, so the table holds differences between successive characters.
            var current = counter + 109
            val table = encodedBytes
            val buf = ByteArray(size)
            val last = size - 1
            var pos = 0
            // With no table, the start value is moved up by the final position and reading begins
            // one byte later.
            if (table == null) {
                current += last
                index++
            }

            while (true) {
                buf[pos] = current.toByte()
                if (pos == last) {
                    // ISO-8859-1 maps each byte to the character with the same code, so the byte
                    // values become the name's characters one for one.
                    output[0] = String(buf, Charsets.ISO_8859_1)
                    return
                }
                pos++
                current = table!![index] + current
                index++
            }
        }
    }
}
