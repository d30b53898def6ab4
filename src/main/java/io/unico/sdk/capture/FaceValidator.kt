package io.unico.sdk.capture

import com.google.mlkit.vision.face.Face

/** Tells whether a detected face sits in the selfie frame: its size within the limits, its centre in the frame. */
class FaceValidator(private val geometry: FrameGeometry, private val frontCamera: Boolean) {

    fun isValid(face: Face): Boolean {
        val box = face.boundingBox
        val width = box.width().toFloat()
        if (width < geometry.minFaceSize || width > geometry.maxFaceSize) {
            return false
        }
        val centreY = box.exactCenterY()
        if (centreY < geometry.frameStart || centreY > geometry.frameEnd) {
            return false
        }
        // The front camera's image is mirrored on the screen.
        val centreX = box.exactCenterX() * geometry.widthScale
        val screenX = if (frontCamera) geometry.screenWidth - centreX else centreX
        return screenX in 0.0f..geometry.screenWidth
    }
}
