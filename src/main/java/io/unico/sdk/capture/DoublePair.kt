package io.unico.sdk.capture

data class DoublePair(
    val faceLiveness: Double,
    val handwriting: Double,
) {
    fun first(): Double = faceLiveness

    fun second(): Double = handwriting
}
