package io.unico.sdk.capture

/** Runs the capture's initialization. */
fun interface InitUseCase {
    fun execute()
}
