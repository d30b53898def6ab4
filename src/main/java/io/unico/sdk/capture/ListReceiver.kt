package io.unico.sdk.capture

interface ListReceiver {
    fun receive(items: List<String>)
}
