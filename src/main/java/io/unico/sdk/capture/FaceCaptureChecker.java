/*
 * Decides whether an ML Kit face lies inside an acceptable region of the presenter's preview. The
 * constructor takes fixed limits from the presenter: baseValue, the lowest allowed eye height, and
 * tolerance, a margin from the top. isFaceValid needs both eyes and the nose base. It maps the eye
 * points with scaleX and scaleY and rejects the face if it is out of bounds, too high or too low,
 * too far or too close, or tilted. It also stores the smile and eye-open probabilities and
 * offsetY.
 */
package io.unico.sdk.capture;

import android.graphics.PointF;

import com.google.mlkit.vision.face.Face;
import com.google.mlkit.vision.face.FaceLandmark;

import java.util.ArrayList;
import java.util.List;

public class FaceCaptureChecker {

    private float smilingProbability = 0.0f;

    private float leftEyeOpen = 0.0f;

    private float rightEyeOpen = 0.0f;

    private List<Float> leftEyeHistory = new ArrayList<>();

    private float offsetY = 0.0f;

    private float zOffset = 0.0f;

    private float baseValue = 0.0f;

    private float scaleFactor = 1.0f;

    private float lowThreshold = 130.0f;

    private float highThreshold = 240.0f;

    private float tolerance = 0.0f;

    private setPresenter presenter;

    private final boolean strictMode;

    /**
     * Sets presenter before computing baseValue, because presenterScale reads that field. For
     * example, a getDrawableState of 1200 with scale 2 gives a baseValue of 300.
     */
    public FaceCaptureChecker(setPresenter cameraSource, boolean regulation) {
        presenter = cameraSource;
        baseValue = (cameraSource.getDrawableState() / 2f) / presenterScale();
        strictMode = regulation;
        updateTolerance();
    }

    private void updateTolerance() {
        // Sets tolerance to a fifth of the gap between setMaxEms and indexOfChild. For example,
        // 600 and 100 give 100.
        tolerance = (presenter.setMaxEms() - presenter.indexOfChild()) / 5f;
    }

    // Scale factor between the image and the preview, as reported by the presenter.
    private float presenterScale() {
        // Calls setY again on every use and casts its result to Float, so any other return type
        // throws ClassCastException.
        return ((Float) setPresenter.setY(new Object[]{presenter}, 308874682, -308874682,
                System.identityHashCode(presenter))).floatValue();
    }

    public boolean isFaceValid(Face face) {
        // Recomputes the spacing limits on each call. For example, an iAcessoBioSelfie of 1000
        // gives limits of 180 and 330.
        lowThreshold = presenter.iAcessoBioSelfie() * 0.18f;
        highThreshold = presenter.iAcessoBioSelfie() * 0.33f;
        // The face must carry both eye landmarks and the nose base, or it is not valid.
        FaceLandmark leftEye = face.getLandmark(FaceLandmark.LEFT_EYE);
        FaceLandmark rightEye = face.getLandmark(FaceLandmark.RIGHT_EYE);
        FaceLandmark noseBase = face.getLandmark(FaceLandmark.NOSE_BASE);
        if (leftEye == null || rightEye == null || noseBase == null) {
            return false;
        }

        PointF leftEyePosition = leftEye.getPosition();
        PointF rightEyePosition = rightEye.getPosition();

        PointF nosePosition = noseBase.getPosition();
        smilingProbability = face.getSmilingProbability();
        leftEyeOpen = face.getLeftEyeOpenProbability();
        rightEyeOpen = face.getRightEyeOpenProbability();
        // Clears the history first, so it only ever holds the current frame's left-eye value.
        leftEyeHistory.clear();
        leftEyeHistory.add(leftEyeOpen);

        float xRight = scaleX(rightEyePosition.x);
        float yRight = scaleY(rightEyePosition.y);
        float xLeft = scaleX(leftEyePosition.x);
        float yLeft = scaleY(leftEyePosition.y);

        offsetY = nosePosition.y - yRight;

        // Dividing by the scale undoes scaleY, which returns the y values to image units. The x
        // values become iAcessoBioSelfie/scale minus the raw x.
        xRight = xRight / presenterScale();
        xLeft = xLeft / presenterScale();
        yRight = yRight / presenterScale();
        yLeft = yLeft / presenterScale();

        // Horizontal distance between the eyes, back in preview units.
        float xs = Math.abs(xLeft - xRight) * presenterScale();

        // Rejects the face when the mapped right eye lies before setX or the mapped left eye lies
        // past dispatchDisplayHint.
        if (xRight < presenter.setX() ||
                xLeft > presenter.dispatchDisplayHint()) {
            return false;
        }

        // The right eye must sit at least tolerance below indexOfChild.
        if (yRight < (presenter.indexOfChild() + tolerance)) {
            return false;
        }
        // Strict mode allows 20% more depth. With a baseValue of 300, strict mode accepts yRight
        // up to 360, and normal mode up to 300.
        if (strictMode) {
            if (yRight - baseValue * 0.2 > baseValue) {
                return false;
            }
        } else {
            if (yRight > baseValue) {
                return false;
            }
        }

        // Face too far away.
        if (xs < lowThreshold) {
            return false;
        }

        // Face too close.
        if (xs > highThreshold) {
            return false;
        }

        // Eyes must be roughly level.
        return !(Math.abs(yLeft - yRight) > 30f) && !(Math.abs(yRight - yLeft) > 30f);
    }

    public float scaleX(float x) {
        // Mirrors x about iAcessoBioSelfie after scaling. For example, 1000 − 100×2 = 800.
        return presenter.iAcessoBioSelfie() - x * presenterScale();
    }

    public float scaleY(float y) {
        return y * presenterScale();
    }
}
