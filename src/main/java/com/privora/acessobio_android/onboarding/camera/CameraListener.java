/*
 * Callback for camera preparation. The ErrorBio overload by default forwards only the error's
 * description to the String overload, so its code is dropped unless an implementer overrides it.
 */
package com.privora.acessobio_android.onboarding.camera;

import com.privora.acessobio_android.services.dto.ErrorBio;

public interface CameraListener {
    void onCameraReady(UnicoCheckCameraOpener.Camera openerSelfie);

    /**
     * A null ErrorBio throws NullPointerException here, since its description is read before
     * forwarding.
     */
    default void onCameraFailed(ErrorBio errorBio) {
        onCameraFailed(errorBio.getDescription());
    }

    void onCameraFailed(String description);

}
