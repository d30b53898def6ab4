/*
 * Returns the CaptureService registered in ServiceLocator, acting as a function object so a lazy
 * delegate can call it. Parity counters updated on every call choose between returning the service
 * and throwing. When no service is registered, the thrown message joins the class's simple name
 * with a string that decodeString builds character by character. That build passes each character
 * through static methods reached by reflection, caching their Method objects in
 * ReflectionCache.methods and taking their names from decodeKeyName.
 */
package io.unico.sdk.capture

import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

internal object ReleaseLookup : () -> CaptureService {

    private val keyBytes: ByteArray? = byteArrayOf()

    private val keySeed = 152

    // Parity counters that steer the branches below
    private var cursorA = 0
    private var cursorB = 1
    private var lookupParity = 0
    private var invokeParity = 1

    // Key mixed into every decoded character
    private var charKey = -1870008822

    /**
     * lookupParity starts at (1 + 55) % 128 = 56, but invoke overwrites it before resolve reads
     * it. Only a direct resolve call sees 56.
     */
    init {
        lookupParity = (invokeParity + 55) % 128
    }

    /**
     * From these starting values, each call keeps invokeParity odd and lookupParity even, so
     * invoke returns through resolve and resolve takes the lookup branch. On the first call, 1 +
     * 45 = 46 is even and becomes lookupParity, 46 + 71 = 117 is odd, and a found service leaves
     * invokeParity at (46 + 113) % 128 = 31.
     */
    override fun invoke(): CaptureService {
        val parity = invokeParity + 45
        lookupParity = parity % 128
        if (parity % 2 == 0) {
            return resolve()
        }
        resolve()
        throw NullPointerException()
    }

    fun resolve(): CaptureService {
        val parity = lookupParity + 71
        invokeParity = parity % 128
        if (parity % 2 != 0) {
            val service = ServiceLocator.find(CaptureService::class)
            if (service != null) {
                val current = lookupParity
                invokeParity = (current + 73) % 128
                invokeParity = (current + 113) % 128
                return service
            }
            // With no service, the message is the simple name followed by the interned string that
            // decodeString leaves in outputs[0].
            val simpleName = CaptureService::class.simpleName
            val outputs = arrayOfNulls<Any>(1)
            decodeString(
                16 - TextUtils.indexOf("", '0'),
                false,
                "",
                103 - Gravity.getAbsoluteGravity(0, 0),
                View.resolveSize(0, 0) + 28,
                outputs,
            )
            throw NotImplementedError(
                simpleName + (outputs[0] as String).intern()
            )
        }
        ServiceLocator.find(CaptureService::class)
        throw NullPointerException()
    }

    // Decodes an obfuscated string literal into outputs[0]
    private fun decodeString(
        shift: Int,
        reverse: Boolean,
        encoded: String?,
        offset: Int,
        length: Int,
        outputs: Array<Any?>,
    ) {
        val start = cursorA + 45
        cursorB = start % 128
        val source = encoded?.toCharArray()
        val cursor = DecodeCursor()
        var chars = CharArray(length)
        cursor.index = 0

        // The body never increments cursor.index; the loop advances only through the second
        // reflected method, which receives the cursor as both arguments.
        while (cursor.index < length) {
            cursor.current = source!![cursor.index]
            // Each char starts as its source code plus offset, then is replaced by the reflected
            // (Int, Int) method's result for that value and charKey.
            chars[cursor.index] = (offset + cursor.current.code).toChar()
            val position = cursor.index
            val value = chars[position]
            val key = charKey
            chars[position] = try {
                // Each Method is looked up once and cached in ReflectionCache.methods under a
                // fixed key. Its class comes from ReflectionCache.loadClass and its name from
                // decodeKeyName.
                var method = ReflectionCache.methods[-636811389]
                if (method == null) {
                    val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                    val type = ReflectionCache.loadClass(
                        27 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1),
                        (ViewConfiguration.getScrollBarSize() shr 8) + 2578,
                        ExpandableListView.getPackedPositionGroup(0L).toChar(),
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeKeyName(0, 0, 0, name)
                    method = type.getMethod(
                        name[0] as String,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                    )
                    ReflectionCache.methods[-636811389] = method
                }
                (method as Method).invoke(null, value.code, key) as Char
            } catch (e: Throwable) {
                // Method.invoke wraps thrown exceptions in InvocationTargetException; rethrowing
                // the cause surfaces the original exception.
                throw e.cause ?: e
            }

            try {
                var method = ReflectionCache.methods[698798718]
                if (method == null) {
                    val type = ReflectionCache.loadClass(
                        44 - View.combineMeasuredStates(0, 0),
                        1271 - TextUtils.indexOf("", "", 0),
                        (ViewConfiguration.getJumpTapTimeout() shr 16).toChar(),
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeKeyName(0, 0, 1, name)
                    method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                    ReflectionCache.methods[698798718] = method
                }
                (method as Method).invoke(null, cursor, cursor)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        // Rotates left by shift, so "abcde" with shift 2 becomes "cdeab". A shift larger than
        // length makes arraycopy throw.
        if (shift > 0) {
            cursor.shift = shift
            val copy = CharArray(length)
            System.arraycopy(chars, 0, copy, 0, length)
            System.arraycopy(copy, 0, chars, length - cursor.shift, cursor.shift)
            System.arraycopy(copy, cursor.shift, chars, 0, length - cursor.shift)
        }

        // Reverses the chars, so "abc" becomes "cba", again relying on the reflected method to
        // advance cursor.index.
        if (reverse) {
            val step = cursorB + 19
            cursorA = step % 128
            val reversed = CharArray(length)
            cursor.index = 0
            while (cursor.index < length) {
                reversed[cursor.index] = chars[length - cursor.index - 1]
                try {
                    // This shares its cache key with the earlier lookup, so whichever runs first
                    // stores the Method for both.
                    var method = ReflectionCache.methods[698798718]
                    if (method == null) {
                        val type = ReflectionCache.loadClass(
                            44 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                            KeyEvent.getModifierMetaStateMask().toByte() + 1272,
                            View.MeasureSpec.getMode(0).toChar(),
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeKeyName(0, 0, 1, name)
                        method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methods[698798718] = method
                    }
                    (method as Method).invoke(null, cursor, cursor)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val next = cursorA + 3
                cursorB = next % 128
            }
            chars = reversed
        }

        // The result goes out through outputs[0] rather than a return value.
        outputs[0] = String(chars)
    }

    // Decodes a reflected method name from keyBytes into outputs[0]
    private fun decodeKeyName(offset: Byte, keyId: Int, keyNameLength: Byte, outputs: Array<Any?>) {
        // The buffer size is 1 - offset * 4. Every call passes offset 0, so one byte is written
        // and the method returns before keyBytes is read.
        val index: Int = 1 - offset * 4
        var currentChar: Int = keyId * 3 + 4
        var targetChar = keyNameLength + 107
        val bytes = ByteArray(index)
        if (keyBytes == null) {
            targetChar = index - currentChar
            currentChar++
        }
        var currentIndex = 0
        while (true) {
            val nextIndex = currentIndex + 1
            bytes[currentIndex] = targetChar.toByte()
            if (nextIndex == index) {
                // ISO-8859-1 maps each byte to exactly one char, so the name has one char per
                // byte.
                outputs[0] = String(bytes, Charsets.ISO_8859_1)
                return
            }
            // Each later byte is the previous value minus the next keyBytes entry, reading from
            // index keyId * 3 + 4.
            targetChar += -keyBytes!![currentChar]
            currentChar++
            currentIndex = nextIndex
        }
    }
}
