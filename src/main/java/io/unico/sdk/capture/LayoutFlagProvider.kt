package io.unico.sdk.capture

/** Tells whether the layout flag is set. */
fun interface LayoutFlagProvider {
    fun flag(): Boolean?
}
