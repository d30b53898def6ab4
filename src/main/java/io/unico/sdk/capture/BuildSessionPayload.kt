/*
 * Builds a session payload from a decoded token plus device features and a device key. Both
 * sources are read fresh on every call.
 */
package io.unico.sdk.capture

class BuildSessionPayload(
    private val featuresSource: DeviceFeaturesSource,
    private val keySource: DeviceKeySource,
) {

    operator fun invoke(jwt: DecodedJWT): SessionPayload {

        // Features can be null. In that case every tech-information field becomes null instead of
        // the call failing.
        val features = featuresSource.features()
        val key = keySource.key()

        return JwtSessionPayload(
            jwt.identifier,
            jwt.ipAddress,
            jwt.protocolVersion,
            jwt.appAudience,
            JwtSessionPayload.TechInformation(
                features?.battery,
                features?.network,
                features?.misc,
                features?.profile,
                features?.sdk,
                features?.display,
                features?.camera,
            ),
            JwtSessionPayload.Device(key.orEmpty()),
        )
    }
}
