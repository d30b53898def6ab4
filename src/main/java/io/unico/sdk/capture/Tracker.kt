package io.unico.sdk.capture

/** Tracks the capture and answers its outcome. */
interface Tracker {
    fun track(): Result<*>
}
