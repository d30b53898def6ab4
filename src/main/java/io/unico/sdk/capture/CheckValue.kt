package io.unico.sdk.capture

class CheckValue(private val flag: Boolean) {
    fun flag(): Boolean = flag
}
