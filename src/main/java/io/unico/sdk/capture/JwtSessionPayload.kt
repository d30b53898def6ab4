package io.unico.sdk.capture

data class JwtSessionPayload(
    val identifier: String,
    val ipAddress: String,
    val protocolVersion: String,
    val appAudience: List<String>,
    val techInformation: TechInformation,
    val device: Device
) : SessionPayload {

    data class TechInformation(
        val battery: Any?,
        val network: Any?,
        val misc: Any?,
        val profile: Any?,
        val sdk: Any?,
        val display: Any?,
        val camera: Any?
    )

    data class Device(val key: String)
}
