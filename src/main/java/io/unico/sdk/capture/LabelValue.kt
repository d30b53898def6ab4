package io.unico.sdk.capture

/** A record's label. */
fun interface LabelValue {
    fun text(): String?
}
