package io.unico.sdk.capture

interface SecurityInfo {
    fun firstPart(): String

    fun secondPart(): String
}
