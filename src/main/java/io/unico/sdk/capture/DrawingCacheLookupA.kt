/*
 * Supplies a CaptureRepository on demand. Invoking the object calls create, which asks
 * ServiceLocator for a CaptureDataSource and wraps it in CaptureRepositoryImpl. If none is
 * registered, create builds an error suffix with decode and throws NotImplementedError. decode
 * rebuilds characters through two methods found by reflection, cached in ReflectionCache.methods
 * and named by lookupName from nameBytes. The init block fills nameBytes and stringKey before any
 * decode can run, and invoke and decode update the counters without synchronization.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.os.Process
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.ExpandableListView
import java.lang.reflect.Method
import kotlin.NotImplementedError

/**
 * Implements the function type () -> Any?, but invoke narrows the return to CaptureRepository, so
 * callers holding it as a plain function see Any?.
 */
internal object DrawingCacheLookupA : () -> Any? {
    /**
     * Holds the deltas that lookupName walks; when it is null, lookupName takes its shifted-start
     * branch.
     */
    private var nameBytes: ByteArray? = null
    private var nameSeed = 0
    /**
     * Set once by initStringKey; decode passes it to the reflected char method and mixes it into
     * the key given to DecodeCursor.prepare.
     */
    private var stringKey = 0L

    // Counters driving the parity checks below
    private var stringCounter = 0
    private var stringParity = 0
    private var callCounter = 0
    private var callParity = 0

    /**
     * initNameTable runs before initStringKey, and both run before any decode, which needs the
     * name table and the key.
     */
    init {
        initNameTable()
        stringCounter = 0
        stringParity = 1
        callCounter = 0
        callParity = 1
        initStringKey()
        val i = callParity + 91
        callCounter = i % 128
    }

    override fun invoke(): CaptureRepository {
        val i = callParity + 53
        callCounter = i % 128
        val repository: CaptureRepository
        if (i % 2 == 0) {
            repository = create()
        } else {
            repository = create()
            67 / 0
        }
        return repository
    }

    /**
     * A non-null result from ServiceLocator that is not a CaptureDataSource fails the Kotlin cast
     * with ClassCastException, not NotImplementedError.
     */
    fun create(): CaptureRepository {
        val dependency = ServiceLocator.resolve(CaptureDataSource::class)
        if (dependency != null) {
            return CaptureRepositoryImpl(dependency as CaptureDataSource)
        }
        val simpleName = CaptureDataSource::class.simpleName
        val message = arrayOfNulls<Any>(1)
        decode("", Color.argb(0, 0, 0, 0), message)
        // NotImplementedError extends Error, so a catch of Exception alone will not stop it.
        // intern returns the pooled copy of the decoded suffix.
        throw NotImplementedError(simpleName + (message[0] as String).intern())
    }

    // Decodes an encoded string literal into result[0]
    private fun decode(encoded: String?, offset: Int, result: Array<Any?>) {
        val i1 = stringParity + 13
        stringCounter = i1 % 128
        if (i1 % 2 != 0) {
            5 / 0
        }
        val chars: CharArray?
        if (encoded == null) {
            chars = null
        } else {
            chars = encoded.toCharArray()
            val i2 = stringCounter + 103
            stringParity = i2 % 128
        }
        // prepare returns the working char array. Its first four entries serve as a rotating mask,
        // and only the entries after them become output.
        val cursor = DecodeCursor()
        val decoded = DecodeCursor.prepare(stringKey xor 0xc6df1a4dd63d7407UL.toLong(), chars, offset)
        cursor.index = 4
        while (cursor.index < decoded.size) {
            val i2 = stringParity + 9
            stringCounter = i2 % 128
            cursor.keyIndex = cursor.index - 4
            val index = cursor.index
            // Each payload char is XORed with one of the four leading chars in turn, so index 4
            // pairs with 0, 5 with 1, and 8 wraps back to 0.
            val mixed = (decoded[cursor.index].code xor decoded[cursor.index % 4].code).toLong()
            val position = cursor.keyIndex.toLong()
            val key = stringKey
            val value = try {
                // Looked up by integer key, so only the first pass resolves the class and name by
                // reflection; later iterations and calls reuse the cached Method.
                var method: Any? = ReflectionCache.methods[-1754741379]
                if (method == null) {
                    val packed = ExpandableListView.getPackedPositionForChild(0, 0)
                    val type = ReflectionCache.loadClass(
                        MotionEvent.axisFromString("") + 45,
                        720 - ((Process.getThreadPriority(0) + 20) shr 6),
                        (-1 - (if (packed < 0L) -1 else if (packed == 0L) 0 else 1)).toChar(),
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    lookupName(0, 0, 1, name)
                    method = type.getMethod(
                        name[0] as String,
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                    )
                    ReflectionCache.methods[-1754741379] = method
                }
                (method as Method).invoke(null, mixed, position, key) as Char
            } catch (e: Throwable) {
                // Reflection wraps the target's exception in InvocationTargetException; rethrowing
                // its cause surfaces the original error to the caller.
                throw e.cause ?: e
            }
            decoded[index] = value
            // The loop body never changes cursor.index itself, so this reflected call, which
            // receives the cursor, must advance it or the loop does not end.
            try {
                var method: Any? = ReflectionCache.methods[1104599672]
                if (method == null) {
                    val type = ReflectionCache.loadClass(
                        TextUtils.getCapsMode("", 0, 0) + 28,
                        TextUtils.getCapsMode("", 0, 0) + 2277,
                        View.MeasureSpec.getSize(0).toChar(),
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    lookupName(0, 0, 0, name)
                    method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                    ReflectionCache.methods[1104599672] = method
                }
                (method as Method).invoke(null, cursor, cursor)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // Skips the four mask chars, so decoded must hold at least four entries or the String
        // constructor throws.
        result[0] = String(decoded, 4, decoded.size - 4)
    }

    private fun initStringKey() {
        stringKey = -9039433921634856471L
    }

    // Builds a reflective member name into result[0]
    private fun lookupName(s: Short, b: Byte, b1: Byte, result: Array<Any?>) {
        val table = nameBytes
        // With s = 0, length is 1, so the loop stores one byte and returns before it reads the
        // table.
        val length = 1 - s * 4
        val start = b * 2 + 4
        var value = 106 - b1 * 4
        val out = ByteArray(length)
        var count = 0
        var pos: Int
        // A null table moves the start one place on and resets the first value to start minus
        // length.
        if (table == null) {
            pos = start + 1
            value = -length + start
        } else {
            pos = start
        }
        while (true) {
            val next = count + 1
            out[count] = value.toByte()
            if (next == length) {
                // Masking with 0xFF maps each byte to a char from 0 to 255, so negative bytes do
                // not sign-extend.
                result[0] = String(CharArray(length) { (out[it].toInt() and 0xFF).toChar() })
                return
            }
            // Each byte after the first is the previous value minus the next table byte, truncated
            // to 8 bits when stored.
            val delta = table!![pos]
            pos++
            count = next
            value = -delta + value
        }
    }

    /**
     * Installs an empty table, so only calls whose length is 1 finish without indexing past its
     * end.
     */
    private fun initNameTable() {
        nameBytes = byteArrayOf()
        nameSeed = 219
    }
}
