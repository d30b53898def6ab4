package io.unico.sdk.capture

/** Something that can be started; answers whether it started. */
interface Startable {
    fun start(): Boolean
}
