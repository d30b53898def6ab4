/*
 * Hands each CameraX analysis frame to an ImageCapture and releases it.
 */
package io.unico.liveness.sdk.screens.presentation

import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import io.unico.liveness.sdk.media.ImageCapture

internal class PodiumImageAnalyzer(
    private val imageCapture: ImageCapture,
): ImageAnalysis.Analyzer {
    override fun analyze(image: ImageProxy) {
        image.image?.let { img -> imageCapture.handleImage(img) }
        // Closing lets CameraX deliver further frames, and it also runs when the frame has no
        // underlying image.
        image.close()
    }
}
