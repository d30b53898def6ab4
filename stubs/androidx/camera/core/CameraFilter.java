/* Stand-in for CameraX (served by no registry here): only the members this project calls. */
package androidx.camera.core;

import java.util.List;

/** Narrows and orders the cameras a selector may pick from. */
public interface CameraFilter {
    List<CameraInfo> filter(List<CameraInfo> cameraInfos);
}
