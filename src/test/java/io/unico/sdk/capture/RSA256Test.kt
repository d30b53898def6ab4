package io.unico.sdk.capture

import com.privora.acessobio_android.services.dto.ErrorBio
import org.junit.Assert.assertEquals
import org.junit.Test

/** RSA256 hands success, or an error's code and message, to the camera callback. */
class RSA256Test {
    private val events = mutableListOf<String>()
    private val callback = object : IPrepareCamera {
        override fun onSuccess() { events += "success" }
        override fun onError(error: ErrorBio) { events += "${error.code}:${error.description}" }
    }

    @Test
    fun successReachesTheCallback() {
        RSA256.getDrawableState(callback)
        assertEquals(listOf("success"), events)
    }

    @Test
    fun anErrorReachesTheCallbackWithItsCodeAndMessage() {
        RSA256.setX(callback, collapseGroup.setAdapter)
        RSA256.setX(callback, collapseGroup.setSmartFrame)
        assertEquals(listOf("20:setAdapter", "75:setSmartFrame"), events)
    }
}
