/* Stand-in for CameraX (served by no registry here): only the members this project calls. There is no camera device: a bound analysis gets no frames. */
package androidx.camera.core;

/** One thing a bound camera does: analysis, preview or capture. */
public abstract class UseCase {
}
