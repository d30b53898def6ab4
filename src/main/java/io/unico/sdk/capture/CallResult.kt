package io.unico.sdk.capture

/** The result of a remote call that carries a [T]. */
interface CallResult<out T>
