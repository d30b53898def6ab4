/*
 * Holds a license payload and its signature, mapped from JSON by Gson through the serialized
 * names, and gives them value-style equality, hashing and a text form. The accessors hand back the
 * stored fields. toString wraps them in two fragments decoded at run time. A private companion
 * owns the decoding machinery and a set of counters. Every instance shares these counters, and
 * most member calls move them. decryptField produces the fragments by rewriting characters one at
 * a time through helper methods looked up by reflection and cached. decodeFieldBytes supplies the
 * names of those helper methods.
 */
package io.unico.sdk.capture

import android.graphics.drawable.Drawable
import android.os.Process
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration

import com.google.gson.annotations.SerializedName

import java.lang.reflect.Method

class SignedLicense {

    /**
     * Gson assigns these private fields reflectively by the names given. A field stays null when
     * the JSON lacks it, and the accessors return it as stored.
     */
    @SerializedName("licensePayloadB64")
    private var licensePayload: String? = null

    @SerializedName("masterLicenseSignature")
    private var masterLicenseSignature: String? = null

    /**
     * Returns the payload as stored, possibly null; the arithmetic around it only moves the shared
     * counters.
     */
    fun licensePayload(): String? {
        val i = branchStateNext + 11
        val i1 = i % 128
        branchState = i1
        val i2 = i % 2
        val licensePayload = this.licensePayload
        val i3 = i1 + 119
        branchStateNext = i3 % 128
        val i4 = i3 % 2
        return licensePayload
    }

    fun masterLicenseSignature(): String? {
        val i = branchState + 121
        var i1 = i % 128
        branchStateNext = i1
        val i2 = i % 2
        if (i2 != 0) {
            val masterLicenseSignature = this.masterLicenseSignature
            i1 += 49
            branchState = i1 % 128
            if (i1 % 2 == 0) {
                return masterLicenseSignature
            }
            throw NullPointerException()
        }
        throw NullPointerException()
    }

    /**
     * Identity returns true at once. For another SignedLicense, the payloads are compared first
     * and then the signatures, both with Kotlin's null-aware ==, so two nulls count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            val i = branchStateNext + 47
            branchState = i % 128
            val i1 = i % 2
            return true
        }

        if (other is SignedLicense) {
            val that = other
            if (licensePayload != that.licensePayload) {
                val i = branchStateNext + 101
                branchState = i % 128
                if (i % 2 != 0) {
                    throw ArithmeticException("/ by zero")
                }
                return false
            }
            if (masterLicenseSignature != that.masterLicenseSignature) return false
            return true
        }
        val i = branchState + 71
        branchStateNext = i % 128
        return i % 2 == 0
    }

    /**
     * Both fields are dereferenced with !!, so this throws NullPointerException when either one is
     * null.
     */
    override fun hashCode(): Int {
        val i = branchStateNext + 87
        branchState = i % 128
        val i1 = if (i % 2 != 0) {
            licensePayload!!.hashCode() / 21 - masterLicenseSignature!!.hashCode()
        } else {
            // This is the usual 31-multiplier combination. For example, hashes 2 and 3 give 2 * 31
            // + 3 = 65, while swapped they give 3 * 31 + 2 = 95, so field order matters.
            licensePayload!!.hashCode() * 31 + masterLicenseSignature!!.hashCode()
        }
        val i2 = branchStateNext + 91
        branchState = i2 % 128
        val i3 = i2 % 2
        return i1
    }

    /**
     * The result is the first decoded fragment, then the payload, then the second fragment, then
     * the signature. Kotlin string concatenation prints a null field as "null", and both fragments
     * are interned before use.
     */
    override fun toString(): String {
        val i = TextUtils.lastIndexOf("", '0', 0) + 1
        val os = arrayOfNulls<Any>(1)
        decryptField("", i, os)
        val s = (os[0] as String).intern()
        val licensePayload = this.licensePayload
        val defaultSize = View.getDefaultSize(0, 0)
        val os1 = arrayOfNulls<Any>(1)
        decryptField("", defaultSize, os1)
        val s1 = s + licensePayload + (os1[0] as String).intern() + masterLicenseSignature + ""
        val i1 = branchStateNext + 93
        branchState = i1 % 128
        if (i1 % 2 != 0) {
            throw ArithmeticException("/ by zero")
        }
        return s1
    }

