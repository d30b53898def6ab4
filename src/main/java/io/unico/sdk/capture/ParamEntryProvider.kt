package io.unico.sdk.capture

interface ParamEntryProvider {
    fun entry(): Pair<String, String>
}
