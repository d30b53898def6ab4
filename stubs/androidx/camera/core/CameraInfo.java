/* Stand-in for CameraX (served by no registry here): only the members this project calls. There is no camera device: a bound analysis gets no frames. */
package androidx.camera.core;

/** What CameraX knows of one camera. */
public interface CameraInfo {
    int getSensorRotationDegrees();
}
