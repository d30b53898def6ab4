package io.unico.sdk.capture

import org.junit.Assert.assertEquals
import org.junit.Test

/** The status report: each flag from its device or security status, null where that status is not known. */
class StatusReportsTest {
    private val device = object : DeviceStatus {
        override fun isActive() = true
        override fun isEnabled() = false
        override fun isAvailable() = true
        override fun isValid() = false
    }
    private val security = object : SecurityStatus {
        override fun isAllowed() = true
        override fun isSupported() = false
    }

    @Test
    fun takesEachFlagFromItsStatus() {
        assertEquals(
            StatusReport("device", allowed = true, valid = false, active = true, supported = false, enabled = false, available = true),
            StatusReports.create("device", device, security))
    }

    @Test
    fun unknownStatusesLeaveTheirFlagsNull() {
        assertEquals(StatusReport("none", null, null, null, null, null, null), StatusReports.create("none", null, null))
        assertEquals(StatusReport("device", null, false, true, null, false, true), StatusReports.create("device", device, null))
    }
}
