/* Stand-in for ML Kit face detection (served by no registry): only the members this project calls. No detection model ships here, so process() reports that failure to its listener. */
package com.google.mlkit.vision.face;

public final class FaceDetection {
    private FaceDetection() {
    }

    public static FaceDetector getClient(FaceDetectorOptions options) {
        return new FaceDetector();
    }
}
