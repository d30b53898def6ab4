/* Stand-in for ML Kit face detection (served by no registry): only the members this project calls. No detection model ships here, so process() reports that failure to its listener. */
package com.google.mlkit.vision.common;

import android.media.Image;

/** A camera image with its rotation, as the detector takes it. */
public final class InputImage {
    private InputImage() {
    }

    public static InputImage fromMediaImage(Image image, int rotationDegrees) {
        return new InputImage();
    }
}