    /**
     * Static state for the class: the counters, xorKey and encodedBytes are shared by every
     * SignedLicense, so accessor calls on one instance move the counters seen by all.
     */
    private companion object {
        private var encodedBytes: ByteArray? = null
        private var encodedBytesOffset: Int = 0

        // Control-flow counters
        private var bufferIndexA: Int = 0
        private var bufferIndexB: Int = 1
        private var branchState: Int = 0
        private var branchStateNext: Int = 1
        /**
         * Used twice in each decode: XORed with a constant to seed CharCipherState.transform, and
         * passed as is to the per-character helper.
         */
        private var xorKey: Long = 5369198463192212707L

        init {
            // Runs when the companion is initialized, so encodedBytes is set before
            // decodeFieldBytes can read it.
            initEncodedBytes()
        }

        fun initEncodedBytes() {
            encodedBytes = byteArrayOf()
            encodedBytesOffset = 164
        }

        // Decodes an obfuscated string into o[0]; helper methods are resolved reflectively and cached
        private fun decryptField(
            s: String,
            i: Int,
            o: Array<Any?>
        ) {
            try {
                val i1 = bufferIndexA + 55
                bufferIndexB = i1 % 128
                val i2 = i1 % 2
                val charArray: CharArray = s.toCharArray()
                val encoded = CharCipherState()
                // transform receives a seed derived from xorKey, the input characters and i. Its
                // returned array, not charArray, is what the loop reads and rewrites.
                val chars: CharArray = CharCipherState.transform(xorKey xor -0x3920e5b229c28bf9L, charArray, i)
                encoded.cursor = 4

                // The loop's own code never assigns cursor, and the only call that receives
                // encoded is the second helper. The loop therefore ends only if that call moves
                // cursor to chars.size or beyond.
                while (true) {
                    if (encoded.cursor >= chars.size) {
                        o[0] = String(chars, 4, chars.size - 4)
                        return
                    }
                    val i3 = bufferIndexA + 41
                    bufferIndexB = i3 % 128
                    val i4 = i3 % 2
                    // outputIndex is the position within the result string, 0 for the first
                    // decoded character.
                    encoded.outputIndex = encoded.cursor - 4
                    val offset = encoded.cursor
                    // Each character is XORed with one of the four key characters, cycling every
                    // four positions.
                    val l = (chars[encoded.cursor].code xor chars[encoded.cursor % 4].code).toLong()
                    val l1 = encoded.outputIndex.toLong()
                    val key = xorKey
                    val charValue: Char = try {
                        val os1 = arrayOf<Any?>(l, l1, key)
                        var method: Any? = ReflectionCache.methods.get(-1754741379)
                        if (method == null) {
                            val c = ReflectionCache.loadClass(
                                44 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                                720 - TextUtils.indexOf("", "", 0, 0),
                                (ViewConfiguration.getMaximumDrawingCacheSize() shr 24).toChar()
                            ) as Class<*>
                            val b: Byte = 0
                            val b1: Byte = b
                            val os2 = arrayOfNulls<Any>(1)
                            decodeFieldBytes(b.toInt(), b1.toInt(), b1, os2)
                            method = c.getMethod(
                                os2[0] as String,
                                Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType
                            )
                            ReflectionCache.methods.put(-1754741379, method)
                        }
                        (method as Method).invoke(null, *os1) as Char
                    } catch (e: Throwable) {
                        // Unwraps the InvocationTargetException from Method.invoke so the helper's
                        // own exception surfaces.
                        throw e.cause ?: e
                    }
                    // Written back in place, so the final String(chars, 4, ...) picks up the
                    // decoded value.
                    chars[offset] = charValue
                    try {
                        val os1 = arrayOf<Any?>(encoded, encoded)
                        var method: Any? = ReflectionCache.methods.get(1104599672)
                        if (method == null) {
                            val i5 = Drawable.resolveOpacity(0, 0) + 28
                            val elapsedCpuTime = Process.getElapsedCpuTime()
                            val c = ReflectionCache.loadClass(
                                i5,
                                (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1) + 2276,
                                (AndroidCharacter.getMirror('0').code - 48).toChar()
                            ) as Class<*>
                            val b: Byte = 0
                            val b1: Byte = b
                            val os2 = arrayOfNulls<Any>(1)
                            decodeFieldBytes(b.toInt(), b1.toInt(), (b1 + 1).toByte(), os2)
                            method = c.getMethod(os2[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methods.put(1104599672, method)
                        }
                        (method as Method).invoke(null, *os1)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
            } catch (undeclared: Throwable) {
                throw rethrow(undeclared)
            }
        }

        /**
         * The length is 1 - i * 3, and start and the running value derive from i1 and b. Both
         * callers in this class pass i = 0, which gives one byte. That byte is b * 4 + 102
         * truncated to 8 bits, and the method returns without reading encodedBytes.
         */
        private fun decodeFieldBytes(
            i: Int,
            i1: Int,
            b: Byte,
            o: Array<Any?>
        ) {
            val length = 1 - i * 3
            var start: Int = i1 * 3 + 4
            var shift = b * 4 + 102
            val copy = encodedBytes
            val result = ByteArray(length)
            val limit: Int = length - 1
            var index: Int
            // With no source bytes, the running value gains the start index and the start moves on
            // by one.
            if (copy == null) {
                index = 0
                shift = start + shift
                start++
            } else {
                index = 0
            }
            while (true) {
                result[index] = shift.toByte()
                if (index == limit) {
                    o[0] = String(result, Charsets.ISO_8859_1)
                    return
                }
                ++index
                // Unlike decodeBytes in the signer, each later byte adds the next encodedBytes
                // entry instead of subtracting it.
                shift += copy!![start]
                start++
            }
        }

        /**
         * Always throws its argument; the RuntimeException return type only lets call sites use
         * throw rethrow(t).
         */
        private fun rethrow(thrown: Throwable): RuntimeException = throw thrown
    }
}
