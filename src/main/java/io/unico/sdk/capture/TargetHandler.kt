package io.unico.sdk.capture

/** Hands a capture target on to whoever is waiting for it. */
fun interface TargetHandler {
    fun handle(o: Any?): Any?
}
