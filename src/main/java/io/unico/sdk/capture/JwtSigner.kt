package io.unico.sdk.capture

interface JwtSigner {
    fun sign(request: DecodedJWT): RequestPayload
}
