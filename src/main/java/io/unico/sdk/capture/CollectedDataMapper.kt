package io.unico.sdk.capture

/** Turns the data collected during a session into the values sent with it. */
interface CollectedDataMapper {
    fun toMap(data: CollectedData?): Map<String, Any>
}
