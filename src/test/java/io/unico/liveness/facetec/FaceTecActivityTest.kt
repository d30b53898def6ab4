package io.unico.liveness.facetec

import io.unico.sdk.capture.CaptureCustomization
import io.unico.sdk.capture.CaptureImages
import io.unico.sdk.capture.CaptureParameters
import io.unico.sdk.capture.EncryptedCallbackListener
import io.unico.sdk.capture.EncryptionRequest
import io.unico.sdk.capture.SdkCallback
import io.unico.sdk.capture.SessionOutcome
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The FaceTec screen's start stops at its companion, which decodes the keys of its extras; the callbacks hear nothing. */
@RunWith(RobolectricTestRunner::class)
class FaceTecActivityTest {
    @Test
    fun theStartStopsAtTheHiddenKeys() {
        val heard = mutableListOf<SessionOutcome>()
        val callbacks = object : SdkCallback {
            override fun onResult(result: SessionOutcome, images: CaptureImages?, onComplete: () -> Unit) {
                heard.add(result)
            }

            override fun requestEncryptedCallback(request: EncryptionRequest, listener: EncryptedCallbackListener) {}

            override fun onPredict(predicted: Boolean) {}

            override fun onActivityDestroyed() {}
        }
        val parameters = CaptureParameters("token", "", 0, 0, CaptureCustomization())
        val error = runCatching {
            FaceTecActivity.start(RuntimeEnvironment.getApplication(), false, 0, parameters, callbacks)
        }.exceptionOrNull()
        assertTrue(error.toString(), error is ExceptionInInitializerError && error.cause is TypeNotPresentException)
        assertEquals(emptyList<SessionOutcome>(), heard)
    }
}
