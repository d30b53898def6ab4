package io.unico.sdk.capture

/** Turns the stored records (for the given batch id) into the maps that are sent. */
fun interface RecordMapper {
    fun map(input: Any?): List<Map<String, Any?>>
}
