package io.unico.sdk.capture

/** The token that authentication hands back. */
class AuthToken(private val token: String) {
    fun getToken(): String = token
}
