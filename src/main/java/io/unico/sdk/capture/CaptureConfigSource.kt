/*
 * Builds a capture source config from three feature flags: flagX sets pro, flagY sets safe and
 * flagZ sets debug. Every other setting is fixed to false or an empty string.
 */
package io.unico.sdk.capture

class CaptureConfigSource(private val flags: FeatureFlags) : ConfigSource {
    override fun load(): CaptureSourceConfig {
        val b1 = flags.flagX()
        val b2 = flags.flagY()
        val b3 = flags.flagZ()
        return CaptureSourceConfig(
            enabled = false,
            debug = b3,
            verbose = false,
            safe = b2,
            userAgent = "",
            endpoint = "",
            pro = b1,
            multiFace = false,
            multiCaptureEnabled = false
        )
    }
}
