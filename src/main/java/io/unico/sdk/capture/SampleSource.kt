package io.unico.sdk.capture

/** Gives the groups of samples that a capture's content holds. */
fun interface SampleSource {
    fun samples(): SampleGroups?
}
