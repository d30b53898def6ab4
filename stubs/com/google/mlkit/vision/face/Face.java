/* Stand-in for ML Kit face detection (served by no registry): only the members this project calls. No detection model ships here, so process() reports that failure to its listener. */
package com.google.mlkit.vision.face;

/** A detected face: where it is, its head angles, how open each eye is, how likely a smile is, and its landmarks. */
public interface Face {
    android.graphics.Rect getBoundingBox();

    float getHeadEulerAngleX();

    float getHeadEulerAngleY();

    float getHeadEulerAngleZ();

    Float getLeftEyeOpenProbability();

    Float getRightEyeOpenProbability();

    Float getSmilingProbability();

    /** The landmark of the given FaceLandmark type, or null when it was not found. */
    FaceLandmark getLandmark(int landmarkType);
}
