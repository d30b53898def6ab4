package io.unico.sdk.capture

/** Gives the capture's text. */
fun interface TextUseCase {
    fun execute(): String
}
