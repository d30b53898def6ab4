/*
 * Acts as the process-wide uncaught-exception handler that turns crashes accepted by a CrashFilter
 * into reports. install() remembers the previous default handler, registers this one, initializes
 * every listener and then replays the reports that CrashReportStore still holds to each listener.
 * When a thread dies, uncaughtException() asks the filter, builds a report through
 * CrashReportFactory, saves it to the sink, sends it to the listeners and always passes the
 * throwable on to the earlier handler. The companion object keeps static counters and a string
 * decoder, driven by reflective method lookups, that runs once when the class loads.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import java.lang.reflect.Method

/**
 * The default exception handler will register all available listener. The exception is forwarded to
 * the default exception handler (if present) once all listeners dispatched the report.
 */
class CrashHandler : java.lang.Thread.UncaughtExceptionHandler {
    /**
     * Holds the handler that was the default before install(); it stays null until install() runs,
     * and it also stays null if no handler was set.
     */
    private var defaultHandler: java.lang.Thread.UncaughtExceptionHandler? = null
    private val crashFilter: CrashFilter
    /**
     * Every listener is initialized in install() and then receives each replayed and each new
     * report, in list order.
     */
    private val listeners: List<CrashListener>
    /**
     * Supplies pendingReports(), which install() reads once after registration to replay earlier
     * reports.
     */
    private val reportStore: CrashReportStore
    private val exceptionReporter: CrashReportFactory
    /**
     * Gets each new report before any listener sees it.
     */
    private val sink: CrashReportSink

    constructor(
        crashFilter: CrashFilter,
        list: List<CrashListener>,
        reportStore: CrashReportStore,
        exceptionReporter: CrashReportFactory,
        sink: CrashReportSink
    ) {
        this.crashFilter = crashFilter
        this.listeners = list
        this.reportStore = reportStore
        this.exceptionReporter = exceptionReporter
        this.sink = sink
    }

    /**
     * Call once per process; a second call would read this handler back as the default and store
     * it as its own predecessor.
     */
    fun install() {
        // The current default must be read before setDefaultUncaughtExceptionHandler replaces it,
        // otherwise the earlier handler could not be reached from uncaughtException().
        defaultHandler = java.lang.Thread.getDefaultUncaughtExceptionHandler()
        java.lang.Thread.setDefaultUncaughtExceptionHandler(this)
        // Listeners are initialized before any report is passed to them, both replayed ones below
        // and new ones from uncaughtException().
        val iterator = this.listeners.iterator()
        while (iterator.hasNext()) {
            // flowState starts at 67 after the companion init, and every later write keeps it odd
            // while flowCounter stays even, so flowState + 39 is even (67 + 39 = 106) and the
            // initialize branch is the one taken.
            val i1 = flowState + 39
            flowCounter = i1 % 128
            if (i1 % 2 == 0) {
                iterator.next().initialize()
                continue
            }
            iterator.next().initialize()
            throw NullPointerException()
        }
        // Forward the stored reports to every listener
        val reports = this.reportStore.pendingReports().iterator()
        while (true) {
            if (!reports.hasNext()) {
                val i1 = flowState + 95
                flowCounter = i1 % 128
                i1 % 2
                return
            }
            // flowState is odd here, so the sum is even (67 + 75 = 142, flowCounter becomes 14)
            // and the reporting branch runs for each pending report.
            val i1 = flowState + 75
            flowCounter = i1 % 128
            if (i1 % 2 == 0) {
                // Each stored report is sent with its title, message and details to all listeners
                // before the next report is read.
                val next = reports.next()
                for (listener2 in this.listeners) {
                    listener2.report(
                        next.title(),
                        next.message(),
                        next.details()
                    )
                }
                // flowCounter is even, so adding 67 makes flowState odd again (14 + 67 = 81),
                // which keeps later sums even.
                val i2 = flowCounter + 67
                flowState = i2 % 128
                i2 % 2
                continue
            }
            reports.next()
            this.listeners.iterator()
            throw NullPointerException()
        }
    }

