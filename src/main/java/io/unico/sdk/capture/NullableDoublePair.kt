package io.unico.sdk.capture

/** Two optional scores, read as a [DoublePair] with 0.0 for the missing ones. */
interface NullableDoublePair {
    fun getFirst(): Double?

    fun getSecond(): Double?
}
