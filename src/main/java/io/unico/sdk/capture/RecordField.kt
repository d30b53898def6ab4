package io.unico.sdk.capture

/** The fields of a capture record; each is kept in the record under its key. */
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
