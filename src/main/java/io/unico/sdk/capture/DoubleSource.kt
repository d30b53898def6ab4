package io.unico.sdk.capture

interface DoubleSource {
    fun getValue(): Double?
}
