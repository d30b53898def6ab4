package io.unico.sdk.capture

interface StatusCheck {
    fun execute(): Any?
}
