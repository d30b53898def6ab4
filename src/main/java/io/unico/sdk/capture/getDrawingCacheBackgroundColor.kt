package io.unico.sdk.capture

/** The body of the feature flags' request: the names of the flags asked for. */
data class getDrawingCacheBackgroundColor(val flagList: List<String>)
