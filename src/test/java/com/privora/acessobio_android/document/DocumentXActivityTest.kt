package com.privora.acessobio_android.document

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The document screen stops when its camera base is loaded: that class decodes a hidden string in its static block. */
@RunWith(RobolectricTestRunner::class)
class DocumentXActivityTest {
    @Test
    fun theScreenStopsAtTheHiddenLookupOfItsBase() {
        val error = runCatching { Robolectric.buildActivity(DocumentXActivity::class.java).setup() }.exceptionOrNull()
        // A second load of the base in the same test JVM reports its failed initialization.
        val stoppedAtBase = error is ExceptionInInitializerError && error.cause is TypeNotPresentException ||
            error is NoClassDefFoundError && "CameraXBaseActivity" in error.message.orEmpty()
        assertTrue(error.toString(), stoppedAtBase)
    }
}
