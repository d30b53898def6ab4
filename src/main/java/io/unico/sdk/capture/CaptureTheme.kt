package io.unico.sdk.capture

import androidx.annotation.ColorInt

/** Colours of the capture screens; 0 keeps the screen's own colour. */
data class CaptureTheme(
    @ColorInt val vocalGuidanceButtonTextColor: Int = 0,
    @ColorInt val errorTextColor: Int = 0,
    @ColorInt val cameraViewBackgroundColor: Int = 0,
    @ColorInt val cameraViewTextColor: Int = 0,
    @ColorInt val buttonBackgroundColor: Int = 0,
    @ColorInt val buttonTextColor: Int = 0,
    @ColorInt val feedbackBackgroundColor: Int = 0,
)
