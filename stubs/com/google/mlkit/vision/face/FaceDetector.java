/* Stand-in for ML Kit face detection (served by no registry): only the members this project calls. No detection model ships here, so process() reports that failure to its listener. */
package com.google.mlkit.vision.face;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;

import java.util.List;

public final class FaceDetector {
    FaceDetector() {
    }

    public Task<List<Face>> process(InputImage image) {
        return Task.failed(new IllegalStateException("no face-detection model in this build"));
    }
}