    /**
     * Runs on the thread that threw; the throwable reaches the earlier handler in every case,
     * whether or not it is reported.
     */
    override fun uncaughtException(
        thread: java.lang.Thread,
        throwable: Throwable
    ) {
        // Only throwables the filter accepts produce a report; others skip straight to the earlier
        // handler.
        if (this.crashFilter.isSdkCrash(throwable)) {
            val i = flowCounter + 1
            flowState = i % 128
            i % 2
            TextUtils.getOffsetBefore("", 0)
            TextUtils.getTrimmedLength("")
            throwable.message
            // The report is built once and the same object is saved and given to every listener,
            // so they all see the same title, message and details.
            val report = this.exceptionReporter.create(throwable)
            // Saving comes before notifying listeners, so the report is already in the sink if a
            // listener throws.
            this.sink.save(report)
            for (listener in this.listeners) {
                listener.report(
                    report.title(),
                    report.message(),
                    report.details()
                )
                val i2 = flowCounter + 13
                flowState = i2 % 128
                i2 % 2
            }
        }
        // Without this call the previous handler, for example the platform one that ends the
        // process, would never see the crash; nothing is forwarded when install() found no
        // handler.
        this.defaultHandler?.uncaughtException(thread, throwable)
    }

    /**
     * Static state shared by all instances; the flow counters are also changed by install() and
     * uncaughtException().
     */
    companion object {
        private var keyBytes: ByteArray? = null
        private var keySeed = 0
        private var cipherOffset = 0
        private var useByteInput = false
        private var cipherTable: CharArray? = null
        private var useCharInput = false
        private var decodeCallCount = 0
        private var decodeRoundCount = 0
        /**
         * flowCounter and flowState are only read and written by this class, always reduced modulo
         * 128 and checked for parity.
         */
        private var flowCounter = 0
        private var flowState = 0
        private val label: String

        /**
         * initKey() must run before decodeString() because decodeMethodName() picks its starting
         * value by testing keyBytes for null, and initCipher() must run first to set the flags and
         * table that decodeString() reads.
         */
        init {
            initKey()
            decodeCallCount = 0
            decodeRoundCount = 1
            flowCounter = 0
            flowState = 1
            initCipher()
            // For long-press timeouts below 65536 ms the shift yields 0, so offset is 127.
            val offset = 127 - (ViewConfiguration.getLongPressTimeout() shr 16)
            val out = arrayOfNulls<Any>(1)
            // The result comes back through out[0] rather than a return value, and it is cast to
            // String and interned into label.
            decodeString(null, offset, null, "", out)
            label = (out[0] as String).intern()
            val i1 = flowCounter + 67
            flowState = i1 % 128
            i1 % 2
        }

        // Decodes an obfuscated string through the cipher table; the result is stored in out[0]
        private fun decodeString(codes: IntArray?, offset: Int, chars: String?, bytes: String?, out: Array<Any?>) {
            // bytes, when present, takes priority over chars for the byte path; codes is only read
            // on the integer path.
            var byteSource: Any? = bytes
            // ISO-8859-1 maps each char with a code from 0 to 255 to one byte, so codes above 127
            // become negative Byte values that are later added to offset.
            if (bytes != null) {
                val i1 = decodeRoundCount + 95
                decodeCallCount = i1 % 128
                if (i1 % 2 != 0) {
                    byteSource = bytes.toByteArray(charset("ISO-8859-1"))
                    92 / 0
                } else {
                    byteSource = bytes.toByteArray(charset("ISO-8859-1"))
                }
            }
            val byteInput = byteSource as ByteArray?
            val charInput: CharArray?
            if (chars != null) {
                val i1 = decodeCallCount + 13
                decodeRoundCount = i1 % 128
                i1 % 2
                charInput = chars.toCharArray()
            } else {
                charInput = null
            }
            // state.length and state.index drive the decoding loops below; the same object is
            // passed twice to the reflective call inside the loop.
            val state = CipherState()
            var table = cipherTable
            // Each table entry is passed through a reflected static method taking an int and
            // returning a Char, producing a new table that replaces cipherTable for this call
            // only.
            if (table != null) {
                val i1 = decodeRoundCount + 95
                decodeCallCount = i1 % 128
                i1 % 2
                val length = table.size
                val mapped = CharArray(length)
                for (i in 0 until length) {
                    val c = table[i]
                    val mappedChar = try {
                        val args = arrayOf<Any?>(c.code)
                        // ReflectionCache.methods is keyed by a fixed int, so the class load and
                        // getMethod lookup happen only on the first miss and later calls reuse the
                        // cached Method.
                        var method = ReflectionCache.methods.get(1989253885)
                        if (method == null) {
                            val type = ReflectionCache.loadClass(
                                TextUtils.getCapsMode("", 0, 0) + 27,
                                TextUtils.indexOf("", "") + 2440,
                                (ExpandableListView.getPackedPositionChild(0L) + 1).toChar()
                            ) as Class<*>
                            val b: Byte = 2
                            val b1 = (b - 2).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeMethodName(b.toShort(), b1.toShort(), b1.toInt(), name)
                            method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methods.put(1989253885, method)
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // Method.invoke wraps exceptions from the target in
                        // InvocationTargetException; rethrowing cause surfaces the target's own
                        // exception.
                        throw e.cause ?: e
                    }
                    mapped[i] = mappedChar
                }
                table = mapped
            }
            // shift is cipherOffset passed through a second cached reflective int-to-int method,
            // and it is subtracted from every decoded char.
            val shift = try {
                val args = arrayOf<Any?>(cipherOffset)
                var method = ReflectionCache.methods.get(2121126195)
                if (method == null) {
                    val type = ReflectionCache.loadClass(
                        TextUtils.indexOf("", "") + 59,
                        TextUtils.lastIndexOf("", '0') + 1723,
                        ExpandableListView.getPackedPositionGroup(0L).toChar()
                    ) as Class<*>
                    val b: Byte = 1
                    val b1 = (b - 1).toByte()
                    val name = arrayOfNulls<Any>(1)
                    decodeMethodName(b.toShort(), b1.toShort(), b1.toInt(), name)
                    method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.methods.put(2121126195, method)
                }
                (method as Method).invoke(null, *args) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // initCipher() sets useByteInput to true, so after class init the byte-array path at
            // the end of this method is the one used.
            if (!useByteInput) {
                if (useCharInput) {
                    val i1 = decodeCallCount + 103
                    decodeRoundCount = i1 % 128
                    val decoded: CharArray
                    if (i1 % 2 == 0) {
                        state.length = charInput!!.size
                        decoded = CharArray(state.length)
                    } else {
                        state.length = charInput!!.size
                        decoded = CharArray(state.length)
                    }
                    state.index = 0
                    while (state.index < state.length) {
                        val i2 = decodeRoundCount + 47
                        decodeCallCount = i2 % 128
                        if (i2 % 2 != 0) {
                            decoded[state.index] =
                                (table!![charInput[state.length % 1 - state.index].code % offset].code shl shift).toChar()
                            try {
                                val args = arrayOf<Any?>(state, state)
                                var method = ReflectionCache.methods.get(-511316555)
                                if (method == null) {
                                    val type = ReflectionCache.loadClass(
                                        34 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
                                        Color.alpha(0) + 2818,
                                        (TextUtils.lastIndexOf("", '0') + 1).toChar()
                                    ) as Class<*>
                                    val b: Byte = 0
                                    val b1 = b
                                    val name = arrayOfNulls<Any>(1)
                                    decodeMethodName(b.toShort(), b1.toShort(), b1.toInt(), name)
                                    method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                                    ReflectionCache.methods.put(-511316555, method)
                                }
                                (method as Method).invoke(null, *args)
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                        } else {
                            decoded[state.index] =
                                (table!![charInput[state.length - 1 - state.index].code - offset].code - shift).toChar()
                            try {
                                val args = arrayOf<Any?>(state, state)
                                var method = ReflectionCache.methods.get(-511316555)
                                if (method == null) {
                                    val type = ReflectionCache.loadClass(
                                        82 - AndroidCharacter.getMirror('0').code,
                                        2817 - ExpandableListView.getPackedPositionChild(0L),
                                        (TextUtils.lastIndexOf("", '0', 0, 0) + 1).toChar()
                                    ) as Class<*>
                                    val b: Byte = 0
                                    val b1 = b
                                    val name = arrayOfNulls<Any>(1)
                                    decodeMethodName(b.toShort(), b1.toShort(), b1.toInt(), name)
                                    method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                                    ReflectionCache.methods.put(-511316555, method)
                                }
                                (method as Method).invoke(null, *args)
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                        }
                    }
                    out[0] = String(decoded)
                    return
                }
                var next = 0
                state.length = codes!!.size
                val decoded = CharArray(state.length)
                while (true) {
                    state.index = next
                    if (state.index >= state.length) {
                        break
                    }
                    val i2 = decodeCallCount + 5
                    decodeRoundCount = i2 % 128
                    if (i2 % 2 != 0) {
                        decoded[state.index] =
                            (table!![codes[state.length - 1 - state.index] - offset].code - shift).toChar()
                        next = state.index + 1
                        continue
                    }
                    decoded[state.index] =
                        (table!![codes[(state.length shr 1) - state.index] + offset].code - shift).toChar()
                    next = state.index shl 0
                }
                out[0] = String(decoded)
                return
            }
            // The output has as many chars as the input has bytes.
            state.length = byteInput!!.size
            val decoded = CharArray(state.length)
            state.index = 0
            // The loop's own code never advances state.index; it ends only once state.index
            // reaches state.length, and then the result is stored in out[0].
            while (true) {
                if (state.index >= state.length) {
                    out[0] = String(decoded)
                    return
                }
                // Input is read from the last byte to the first, so with length 3 index 0 reads
                // byte 2, then the table lookup at byte plus offset is reduced by shift.
                decoded[state.index] =
                    (table!![byteInput[state.length - 1 - state.index] + offset].code - shift).toChar()
                // This reflective call receives state twice and runs once per output char, with
                // the same caching and exception unwrapping as the lookups above.
                try {
                    val args = arrayOf<Any?>(state, state)
                    var method = ReflectionCache.methods.get(-511316555)
                    if (method == null) {
                        val type = ReflectionCache.loadClass(
                            View.combineMeasuredStates(0, 0) + 34,
                            (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 2818,
                            View.combineMeasuredStates(0, 0).toChar()
                        ) as Class<*>
                        val b: Byte = 0
                        val b1 = b
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(b.toShort(), b1.toShort(), b1.toInt(), name)
                        method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methods.put(-511316555, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
        }

        /**
         * Fixes the flags, table and offset that decodeString() reads; the companion init calls it
         * before its only decode.
         */
        internal fun initCipher() {
            useCharInput = true
            useByteInput = true
            cipherTable = charArrayOf()
            cipherOffset = 224900967
        }

        /**
         * Builds a name in out[0] as ISO-8859-1 bytes; the first byte comes from base, or from the
         * key index when keyBytes is null, and each later byte adds the next key byte.
         */
        private fun decodeMethodName(base: Short, start: Short, extra: Int, out: Array<Any?>) {
            // start of 0 makes the key index begin at 4.
            var index = start * 4 + 4
            val key = keyBytes
            // Every call shown passes extra = 0, which gives length 1 and last 0, so the loop
            // stores one byte and returns before reading keyBytes.
            val length = 1 - extra * 2
            var value = 111 - base
            val result = ByteArray(length)
            val last = length - 1
            var position: Int
            // When keyBytes is null the first value is taken from index plus last instead of base,
            // and index moves on by one.
            if (key == null) {
                value = index + last
                index++
                position = 0
            } else {
                position = 0
            }
            // Each pass stores the current value; the key is only read when more bytes remain
            // after it.
            while (true) {
                result[position] = value.toByte()
                if (position == last) {
                    out[0] = String(result, Charsets.ISO_8859_1)
                    return
                }
                val step = key!![index]
                position++
                value += step
                index++
            }
        }

        /**
         * Sets keyBytes to a non-null array so decodeMethodName() starts from base; keySeed is
         * written here only.
         */
        internal fun initKey() {
            keyBytes = byteArrayOf()
            keySeed = 240
        }
    }
}
