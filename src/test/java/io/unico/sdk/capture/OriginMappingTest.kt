package io.unico.sdk.capture

import com.privora.acessobio_android.onboarding.types.OriginType
import org.junit.Assert.assertEquals
import org.junit.Test

/** Each onboarding origin maps to the capture's origin of the same platform. */
class OriginMappingTest {
    @Test
    fun eachOriginTypeMapsToItsOrigin() {
        assertEquals(Origin.ANDROID, mapOrigin(OriginType.ANDROID))
        assertEquals(Origin.FLUTTER, mapOrigin(OriginType.FLUTTER))
        assertEquals(Origin.REACT_NATIVE, mapOrigin(OriginType.REACT_NATIVE))
    }
}
