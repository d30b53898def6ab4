package io.unico.sdk.capture

/** One view of the capture, as the report logs it. */
class ViewEntry(private val name: String, private val detail: String, private val state: String) {
    fun name(): String = name

    fun detail(): String = detail

    fun state(): String = state
}
