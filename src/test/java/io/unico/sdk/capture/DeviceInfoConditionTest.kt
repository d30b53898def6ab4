package io.unico.sdk.capture

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The device-info condition is met once the device-info source has some info to give. */
class DeviceInfoConditionTest {
    private fun source(info: String) = object : DeviceInfoSource {
        override fun getDeviceInfo(): String = info
    }

    @Test
    fun isMetWhenTheSourceGivesDeviceInfo() {
        assertTrue(DeviceInfoCondition(source("device-info")).isMet())
    }

    @Test
    fun isNotMetWhileTheSourceGivesNone() {
        assertFalse(DeviceInfoCondition(source("")).isMet())
    }
}
