/* Stand-in for CameraX (served by no registry here): only the members this project calls. There is no camera device: a bound analysis gets no frames. */
package androidx.camera.camera2.interop;

import androidx.camera.core.CameraInfo;

/** The Camera2 view of a CameraX camera. */
public final class Camera2CameraInfo {
    private Camera2CameraInfo() {
    }

    public static Camera2CameraInfo from(CameraInfo cameraInfo) {
        return new Camera2CameraInfo();
    }
}
