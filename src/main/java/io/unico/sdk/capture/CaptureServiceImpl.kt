package io.unico.sdk.capture

internal class CaptureServiceImpl(private val client: CaptureClient) : CaptureService {
    override fun initialize() {
        client.initialize()
    }
}
