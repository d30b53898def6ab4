package io.unico.sdk.capture

enum class EntryStatus {
    SUCCESS,
    FAILURE,
}
