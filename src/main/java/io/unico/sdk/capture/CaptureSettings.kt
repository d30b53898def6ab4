/*
 * Builds a SettingsState of six boolean flags during construction and keeps it for settings() to
 * return. Each flag comes from a static method that returns an Int and takes either the Context or
 * no argument. That method is found by reflection on a class returned by DynamicLoader.loadClass,
 * under a name that decodeName builds from stringTable, and the Method is stored in
 * DynamicLoader.methodCache under a fixed key. After the state exists, a ChangeListener is
 * registered in the same way, and each change it reports is passed to SettingsState.dispatch
 * together with the stored state.
 */
package io.unico.sdk.capture

import android.content.Context
import android.graphics.Color
import android.os.Process
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

class CaptureSettings(context: Context) {
    /**
     * Stays null until init reaches the SettingsState construction; settings() can return it, and
     * onSettingChanged does nothing while it is null.
     */
    private var settings: SettingsState? = null

    init {
        // Each value is read through a method that is resolved once and kept in the shared method cache.
        val firstValue: Int = try {
            val args = arrayOf<Any?>(context)
            // Each call site has its own fixed cache key, so the lookup below runs only when the
            // cache has no Method for that key.
            var method = DynamicLoader.methodCache.get(-944439234)
            if (method == null) {
                // The three loadClass arguments combine results of platform calls with constants,
                // so changing either part changes which class is loaded.
                val classId = ((Process.getThreadPriority(0) + 20) shr 6) + 56
                val classOffset = KeyEvent.getDeadChar(0, 0) + 561
                val elapsedCpuTime = Process.getElapsedCpuTime()
                val type = DynamicLoader.loadClass(
                    classId,
                    classOffset,
                    ((if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1) - 1).toChar()
                ) as Class<*>
                val table = stringTable!!
                val first = (table[5] + 1).toByte()
                val second = table[25]
                val third = (-table[34]).toByte()
                val name = arrayOfNulls<Any>(1)
                decodeName(first, second.toShort(), third, name)
                // getMethod finds public methods only, and it must match both the decoded name and
                // the parameter list; a mismatch throws NoSuchMethodException, which the catch
                // rethrows.
                method = type.getMethod(name[0] as String, Context::class.java)
                DynamicLoader.methodCache.put(-944439234, method)
            }
            (method as Method).invoke(null, *args) as Int
        } catch (e: Throwable) {
            // Reflection wraps an exception thrown by the invoked method in
            // InvocationTargetException, so rethrowing the cause hands the original exception to
            // the constructor's caller. Lookup errors, which usually have no cause, are rethrown
            // unchanged.
            val cause = e.cause
            if (cause != null) throw cause
            throw e
        }
        // isEnabled maps 0 to false and any other value, negatives included, to true.
        val firstFlag = firstValue.isEnabled()

        val secondValue: Int = try {
            val args = arrayOf<Any?>(context)
            var method = DynamicLoader.methodCache.get(-173318408)
            if (method == null) {
                val classId = ExpandableListView.getPackedPositionType(0L) + 57
                val classOffset = 1401 - AndroidCharacter.getMirror('0').code
                val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                val type = DynamicLoader.loadClass(
                    classId,
                    classOffset,
                    (30764 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1)).toChar()
                ) as Class<*>
                // The first and second lookups use the same name inputs, with the second and third
                // decodeName arguments both taken from one derived byte, but they load different
                // classes.
                val first = stringTable!![26]
                val second = (first - 1).toByte()
                val name = arrayOfNulls<Any>(1)
                decodeName(first, second.toShort(), second, name)
                method = type.getMethod(name[0] as String, Context::class.java)
                DynamicLoader.methodCache.put(-173318408, method)
            }
            (method as Method).invoke(null, *args) as Int
        } catch (e: Throwable) {
            val cause = e.cause
            if (cause != null) throw cause
            throw e
        }
        val secondFlag = secondValue.isEnabled()

