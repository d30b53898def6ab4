package io.unico.sdk.capture

import org.junit.Assert.assertEquals
import org.junit.Test

/** The mapper copies a capture's properties, its flag included, into the configuration values. */
class CaptureConfigMapperTest {
    private fun properties(flag: Boolean?) = object : CaptureProperties {
        override fun id(): String = "id-1"
        override fun name(): String = "selfie"
        override fun type(): String = "liveness"
        override fun source(): String = "camera"
        override fun format(): String = "jpeg"
        override fun flag(): Boolean? = flag
        override fun removeTimestamps(): Boolean = true
    }

    @Test
    fun mapsEveryPropertyAndTheFlag() {
        assertEquals(
            CaptureConfigValues("id-1", "selfie", "liveness", "camera", "jpeg", false, true),
            CaptureConfigMapper.map(properties(false))
        )
        assertEquals(
            CaptureConfigValues("id-1", "selfie", "liveness", "camera", "jpeg", null, true),
            CaptureConfigMapper.map(properties(null))
        )
    }
}
