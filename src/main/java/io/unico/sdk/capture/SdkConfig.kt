/*
 * Holds an SDK configuration read from JSON through Gson field names, with getters, value equality
 * and a text form. The text form builds each field label at call time through decodeString, which
 * runs a fixed pipeline. First it maps the companion's character table through a reflectively
 * found method and copies a slice. It then transforms each character through one of two reflected
 * methods chained on the previous result, and finally rotates, reverses and shifts. Reflected
 * methods are looked up once and kept in ReflectionCache.methods under fixed keys. The companion
 * init must fill nameBytes, nameSeed and encodedChars before any decoding runs.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Method

class SdkConfig {
    /**
     * The SerializedName values are the JSON keys Gson reads; any key missing from the input
     * leaves its field at the initial value.
     */
    @SerializedName("MetaTags") private var metaTags: List<String>? = null
    @SerializedName("Dk") private var dk: String? = null
    @SerializedName("Ec") private var ec: String? = null
    @SerializedName("Token") private var token: String? = null
    @SerializedName("SdkPk") private var sdkPk: SdkKey? = null
    @SerializedName("EnableLogo")
    private var enableLogo: Boolean? = null
    /**
     * Stays 0 when the JSON has no CameraType, because the class has a no-arg constructor whose
     * initializer Gson keeps.
     */
    @SerializedName("CameraType")
    private var cameraType: Int = 0

    fun getCameraType(): Int {
        return cameraType
    }

    fun getDk(): String? {
        return dk
    }

    fun getToken(): String? {
        return token
    }

    fun getEc(): String? {
        return ec
    }

    fun getSdkPk(): SdkKey? {
        return sdkPk
    }

    fun getEnableLogo(): Boolean? {
        return enableLogo
    }

    fun getMetaTags(): List<String>? {
        // The value comes from metaTagsOf, whose result depends only on the first array element
        // (this), so it equals the metaTags field.
        @Suppress("UNCHECKED_CAST")
        return metaTagsOf(arrayOf<Any?>(this), 1185780291, -1185780291, System.identityHashCode(this)) as List<String>?
    }

    /**
     * Compares every serialized field, so two configs parsed from the same JSON are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SdkConfig) return false
        if (dk != other.dk) return false
        if (ec != other.ec) return false
        if (sdkPk != other.sdkPk) return false
        if (token != other.token) return false
        if (enableLogo != other.enableLogo) return false
        if (metaTags != other.metaTags) return false
        return cameraType == other.cameraType
    }

    /**
     * Combines the same seven fields as equals, with the usual factor of 31 and 0 for each null,
     * keeping hashCode consistent with equals.
     */
    override fun hashCode(): Int {
        var result = dk?.hashCode() ?: 0
        result = 31 * result + (ec?.hashCode() ?: 0)
        result = 31 * result + (sdkPk?.hashCode()?:0)
        result = 31 * result + (token?.hashCode() ?: 0)
        result = 31 * result + (enableLogo?.hashCode()?:0)
        result = 31 * result + (metaTags?.hashCode()?:0)
        result = 31 * result + cameraType
        return result
    }

    /**
     * The labels are rebuilt and interned on every call instead of being stored; the boolean
     * passed to decodeString decides whether that label's characters are reversed.
     */
    override fun toString(): String {
        val out = arrayOfNulls<Any>(1)
        decodeString("", intArrayOf(), false, out)
        val dkLabel = (out[0] as String).intern()
        val out1 = arrayOfNulls<Any>(1)
        decodeString("", intArrayOf(), true, out1)
        val ecLabel = (out1[0] as String).intern()
        val out2 = arrayOfNulls<Any>(1)
        decodeString("", intArrayOf(), false, out2)
        val sdkPkLabel = (out2[0] as String).intern()
        val out3 = arrayOfNulls<Any>(1)
        decodeString("", intArrayOf(), false, out3)
        val tokenLabel = (out3[0] as String).intern()
        val out4 = arrayOfNulls<Any>(1)
        decodeString("", intArrayOf(), true, out4)
        val enableLogoLabel = (out4[0] as String).intern()
        val out5 = arrayOfNulls<Any>(1)
        decodeString("", intArrayOf(), false, out5)
        val metaTagsLabel = (out5[0] as String).intern()
        val out6 = arrayOfNulls<Any>(1)
        decodeString("", intArrayOf(), true, out6)
        // Null fields print as "null", because String plus and Kotlin's toString on a nullable
        // both accept null.
        return dkLabel + dk + ecLabel + ec + sdkPkLabel + sdkPk.toString() + tokenLabel + token +
            enableLogoLabel + enableLogo.toString() + metaTagsLabel + metaTags.toString() +
            (out6[0] as String).intern() + cameraType + ""
    }

    companion object {

        /**
         * nameBytes supplies the step bytes for decodeName, nameSeed feeds the arguments of each
         * reflective name lookup, and encodedChars is the table that decodeString slices.
         */
        private var nameBytes: ByteArray? = null
        private var nameSeed = 0
        private var encodedChars: CharArray? = null

        /**
         * initNameTable runs before encodedChars is set, so both tables exist before any
         * decodeString call can reach decodeName.
         */
        init {
            initNameTable()
            encodedChars = charArrayOf()
        }

        @JvmStatic
        private fun initNameTable() {
            nameBytes = byteArrayOf()
            nameSeed = 1
        }

        // Builds a reflected method name from the bytes of nameBytes.
        @JvmStatic
        private fun decodeName(
            decodedOffset: Short,
            decodedLength: Byte,
            decodedIndex: Byte,
            out: Array<Any?>
        ) {
            // The output length is decodedLength*4+1, so 0 gives a single byte and 2 gives nine.
            var index = decodedIndex + 4
            var value = 121 - decodedOffset
            // The first output byte is 121 minus decodedOffset. Each later byte adds the next
            // nameBytes entry, starting after decodedIndex+4.
            val length = decodedLength * 4 + 1
            val bytes = nameBytes
            val result = ByteArray(length)
            var n = -1
            val last = length - 1
            // With no byte table, the start value becomes last+index instead. With length 1 the
            // loop still returns before any table read.
            if (bytes == null) {
                value = last + index
            }
            // The exit check sits between the write and the table read, so the final byte never
            // reads past the bytes it needs.
            while (true) {
                ++n
                result[n] = value.toByte()
                if (n == last) {
                    // Each byte becomes one char with a zero high byte.
                    out[0] = String(CharArray(length) { (result[it].toInt() and 0xff).toChar() })
                    return
                }
                ++index
                // The sum wraps through toByte on the next write, so each output character stays
                // within 0..255.
                value += bytes!![index]
            }
        }

        // Decodes an obfuscated string constant; a byte of 1 in the string's bytes selects
        // the first of the two character transforms for that position.
        @JvmStatic
        private fun decodeString(
            varString: String?,
            decodedArray: IntArray,
            origin: Boolean,
            out: Array<Any?>
        ) {
            // A null varString skips the per-position transform stage entirely.
            val flags = varString?.toByteArray(charset(""))
            val cursor = DecodeCursor()
            // decodedArray is read as offset, size, shift and rotation and must hold at least four
            // entries.
            val offset = decodedArray[0]
            val size = decodedArray[1]
            val shift = decodedArray[2]
            val rotation = decodedArray[3]
            // When the table is present, every character is first passed through a one-int
            // reflected method before slicing.
            var chars = encodedChars
            if (chars != null) {
                val length = chars.size
                val mapped = CharArray(length)
                var i = 0
                while (i < length) {
                    val charValue: Char
                    try {
                        val args = arrayOf<Any?>(chars[i].code)
                        // The Method is resolved and cached under a fixed key on first use, so
                        // later calls skip class loading and name building.
                        var method: Any? = ReflectionCache.methods[192865687]
                        if (method == null) {
                            val elapsed = SystemClock.elapsedRealtimeNanos()
                            val cls = ReflectionCache.loadClass(
                                28 - Color.green(0),
                                2763 - java.lang.Long.signum(elapsed),
                                (-16777216 - Color.rgb(0, 0, 0)).toChar()
                            ) as Class<*>
                            val seed = nameSeed
                            val seedByte = seed.toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(seedByte.toShort(), (seedByte - 1).toByte(), (-seed).toByte(), name)
                            method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methods[192865687] = method
                        }
                        charValue = (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // Rethrowing the cause unwraps the reflection wrapper, so callers see the
                        // invoked method's own exception.
                        throw e.cause ?: e
                    }
                    mapped[i] = charValue
                    ++i
                }
                chars = mapped
            }
            var src = CharArray(size)
            // Copies size characters starting at offset; the slice must lie inside the mapped
            // table.
            System.arraycopy(chars, offset, src, 0, size)
            if (flags != null) {
                val array = CharArray(size)
                cursor.index = 0
                var previous = '\u0000'
                while (cursor.index < size) {
                    // A flag byte of 1 picks the method cached under -906496827. Any other value
                    // picks the one under 1875659467. Both receive the current and previous
                    // character codes.
                    if (flags[cursor.index].toInt() == 1) {
                        val position = cursor.index
                        val current = src[cursor.index]
                        val charValue: Char
                        try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = previous.code
                            args[0] = current.code
                            var method: Any? = ReflectionCache.methods[-906496827]
                            if (method == null) {
                                val cls = ReflectionCache.loadClass(
                                    53 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
                                    TextUtils.lastIndexOf("", '0', 0) + 2388,
                                    (View.MeasureSpec.makeMeasureSpec(0, 0) + 38561).toChar()
                                ) as Class<*>
                                val seed = nameSeed
                                val seedByte = (seed - 1).toByte()
                                val name = arrayOfNulls<Any>(1)
                                decodeName(seedByte.toShort(), seedByte, (-seed).toByte(), name)
                                method = cls.getMethod(
                                    name[0] as String,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                ReflectionCache.methods[-906496827] = method
                            }
                            charValue = (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        array[position] = charValue
                    } else {
                        val position = cursor.index
                        val current = src[cursor.index]
                        val charValue: Char
                        try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = previous.code
                            args[0] = current.code
                            var method: Any? = ReflectionCache.methods[1875659467]
                            if (method == null) {
                                val cls = ReflectionCache.loadClass(
                                    ExpandableListView.getPackedPositionChild(0L) + 30,
                                    3113 - Drawable.resolveOpacity(0, 0),
                                    (Color.argb(0, 0, 0, 0) + 26766).toChar()
                                ) as Class<*>
                                val seed = nameSeed
                                val seedByte = (seed + 1).toByte()
                                val name = arrayOfNulls<Any>(1)
                                decodeName(seedByte.toShort(), (seedByte - 2).toByte(), (-seed).toByte(), name)
                                method = cls.getMethod(
                                    name[0] as String,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                ReflectionCache.methods[1875659467] = method
                            }
                            charValue = (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        array[position] = charValue
                    }
                    previous = array[cursor.index]
                    // Advances the cursor to the next position.
                    try {
                        // The loop has no increment of its own; cursor.index moves only through
                        // this reflected call, which receives the cursor as both arguments.
                        val args = arrayOfNulls<Any>(2)
                        args[1] = cursor
                        args[0] = cursor
                        var method: Any? = ReflectionCache.methods[266633811]
                        if (method == null) {
                            val packed = ExpandableListView.getPackedPositionForChild(0, 0)
                            val cls = ReflectionCache.loadClass(
                                27 - java.lang.Long.signum(packed),
                                2095 - TextUtils.getOffsetBefore("", 0),
                                (ViewConfiguration.getScrollBarFadeDuration() shr 16).toChar()
                            ) as Class<*>
                            val seed = nameSeed
                            val name = arrayOfNulls<Any>(1)
                            decodeName(56, (seed - 1).toByte(), (-seed).toByte(), name)
                            method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methods[266633811] = method
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                src = array
            }
            // Rotates left by rotation. For size 5 and rotation 2, baseB is 3, and "abcde" becomes
            // "cdeab".
            if (rotation > 0) {
                val temp = CharArray(size)
                System.arraycopy(src, 0, temp, 0, size)
                val baseB = size - rotation
                System.arraycopy(temp, 0, src, baseB, rotation)
                System.arraycopy(temp, rotation, src, 0, baseB)
            }
            // Reverses the characters, so "cdeab" becomes "baedc".
            if (origin) {
                val array2 = CharArray(size)
                var j = 0
                while (j < size) {
                    array2[j] = src[size - j - 1]
                    ++j
                }
                src = array2
            }
            // Subtracts shift from every character code; a shift of 3 turns 'd' into 'a'.
            if (shift > 0) {
                var i = 0
                while (i < size) {
                    src[i] = (src[i].code - decodedArray[2]).toChar()
                    ++i
                }
            }
            out[0] = String(src)
        }

        @JvmStatic
        private fun readMetaTags(config: SdkConfig): List<String>? {
            return config.metaTags
        }

        @JvmStatic
        fun metaTagsOf(args: Array<Any?>, tag: Int, negatedTag: Int, identityHash: Int): Any? {
            // Throws ClassCastException if the first element is not an SdkConfig; the three int
            // arguments do not affect the result.
            val config: SdkConfig = args[0] as SdkConfig
            return readMetaTags(config)
        }
    }


}
