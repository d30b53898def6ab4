/*
 * Opens a selfie capture by invoking, through reflection, a one-parameter method on the stored
 * LifecycleOwner with the iAcessoBioSelfie listener. The Method is looked up once and cached in
 * CaptureMethodRegistry.methods. Failures are unwrapped to their cause and rethrown unchecked.
 */
package com.privora.acessobio_android.onboarding.camera.selfie;

import android.text.TextUtils;
import android.widget.ExpandableListView;

import androidx.lifecycle.LifecycleOwner;

import com.privora.acessobio_android.iAcessoBioSelfie;
import com.privora.acessobio_android.onboarding.camera.UnicoCheckCameraOpener;

import io.unico.sdk.capture.CaptureMethodRegistry;

import java.lang.reflect.Method;

public class SelfieCameraOpener implements UnicoCheckCameraOpener.Selfie {
    private final LifecycleOwner lifecycleOwner;

    public SelfieCameraOpener(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    @Override
    public void open(iAcessoBioSelfie iSelfie) {
        try {
            try {
                // Single-element array matching the one iAcessoBioSelfie parameter of the
                // looked-up method.
                Object[] args = {iSelfie};
                // Resolve o método por reflexão e guarda em cache
                Object method = CaptureMethodRegistry.methods.get(-1515768285);
                // Cached under its own key, apart from the document opener's key, so the class
                // load and lookup run only on the first call.
                if (method == null) {
                    method = ((Class) CaptureMethodRegistry.loadClass((char) TextUtils.getOffsetAfter("", 0),
                            30 - TextUtils.lastIndexOf("", '0', 0, 0),
                            ExpandableListView.getPackedPositionChild(0L) + 788))
                            .getMethod("iAcessoBioSelfie", iAcessoBioSelfie.class);
                    CaptureMethodRegistry.methods.put(-1515768285, method);
                }
                ((Method) method).invoke(lifecycleOwner, args);
                return;
            } catch (Throwable e) {
                // As in the document opener, the target's own exception reaches the caller instead
                // of the reflection wrapper.
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
