/*
 * Entry points that prepare a camera and report back to a listener. The non-deprecated forms take
 * a config data source, and the deprecated ones take either a data source with a selfie listener
 * or a plain key string. Each listener type receives its own opener from UnicoCheckCameraOpener
 * when ready: Camera, Document or Selfie.
 */
package com.privora.acessobio_android.onboarding.camera;

import com.privora.acessobio_android.onboarding.AcessoBioConfigDataSource;
import com.privora.acessobio_android.onboarding.camera.document.DocumentCameraListener;
import com.privora.acessobio_android.onboarding.camera.selfie.SelfieCameraListener;

public interface UnicoCheckCamera {
    void prepareCamera(AcessoBioConfigDataSource configDataSource, CameraListener listener);

    void prepareDocumentCamera(AcessoBioConfigDataSource configDataSource, DocumentCameraListener listener);

    @Deprecated
    void prepareSelfieCamera(AcessoBioConfigDataSource configDataSource, SelfieCameraListener listener);

    @Deprecated
    void prepareDocumentCamera(String documentKey, DocumentCameraListener listener);

    @Deprecated
    void prepareSelfieCamera(String selfieKey, SelfieCameraListener listener);
}
