package io.unico.sdk.capture

import com.privora.acessobio_android.services.dto.ErrorBio

/** Tells the onboarding side whether the camera could be prepared. */
interface IPrepareCamera {
    fun onSuccess()

    fun onError(error: ErrorBio)
}
