/* Stand-in for ML Kit face detection (served by no registry): only the members this project calls. No detection model ships here, so process() reports that failure to its listener. */
package com.google.mlkit.vision.face;

public final class FaceDetectorOptions {
    public static final class Builder {
        public Builder setPerformanceMode(int mode) {
            return this;
        }

        public Builder setLandmarkMode(int mode) {
            return this;
        }

        public Builder setClassificationMode(int mode) {
            return this;
        }

        public Builder setMinFaceSize(float size) {
            return this;
        }

        public Builder enableTracking() {
            return this;
        }

        public FaceDetectorOptions build() {
            return new FaceDetectorOptions();
        }
    }
}
