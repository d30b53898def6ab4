package io.unico.sdk.capture

/** Turns the capture's details into the map that the capture info holds. */
object InfoMapper {
    fun toDetails(details: CaptureDetails): Map<String, Any?> = details.toMap()
}
