package io.unico.sdk.capture

interface TokenRepository {
    suspend fun requestToken(scannedData: String, doc: String, username: String): Outcome<TokenResponse>
}
