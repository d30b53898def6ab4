package io.unico.sdk.capture

data class DecodedJWT(
    val identifier: String,
    val ipAddress: String,
    val protocolVersion: String,
    val appAudience: List<String>
) : JwtPayload
