package io.unico.sdk.capture

interface TokenMapper {
    fun map(jwt: DecodedJWT): JwtPayload
}
