package io.unico.sdk.capture

import io.unico.liveness.sdk.core.OzLivenessSDK
import io.unico.liveness.sdk.core.model.OzLocalizationCode
import io.unico.liveness.sdk.customization.Icon
import io.unico.liveness.sdk.customization.Icons
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The capture hands its liveness license to the liveness SDK through OzLivenessEngine. */
@RunWith(RobolectricTestRunner::class)
class LicenseLoaderTest {
    @Test
    fun aLicenseForAnotherAppIsStoredThenRefused() {
        val context = RuntimeEnvironment.getApplication()
        val outcome = mutableListOf<Any>()
        val future = System.currentTimeMillis() / 1000 + 3600
        val license = """{"app_ids":["com.other.app"],"expires":$future,"features":{"liveness":true}}"""
        val icons = Icons(toSmile = Icon(7))
        LicenseLoader(context, OzLivenessEngine(), CacheFileWriter(context, DefaultFileAccess())).load(
            object : LicenseCallback {
                override fun onSuccess() { outcome += "success" }
                override fun onFailure(error: CaptureError) { outcome += error }
            },
            LivenessCustomization(icons),
            LicenseData(license, "signature"))

        assertEquals(listOf(CaptureError.LicenseFailure), outcome)
        assertEquals(license, File(context.cacheDir, "liveness.license").readText())
        assertSame(icons, OzLivenessSDK.config.customization.faceFrameCustomization.visualization.icons)
        assertEquals(OzLocalizationCode.PT, OzLivenessSDK.config.localizationCode)
    }
}
