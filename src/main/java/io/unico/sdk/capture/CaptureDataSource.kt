package io.unico.sdk.capture

interface CaptureDataSource {
    suspend fun fetch(assetName: String, maskText: String, maskColor: String): CaptureResult<String>
}
