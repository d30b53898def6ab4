package io.unico.sdk.capture

interface FlagResolver {
    fun resolve(rhs: HMAC384): Boolean?
}
