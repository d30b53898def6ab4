package io.unico.sdk.capture

import android.view.LayoutInflater
import android.view.View
import com.privora.acessobio_android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The Dorothy screen's binding finds its views in the layout it inflates. */
@RunWith(RobolectricTestRunner::class)
class ActivityDorothyBindingTest {
    @Test
    fun theBindingHoldsTheLayoutsViews() {
        val binding = ActivityDorothyBinding.inflate(LayoutInflater.from(RuntimeEnvironment.getApplication()))
        assertSame(binding.rootView, binding.root)
        assertEquals(listOf(R.id.dorothy_retry_try_again_button, R.id.dorothy_retry_try_again_container, R.id.dorothy_retry_loading_container, R.id.unico_progressBar_capture),
            listOf<View>(binding.tryAgainButton, binding.tryAgainContainer, binding.loadingContainer, binding.progressBarCapture).map { it.id })
    }
}
