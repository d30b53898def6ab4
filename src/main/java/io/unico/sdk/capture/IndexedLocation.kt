package io.unico.sdk.capture

/** A location with its place in the sent list (starting at 1). */
class IndexedLocation(private val latitude: Double, private val longitude: Double, private val index: Int) {
    fun latitude(): Double = latitude

    fun longitude(): Double = longitude

    fun index(): Int = index
}
