package io.unico.sdk.capture

class SuspendStringSource(
    private val source: RemoteStringSource
) {
    suspend fun fetch(): String = source.load()
}
