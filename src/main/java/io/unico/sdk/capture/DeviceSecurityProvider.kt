package io.unico.sdk.capture

import br.com.brilerel.haven.HavenInfo

/** What the device checks read: the haven report, the device identifier and the device storage. */
interface DeviceSecurityProvider {
    fun getSecurityReport(): HavenInfo

    fun getIdentifier(): String?

    fun getDeviceStorage(): DeviceStorage
}
