package io.unico.sdk.capture

/** A check that answers true or false. */
interface BooleanCheck {
    fun check(): Boolean
}
