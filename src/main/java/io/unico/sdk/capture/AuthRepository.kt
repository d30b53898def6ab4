package io.unico.sdk.capture

/** Authenticates the SDK with the server (null credentials: the SDK's own). */
fun interface AuthRepository {
    fun authenticate(credentials: String?): AuthResult
}
