package io.unico.sdk.capture

import androidx.annotation.DrawableRes

/** The branding image of the capture screens and whether it shows. */
class CaptureBranding(private val visible: Boolean, @DrawableRes private val image: Int) {
    fun isBrandingImageVisible(): Pair<Boolean, Int> = visible to image
}