        val thirdValue: Int = try {
            val args = arrayOf<Any?>(context)
            var method = DynamicLoader.methodCache.get(-91366343)
            if (method == null) {
                val type = DynamicLoader.loadClass(
                    Color.green(0) + 44,
                    (ViewConfiguration.getScrollDefaultDelay() shr 16) + 517,
                    TextUtils.indexOf("", "", 0).toChar()
                ) as Class<*>
                val table = stringTable!!
                val first = table[4]
                val second = (-table[16]).toByte()
                val third = table[0]
                val name = arrayOfNulls<Any>(1)
                decodeName(first, second.toShort(), third, name)
                method = type.getMethod(name[0] as String, Context::class.java)
                DynamicLoader.methodCache.put(-91366343, method)
            }
            (method as Method).invoke(null, *args) as Int
        } catch (e: Throwable) {
            val cause = e.cause
            if (cause != null) throw cause
            throw e
        }
        val thirdFlag = thirdValue.isEnabled()

        val fourthValue: Int = try {
            var method = DynamicLoader.methodCache.get(257957299)
            if (method == null) {
                val type = DynamicLoader.loadClass(
                    (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 44,
                    517 - View.getDefaultSize(0, 0),
                    (ViewConfiguration.getMaximumDrawingCacheSize() shr 24).toChar()
                ) as Class<*>
                val table = stringTable!!
                val first = table[4]
                val second = (-table[16]).toByte()
                val third = table[0]
                val name = arrayOfNulls<Any>(1)
                decodeName(first, second.toShort(), third, name)
                // This lookup has no parameter types, so the method is matched by name alone and
                // invoked with no arguments. Its name inputs are the same as those of the third
                // and sixth lookups, so the decoded name is the same, but the class is different.
                method = type.getMethod(name[0] as String)
                DynamicLoader.methodCache.put(257957299, method)
            }
            (method as Method).invoke(null) as Int
        } catch (e: Throwable) {
            val cause = e.cause
            if (cause != null) throw cause
            throw e
        }
        val fourthFlag = fourthValue.isEnabled()

        val fifthValue: Int = try {
            val args = arrayOf<Any?>(context)
            var method = DynamicLoader.methodCache.get(1864734351)
            if (method == null) {
                val classId = 36 - (ViewConfiguration.getLongPressTimeout() shr 16)
                val classOffset = 481 - KeyEvent.keyCodeFromString("")
                val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                val type = DynamicLoader.loadClass(
                    classId,
                    classOffset,
                    ((if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1) + 47532).toChar()
                ) as Class<*>
                val table = stringTable!!
                val first = (table[26] - 1).toByte()
                val third = table[0]
                val name = arrayOfNulls<Any>(1)
                // ORing with 0xc sets bits 2 and 3 of the derived byte; for example, a value of 1
                // becomes 13.
                decodeName(first, (first.toInt() or 0xc).toByte().toShort(), third, name)
                method = type.getMethod(name[0] as String, Context::class.java)
                DynamicLoader.methodCache.put(1864734351, method)
            }
            (method as Method).invoke(null, *args) as Int
        } catch (e: Throwable) {
            val cause = e.cause
            if (cause != null) throw cause
            throw e
        }
        val fifthFlag = fifthValue.isEnabled()

        val sixthValue: Int = try {
            val args = arrayOf<Any?>(context)
            var method = DynamicLoader.methodCache.get(187080671)
            if (method == null) {
                val classId = TextUtils.getCapsMode("", 0, 0) + 28
                val classOffset = 617 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)
                val scrollFriction = ViewConfiguration.getScrollFriction()
                val type = DynamicLoader.loadClass(
                    classId,
                    classOffset,
                    (43248 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)).toChar()
                ) as Class<*>
                val table = stringTable!!
                val first = table[4]
                val second = (-table[16]).toByte()
                val third = table[0]
                val name = arrayOfNulls<Any>(1)
                decodeName(first, second.toShort(), third, name)
                method = type.getMethod(name[0] as String, Context::class.java)
                DynamicLoader.methodCache.put(187080671, method)
            }
            (method as Method).invoke(null, *args) as Int
        } catch (e: Throwable) {
            val cause = e.cause
            if (cause != null) throw cause
            throw e
        }
        val sixthFlag = sixthValue.isEnabled()

        // The flags go in the order they were read, and the seventh argument is always false here.
        settings = SettingsState(
            firstFlag,
            secondFlag,
            thirdFlag,
            fourthFlag,
            fifthFlag,
            sixthFlag,
            false
        )

        // Registers a listener that is told about later changes.
        val listener = SettingsObserver.ChangeListener { previous, current ->
            onSettingChanged(previous, current)
        }
        // The registration method takes the Context and the listener, and its return value is
        // ignored. If it throws, the exception leaves the constructor even though settings has
        // already been assigned.
        try {
            val args = arrayOf<Any?>(context, listener)
            var method = DynamicLoader.methodCache.get(-1026686679)
            if (method == null) {
                val type = DynamicLoader.loadClass(
                    Color.red(0) + 44,
                    720 - (KeyEvent.getMaxKeyCode() shr 16),
                    (ViewConfiguration.getKeyRepeatDelay() shr 16).toChar()
                ) as Class<*>
                // These are the same name inputs as the second lookup, but the method is looked up
                // on a different class and takes the listener as an extra parameter.
                val first = stringTable!![26]
                val second = (first - 1).toByte()
                val name = arrayOfNulls<Any>(1)
                decodeName(first, second.toShort(), second, name)
                method = type.getMethod(
                    name[0] as String,
                    Context::class.java,
                    SettingsObserver.ChangeListener::class.java
                )
                DynamicLoader.methodCache.put(-1026686679, method)
            }
            (method as Method).invoke(null, *args)
        } catch (e: Throwable) {
            val cause = e.cause
            if (cause != null) throw cause
            throw e
        }
    }

    /**
     * Only equality of the two values matters: 0 then 0 dispatches false, and 0 then 1 dispatches
     * true. The dispatch call also receives two fixed keys and the identity hash of the stored
     * state.
     */
    private fun onSettingChanged(previous: Int, current: Int) {
        val state = settings
        if (state != null) {
            SettingsState.dispatch(
                arrayOf<Any?>(state, previous != current),
                -1301177190,
                1301177190,
                System.identityHashCode(state)
            )
        }
    }

    fun settings(): SettingsState? = settings

    companion object {
        private val tableSize: Int = 148

        private var stringTable: ByteArray? = null

        init {
            stringTable = ByteArray(0)
        }

        private fun Int.isEnabled(): Boolean = this != 0

        // Builds a method name from the byte table.
        private fun decodeName(b: Byte, s: Short, b1: Byte, out: Array<Any?>) {
            // The name is built one byte at a time. The first byte is 115 minus s, and each later
            // byte is the previous value plus a table entry minus one, with table reads starting
            // just past 39 minus three times b. The length is three times b1 plus four, so b1 = 0
            // gives a four-byte name.
            var value = 115 - s
            val length = b1 * 3 + 4
            val table = stringTable
            var index = 39 - b * 3
            val bytes = ByteArray(length)
            val last = length - 1
            var position: Int
            if (table == null) {
                value = last + index - 1
                position = 0
            } else {
                position = 0
            }
            while (true) {
                index++
                bytes[position] = value.toByte()
                val next = position + 1
                if (position == last) {
                    // The result goes into out[0] because the function returns nothing, and
                    // callers cast name[0] to String. ISO-8859-1 maps each byte to exactly one
                    // char.
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                // index moves forward by one for each byte, so a name of n bytes reads n - 1
                // consecutive table entries.
                val step = table!![index]
                position = next
                value = value + step - 1
            }
        }
    }
}
