package io.unico.sdk.capture

data class SearchResult(val enabled: Boolean, val message: Message) {
    data class Message(val text: String)
}
