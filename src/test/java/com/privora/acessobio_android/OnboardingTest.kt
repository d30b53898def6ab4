package com.privora.acessobio_android

import android.os.AsyncTask
import android.os.Looper
import androidx.activity.ComponentActivity
import br.com.dorratro.crefisamais.UnicoConfigDefault
import com.privora.acessobio_android.onboarding.camera.UnicoCheckCameraImpl
import com.privora.acessobio_android.onboarding.camera.UnicoCheckCameraOpener
import com.privora.acessobio_android.onboarding.camera.document.DocumentCameraListener
import com.privora.acessobio_android.onboarding.camera.document.DocumentCameraOpener
import com.privora.acessobio_android.onboarding.camera.selfie.SelfieCameraListener
import com.privora.acessobio_android.onboarding.camera.selfie.SelfieCameraOpener
import com.privora.acessobio_android.services.dto.ErrorBio
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** The onboarding as the app joins it: the permission ask and the selfie and document camera preparation. */
@RunWith(RobolectricTestRunner::class)
class OnboardingTest {
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    private val camera = UnicoCheckCameraImpl(activity)
    private val results = mutableListOf<Any>()

    private val selfie = object : SelfieCameraListener {
        override fun onCameraReady(selfie: UnicoCheckCameraOpener.Selfie) {
            results.add(selfie)
        }

        override fun onCameraFailed(description: String) {
            results.add(description)
        }
    }

    private val document = object : DocumentCameraListener {
        override fun onCameraReady(document: UnicoCheckCameraOpener.Document) {
            results.add(document)
        }

        override fun onCameraFailed(description: String) {
            results.add(description)
        }
    }

    /** Waits for the queued preparation tasks (they run one after another), then runs what they posted. */
    private fun runPreparationTasks() {
        val done = CountDownLatch(1)
        AsyncTask.execute { done.countDown() }
        assertTrue(done.await(10, TimeUnit.SECONDS))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun permissionAskStartsItsActivity() {
        AskPermissionActivity.start(activity)
        assertEquals(AskPermissionActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun selfieCameraReadyHandsTheAppASelfieOpener() {
        camera.prepareSelfieCamera(UnicoConfigDefault(), selfie)
        runPreparationTasks()
        camera.iPrepareCamera!!.onSuccess()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, results.size)
        assertTrue(results.last() is SelfieCameraOpener)
    }

    @Test
    fun documentCameraReadyHandsTheAppADocumentOpener() {
        camera.prepareDocumentCamera(UnicoConfigDefault(), document)
        runPreparationTasks()
        camera.iPrepareCamera!!.onSuccess()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, results.size)
        assertTrue(results.last() is DocumentCameraOpener)
    }

    /**
     * Each preparation task reports its failed capture lookup to the listener that queued it; a
     * later failure reaches the listener that asked last, with the error's description.
     */
    @Test
    fun failedPreparationReachesTheLatestListener() {
        camera.prepareSelfieCamera(UnicoConfigDefault(), selfie)
        camera.prepareDocumentCamera(UnicoConfigDefault(), document)
        runPreparationTasks()
        camera.iPrepareCamera!!.onError(ErrorBio(73002, "camera permission denied"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf<Any>("CAMERA_ERROR", "CAMERA_ERROR", "camera permission denied"), results)
    }
}
