package io.unico.sdk.capture

/** What the server answered to a sent capture: the id of the process it started. */
class SubmitResult(private val id: String) {
    fun getId(): String = id
}
