/*
 * Callback for document camera preparation. Unlike CameraListener, its ErrorBio overload is named
 * onDocumentFailed, and by default it passes only the description on to onCameraFailed.
 */
package com.privora.acessobio_android.onboarding.camera.document;

import com.privora.acessobio_android.onboarding.camera.UnicoCheckCameraOpener;
import com.privora.acessobio_android.services.dto.ErrorBio;

public interface DocumentCameraListener {
    void onCameraReady(UnicoCheckCameraOpener.Document document);

    default void onDocumentFailed(ErrorBio errorBio) {
        onCameraFailed(errorBio.getDescription());
    }

    void onCameraFailed(String description);

}
