/*
 * Sends three kinds of entries from an EntrySource through an EntrySender, records each response
 * in a ResultSink and a log, and decodes a text fragment used when formatting responses. execute
 * calls sendEntries, which loads entries once, builds one EntryRequest per EntryType and passes
 * each EntryResponse to sendEntry. sendEntry turns the response status into ResultEntry records,
 * using formatEntry and toResult for their text and kind. The companion counters offsetA and
 * offsetB are rewritten along each call path, and their parity decides whether a method returns or
 * throws NullPointerException, so the order of calls changes which branch runs. Text decoding runs
 * pairwise rounds whose mixing steps are methods looked up by reflection and cached.
 */
package io.unico.sdk.capture

import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

class SendEntriesTask(private val sender: EntrySender, private val source: EntrySource, private val sink: ResultSink) :
    Task {
    /**
     * With offsetA at its initial 0 the sum is 57, which is odd, so offsetB becomes 57 and the
     * result of sendEntries is returned. An even sum still runs sendEntries and then throws
     * NullPointerException.
     */
    override fun execute(): Any? {
        val i = offsetA + 57
        offsetB = i % 128
        if (i % 2 != 0) {
            return sendEntries()
        } else {
            sendEntries()
            throw NullPointerException()
        }
    }

    private fun sendEntries(): Boolean {
        // Yields false when loadEntries returns null. Otherwise the three requests go out in a
        // fixed order (getDrawableState, setX, setY), and only the last sendEntry result decides
        // the value; the first two results are discarded.
        return (source.loadEntries()?.run {
            sendEntry(
                sender.send(
                    EntryRequest(
                        EntryType.getDrawableState,
                        this
                    )
                )
            )
            sendEntry(sender.send(EntryRequest(EntryType.setX, this)))
            val ok = sendEntry(sender.send(EntryRequest(EntryType.setY, this)))
            val i = offsetB + 5
            offsetA = i % 128
            val i2 = i % 2
            ok
        } ?: false)
        .also {
            // After the value is chosen, an odd offsetB + 43 throws NullPointerException instead
            // of returning it, on both the null and the non-null path.
            val i = offsetB + 43
            offsetA = i % 128
            if (i % 2 == 0) {
            } else {
                throw NullPointerException()
            }
        }
    }

    /**
     * SUCCESS adds a DeviceInfoResult.setY marker set to true plus an entry keyed by the mapped
     * type, then logs with true. FAILURE adds a setMaxEms entry with the formatted text and logs
     * with null. Any other status records nothing. In the even branch the return is true for every
     * status, so callers cannot tell a failure from the Boolean. An odd offsetB + 9 reads the
     * status and throws NullPointerException.
     */
    private fun sendEntry(up: EntryResponse): Boolean {
        val i = offsetB + 9
        offsetA = i % 128
        if (i % 2 == 0) {
            when (up.status()) {
                EntryStatus.SUCCESS -> {
                    sink.add(ResultEntry(DeviceInfoResult.setY, true))
                    sink.add(
                        ResultEntry(
                            up.type().toResult(),
                            up.formatEntry
                        )
                    )
                    ResultLogger.log(
                        true,
                        LogRecord(
                            up.type().toResult().name,
                            up.formatEntry
                        )
                    )
                    val i2 = offsetB + 31
                    offsetA = i2 % 128
                    val i3 = i2 % 2
                }

                EntryStatus.FAILURE -> {
                    sink.add(
                        ResultEntry(
                            DeviceInfoResult.setMaxEms,
                            up.formatEntry
                        )
                    )
                    ResultLogger.log(
                        null,
                        LogRecord(
                            up.type().toResult().name,
                            up.formatEntry
                        )
                    )
                }

                else -> {}
            }
            val i2 = offsetB + 107
            offsetA = i2 % 128
            val i3 = i2 % 2
            return true
        } else {
            up.status().ordinal
            throw NullPointerException()
        }
    }

    private val EntryResponse.formatEntry: String
        get() {
            // The text is built from the type's toString, then an interned fragment decoded by
            // decryptString, then message(). An even offsetA + 35 throws after the string is
            // built.
            val s = this.type().toString()
            val result = arrayOfNulls<Any>(1)
            decryptString("", 2 - KeyEvent.getModifierMetaStateMask().toByte(), result)
            val id = result[0] as String
            return (s + id.intern() + this.message()).also {
                val i = offsetA + 35
                offsetB = i % 128
                if (i % 2 != 0) {
                } else {
                    throw NullPointerException()
                }
            }
        }

    /**
     * The when is used as a value, so it must be exhaustive, and these three branches cover every
     * EntryType. Only the getDrawableState branch moves offsetB a second time.
     */
    private fun EntryType.toResult(): DeviceInfoResult {
        val i = offsetA + 91
        offsetB = i % 128
        val i2 = i % 2
        return when(this) {
            EntryType.getDrawableState -> DeviceInfoResult.getDrawableState.also {
                val i3 = offsetA + 103
                offsetB = i3 % 128
                val i4 = i3 % 2
            }

            EntryType.setX -> DeviceInfoResult.iAcessoBioSelfie
            EntryType.setY -> DeviceInfoResult.setX
        }
    }

    companion object {
        /**
         * This is the increment table read by unpackString. It is empty, and with b = 0 no index
         * of it is read.
         */
        private val encodedBytes: ByteArray? = ByteArray(0)
        private val seed = 134
        // Counters bumped from one another along the call paths; their parity picks the branches.
        private var cursorA = 0
        private var cursorB = 1
        private var offsetA = 0
        private var offsetB = 1
        /**
         * These are the round keys for decryptString. keyA and keyC are mixed with a fixed 64-bit
         * constant and truncated to a char, while keyB and keyD go straight to the reflective
         * mixing calls.
         */
        private var keyA = '\u2d50'
        private var keyB = '\u114f'
        private var keyC = '\u00d0'
        private var keyD = '\ua9be'

        // Builds a method name by summing offsets from the table, starting at 100 - s.
        private fun unpackString(b: Byte, s: Short, i: Int, os: kotlin.Array<Any?>) {
            // Each later char adds the table byte at i3 to the running total and keeps its low 8
            // bits. With b = 0 the array holds one char, so the loop returns right after writing
            // it. A null table adds ch.size to the start value and skips one index.
            var j = 100 - s
            val dis = encodedBytes;
            val ch = CharArray(b * 3 + 1)
            var i2 = 0
            var i3 = i * 3 + 4
            if (dis == null) {
                i3 += 1
                j += ch.size
            }
            while (true) {
                ch[i2] = (j and 0xff).toChar()
                i2 += 1
                if (i2 == ch.size) {
                    os[0] = String(ch)
                    return
                }
                j += dis!![i3].toInt()
                i3 += 1
            }
        }

        // Decodes the input pair by pair, each pair going through 16 rounds of reflectively loaded mixing functions.
        private fun decryptString(input: String?, length: Int, result: Array<Any?>) {
            // A null input throws NullPointerException.
            val raw: CharArray = input?.let {
                cursorB = (cursorA + 95) % 128
                it.toCharArray()
            } ?: throw NullPointerException()
            val ctx = CipherState()
            val out = CharArray(raw.size)
            ctx.index = 0
            val pair = CharArray(2)

            // Each pass reads index and index + 1, so the input length must be even. Nothing in
            // this loop changes ctx.index, so moving to the next pair depends on the reflective
            // call on ctx at the end of the pass.
            while (ctx.index < raw.size) {
                pair[0] = raw[ctx.index]
                pair[1] = raw[ctx.index + 1]

                // sum starts at 0xE370 and drops by 40503 each round, so every pair sees the same
                // sixteen sum values.
                var sum = 0xE370
                var round = 0
                while (round < 16) {
                    cursorA = (cursorB + 33) % 128

                    val left = pair[1].code
                    val bb = pair[0].code
                    // pair[1] is replaced using pair[0]'s mixed value, then pair[0] is replaced
                    // using the new pair[1], so the two halves alternate within one round.
                    val sb = (bb + sum) xor
                            ((bb shl 4) + (keyC.code.toLong() xor 0xfcc25b32ffb13905uL.toLong()).toInt().toChar().code)
                    val shifted = bb ushr 5

                    pair[1] = try {
                        // The mixing method is resolved once under cache key 622510083 and reused
                        // afterwards. Both half-updates use that key, so they share one method.
                        var method = DynamicLoader.methodCache.get(622510083)
                        if (method == null) {
                            val cls = DynamicLoader.loadClass(
                                44 - ExpandableListView.getPackedPositionGroup(0L),
                                TextUtils.indexOf("", '0', 0) + 518,
                                (-1 - ExpandableListView.getPackedPositionChild(0L)).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            unpackString(0, 1, 0, name)
                            method = cls.getMethod(
                                name[0] as String,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            DynamicLoader.methodCache.put(622510083, method)
                        }
                        (method as Method).invoke(null, left, sb, shifted, keyD.code) as Char
                    } catch (e: Throwable) {
                        // Reflective invocation wraps the callee's exception, and rethrowing the
                        // cause surfaces the original error instead of the wrapper.
                        throw e.cause ?: e
                    }

                    val p1 = pair[1].code
                    val p0 = pair[0].code

                    val s2 = (p1 + sum) xor
                            ((p1 shl 4) + (keyA.code.toLong() xor 0xfcc25b32ffb13905uL.toLong()).toInt().toChar().code)
                    val shifted2 = p1 ushr 5

                    pair[0] = try {
                        var method = DynamicLoader.methodCache.get(622510083)
                        if (method == null) {
                            val cls = DynamicLoader.loadClass(
                                (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 44,
                                517 - KeyEvent.keyCodeFromString(""),
                                View.getDefaultSize(0, 0).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            unpackString(0, 1, 0, name)
                            method = cls.getMethod(
                                name[0] as String,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            DynamicLoader.methodCache.put(622510083, method)
                        }
                        (method as Method).invoke(null, p0, s2, shifted2, keyB.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }

                    sum -= 40503
                    round++
                }
                out[ctx.index] = pair[0]
                out[ctx.index + 1] = pair[1]
                try {
                    // A second method, cached under 1070087820, receives ctx as both arguments
                    // once per pair, after the two output chars are stored.
                    var method = DynamicLoader.methodCache.get(1070087820)
                    if (method == null) {
                        val cls = DynamicLoader.loadClass(
                            28 - (ViewConfiguration.getTapTimeout() shr 16),
                            (ViewConfiguration.getLongPressTimeout() shr 16) + 2852,
                            (25905 - KeyEvent.getDeadChar(0, 0)).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        unpackString(0, 0, 0, name)
                        method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        DynamicLoader.methodCache.put(1070087820, method)
                    }
                    (method as Method).invoke(null, ctx, ctx)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }

            // length, not raw.size, sets the result's length, so it must not exceed the input
            // length or the String constructor throws.
            result[0] = String(out, 0, length)
        }

    }
}
