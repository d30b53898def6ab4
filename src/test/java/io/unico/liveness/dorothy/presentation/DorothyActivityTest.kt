package io.unico.liveness.dorothy.presentation

import android.app.Activity
import io.unico.sdk.capture.CaptureCallback
import io.unico.sdk.capture.CaptureError
import io.unico.sdk.capture.CaptureEvent
import io.unico.sdk.capture.CaptureFailure
import io.unico.sdk.capture.CaptureResult
import io.unico.sdk.capture.CaptureStatus
import io.unico.sdk.capture.DorothyConfiguration
import io.unico.sdk.capture.DorothyTexts
import io.unico.sdk.capture.EncryptedCallbackListener
import io.unico.sdk.capture.SessionHint
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The Dorothy screen started without liveness steps hands back the invalid-actions failure and closes. */
@RunWith(RobolectricTestRunner::class)
class DorothyActivityTest {
    @Test
    fun withoutStepsTheScreenHandsBackInvalidActions() {
        val heard = mutableListOf<CaptureResult<*>>()
        val callback = object : CaptureCallback {
            override fun onCaptureFinished(result: CaptureResult<*>, hint: SessionHint?, finish: () -> Unit) {
                heard.add(result)
                finish()
            }

            override fun onResult(result: Any?) {}

            override fun onError(error: Throwable) {}

            override fun onError(code: Int, description: String) {}

            override fun onCaptureFailure(failure: CaptureFailure) {}

            override fun onCaptureFailureWithRetry(failure: CaptureFailure, retry: () -> Unit) {}

            override fun onCaptureEvent(event: CaptureEvent) {}

            override fun onCaptureStatus(status: CaptureStatus) {}

            override fun onLoadingChanged(loading: Boolean) {}

            override fun requestEncryption(result: CaptureResult<*>, listener: EncryptedCallbackListener) {}
        }
        val configuration = DorothyConfiguration(null, null, 0, "title", DorothyTexts("title", "message", "button"))
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        DorothyActivity.start(host, configuration, callback)
        val started = shadowOf(host).nextStartedActivity

        val activity = Robolectric.buildActivity(DorothyActivity::class.java, started).setup().get()

        assertEquals(1, heard.size)
        assertEquals(CaptureError.InvalidActions, (heard[0] as CaptureResult.Failure<*>).error)
        assertTrue(activity.isFinishing)
    }
}
