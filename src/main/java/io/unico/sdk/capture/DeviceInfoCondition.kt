/*
 * Condition that is met exactly when the wrapped device info source reports it is ready.
 */
package io.unico.sdk.capture

class DeviceInfoCondition(private val deviceInfo: DeviceInfoSource) :
    Condition {
    override fun isMet(): Boolean {
        return deviceInfo.isReady()
    }
}
