package io.unico.sdk.capture

interface KeySource {
    fun resolve(mode: KeyMode): Pair<String, String>
}
