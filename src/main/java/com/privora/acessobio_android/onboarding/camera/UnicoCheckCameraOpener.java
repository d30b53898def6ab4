/*
 * Opener handles that a listener receives once a camera is ready. Document starts a capture for a
 * DocumentType, optionally tied to a document id, while Selfie and Camera each start a capture
 * that reports to an iAcessoBioSelfie listener.
 */
package com.privora.acessobio_android.onboarding.camera;

import com.privora.acessobio_android.iAcessoBioDocument;
import com.privora.acessobio_android.iAcessoBioSelfie;
import com.privora.acessobio_android.onboarding.types.DocumentType;

public interface UnicoCheckCameraOpener {
    interface Document {
        void open(DocumentType documentType, iAcessoBioDocument listeners);

        void open(DocumentType documentType, String docId, iAcessoBioDocument listeners);
    }

    interface Selfie {
        void open(iAcessoBioSelfie iSelfie);
    }

    interface Camera {
        void open(iAcessoBioSelfie iSelfie);
    }
}
