package io.unico.sdk.capture

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The capture's values with unset fields still hash. */
@RunWith(RobolectricTestRunner::class)
class CaptureValuesTest {
    @Test
    fun valuesWithUnsetFieldsHash() {
        assertEquals(1, hashSetOf(Affixes(), Affixes()).size)
        assertEquals(setOf(CaptureEvent.CLOSED), hashSetOf(CaptureEvent.CLOSED, CaptureEvent.ofAction("CLOSED")))
        assertEquals(1, hashSetOf(DataValueHolder(), DataValueHolder()).size)
        assertEquals(SdkConfig().hashCode(), SdkConfig().hashCode())
        assertEquals(1, hashSetOf(UnicoCheckCameraOpenerSelfie(), UnicoCheckCameraOpenerSelfie()).size)
    }
}
