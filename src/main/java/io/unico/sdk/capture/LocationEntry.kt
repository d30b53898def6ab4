package io.unico.sdk.capture

/** A location met during the capture. */
class LocationEntry(private val latitude: Double, private val longitude: Double) {
    fun latitude(): Double = latitude

    fun longitude(): Double = longitude
}
