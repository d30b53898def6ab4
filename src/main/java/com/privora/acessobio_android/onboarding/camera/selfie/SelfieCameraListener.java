/*
 * Callback for selfie camera preparation. Its ErrorBio overload onSelfieFailed by default passes
 * only the description on to onCameraFailed.
 */
package com.privora.acessobio_android.onboarding.camera.selfie;

import com.privora.acessobio_android.onboarding.camera.UnicoCheckCameraOpener;
import com.privora.acessobio_android.services.dto.ErrorBio;

public interface SelfieCameraListener {
    void onCameraReady(UnicoCheckCameraOpener.Selfie selfie);

    default void onSelfieFailed(ErrorBio errorBio) {
        onCameraFailed(errorBio.getDescription());
    }

    void onCameraFailed(String description);
}
