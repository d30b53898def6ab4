package io.unico.sdk.capture

/** Fetches the access token that a token key grants (see [AuthorizedRequestSource]). */
interface AccessTokenRepository {
    suspend fun fetchToken(tokenKey: String): Outcome<TokenResponse>
}
