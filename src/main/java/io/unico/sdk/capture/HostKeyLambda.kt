/*
 * Supplies a HostKeyHolder on demand: invoke calls createHolder, which wraps a SecureClient taken
 * from ServiceLocator and otherwise fails with a NotImplementedError whose message is partly built
 * by decodeString. The init block fills the method-name bytes and the char table before any call,
 * and decodeString and decodeMethodName read them. decodeString resolves helper methods by
 * reflection, keeps each in ReflectionCache under a fixed integer key, and builds its output back
 * to front from one of three inputs. The counter fields are updated modulo 128 as these methods
 * run.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

/**
 * Because the object is a () -> HostKeyHolder, it can be passed wherever a factory function for
 * the holder is expected, and calling it runs invoke.
 */
internal object HostKeyLambda : () -> HostKeyHolder {
    private var methodNameBytes: ByteArray? = null
    private var methodNameKey: Int = 0
    /**
     * These two flags choose which input decodeString reads; the byte flag is checked first, so
     * once both are true the char branch is not reached.
     */
    private var useCharInput: Boolean = false
    private var useByteInput: Boolean = false
    private var charTable: CharArray? = null
    private var charKey: Int = 0
    /**
     * The modulo 128 on each update keeps these counters in 0..127; decodeString writes them as it
     * runs.
     */
    private var branchCounter: Int = 0
    private var branchSeed: Int = 0
    private var invokeSeed: Int = 0
    private var invokeCounter: Int = 0

    /**
     * Both tables are set here, before decodeString or decodeMethodName can be called.
     */
    init {
        initMethodNames()
        branchCounter = 0
        branchSeed = 1
        invokeSeed = 0
        invokeCounter = 1
        initCharTable()
        // invokeSeed was set to 0 just above, so step is 87, which is odd, and the exception is
        // not thrown.
        val step = invokeSeed + 87
        invokeCounter = step % 128
        if (step % 2 == 0) {
            throw NullPointerException()
        }
    }

    override fun invoke(): HostKeyHolder {
        val step = invokeSeed + 21
        invokeCounter = step % 128
        val holder = createHolder()
        // Only init assigns invokeSeed, setting it to 0, so next is 43; 43 is odd and the holder
        // is returned.
        val next = invokeSeed + 43
        invokeCounter = next % 128
        if (next % 2 != 0) {
            return holder
        }
        throw NullPointerException()
    }

