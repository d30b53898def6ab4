/*
 * Builds a SelfieSetup from a HasSelfieSettings; JvmName exposes it to Java as a static method of
 * NewIntentListener.
 */
@file:JvmName("NewIntentListener")

package io.unico.sdk.capture

fun HasSelfieSettings.cloneWith(): SelfieSetup {
    val key = SelfieSetup.Key(id)
    // live comes from HasSelfieSettings.dispatch called with the receiver; a null result is kept,
    // and a non-Boolean one throws ClassCastException.
    val options = SelfieSetup.Options(
        autoCapture = autoCapture,
        verbose = verbose,
        live = HasSelfieSettings.dispatch(
            arrayOf<Any?>(this),
            -1281679010,
            1281679010,
            System.identityHashCode(this)
        ) as Boolean?,
        enableSnapshot = enableSnapshot,
        enableCamera = enableCamera,
        preconditions = preconditions
    )
    return SelfieSetup(key, options)
}
