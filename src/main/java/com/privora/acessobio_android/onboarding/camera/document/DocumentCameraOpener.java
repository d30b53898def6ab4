/*
 * Opens a document capture by calling a method named dispatchDisplayHint through reflection on the
 * stored LifecycleOwner. Both overloads pack the document type id, an optional session document id
 * and the listener into an argument array, then share one cached Method in
 * CaptureMethodRegistry.methods, so the class load and lookup happen only once. If the reflective
 * call fails, the wrapped cause is unwrapped and rethrown unchecked through sneakyThrow, so the
 * caller sees the original exception.
 */
package com.privora.acessobio_android.onboarding.camera.document;

import android.os.SystemClock;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import androidx.lifecycle.LifecycleOwner;

import com.privora.acessobio_android.iAcessoBioDocument;
import com.privora.acessobio_android.onboarding.camera.UnicoCheckCameraOpener;
import com.privora.acessobio_android.onboarding.types.DocumentType;

import io.unico.sdk.capture.CaptureMethodRegistry;

import java.lang.reflect.Method;

public class DocumentCameraOpener implements UnicoCheckCameraOpener.Document {
    /**
     * Receiver of the reflective call in both overloads. It must be an instance of the class that
     * declares the looked-up method, or Method.invoke throws IllegalArgumentException, which has
     * no cause and is rethrown as is.
     */
    private final LifecycleOwner lifecycleOwner;

    public DocumentCameraOpener(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    @Override
    public void open(DocumentType documentType, iAcessoBioDocument iDocument) {
        try {
            int id = documentType.getId();
            try {
                // Arguments follow the declared parameter order (int, String, iAcessoBioDocument).
                // This overload passes null for the String, where the other overload passes the
                // session document id.
                Object[] args = new Object[3];
                args[2] = iDocument;
                args[1] = null;
                args[0] = id;
                // Resolve o método por reflexão e guarda em cache
                Object method = CaptureMethodRegistry.methods.get(-663002299);
                // Both overloads read and write the same cache key. Whichever runs first loads the
                // class and looks up the method, and later calls from either overload reuse that
                // Method. The loadClass arguments are computed at runtime from platform calls.
                if (method == null) {
                    method = ((Class) CaptureMethodRegistry.loadClass((char) (ViewConfiguration.getTapTimeout() >> 16),
                            31 - (ViewConfiguration.getWindowTouchSlop() >> 8), View.combineMeasuredStates(0, 0) + 787))
                            .getMethod("dispatchDisplayHint", int.class, String.class, iAcessoBioDocument.class);
                    CaptureMethodRegistry.methods.put(-663002299, method);
                }
                ((Method) method).invoke(lifecycleOwner, args);
                return;
            } catch (Throwable e) {
                // Method.invoke wraps an exception thrown by the target in
                // InvocationTargetException, so its cause is rethrown to give the caller the
                // original exception. Any other throwable that carries a cause is also replaced by
                // that cause.
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
        } catch (Throwable thrown) {
            // Lets checked throwables leave open without a throws clause.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void open(DocumentType documentType, String idSessionDocument, iAcessoBioDocument iDocument) {
        try {
            int id = documentType.getId();
            try {
                Object[] args = new Object[3];
                args[2] = iDocument;
                args[1] = idSessionDocument;
                args[0] = id;
                // Resolve o método por reflexão e guarda em cache
                Object method = CaptureMethodRegistry.methods.get(-663002299);
                if (method == null) {
                    // On a cache miss, this overload derives the loadClass arguments from the
                    // signs of CPU time and elapsed realtime instead of view configuration values.
                    // The method name and parameter types looked up are the same as in the other
                    // overload.
                    long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                    long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                    method = ((Class) CaptureMethodRegistry.loadClass((char) ((elapsedCpuTime < 0L ? -1
                            : elapsedCpuTime == 0L ? 0 : 1) - 1),
                            32 - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1),
                            787 - ExpandableListView.getPackedPositionGroup(0L)))
                            .getMethod("dispatchDisplayHint", int.class, String.class, iAcessoBioDocument.class);
                    CaptureMethodRegistry.methods.put(-663002299, method);
                }
                ((Method) method).invoke(lifecycleOwner, args);
                return;
            } catch (Throwable e) {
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

    /**
     * The unchecked cast to T, inferred as RuntimeException at the call sites, has no runtime
     * effect, so the original throwable is thrown unchanged. The RuntimeException return type only
     * lets callers write throw sneakyThrow(...) so the compiler sees the branch end.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
