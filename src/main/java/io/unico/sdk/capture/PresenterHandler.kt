package io.unico.sdk.capture

/** Handles a [Presenter]. */
interface PresenterHandler {
    fun handle(presenter: Presenter): Any?
}
