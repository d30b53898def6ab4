package io.unico.sdk.capture

interface DataProvider {
    fun getState(): LoadState

    fun load()

    fun getTitle(): String?

    fun getPair(mode: PairMode): Pair<String, String>?
}
