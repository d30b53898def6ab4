package io.unico.sdk.capture

class TokenResponse {
    private var accessToken: String = ""

    fun accessToken(): String = accessToken
}
