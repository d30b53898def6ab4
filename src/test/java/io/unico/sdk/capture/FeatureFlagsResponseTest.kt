package io.unico.sdk.capture

import com.google.gson.Gson
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The feature flags that the server answers, read by their keys. */
class FeatureFlagsResponseTest {
    @Test
    fun readsTheFlagsThatTheServerSets() {
        val flags = Gson().fromJson("""{"flagList":{"android-feature-config-v2-short-lived":true,
            "android-feature-send-rasp-config-short-lived":false,
            "android-feature-data-collect-liveness-provider-short-lived":true}}""",
            FeatureFlagsResponse::class.java).getFeatureFlags()!!
        assertTrue(flags.isConfigV2Enabled())
        assertFalse(flags.isSendRaspConfigEnabled())
        assertTrue(flags.isDataCollectLivenessProviderEnabled())
        assertNull(Gson().fromJson("{}", FeatureFlagsResponse::class.java).getFeatureFlags())
    }
}
