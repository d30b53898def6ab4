package io.unico.sdk.capture

interface IdentityDataSource {
    suspend fun fetchIdentity(scannedData: String): IdentityResult
}
