package io.unico.liveness

import android.view.LayoutInflater
import android.view.View
import io.unico.liveness.sdk.databinding.ActivityActionBinding
import io.unico.liveness.sdk.databinding.ActivityLogBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The liveness screen's layouts hold every view that their bindings look up. */
@RunWith(RobolectricTestRunner::class)
class LivenessBindingTest {
    @Test
    fun bindingsFindTheirViews() {
        val inflater = LayoutInflater.from(RuntimeEnvironment.getApplication())
        val action = ActivityActionBinding.inflate(inflater)
        assertEquals(View.GONE, action.previewX.visibility)
        assertSame(action.root, action.toolbar.parent)
        val log = ActivityLogBinding.inflate(inflater)
        assertSame(log.scrollView, log.logText.parent)
    }
}
