package io.unico.sdk.capture

interface NumericValueSource {
    fun getValue(): Double?
}
