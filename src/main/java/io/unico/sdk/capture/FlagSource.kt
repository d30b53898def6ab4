package io.unico.sdk.capture

/** Reads one feature flag: [flagValue] as answered, [read] as stored (null while none is). */
interface FlagSource {
    fun flagValue(): Boolean

    fun read(): Boolean?
}
