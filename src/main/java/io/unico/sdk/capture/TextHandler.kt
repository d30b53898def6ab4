package io.unico.sdk.capture

interface TextHandler {
    fun handle(rawText: String)
}
