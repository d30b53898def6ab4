/* Stand-in for CameraX (served by no registry here): only the members this project calls. There is no camera device: a bound analysis gets no frames. */
package androidx.camera.camera2.interop;

import android.hardware.camera2.CameraCharacteristics;

import androidx.camera.core.CameraInfo;

/** The Camera2 view of a CameraX camera. */
public final class Camera2CameraInfo {
    private Camera2CameraInfo() {
    }

    public static Camera2CameraInfo from(CameraInfo cameraInfo) {
        return new Camera2CameraInfo();
    }

    /** No camera device: there is no id to give. */
    public String getCameraId() {
        throw new IllegalStateException("no camera device");
    }

    /** No camera device: no characteristic is known. */
    public <T> T getCameraCharacteristic(CameraCharacteristics.Key<T> key) {
        return null;
    }
}
