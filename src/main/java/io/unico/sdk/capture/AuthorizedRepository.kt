package io.unico.sdk.capture

interface AuthorizedRepository {
    suspend fun request(tokenKey: String, payload: String): Outcome<ApiResponse>
}
