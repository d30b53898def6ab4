/*
 * Holds three keys that Gson fills from JSON through their SerializedName fields, and exposes them
 * through getters, equality, hashing and a text form. Every public method also moves two counters
 * in the companion object, accessCount and accessState, which stay in 0..127 through modulo 128.
 * Several methods choose their path from the parity of a counter step. Because the counters are
 * static, calls on any instance shift the results of later calls on all instances. The text form
 * joins the key values with literal segments from decodeString, which finds helper methods by
 * reflection and caches them in ReflectionCache.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Method

class SdkKeys {
    /**
     * Gson matches these fields by the JSON names in their SerializedName annotations, so renaming
     * a Kotlin property does not change the expected JSON.
     */
    @SerializedName("deviceKey")
    private var deviceKey: String? = null

    @SerializedName("publicKey")
    private var publicKey: String? = null

    @SerializedName("productionKey")
    private var productionKey: ProductionKey? = null

    /**
     * Adds 47 to accessState and stores the sum modulo 128 in accessCount. It returns
     * productionKey only when the sum is even and throws NullPointerException when it is odd. With
     * accessState at its initial 1 the sum is 48, so accessCount becomes 48 and the key is
     * returned.
     */
    fun getProductionKey(): ProductionKey? {
        val step = accessState + 47
        accessCount = step % 128
        if (step % 2 == 0) {
            return productionKey
        }
        throw NullPointerException()
    }

    /**
     * Always returns deviceKey and only moves the counters. accessState becomes (accessCount + 27)
     * mod 128, then accessCount becomes that plus 13, mod 128. For example, accessCount 48 gives
     * accessState 75 and accessCount 88.
     */
    fun getDeviceKey(): String? {
        val step = accessCount + 27
        val state = step % 128
        accessState = state
        val value = deviceKey
        val nextStep = state + 13
        accessCount = nextStep % 128
        return value
    }

    fun getPublicKey(): String? {
        // Both steps come from this one read of accessState, so the second write to accessCount
        // replaces the first.
        val state = accessState
        val step = state + 27
        accessCount = step % 128
        val value = publicKey
        val nextStep = state + 105
        accessCount = nextStep % 128
        // publicKey is returned only when accessState + 105 is even. For example, accessState 1
        // gives 106 and accessState 75 gives 180, and both return the key.
        if (nextStep % 2 == 0) {
            return value
        }
        throw NullPointerException()
    }

    /**
     * The parity gates below make the result of equality depend on the shared counters as well as
     * on the fields.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SdkKeys) {
            val step = accessCount + 65
            accessState = step % 128
            return false
        }
        // productionKey is compared first, and the two strings are compared only when it matches.
        // Kotlin == calls equals and treats two nulls as equal.
        if (productionKey != other.productionKey) {
            val step = accessCount + 13
            accessState = step % 128
            // When accessCount + 13 is even, a productionKey mismatch throws ArithmeticException
            // instead of returning false. For example, accessCount 88 gives 101, which is odd, so
            // false is returned.
            if (step % 2 == 0) {
                throw ArithmeticException("/ by zero")
            }
            return false
        }
        return deviceKey == other.deviceKey && publicKey == other.publicKey
    }

    /**
     * All three fields are read with !!, so a null key throws NullPointerException here.
     */
    override fun hashCode(): Int {
        val step = accessCount + 69
        accessState = step % 128
        // An odd step combines the hashes with the multiply-by-31 pattern. An even step uses a
        // chain of divisions instead. For example, accessCount 0 gives step 69, which is odd, so
        // the 31-based formula is used.
        val result = if (step % 2 != 0) {
            (productionKey!!.hashCode() * 31 + deviceKey!!.hashCode()) * 31 + publicKey!!.hashCode()
        } else {
            productionKey!!.hashCode() / 72 / deviceKey!!.hashCode() / 49 - publicKey!!.hashCode()
        }
        // The result is returned only when accessState + 123 is even. Continuing the example,
        // accessState 69 gives 192, which is even, so the hash is returned.
        val nextStep = accessState + 123
        accessCount = nextStep % 128
        if (nextStep % 2 == 0) {
            return result
        }
        throw ArithmeticException("/ by zero")
    }

    /**
     * The text is built in this order: first segment, productionKey, second segment, deviceKey,
     * third segment, publicKey, then a closing parenthesis. Kotlin renders null fields and a null
     * productionKey as the text null.
     */
    override fun toString(): String {
        // Each seed, offset and length comes from Android framework calls with constant arguments.
        // Their results decide which slice of encodedChars is decoded and how many chars it
        // yields.
        val firstSeed = ((KeyEvent.getMaxKeyCode() shr 16) + 40383).toChar()
        val firstOffset = Color.red(0)
        val firstLength = View.MeasureSpec.getSize(0) + 38
        val firstOut = arrayOfNulls<Any>(1)
        decodeString(firstSeed, firstOffset, firstLength, firstOut)
        // intern returns the pooled canonical String for the decoded text, so repeated calls share
        // one instance.
        val firstSegment = (firstOut[0] as String).intern()
        val productionKeyText = productionKey.toString()
        val secondSeed = View.combineMeasuredStates(0, 0).toChar()
        val secondOffset = 38 - View.resolveSize(0, 0)
        val secondLength = 11 - ExpandableListView.getPackedPositionChild(0L)
        val secondOut = arrayOfNulls<Any>(1)
        decodeString(secondSeed, secondOffset, secondLength, secondOut)
        val secondSegment = (secondOut[0] as String).intern()
        val deviceKeyValue = deviceKey
        val thirdSeed = (TextUtils.lastIndexOf("", '0') + 1).toChar()
        val thirdOffset = 50 - TextUtils.getOffsetAfter("", 0)
        val threadTime = SystemClock.currentThreadTimeMillis()
        // The sign of the thread CPU time, mapped to -1, 0 or 1, is added to 11 to give the third
        // segment's length.
        val thirdLength = (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) + 11
        val thirdOut = arrayOfNulls<Any>(1)
        decodeString(thirdSeed, thirdOffset, thirdLength, thirdOut)
        val result = firstSegment + productionKeyText + secondSegment + deviceKeyValue +
                (thirdOut[0] as String).intern() + publicKey + ")"
        val step = accessCount + 23
        accessState = step % 128
        return result
    }

    companion object {
        /**
         * Table and seed read by decodeMethodName. initDecodeTables sets both while the class is
         * being initialized.
         */
        private var methodNameBytes: ByteArray? = null
        private var methodNameSeed = 0

        /**
         * Kotlin runs companion initializers in source order, so this block runs before the
         * properties declared below it get their values.
         */
        init {
            initDecodeTables()
        }

        /**
         * Counter pair used by decodeString. Only decodeState is written there, and decodeCount
         * keeps its initial value.
         */
        private var decodeCount = 0
        private var decodeState = 1
        /**
         * Shared by every SdkKeys instance and written by each public method.
         */
        private var accessCount = 0
        private var accessState = 1
        private val encodedChars = charArrayOf()
        /**
         * Passed unchanged as the third argument to the reflective mixing call for every char.
         */
        private val decodeKey = 8020304015726529599L

        // Decodes `length` chars of encodedChars starting at `offset` through reflectively resolved helpers.
        private fun decodeString(seed: Char, offset: Int, length: Int, out: Array<Any?>) {
            // The loops never increment counter.index themselves. They rely on the cached step
            // helper, which gets counter as both arguments, to move the index forward.
            val counter = DecodeCounter()
            val values = LongArray(length)
            counter.index = 0
            while (counter.index < length) {
                val step = decodeCount + 25
                decodeState = step % 128
                // The branch is chosen by the parity of decodeCount + 25. With decodeCount at 0
                // the step is 25, which is odd, so this first branch runs.
                if (step % 2 != 0) {
                    val position = counter.index
                    val encoded = encodedChars[offset + counter.index]
                    val charValue: Long
                    try {
                        // Each helper Method is stored in ReflectionCache.methods under a fixed
                        // integer key. After the first char, the class load and getMethod lookup
                        // are skipped.
                        var method: Any? = ReflectionCache.methods.get(1526814333)
                        if (method == null) {
                            // The owner class comes from ReflectionCache.loadClass with an index,
                            // length and char derived from framework calls. The method name comes
                            // from decodeMethodName.
                            val owner = ReflectionCache.loadClass(View.MeasureSpec.getSize(0) + 51,
                                    867 - View.MeasureSpec.getMode(0),
                                    (30725 - (android.os.Process.myTid() shr 22)).toChar()) as Class<*>
                            val nameSeed = (methodNameSeed and 1).toByte()
                            val nameOffset = (nameSeed - 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeMethodName(nameSeed, nameOffset.toShort(), nameOffset.toInt(), name)
                            method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methods.put(1526814333, method)
                        }
                        // The static call gets the encoded char's code and must return a boxed
                        // Long, or the cast throws ClassCastException.
                        charValue = (method as Method).invoke(null, encoded.code) as Long
                    } catch (e: Throwable) {
                        // This unwraps InvocationTargetException, so callers see the helper's own
                        // exception instead of the reflection wrapper.
                        throw e.cause ?: e
                    }
                    val index = counter.index.toLong()
                    val keyValue = decodeKey
                    val mixedValue: Long
                    try {
                        var method: Any? = ReflectionCache.methods.get(790308448)
                        if (method == null) {
                            val uptimeMillis = SystemClock.uptimeMillis()
                            val classIndex = 48 - (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1)
                            val classLength = 645 - Drawable.resolveOpacity(0, 0)
                            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            val owner = ReflectionCache.loadClass(classIndex, classLength,
                                    (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1).toChar()) as Class<*>
                            val nameSeed: Byte = 0
                            val nameOffset: Byte = nameSeed
                            val name = arrayOfNulls<Any>(1)
                            decodeMethodName(nameSeed, nameOffset.toShort(), nameOffset.toInt(), name)
                            method = owner.getMethod(name[0] as String, Long::class.javaPrimitiveType,
                                    Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            ReflectionCache.methods.put(790308448, method)
                        }
                        // The call mixes the converted char, its index, decodeKey and the seed.
                        // The result is stored at the char's position in values.
                        mixedValue = (method as Method).invoke(null, charValue, index, keyValue, seed.code) as Long
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    values[position] = mixedValue
                    try {
                        // This third helper is the step call that advances counter.index. Without
                        // it the while loop would not end.
                        var method: Any? = ReflectionCache.methods.get(-1779552714)
                        if (method == null) {
                            val classIndex = TextUtils.getOffsetBefore("", 0) + 55
                            val elapsedRealtime = SystemClock.elapsedRealtime()
                            method = (ReflectionCache.loadClass(classIndex,
                                    53 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1),
                                    (View.resolveSize(0, 0) + 16897).toChar()) as Class<*>)
                                    .getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methods.put(-1779552714, method)
                        }
                        (method as Method).invoke(null, counter, counter)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                } else {
                    // Same sequence as the branch above, resolving the same three helpers under
                    // the same cache keys with other framework-derived lookup arguments.
                    val position = counter.index
                    val encoded = encodedChars[offset % counter.index]
                    val charValue: Long
                    try {
                        var method: Any? = ReflectionCache.methods.get(1526814333)
                        if (method == null) {
                            val classIndex = TextUtils.getOffsetBefore("", 0) + 51
                            val classLength = (ViewConfiguration.getEdgeSlop() shr 16) + 867
                            val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                            val owner = ReflectionCache.loadClass(classIndex, classLength,
                                    (30724 - (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1)).toChar()) as Class<*>
                            val nameSeed = (methodNameSeed and 1).toByte()
                            val nameOffset = (nameSeed - 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeMethodName(nameSeed, nameOffset.toShort(), nameOffset.toInt(), name)
                            method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methods.put(1526814333, method)
                        }
                        charValue = (method as Method).invoke(null, encoded.code) as Long
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    val index = counter.index.toLong()
                    val keyValue = decodeKey
                    val mixedValue: Long
                    try {
                        var method: Any? = ReflectionCache.methods.get(790308448)
                        if (method == null) {
                            val owner = ReflectionCache.loadClass(47 - KeyEvent.getDeadChar(0, 0),
                                    645 - TextUtils.getCapsMode("", 0, 0),
                                    (ImageFormat.getBitsPerPixel(0) + 1).toChar()) as Class<*>
                            val nameSeed: Byte = 0
                            val nameOffset: Byte = nameSeed
                            val name = arrayOfNulls<Any>(1)
                            decodeMethodName(nameSeed, nameOffset.toShort(), nameOffset.toInt(), name)
                            method = owner.getMethod(name[0] as String, Long::class.javaPrimitiveType,
                                    Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            ReflectionCache.methods.put(790308448, method)
                        }
                        mixedValue = (method as Method).invoke(null, charValue, index, keyValue, seed.code) as Long
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    values[position] = mixedValue
                    try {
                        var method: Any? = ReflectionCache.methods.get(-1779552714)
                        if (method == null) {
                            method = (ReflectionCache.loadClass(55 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                                    (ViewConfiguration.getFadingEdgeLength() shr 16) + 52,
                                    (android.os.Process.getGidForName("") + 16898).toChar()) as Class<*>)
                                    .getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methods.put(-1779552714, method)
                        }
                        (method as Method).invoke(null, counter, counter)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
            }
            // The second pass narrows each mixed Long through toInt and then toChar, which keeps
            // its low 16 bits as the final char.
            val chars = CharArray(length)
            counter.index = 0
            while (counter.index < length) {
                val step = decodeCount + 25
                decodeState = step % 128
                // With decodeCount at 0 the step here is also 25, which is odd, so this branch is
                // skipped and the path below runs.
                if (step % 2 == 0) {
                    chars[counter.index] = values[counter.index].toInt().toChar()
                    try {
                        var method: Any? = ReflectionCache.methods.get(-1779552714)
                        if (method == null) {
                            method = (ReflectionCache.loadClass((ViewConfiguration.getJumpTapTimeout() shr 16) + 55,
                                    52 - (ViewConfiguration.getTouchSlop() shr 8),
                                    (Drawable.resolveOpacity(0, 0) + 16897).toChar()) as Class<*>)
                                    .getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methods.put(-1779552714, method)
                        }
                        (method as Method).invoke(null, counter, counter)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    throw NullPointerException()
                }
                chars[counter.index] = values[counter.index].toInt().toChar()
                try {
                    var method: Any? = ReflectionCache.methods.get(-1779552714)
                    if (method == null) {
                        val classIndex = 54 - TextUtils.lastIndexOf("", '0', 0)
                        val complexValue = TypedValue.complexToFloat(0)
                        method = (ReflectionCache.loadClass(classIndex,
                                (if (complexValue > 0.0f) 1 else if (complexValue == 0.0f) 0 else -1) + 52,
                                (16897 - (ViewConfiguration.getJumpTapTimeout() shr 16)).toChar()) as Class<*>)
                                .getMethod("", Any::class.java, Any::class.java)
                        ReflectionCache.methods.put(-1779552714, method)
                    }
                    (method as Method).invoke(null, counter, counter)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The result goes back through out[0] rather than a return value, and callers cast it
            // to String.
            out[0] = String(chars)
        }

        // Builds a reflective method name from methodNameBytes.
        private fun decodeMethodName(seed: Byte, lengthShift: Short, tableShift: Int, out: Array<Any?>) {
            // Name length is 1 - 3 × lengthShift. For example, lengthShift 0 gives a one-byte
            // name, and lengthShift -1 gives four bytes.
            val length = 1 - lengthShift * 3
            var tableIndex = 4 - tableShift * 2
            var value = seed * 4 + 97
            val table = methodNameBytes
            val bytes = ByteArray(length)
            var position: Int
            // When the table is absent, the first byte is lowered by the length and the table
            // index moves one place. Otherwise both keep their computed starts.
            if (table == null) {
                value += -length
                position = 0
                tableIndex++
            } else {
                position = 0
            }
            while (true) {
                val next = position + 1
                bytes[position] = value.toByte()
                // A byte is written before the length check, so a one-byte name returns without
                // reading the table.
                if (next == length) {
                    // ISO-8859-1 maps each byte to the char with the same value, one to one.
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                // Each further byte equals the previous byte value minus the next table byte.
                value += -table!![tableIndex]
                position = next
                tableIndex++
            }
        }

        /**
         * Called from the companion's init block. The low bit of the seed set here, 63 and 1 = 1,
         * becomes the first name seed in decodeString.
         */
        private fun initDecodeTables() {
            methodNameBytes = byteArrayOf()
            methodNameSeed = 63
        }
    }
}
