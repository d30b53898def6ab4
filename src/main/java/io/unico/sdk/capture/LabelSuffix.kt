package io.unico.sdk.capture

/** What follows a record's label. */
fun interface LabelSuffix {
    fun text(): String?
}
