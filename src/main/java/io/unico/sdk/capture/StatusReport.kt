package io.unico.sdk.capture

/** The device and security flags reported under a name; a flag is null when its status is not known. */
data class StatusReport(
    val name: String,
    val allowed: Boolean?,
    val valid: Boolean?,
    val active: Boolean?,
    val supported: Boolean?,
    val enabled: Boolean?,
    val available: Boolean?,
)
