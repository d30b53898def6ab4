/*
 * Turns every record held by a RecordStore into a map of string keys to values, one map per
 * record, for a caller that passes an optional batch id through the RecordMapper interface.
 * mapRecords reads each record's fields by RecordField keys and turns nested objects into maps or
 * lists of maps through small helper functions. It also gives every map of one call the same batch
 * id and timestamp. Many output keys are built at run time by decodeShifted and decodeTable, which
 * read companion tables that loadDecoderTables fills during companion initialization.
 * Per-character steps run through methods found by reflection via ClassResolver and kept in its
 * methodCache under fixed ids.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method
import java.util.UUID

/**
 * Holds no state of its own besides the store, which is read again on every map call, so repeated
 * calls reflect the store's current records.
 */
class CaptureRecordMapper(private val store: RecordStore) : RecordMapper {


    /**
     * The input is cast to String?, so null is accepted but any non-string value makes the cast
     * throw ClassCastException before any record is read.
     */
    override fun map(input: Any?): List<Map<String, Any?>> {
        return mapRecords(input as String?)
    }

    private fun mapRecords(batchId: String?): List<Map<String, Any?>> {
        // A missing or blank batch id is replaced by a random one shared by every record.
        var resolvedBatchId = if (batchId.isNullOrBlank()) randomBatchId() else batchId
        // The timestamp is read once before the loop, so every map from one call carries the same
        // value rather than one per record.
        val timestamp = TimeProvider.now()
        // Yields one map per record, in the order records() returns them; an empty store gives an
        // empty list.
        return store.records().map {
            // Keys are a mix of RecordField keys and strings built at run time and interned; if
            // two keys come out equal, mapOf keeps the entry's first position but the later value.
            mapOf<String, Any?>(
                decodeShifted(
                    2 - (ViewConfiguration.getKeyRepeatDelay() shr 16), false, "",
                    160 - View.combineMeasuredStates(0, 0), 3 - TextUtils.indexOf("", "", 0, 0)
                ).intern() to identityOf(it),
                decodeShifted(
                    SystemClock.currentThreadTimeMillis().compareTo(-1L), true, "",
                    Color.blue(0) + 161, 5 - KeyEvent.getModifierMetaStateMask().toByte()
                ).intern() to detailsOf(it, it.get(RecordField.DETAILS.key) as CaptureDetails?),
                decodeTable(intArrayOf(), "", false).intern() to
                        settingsOf(it, it.get(RecordField.SETTINGS.key) as SerializableEntry?),
                decodeShifted(
                    (ViewConfiguration.getTapTimeout() shr 16) + 5, true, "",
                    View.resolveSize(0, 0) + 165, (ViewConfiguration.getDoubleTapTimeout() shr 16) + 7
                ).intern() to resultOf(it, it.get(RecordField.RESULT.key) as SerializableEntry?),
                decodeShifted(
                    10 - TextUtils.indexOf("", "", 0), false, "",
                    163 - (android.os.Process.myPid() shr 22), ExpandableListView.getPackedPositionType(0L) + 11
                ).intern() to metadataOf(it, it.get(RecordField.METADATA.key) as CaptureMetadata?),
                decodeTable(intArrayOf(), "", false).intern() to
                        attributesOf(it, it.get(RecordField.ATTRIBUTES.key) as CaptureAttributes?),
                RecordField.STATUS.key to it.get(RecordField.STATUS.key),
                RecordField.BATCH_ID.key to resolvedBatchId,
                decodeTable(intArrayOf(), null, true).intern() to timestamp,
                decodeTable(intArrayOf(), "", false).intern() to null,
                decodeTable(intArrayOf(), "", false).intern() to it.get(RecordField.PAYLOAD.key),
                decodeShifted(
                    3 - (ViewConfiguration.getTouchSlop() shr 8), true, "",
                    (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 167, 8 - TextUtils.indexOf("", "")
                ).intern() to eventsOf(it, it.get(RecordField.EVENTS.key) as List<CaptureEvent>?),
                decodeTable(intArrayOf(), "", true).intern() to
                        contextOf(it, it.get(RecordField.CONTEXT.key) as CaptureContext?),
                decodeShifted(
                    -TextUtils.lastIndexOf("", '0', 0, 0), true, "",
                    167 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                    ViewConfiguration.getScrollFriction().let { friction ->
                        if (friction > 0.0f) 1 else if (friction == 0.0f) 0 else -1
                    } + 5
                ).intern() to documentTypesOf(it, it.get(RecordField.DOCUMENT_TYPES.key) as List<SerializableEntry>?),
                decodeShifted(
                    (KeyEvent.getMaxKeyCode() shr 16) + 3, true, "",
                    161 - KeyEvent.getModifierMetaStateMask().toByte(), Gravity.getAbsoluteGravity(0, 0) + 9
                ).intern() to descriptionOf(it, it.get(RecordField.DESCRIPTION.key) as String?),
                decodeShifted(
                    10 - KeyEvent.getDeadChar(0, 0), true, "",
                    (ViewConfiguration.getFadingEdgeLength() shr 16) + 159,
                    13 - SystemClock.elapsedRealtimeNanos().compareTo(0L)
                ).intern() to it.get(RecordField.CONTENT.key),
                decodeShifted(
                    View.MeasureSpec.getMode(0) + 7, false, "",
                    Color.rgb(0, 0, 0) + 16777379, ViewConfiguration.getZoomControlsTimeout().compareTo(0L) + 21
                ).intern() to attachmentsOf(it, it.get(RecordField.ATTACHMENTS.key) as List<CaptureAttachment>?)
            ).toMutableMap().apply {
                (it.get(RecordField.EXTRAS.key) as List<ExtraEntry>?)?.let { value ->
                    value.forEach {
                        // Extras are put after the fixed entries, so an extra whose key equals a
                        // fixed key replaces that value; a null extras list adds nothing.
                        put(it.key, it.value)
                    }
                }
            }
        }
    }

    /**
     * Holds the decoder tables, the public key fields, the decoders that build key strings and the
     * helpers that map nested record parts.
     */
    companion object {
        // Tables read by the string decoders below.
        private val methodNameTable: ByteArray = byteArrayOf()
        /**
         * Passed as the second argument to the per-character method in decodeShifted; it is 0
         * until loadDecoderTables runs.
         */
        private var charKey = 0
        /**
         * Source characters for decodeTable; it stays null until loadDecoderTables assigns it.
         */
        private var charTable: CharArray? = null

        /**
         * Companion initializers run in declaration order, so this block sits before the key
         * fields; moved below them, those fields would be built from the unset key and table.
         */
        init {
            loadDecoderTables()
        }

        /**
         * Public mutable static fields marked deprecated; mapRecords never reads them and builds
         * its own keys with separate decoder calls.
         */
        @JvmField
        @java.lang.Deprecated
        var ATTACHMENTS_KEY: String = decodeShifted(
            (ViewConfiguration.getLongPressTimeout() shr 16) + 7, false, "",
            163 - (android.os.Process.myPid() shr 22), 21 - ExpandableListView.getPackedPositionChild(0L)
        ).intern()

        @JvmField
        @java.lang.Deprecated
        var CONTENT_KEY: String = decodeShifted(
            (ViewConfiguration.getEdgeSlop() shr 16) + 10, true, "",
            159 - TextUtils.indexOf("", "", 0), 12 - KeyEvent.getDeadChar(0, 0)
        ).intern()

        @JvmField
        @java.lang.Deprecated
        var DESCRIPTION_KEY: String = decodeShifted(
            ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L) + 4, true, "",
            ExpandableListView.getPackedPositionGroup(0L) + 162,
            TypedValue.complexToFraction(0, 0.0f, 0.0f).let { fraction ->
                if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1
            } + 9
        ).intern()

        @JvmField
        @java.lang.Deprecated
        var DOCUMENT_TYPES_KEY: String = decodeShifted(
            -TextUtils.indexOf("", '0'), true, "",
            (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 167, (ViewConfiguration.getDoubleTapTimeout() shr 16) + 6
        ).intern()

        @JvmField
        @java.lang.Deprecated
        var CONTEXT_KEY: String = decodeTable(intArrayOf(), "", true).intern()

        @JvmField
        @java.lang.Deprecated
        var EVENTS_KEY: String = decodeShifted(
            TextUtils.getCapsMode("", 0, 0) + 3, true, "",
            167 - TypedValue.complexToFloat(0).let { value ->
                if (value > 0.0f) 1 else if (value == 0.0f) 0 else -1
            },
            8 - ((android.os.Process.getThreadPriority(0) + 20) shr 6)
        ).intern()

        @JvmField
        @java.lang.Deprecated
        var PAYLOAD_KEY: String = decodeTable(intArrayOf(), "", false).intern()

        @JvmField
        @java.lang.Deprecated
        var NULL_VALUE_KEY: String = decodeTable(intArrayOf(), "", false).intern()

        @JvmField
        @java.lang.Deprecated
        var ATTRIBUTES_KEY: String = decodeTable(intArrayOf(), "", false).intern()

        @JvmField
        @java.lang.Deprecated
        var TIMESTAMP_KEY: String = decodeTable(intArrayOf(), null, true).intern()

        @JvmField
        @java.lang.Deprecated
        var METADATA_KEY: String = decodeShifted(
            View.getDefaultSize(0, 0) + 10, false, "",
            ViewConfiguration.getZoomControlsTimeout().compareTo(0L) + 162,
            12 - ViewConfiguration.getZoomControlsTimeout().compareTo(0L)
        ).intern()

        @JvmField
        @java.lang.Deprecated
        var RESULT_KEY: String = decodeShifted(
            (ViewConfiguration.getJumpTapTimeout() shr 16) + 5, true, "",
            165 - TextUtils.getOffsetBefore("", 0), 7 - (ViewConfiguration.getEdgeSlop() shr 16)
        ).intern()

        @JvmField
        @java.lang.Deprecated
        var SETTINGS_KEY: String = decodeTable(intArrayOf(), "", false).intern()

        @JvmField
        @java.lang.Deprecated
        var DETAILS_KEY: String = decodeShifted(
            1 - TextUtils.getCapsMode("", 0, 0), true, "",
            Color.blue(0) + 161, 6 - KeyEvent.keyCodeFromString("")
        ).intern()

        @JvmField
        @java.lang.Deprecated
        var IDENTITY_KEY: String = decodeShifted(
            2 - View.MeasureSpec.getSize(0), false, "",
            159 - ExpandableListView.getPackedPositionChild(0L), View.combineMeasuredStates(0, 0) + 3
        ).intern()

        /**
         * Runs once from the companion init block and is the only place charKey and charTable are
         * assigned.
         */
        private fun loadDecoderTables() {
            charKey = -1870008769
            charTable = charArrayOf()
        }

        /**
         * Looks up a Method by id in the shared ClassResolver.methodCache and runs the lookup only
         * when the slot is empty, storing its result so later calls with the same id skip
         * reflection; a cached value of another type makes the cast throw.
         */
        private fun cachedMethod(id: Int, lookup: () -> Method): Method {
            var method = ClassResolver.methodCache[id]
            if (method == null) {
                method = lookup()
                ClassResolver.methodCache[id] = method
            }
            return method as Method
        }

        /**
         * Method.invoke wraps an exception thrown by the target in InvocationTargetException, so
         * rethrowing the cause lets callers see the target's own exception; an exception without a
         * cause is rethrown unchanged.
         */
        private inline fun <T> unwrapped(block: () -> T): T {
            try {
                return block()
            } catch (e: Throwable) {
                // Reflection failures surface as their underlying cause.
                throw e.cause ?: e
            }
        }

        // Builds the name of a reflectively resolved method.
        private fun decodeMethodName(start: Int, lengthSeed: Int, base: Int): String {
            // The first byte is 121 minus base, and each later byte is the previous one minus the
            // next table step.
            var current = 121 - base
            val table = methodNameTable
            // Length is 1 minus twice lengthSeed: a seed of 0 gives length 1, so the loop stores a
            // single byte and returns before reading the table, while a seed of 1 or more gives a
            // negative size and ByteArray throws.
            val length = 1 - lengthSeed * 2
            var position = 4 - start * 2
            val bytes = ByteArray(length)
            var index = -1
            val last = length - 1
            while (true) {
                index++
                bytes[index] = current.toByte()
                if (index == last) {
                    // Each byte is masked with 0xff so it becomes a character from 0 to 255 rather
                    // than a negative code.
                    return String(CharArray(length) { (bytes[it].toInt() and 0xff).toChar() })
                }
                val step = table[position]
                position++
                current += -step
            }
        }

        // Offsets each character, then optionally rotates and reverses the result.
        private fun decodeShifted(shift: Int, reverse: Boolean, encoded: String, offset: Int, length: Int): String {
            // Characters are read from encoded by position, so it must hold at least length
            // characters or source[index] throws.
            val source = encoded.toCharArray()
            // The state object is passed to a reflective method at the end of each pass, and the
            // loop never increments state.index itself, so progress depends on that method
            // changing the index.
            val state = ShiftDecoderState()
            var result = CharArray(length)
            state.index = 0
            while (state.index < length) {
                state.current = source[state.index]
                // The offset is added to each character code, for example offset 160 on code 65
                // gives 225.
                result[state.index] = (offset + state.current.code).toChar()
                val position = state.index
                val shiftedChar = result[position]
                val key = charKey
                // The shifted character and charKey are passed to a static two-int method, whose
                // returned Char replaces the entry.
                result[position] = unwrapped {
                    cachedMethod(-636811389) {
                        (ClassResolver.resolve(
                            27 - ((android.os.Process.getThreadPriority(0) + 20) shr 6),
                            2578 - (ViewConfiguration.getTouchSlop() shr 8),
                            (-1 - TextUtils.lastIndexOf("", '0', 0, 0)).toChar()
                        ) as Class<*>).getMethod(
                            decodeMethodName(0, 0, 0xe), Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                        )
                    }.invoke(null, shiftedChar.code, key) as Char
                }
                unwrapped {
                    cachedMethod(698798718) {
                        (ClassResolver.resolve(
                            ViewConfiguration.getZoomControlsTimeout().compareTo(0L) + 43,
                            1271 - Color.green(0),
                            ExpandableListView.getPackedPositionForGroup(0).compareTo(0L).toChar()
                        ) as Class<*>).getMethod(decodeMethodName(0, 0, 0xd), Any::class.java, Any::class.java)
                    }.invoke(null, state, state)
                }
            }
            // Rotates left by shift: with length 5 and shift 2, "abcde" becomes "cdeab"; a shift
            // larger than length makes arraycopy throw.
            if (shift > 0) {
                state.shift = shift
                val copy = CharArray(length)
                System.arraycopy(result, 0, copy, 0, length)
                System.arraycopy(copy, 0, result, length - state.shift, state.shift)
                System.arraycopy(copy, state.shift, result, 0, length - state.shift)
            }
            // Reversal runs after rotation, so with both enabled "abcde" and shift 2 ends as
            // "baedc".
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    // Fills from the end, so index 0 takes the last character; the index again
                    // advances only through the reflective call.
                    reversed[state.index] = result[length - state.index - 1]
                    unwrapped {
                        cachedMethod(698798718) {
                            (ClassResolver.resolve(
                                (ViewConfiguration.getLongPressTimeout() shr 16) + 44,
                                (ViewConfiguration.getTouchSlop() shr 8) + 1271,
                                (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar()
                            ) as Class<*>).getMethod(decodeMethodName(0, 0, 0xd), Any::class.java, Any::class.java)
                        }.invoke(null, state, state)
                    }
                }
                result = reversed
            }
            return String(result)
        }

        // Copies a slice of the character table, mixes it with the mask bytes, then rotates, reverses and offsets it.
        private fun decodeTable(params: IntArray, mask: String?, reverse: Boolean): String {
            // The mask bytes decide, per character, which of two methods mixes it; a null mask
            // skips mixing entirely.
            val flags = if (mask != null) (mask as java.lang.String).getBytes("") else null
            val state = TableDecoderState()
            // params must hold at least four values, read as start, count, subtrahend and
            // rotation, or indexing throws.
            val start = params[0]
            val count = params[1]
            val subtrahend = params[2]
            val rotation = params[3]
            var table = charTable
            // When the table is loaded, every entry goes through a reflective one-int method into
            // a new array, leaving charTable itself unchanged; this whole pass repeats on each
            // call.
            if (table != null) {
                val size = table.size
                val decodedTable = CharArray(size)
                for (i in 0 until size) {
                    val tableChar = table[i]
                    decodedTable[i] = unwrapped {
                        cachedMethod(192865687) {
                            (ClassResolver.resolve(
                                (ViewConfiguration.getTouchSlop() shr 8) + 28,
                                2762 - TextUtils.indexOf("", "", 0, 0),
                                KeyEvent.normalizeMetaState(0).toChar()
                            ) as Class<*>).getMethod(decodeMethodName(0, 0, 1), Int::class.javaPrimitiveType)
                        }.invoke(null, tableChar.code) as Char
                    }
                }
                table = decodedTable
            }
            var result = CharArray(count)
            // Copies count characters from start, so start plus count must fit in the table and
            // the table must be non-null.
            System.arraycopy(table, start, result, 0, count)
            if (flags != null) {
                val mixed = CharArray(count)
                state.index = 0
                // Mixing is chained: each character is combined with the previous mixed output,
                // and the first one with code 0.
                var previous = '\u0000'
                while (state.index < count) {
                    val position = state.index
                    val currentChar = result[state.index]
                    val previousChar = previous
                    // A mask byte equal to 1 selects one method and any other byte the other; the
                    // mask must be at least count bytes long.
                    if (flags[state.index] == 1.toByte()) {
                        mixed[position] = unwrapped {
                            cachedMethod(-906496827) {
                                (ClassResolver.resolve(
                                    53 - TextUtils.getOffsetBefore("", 0),
                                    (ViewConfiguration.getTouchSlop() shr 8) + 2387,
                                    (38561 - TextUtils.getTrimmedLength("")).toChar()
                                ) as Class<*>).getMethod(
                                    decodeMethodName(0, 0, 0), Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                                )
                            }.invoke(null, currentChar.code, previousChar.code) as Char
                        }
                    } else {
                        mixed[position] = unwrapped {
                            cachedMethod(1875659467) {
                                (ClassResolver.resolve(
                                    29 - View.MeasureSpec.getSize(0),
                                    KeyEvent.keyCodeFromString("") + 3113,
                                    (26766 - TextUtils.getTrimmedLength("")).toChar()
                                ) as Class<*>).getMethod(
                                    decodeMethodName(0, 0, 2), Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                                )
                            }.invoke(null, currentChar.code, previousChar.code) as Char
                        }
                    }
                    // The output, not the input, becomes the previous value, so a change to one
                    // character affects every later one.
                    previous = mixed[state.index]
                    unwrapped {
                        cachedMethod(266633811) {
                            (ClassResolver.resolve(
                                ExpandableListView.getPackedPositionForGroup(0).compareTo(0L) + 28,
                                2095 - View.resolveSize(0, 0),
                                View.MeasureSpec.getSize(0).toChar()
                            ) as Class<*>).getMethod(decodeMethodName(0, 0, 0x38), Any::class.java, Any::class.java)
                        }.invoke(null, state, state)
                    }
                }
                result = mixed
            }
            // Rotates left by rotation: with count 5 and rotation 2, "abcde" becomes "cdeab";
            // rotation above count makes arraycopy throw.
            if (rotation > 0) {
                val copy = CharArray(count)
                System.arraycopy(result, 0, copy, 0, count)
                val split = count - rotation
                System.arraycopy(copy, 0, result, split, rotation)
                System.arraycopy(copy, rotation, result, 0, split)
            }
            // Unlike decodeShifted, this loop advances the index itself.
            if (reverse) {
                val reversed = CharArray(count)
                state.index = 0
                while (state.index < count) {
                    reversed[state.index] = result[count - state.index - 1]
                    state.index = state.index + 1
                }
                result = reversed
            }
            // Subtracts params[2] from every code after rotation and reversal, for example 100
            // minus 3 gives 97; a result below 0 wraps when turned into a Char.
            if (subtrahend > 0) {
                state.index = 0
                while (state.index < count) {
                    result[state.index] = (result[state.index].code - params[2]).toChar()
                    state.index = state.index + 1
                }
            }
            return String(result)
        }

        /**
         * A random UUID string, so batch ids made for blank input differ between calls.
         */
        private fun randomBatchId(): String {
            return UUID.randomUUID().toString()
        }
        /**
         * The label joins LABEL and LABEL_SUFFIX text, each missing part counting as empty, so
         * with both absent the label is an empty string, not null.
         */
        private fun identityOf(
            record: CaptureRecord
        ): Map<String, Any?> {
            return mapOf<String, Any?>(RecordField.ID.key to record.get(RecordField.ID.key),
                RecordField.LABEL.key to ((record.get(RecordField.LABEL.key) as LabelValue?)?.text() ?: "") + "" +
                        ((record.get(RecordField.LABEL_SUFFIX.key) as LabelSuffix?)?.text() ?: "")
            )
        }
        /**
         * Returns null when details are absent; the value comes from the passed object alone.
         */
        private fun detailsOf(record: CaptureRecord, details: CaptureDetails?): Map<String, Any?>? {
            return details?.toMap()
        }
        /**
         * Null settings give null, so the output key is present with a null value.
         */
        private fun settingsOf(record: CaptureRecord, settings: SerializableEntry?): Map<String, Any?>? {
            return settings?.toMap()
        }
        /**
         * Null result gives null rather than an empty map.
         */
        private fun resultOf(record: CaptureRecord, result: SerializableEntry?): Map<String, Any?>? {
            return result?.toMap()
        }
        /**
         * Metadata is converted with asMap, unlike the other nested objects, which use toMap.
         */
        private fun metadataOf(record: CaptureRecord, metadata: CaptureMetadata?): Map<String, Any?>? {
            return metadata?.asMap()
        }
        /**
         * Null context gives null.
         */
        private fun contextOf(record: CaptureRecord, context: CaptureContext?): Map<String, Any?>? {
            return context?.toMap()
        }
        /**
         * A null list becomes an empty list, so the output always holds a list for this key; each
         * entry is converted with toMap and the final toList makes a separate copy.
         */
        private fun documentTypesOf(record: CaptureRecord, documentTypes: List<SerializableEntry>?): List<Map<String, Any?>> {
            return documentTypes?.map { it.toMap() }
                ?.toList() ?: emptyList()
        }
        /**
         * Passes the description through unchanged, null included.
         */
        private fun descriptionOf(record: CaptureRecord, description: String?): String? {
            return description
        }
        /**
         * Same conversion as document types: null gives an empty list and each attachment becomes
         * a map.
         */
        private fun attachmentsOf(record: CaptureRecord, attachments: List<CaptureAttachment>?): List<Map<String, Any?>> {
            return attachments?.map { it.toMap() }
                ?.toList() ?: emptyList()
        }
        /**
         * Null events give an empty list; the order of the input list is kept.
         */
        private fun eventsOf(record: CaptureRecord, events: List<CaptureEvent>?): List<Map<String, Any?>> {
            return events?.map { it.toMap() }
                ?.toList() ?: emptyList()
        }
        /**
         * Null attributes give null.
         */
        private fun attributesOf(record: CaptureRecord, attributes: CaptureAttributes?): Map<String, Any?>? {
            return attributes?.toMap()
        }
    }
}
