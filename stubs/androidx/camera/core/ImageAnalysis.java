/* Stand-in for CameraX (served by no registry here): only the members this project calls. There is no camera device: a bound analysis gets no frames. */
package androidx.camera.core;

import android.util.Size;

import java.util.concurrent.Executor;

/** Hands each camera frame to an analyzer on the given executor. */
public final class ImageAnalysis extends UseCase {
    public static final int STRATEGY_KEEP_ONLY_LATEST = 0;
    public static final int OUTPUT_IMAGE_FORMAT_YUV_420_888 = 1;

    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    public void setAnalyzer(Executor executor, Analyzer analyzer) {
        // no camera device: no frame ever reaches the analyzer
    }

    public static final class Builder {
        public Builder setDefaultResolution(Size size) {
            return this;
        }

        public Builder setMaxResolution(Size size) {
            return this;
        }

        public Builder setTargetResolution(Size size) {
            return this;
        }

        public Builder setOutputImageFormat(int format) {
            return this;
        }

        public Builder setBackpressureStrategy(int strategy) {
            return this;
        }

        public Builder setCameraSelector(CameraSelector selector) {
            return this;
        }

        public Builder setTargetRotation(int rotation) {
            return this;
        }

        public ImageAnalysis build() {
            return new ImageAnalysis();
        }
    }
}
