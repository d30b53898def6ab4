package io.unico.sdk.capture

/** Turns the capture's status into the name that the capture info holds. */
object StatusMapper {
    fun toStatus(status: CaptureStatus): String = status.name
}
