package io.unico.sdk.capture

fun interface LocationSender {
    fun submit(locations: List<IndexedLocation>): OperationResult?
}
