package io.unico.sdk.capture

interface CaptureDataSource {
    suspend fun fetch(identifier: String, apiBaseUrl: String, secretKey: String): CaptureResult<String>
}
