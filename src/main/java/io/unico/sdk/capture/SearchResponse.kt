package io.unico.sdk.capture

class SearchResponse(val data: Data?) {
    class Data(val enabled: Boolean?, val message: Message?)

    class Message(val text: String?)
}
