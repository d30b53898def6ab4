package io.unico.sdk.capture

/** Readies and checks the capture session before anything is sent. */
interface SessionValidator {
    fun prepare()

    fun validateSession(info: SessionInfo): Boolean
}
