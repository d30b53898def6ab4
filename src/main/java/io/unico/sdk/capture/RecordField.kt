package io.unico.sdk.capture

/**
 * The fields of a capture record; each is kept in the record under its key. The keys are the entries'
 * names: no caller holds other strings for them (STATUS and BATCH_ID also name their values in the sent map).
 */
enum class RecordField {
    ID,
    LABEL,
    LABEL_SUFFIX,
    DETAILS,
    SETTINGS,
    RESULT,
    METADATA,
    ATTRIBUTES,
    STATUS,
    BATCH_ID,
    PAYLOAD,
    EVENTS,
    CONTEXT,
    DOCUMENT_TYPES,
    DESCRIPTION,
    CONTENT,
    ATTACHMENTS,
    EXTRAS;

    val key: String
        get() = name
}
