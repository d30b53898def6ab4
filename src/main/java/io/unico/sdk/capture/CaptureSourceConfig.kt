package io.unico.sdk.capture

/** The capture source's configuration: its switches, the user agent and the endpoint it reports to. */
data class CaptureSourceConfig(
    val enabled: Boolean,
    val debug: Boolean,
    val verbose: Boolean,
    val safe: Boolean,
    val userAgent: String,
    val endpoint: String,
    val pro: Boolean,
    val multiFace: Boolean,
    val multiCaptureEnabled: Boolean
)
