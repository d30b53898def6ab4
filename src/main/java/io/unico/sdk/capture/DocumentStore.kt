package io.unico.sdk.capture

interface DocumentStore {
    fun dispatch(key: String, hint: String)
}