    fun createHolder(): HostKeyHolder {
        // A registered SecureClient is wrapped directly; a null lookup falls through to the error
        // below.
        val ecdsa = ServiceLocator.get(SecureClient::class)
        if (ecdsa != null) {
            return io.unico.sdk.capture.HostKeyHolderImpl(
                ecdsa
            )
        }
        val simpleName = SecureClient::class.simpleName
        val shift = 127 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)
        // The message is the class's simple name followed by a decoded suffix, and intern returns
        // the canonical instance of that string.
        throw NotImplementedError(simpleName + decodeString(null, shift, null, "").intern())
    }

    /**
     * Both flags are set to true, so decodeString takes its byte-input branch.
     */
    private fun initCharTable() {
        useCharInput = true
        useByteInput = true
        charTable = charArrayOf()
        charKey = 224900942
    }

    private fun initMethodNames() {
        methodNameBytes = byteArrayOf()
        methodNameKey = 58
    }

    // Decodes a protected string; each character is looked up in the char table
    // in reverse order and shifted by a key obtained through reflection.
    @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
    private fun decodeString(codes: IntArray?, shift: Int, chars: String?, bytesText: String?): String {
        // Each branch dereferences its own input with !!, so the input for the branch that runs
        // must be non-null.
        val bytes = if (bytesText != null) (bytesText as java.lang.String).getBytes("") else null
        val charInput = chars?.toCharArray()
        val cursor = DecodeCursor()
        // Each table char is replaced by what a reflected static method returns for its code; only
        // the local is reassigned, so charTable keeps its contents.
        var table = charTable
        if (table != null) {
            val step = branchSeed + 125
            branchCounter = step % 128
            val length = table.size
            val mapped = CharArray(length)
            for (index in 0 until length) {
                val c = table[index]
                val value: Char = try {
                    val args = arrayOf<Any?>(c.code)
                    // The method is cached under a fixed key, so the class is loaded and the
                    // method resolved only on the first miss.
                    var method = ReflectionCache.methods[1989253885]
                    if (method == null) {
                        val first = View.resolveSize(0, 0) + 27
                        val elapsedRealtime = SystemClock.elapsedRealtime()
                        val cls = ReflectionCache.loadClass(
                            first,
                            2441 - elapsedRealtime.compareTo(0L),
                            (Process.myPid() shr 22).toChar()
                        ) as Class<*>
                        method = cls.getMethod(decodeMethodName(0, 2, 0), Int::class.javaPrimitiveType)
                        ReflectionCache.methods[1989253885] = method
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    // Reflection wraps failures in an invocation exception; rethrowing its cause
                    // shows callers the underlying error, or the throwable itself when there is no
                    // cause.
                    throw e.cause ?: e
                }
                mapped[index] = value
            }
            table = mapped
        }
        val key = charKey
        // offsetKey is what another reflected method returns for charKey, and it is subtracted
        // from every looked-up char below.
        val offsetKey: Int = try {
            val args = arrayOf<Any?>(key)
            var method = ReflectionCache.methods[2121126195]
            if (method == null) {
                val uptimeMillis = SystemClock.uptimeMillis()
                val elapsedCpuTime = Process.getElapsedCpuTime()
                val cls = ReflectionCache.loadClass(
                    uptimeMillis.compareTo(0L) + 58,
                    1723 - elapsedCpuTime.compareTo(0L),
                    (TextUtils.indexOf("", '0', 0, 0) + 1).toChar()
                ) as Class<*>
                method = cls.getMethod(decodeMethodName(0, 1, 0), Int::class.javaPrimitiveType)
                ReflectionCache.methods[2121126195] = method
            }
            (method as Method).invoke(null, *args) as Int
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
        if (useByteInput) {
            val step = branchSeed + 87
            branchCounter = step % 128
            cursor.length = bytes!!.size
            val output = CharArray(cursor.length)
            cursor.index = 0
            while (cursor.index < cursor.length) {
                // The output is filled back to front: with length 3, index 0 reads bytes[2] and
                // index 2 reads bytes[0]; that byte plus shift selects the table entry.
                output[cursor.index] =
                    (table!![bytes[cursor.length - 1 - cursor.index] + shift].code - offsetKey).toChar()
                // Nothing else in this loop changes cursor.index, so the loop ends only because
                // the reflected call advances it.
                advance(cursor) {
                    val first = Color.alpha(0) + 34
                    val second = 2818 - View.combineMeasuredStates(0, 0)
                    val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                    ReflectionCache.loadClass(first, second, packedPositionForGroup.compareTo(0L).toChar())
                }
                val next = branchSeed + 51
                branchCounter = next % 128
            }
            return String(output)
        }
        // This branch walks the input in reverse like the byte branch, but the table index is the
        // char code minus shift.
        if (useCharInput) {
            cursor.length = charInput!!.size
            val output = CharArray(cursor.length)
            cursor.index = 0
            val step = branchSeed + 35
            branchCounter = step % 128
            while (cursor.index < cursor.length) {
                output[cursor.index] =
                    (table!![charInput[cursor.length - 1 - cursor.index].code - shift].code - offsetKey).toChar()
                advance(cursor) {
                    val first = (ViewConfiguration.getTapTimeout() shr 16) + 34
                    val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                    ReflectionCache.loadClass(
                        first,
                        zoomControlsTimeout.compareTo(0L) + 2817,
                        Color.blue(0).toChar()
                    )
                }
            }
            return String(output)
        }
        // This path runs when neither flag is set; it reads codes in reverse and advances the
        // index itself.
        cursor.length = codes!!.size
        val output = CharArray(cursor.length)
        cursor.index = 0
        while (cursor.index < cursor.length) {
            // Here branchSeed is set from branchCounter, the opposite of the other branches.
            val step = branchCounter + 111
            branchSeed = step % 128
            output[cursor.index] = (table!![codes[cursor.length - 1 - cursor.index] - shift].code - offsetKey).toChar()
            cursor.index++
        }
        return String(output)
    }

    // Moves the cursor forward through a reflectively loaded method, cached once resolved.
    private inline fun advance(cursor: DecodeCursor, loadOwner: () -> Any) {
        // Because advance is inline, loadOwner runs only on a cache miss, and each call site
        // supplies its own way of loading the owning class.
        try {
            val args = arrayOfNulls<Any>(2)
            // The cursor is passed as both arguments, so the reflected method reads and updates
            // the same object.
            args[1] = cursor
            args[0] = cursor
            var method = ReflectionCache.methods[-511316555]
            if (method == null) {
                val cls = loadOwner() as Class<*>
                method = cls.getMethod(decodeMethodName(0, 0, 0), Any::class.java, Any::class.java)
                ReflectionCache.methods[-511316555] = method
            }
            (method as Method).invoke(null, *args)
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
    }

    // Rebuilds a reflective method name from the encoded byte table.
    private fun decodeMethodName(offset: Short, seed: Byte, count: Int): String {
        // Callers pass seeds 0, 1 and 2 with offset and count 0, so each name starts from a
        // different value.
        var value = 111 - seed
        // With count 0, length is 1, so the first byte written is also the last and the method
        // returns before any source byte is read.
        val length = 1 - count * 2
        val source = methodNameBytes
        var position = offset * 2 + 4
        val out = ByteArray(length)
        val last = length - 1
        var index: Int
        // When the table is null, value is lowered by the starting position, which is 4 for offset
        // 0, and position moves one step past it.
        if (source == null) {
            var next = position
            next++
            index = 0
            value = -position + value
            position = next
        } else {
            index = 0
        }
        while (true) {
            out[index] = value.toByte()
            if (index == last) {
                // Masking with 0xFF turns bytes above 127 into chars 128 to 255 instead of
                // negative codes.
                return String(CharArray(out.size) { (out[it].toInt() and 0xFF).toChar() })
            }
            index++
            val step = source!![position]
            position++
            value = -step + value
        }
    }
}
