/*
 * Supplies a CaptureConstraints when invoked: it asks ServiceLocator for a ConstraintsConfig and
 * wraps it, and if none is registered it throws NotImplementedError. The error message is the
 * config's simple name plus a string rebuilt at run time by decryptString. decryptString walks a
 * slice of the chars table and turns each entry into a char through three reflectively found
 * methods. Their classes come from ReflectionCache.loadClass, and two of their names come from
 * decryptBytes. Each found Method is stored in ReflectionCache.methods under a fixed integer key,
 * so later calls reuse it instead of looking it up again.
 */
package io.unico.sdk.capture

import android.graphics.PointF
import android.media.AudioTrack
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import kotlin.NotImplementedError
import java.lang.reflect.Method

internal object ConstraintsProvider : () -> Any? {
    private val key: Int = 191

    override fun invoke(): Any? =
        createConstraints()

    // Builds a short name string from the encoded byte table, one char per byte.
    private fun decryptBytes(s: Short, i: Int, s1: Short, os: Array<Any?>) {
        val i3: Int = 1 - i * 3
        val bArr: ByteArray? = encodedBytes
        var index: Int = 4 + s1 * 4
        var s2: Int = s * 4 + 97
        val bArr2 = ByteArray(i3)
        var i5 = 0
        // With no table, the start value comes from the length plus the current index, and the
        // index moves past that slot.
        if (bArr == null) {
            val i6: Int = index
            index++
            s2 = i3 + i6
        }
        while (true) {
            bArr2[i5] = s2.toByte()
            i5++
            if (i5 == i3) {
                // Masking with 0xff maps each byte to a char code from 0 to 255 instead of a
                // negative value.
                os[0] = String(CharArray(i3) { (bArr2[it].toInt() and 0xff).toChar() })
                return
            }
            // Every char after the first adds the next table byte to the running value, so each
            // output char depends on all earlier bytes.
            val b = bArr!![index]
            index++
            s2 += b
        }
    }

    // Decodes a string from the char table through reflectively loaded helper methods.
    private fun decryptString(c: Char, i: Int, i1: Int, os: Array<Any?>) {
        try {
            val state = CipherState()
            val jArr = LongArray(i1)
            state.index = 0
            // The body never increments state.index, so this loop ends only if the reflective
            // advance call changes it.
            while (state.index < i1) {
                // The slot is saved before any reflective call, so the result is stored where this
                // pass began.
                val position = state.index
                val encoded = chars[i + state.index]

                // This lookup runs only on a cache miss; after that, the cached Method is reused
                // for every char.
                var lookup = ReflectionCache.methods.get(1526814333)
                if (lookup == null) {
                    val type = ReflectionCache.loadClass(
                        AndroidCharacter.getMirror('0').code + 3,
                        866 - TextUtils.lastIndexOf("", '0', 0),
                        ((ViewConfiguration.getWindowTouchSlop() shr 8) + 30725).toChar()
                    ) as Class<*>
                    // key is 191, which is odd, so b is 1 and b1 is 0.
                    val b = (key and 1).toByte()
                    val b1 = (b - 1).toByte()
                    val nameOut = arrayOfNulls<Any>(1)
                    decryptBytes(b.toShort(), b1.toInt(), b1.toShort(), nameOut)
                    lookup = type.getMethod(nameOut[0] as String, Int::class.java)
                    ReflectionCache.methods.put(1526814333, lookup)
                }
                val longValue = (lookup as Method).invoke(null, encoded.code) as Long

                var mixer = ReflectionCache.methods.get(790308448)
                if (mixer == null) {
                    val length = PointF.length(0.0f, 0.0f)
                    val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                    val scrollFriction = ViewConfiguration.getScrollFriction()
                    val type = ReflectionCache.loadClass(
                        (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1) + 47,
                        (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1) + 646,
                        ((if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) - 1).toChar()
                    ) as Class<*>
                    val nameOut = arrayOfNulls<Any>(1)
                    decryptBytes(0, 0, 0, nameOut)
                    mixer = type.getMethod(
                        nameOut[0] as String,
                        Long::class.java,
                        Long::class.java,
                        Long::class.java,
                        Int::class.java
                    )
                    ReflectionCache.methods.put(790308448, mixer)
                }
                // Each result depends on the looked-up value, the current index, seedValue and c,
                // so the same table entry can give different chars at different positions.
                jArr[position] =
                    (mixer as Method).invoke(null, longValue, state.index.toLong(), seedValue, c.code) as Long

                var advance = ReflectionCache.methods.get(-1779552714)
                if (advance == null) {
                    val minVolume = AudioTrack.getMinVolume()
                    val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                    val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                    advance = (ReflectionCache.loadClass(
                        55 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
                        (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1) + 52,
                        (16898 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1)).toChar()
                    ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                    ReflectionCache.methods.put(-1779552714, advance)
                }
                (advance as Method).invoke(null, state, state)
            }

            // The second pass turns the collected longs into chars, again moving state.index only
            // through the advance method.
            val cArr2 = CharArray(i1)
            state.index = 0
            while (state.index < i1) {
                // Converting with toInt().toChar() keeps only the low 16 bits of each long.
                cArr2[state.index] = jArr[state.index].toInt().toChar()

                // This uses the same cache key as the first loop, so the method found there is
                // normally reused here.
                var advance = ReflectionCache.methods.get(-1779552714)
                if (advance == null) {
                    val convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                    advance = (ReflectionCache.loadClass(
                        TextUtils.indexOf("", "") + 55,
                        (ViewConfiguration.getFadingEdgeLength() shr 16) + 52,
                        (16897 - (if (convertQuartSecToDecDegrees > 0.0) 1
                        else if (convertQuartSecToDecDegrees == 0.0) 0 else -1)).toChar()
                    ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                    ReflectionCache.methods.put(-1779552714, advance)
                }
                (advance as Method).invoke(null, state, state)
            }
            os[0] = String(cArr2)
        } catch (e: Throwable) {
            // Method.invoke wraps errors thrown by the target, so the cause is rethrown when
            // present to surface the real failure.
            val cause = e.cause
            if (cause != null) {
                throw cause
            }
            throw e
        }
    }

    /**
     * A registered config is wrapped directly, and the fallback path only builds the message and
     * throws.
     */
    fun createConstraints(): CaptureConstraints {
        val instance = ServiceLocator.resolve(ConstraintsConfig::class)

        if (instance != null) {
            return CaptureConstraints(instance as ConstraintsConfig)
        }

        val simpleName = ConstraintsConfig::class.simpleName
        val callb = arrayOfNulls<Any>(1)
        decryptString(
            (22139 - TextUtils.indexOf("", "", 0, 0)).toChar(),
            110 - TextUtils.indexOf("", "", 0),
            (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 28,
            callb
        )
        // The interned decoded text is appended to the config's simple name.
        throw NotImplementedError(simpleName + (callb[0] as String).intern())
    }

    /**
     * This is the source table; decryptString reads i1 entries from it, starting at offset i.
     */
    private var chars = CharArray(0)

    private val encodedBytes: ByteArray? = ByteArray(0)

    /**
     * Passed unchanged to the mixing method for every char.
     */
    private var seedValue: Long = 6495219866149300389L
}
