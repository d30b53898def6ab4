/*
 * Turns the info read from a CaptureInfoSource into a CaptureParams value, with some fields built
 * at runtime from encoded data by a shared decoder. The companion object fills its key fields and
 * tables once, then decodes `label` with decodeString; getParams reuses the same decoder for a
 * default optional text and for the first constructor argument. decodeString finds its helper
 * methods by reflection through ReflectCache, names them with decodeName, and caches each Method
 * under an integer key so later calls skip the lookup. The companion and getParams both step the
 * counters with `% 128`, and the parity of those sums picks branches.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import java.lang.reflect.Method

/**
 * Reads one CaptureInfo from source per getParams call; all decoder state lives in the companion
 * and is shared by every instance.
 */
class CaptureParamsMapper(private val source: CaptureInfoSource) : CaptureParamsProvider {

    /**
     * decodeString reads keyA, keyB, keyC and byteData, so initCipher and initTables must run in
     * the init block before the first decode.
     */
    companion object Holder {
        /**
         * Assigned once, at the end of the init block, from an interned decoded string.
         */
        lateinit var label: String

        /**
         * Byte source for decodeName; set to an empty array by initCipher.
         */
        private var cipherData: ByteArray? = null
        private var cipherVersion: Int = 0

        private var keyA: Int = 0
        private var keyB: Int = 0
        private var keyC: Int = 0
        private var byteData: ByteArray? = null
        private var shortData: ShortArray? = null
        /**
         * Every update to these four stores a non-negative sum `% 128`, so each stays in 0..127.
         */
        private var sequenceA: Int = 0
        private var sequenceB: Int = 0
        private var counterA: Int = 0
        private var counterB: Int = 0

        /**
         * Order matters: the tables and counters are set first, then the decoder arguments are
         * computed and `label` is decoded.
         */
        init {
            initCipher()
            sequenceA = 0
            sequenceB = 1
            counterA = 0
            counterB = 1
            initTables()
            val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
            // Maps the sign of fraction to a byte of 1, 0 or -1; decodeString XORs each decoded
            // delta with this mask.
            val mask = (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1).toByte()
            val seed = -2140696776 - Color.green(0)
            val offset = -504450341 - TextUtils.getTrimmedLength("")
            val lengthCode = (ViewConfiguration.getMinimumFlingVelocity() shr 16) - 40
            val addend = (ViewConfiguration.getMaximumDrawingCacheSize() shr 24).toShort()
            val decoded = arrayOfNulls<Any>(1)
            decodeString(mask, seed, offset, lengthCode, addend, decoded)
            label = (decoded[0] as String).intern()

            // counterB is 1 here, so nextCounterB is 28, counterA becomes 28, and 28 is even, so
            // the branch below is skipped.
            val nextCounterB = counterB + 27
            counterA = nextCounterB % 128
            if (nextCounterB % 2 != 0) {
                try {
                    val diagnostics = 13 / 0
                } catch (truncationFlag: Throwable) {
                    throw truncationFlag
                }
            }
        }

        /**
         * Called first from the init block so that decodeName has a non-null source.
         */
        private fun initCipher() {
            cipherData = ByteArray(0)
            cipherVersion = 218
        }

        /**
         * Fixes the three keys that decodeString XORs with the 64-bit constant and truncates to
         * Int.
         */
        private fun initTables() {
            keyA = -948233973
            keyC = -1193056230
            keyB = -1494080232
            byteData = ByteArray(0)
        }

        /** Decodes an obfuscated string into result[0], resolving its helpers reflectively. */
        private fun decodeString(mask: Byte, seed: Int, offset: Int, lengthCode: Int, addend: Short, result: Array<Any?>) {
            // DecodeState carries position, index, current and previous across the loop below and
            // is also handed to the third reflective helper.
            val securityMessage = DecodeState()
            val out = StringBuilder()
            val seedInput = keyC
            // The length comes from a static helper taking (lengthCode, keyC); its class comes
            // from ReflectCache.loadClass with three computed arguments, and its name from
            // decodeName(0, 0, 0).
            var length: Int = try {
                val args = arrayOf<Any?>(lengthCode, seedInput)
                var method = ReflectCache.methods.get(-788997336)
                if (method == null) {
                    val nameStart = 55 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)
                    val nameCode = 1037 - (ViewConfiguration.getEdgeSlop() shr 16)
                    val maxVolume = AudioTrack.getMaxVolume()
                    val owner = ReflectCache.loadClass(
                        nameStart,
                        nameCode,
                        ((if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) - 1).toChar()
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeName(0, 0, 0, name)
                    method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    ReflectCache.methods.put(-788997336, method)
                }
                (method as Method).invoke(null, *args) as Int
            } catch (e: Throwable) {
                // Method.invoke wraps anything the helper throws in an InvocationTargetException,
                // so the cause is rethrown to surface the helper's own exception.
                throw e.cause ?: e
            }

            var fromTable = false
            // A returned length of -1 makes the length be read from the tables below instead.
            if (length == -1) {
                val signal = sequenceA + 5
                sequenceB = signal % 128
                fromTable = true
            }
            if (fromTable) {
                // Each byte of byteData goes through a second one-Int helper, cached under
                // 1731179746, into a new array; byteData itself is left unchanged.
                var keyBlob = byteData
                if (keyBlob != null) {
                    val blobSize = keyBlob.size
                    val transformed = ByteArray(blobSize)
                    for (index in 0 until blobSize) {
                        val raw = keyBlob[index]
                        val value: Byte = try {
                            val args = arrayOf<Any?>(raw.toInt())
                            var method = ReflectCache.methods.get(1731179746)
                            if (method == null) {
                                val nameStart = 28 - (ViewConfiguration.getScrollDefaultDelay() shr 16)
                                val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                                val owner = ReflectCache.loadClass(
                                    nameStart,
                                    (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 2688,
                                    View.MeasureSpec.getSize(0).toChar()
                                ) as Class<*>
                                val name = arrayOfNulls<Any>(1)
                                decodeName(0, 0, 1, name)
                                method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                ReflectCache.methods.put(1731179746, method)
                            }
                            (method as Method).invoke(null, *args) as Byte
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        transformed[index] = value
                    }
                    keyBlob = transformed
                }
                // With a byte table, the index comes from the first helper again with (offset,
                // keyB), and the sum is cut to a byte, so length lands in -128..127.
                if (keyBlob != null) {
                    val sourceBlob = byteData
                    val keyBInput = keyB
                    val blobIndex: Int = try {
                        val args = arrayOf<Any?>(offset, keyBInput)
                        var method = ReflectCache.methods.get(-788997336)
                        if (method == null) {
                            val owner = ReflectCache.loadClass(
                                54 - TextUtils.indexOf("", '0', 0, 0),
                                1037 - ((Process.getThreadPriority(0) + 20) shr 6),
                                (-1 - TextUtils.lastIndexOf("", '0')).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeName(0, 0, 0, name)
                            method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            ReflectCache.methods.put(-788997336, method)
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    length = ((sourceBlob!![blobIndex].toLong() xor 0x7b7b95aab8e3683dL).toInt().toByte() +
                            (keyC.toLong() xor 0x7b7b95aab8e3683dL).toInt()).toByte().toInt()
                } else {
                    // Without a byte table, the short at offset plus the XOR'd keyB is used, and
                    // the sum is cut to a short, giving -32768..32767.
                    length = ((shortData!![offset + (keyB.toLong() xor 0x7b7b95aab8e3683dL).toInt()].toLong()
                            xor 0x7b7b95aab8e3683dL).toInt().toShort() +
                            (keyC.toLong() xor 0x7b7b95aab8e3683dL).toInt()).toShort().toInt()
                }
            }

            // A length of 0 or below skips decoding, so result[0] becomes the empty builder's
            // string.
            if (length > 0) {
                val telemetry = sequenceA + 105
                sequenceB = telemetry % 128
                // Sets the starting read position, one higher when the length came from the
                // tables; the loop below reads backwards from here via `position--`.
                securityMessage.position = offset + length - 2 +
                        (keyB.toLong() xor 0x7b7b95aab8e3683dL).toInt() + (if (fromTable) 1 else 0)
                val keyAInput = keyA
                // The third helper takes (state, seed, keyA, out) and returns the builder to
                // append to; it is cached under -1387297828 and named by decodeName(0, 0, 2).
                val target = try {
                    val args = arrayOf<Any?>(securityMessage, seed, keyAInput, out)
                    var method = ReflectCache.methods.get(-1387297828)
                    if (method == null) {
                        val owner = ReflectCache.loadClass(
                            28 - (Process.myTid() shr 22),
                            Color.alpha(0) + 3029,
                            (32616 - View.getDefaultSize(0, 0)).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 2, name)
                        method = owner.getMethod(
                            name[0] as String,
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Any::class.java
                        )
                        ReflectCache.methods.put(-1387297828, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (target as StringBuilder).append(securityMessage.current)
                // previous must track the last appended char, because every later char is built as
                // an offset from it.
                securityMessage.previous = securityMessage.current

                var transformedBytes = byteData
                if (transformedBytes != null) {
                    val bytesLocal = transformedBytes
                    val transformed = ByteArray(bytesLocal.size)
                    var index = 0
                    while (index < bytesLocal.size) {
                        var activityLevel = sequenceA
                        val advance = activityLevel + 15
                        sequenceB = advance % 128
                        if (advance % 2 == 0) {
                            transformed[index] = (bytesLocal[index] * 8897870049279436861L).toInt().toByte()
                            index += 0
                        } else {
                            transformed[index] = (bytesLocal[index].toLong() xor 0x7b7b95aab8e3683dL).toInt().toByte()
                            index++
                        }
                        activityLevel += 19
                        sequenceB = activityLevel % 128
                    }
                    transformedBytes = transformed
                }

                // When a byte array is present, the parity of sequenceB + 29 chooses the byteData
                // path; otherwise the loop reads shortData.
                var useTable = false
                if (transformedBytes != null) {
                    val advance = sequenceB + 29
                    sequenceA = advance % 128
                    useTable = advance % 2 == 0
                }

                // The loop starts at 1 because one char is already appended, so it adds length - 1
                // more. For example, previous 65, encoded + addend of 2 and mask 0 give char 67.
                securityMessage.index = 1
                while (securityMessage.index < length) {
                    if (useTable) {
                        val encoded = (byteData!![securityMessage.position--].toLong() xor 0x7b7b95aab8e3683dL).toInt().toByte()
                        securityMessage.current =
                            (securityMessage.previous.code + ((encoded + addend).toByte().toInt() xor mask.toInt())).toChar()
                    } else {
                        val encoded = (shortData!![securityMessage.position--].toLong() xor 0x7b7b95aab8e3683dL).toInt().toShort()
                        securityMessage.current =
                            (securityMessage.previous.code + ((encoded + addend).toShort().toInt() xor mask.toInt())).toChar()
                    }
                    out.append(securityMessage.current)
                    securityMessage.previous = securityMessage.current
                    securityMessage.index++
                }
            }
            // Always written, even when empty, so callers can cast result[0] to String.
            result[0] = out.toString()
        }

        /** Builds a reflective method name from cipherData into result[0]. */
        private fun decodeName(startCode: Byte, sizeCode: Byte, valueCode: Byte, result: Array<Any?>) {
            // pos starts at 4 - 2*startCode, value at 105 - valueCode, and size is 4*sizeCode + 1;
            // each byte after the first subtracts source[pos] from value. With sizeCode 0, size is
            // 1, so only bytes[0] = 105 - valueCode is written and source is never indexed, even
            // when it is empty.
            val source = cipherData
            var pos = 4 - startCode * 2
            var value = 105 - valueCode
            val size = sizeCode * 4 + 1
            val bytes = ByteArray(size)
            run fill@{
                var count: Int
                var step: Int
                // With no source, the first step is pos itself, so bytes[0] becomes value - pos
                // after pos advances.
                if (source == null) {
                    count = 0
                    step = pos
                } else {
                    count = 1
                    bytes[0] = value.toByte()
                    if (count == size) return@fill
                    step = source[pos].toInt()
                }
                while (true) {
                    pos++
                    value += -step
                    bytes[count++] = value.toByte()
                    if (count == size) break
                    step = source!![pos].toInt()
                }
            }
            // The hibyte-0 String constructor turns each byte into one char in 0..255.
            result[0] = java.lang.String(bytes, 0).toString()
        }
    }

    /**
     * The parity of counterA + 113 picks the path; after class load counterA is 28, so the sum is
     * 141, counterB becomes 13, and the odd branch builds the params.
     */
    override suspend fun getParams(): CaptureParams {
        val branchBias = counterA + 113
        counterB = branchBias % 128
        if (branchBias % 2 != 0) {
            val info = source.getInfo()
            val primaryText = info.getPrimaryText()
            // Passes info in a one-element array together with its identity hash; the cast to
            // String? lets this field be null.
            val dispatchedText = CaptureInfo.dispatch(
                arrayOf<Any?>(info), 1167416220, -1167416220,
                System.identityHashCode(info)
            ) as String?
            val secondaryText = info.getSecondaryText()
            val detailText = info.getDetailText()
            val stateText = info.getStateText()
            var optionalText: String? = info.getOptionalText()
            // The default is decoded only when the source gives no optional text, and this path
            // also moves counterA on by counterB + 79.
            if (optionalText == null) {
                // Falls back to an encoded default.
                val mask = ((Process.getThreadPriority(0) + 20) shr 6).toByte()
                val seed = View.resolveSize(0, 0) - 2140696776
                val offset = -504450342 - KeyEvent.getModifierMetaStateMask().toByte()
                val lengthCode = -40 - View.resolveSize(0, 0)
                val uptimeMillis = SystemClock.uptimeMillis()
                val addend = ((if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1) - 1).toShort()
                val decoded = arrayOfNulls<Any>(1)
                decodeString(mask, seed, offset, lengthCode, addend, decoded)
                optionalText = (decoded[0] as String).intern()
                val advance = counterB + 79
                counterA = advance % 128
            }
            // The first constructor argument is decoded again on every call that takes this
            // branch; intern makes repeat results share one String instance.
            val mask = (-16777216 - Color.rgb(0, 0, 0)).toByte()
            val seed = Color.alpha(0) - 2140696776
            val offset = TextUtils.lastIndexOf("", '0', 0, 0) - 504450340
            val lengthCode = (ViewConfiguration.getTouchSlop() shr 8) - 40
            val addend = View.MeasureSpec.makeMeasureSpec(0, 0).toShort()
            val decoded = arrayOfNulls<Any>(1)
            decodeString(mask, seed, offset, lengthCode, addend, decoded)
            val fixedText = (decoded[0] as String).intern()
            // Positions matter: the decoded fixed text comes first, then optional, state,
            // secondary, primary, null, detail, dispatched, null, null.
            return CaptureParams(
                fixedText, optionalText, stateText, secondaryText, primaryText,
                null, detailText, dispatchedText, null, null
            )
        }
        val info = source.getInfo()
        info.getPrimaryText()
        CaptureInfo.dispatch(
            arrayOf<Any?>(info), 1167416220, -1167416220,
            System.identityHashCode(info)
        ) as String?
        info.getSecondaryText()
        info.getDetailText()
        info.getStateText()
        info.getOptionalText()
        throw NullPointerException()
    }
}
