/*
 * Builds a StatusReport from optional device and security status objects; a null source leaves all
 * of its fields null.
 */
package io.unico.sdk.capture

object StatusReports {
    @JvmStatic
    fun create(
        name: String,
        deviceStatus: DeviceStatus?,
        securityStatus: SecurityStatus?
    ): StatusReport {
        val active = deviceStatus?.isActive()
        val enabled = deviceStatus?.isEnabled()
        val available = deviceStatus?.isAvailable()
        val valid = deviceStatus?.isValid()
        val allowed = securityStatus?.isAllowed()
        val supported = securityStatus?.isSupported()
        // The constructor order is allowed, valid, active, supported, enabled, available, which
        // differs from the order the values are queried above.
        return StatusReport(name, allowed, valid, active, supported, enabled, available)
    }
}
