package io.unico.sdk.capture

/** Tells whether the dialog is to be shown. */
fun interface DialogFlagProvider {
    fun flag(): Boolean?
}
