/* Stand-in for CameraX (served by no registry here): only the members this project calls. There is no camera device: a bound analysis gets no frames. */
package androidx.camera.core;

/** A camera that use cases are bound to. */
public interface Camera {
    CameraInfo getCameraInfo();
}
