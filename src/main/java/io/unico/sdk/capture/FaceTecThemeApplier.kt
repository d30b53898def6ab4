/*
 * Builds the three FaceTec capture customizations (default, low light and dynamic dimming) from a
 * CaptureTheme and installs them in the SDK. During construction, the brandingEnabled initializer
 * runs applyBaseCustomization on all three objects, which sets the branding image, hides branding,
 * turns off the upload progress bar and vocal guidance, moves the cancel button to the top left
 * and removes the frame border. Later, applyFaceTecTheme passes each object through its own theme
 * function and hands the result to the matching FaceTecSDK setter. The same three objects are
 * changed in place on every call, so values set by an earlier call remain unless a later call
 * overwrites them.
 */
package io.unico.sdk.capture

import android.graphics.Color
import androidx.annotation.DrawableRes
import androidx.core.graphics.ColorUtils
import com.privora.acessobio_android.R
import com.facetec.sdk.FaceTecCancelButtonCustomization
import com.facetec.sdk.FaceTecCustomization
import com.facetec.sdk.FaceTecSDK
import com.facetec.sdk.FaceTecVocalGuidanceCustomization

/** Class responsible for applying themes to each Face Tec SDK component. */

class FaceTecThemeApplier(
    private val defaultCustomization: FaceTecCustomization,
    private val lowLightCustomization: FaceTecCustomization,
    private val dynamicDimmingCustomization: FaceTecCustomization,
    layout: CaptureBranding
) : ThemeCustomizer {
    companion object {
        /**
         * Each also block returns its receiver, so the chain changes the given object in place and
         * returns that same object. The callers in the brandingEnabled initializer ignore the
         * return value. showBrandingImage starts as false here, and each theme function
         * recalculates it later.
         */
        private fun applyBaseCustomization(
            customization: FaceTecCustomization,
            @DrawableRes brandingImage: Int
        ) =
            customization
                .also { it.overlayCustomization.brandingImage = brandingImage }
                .also { it.overlayCustomization.showBrandingImage = false }
                .also { it.resultScreenCustomization.showUploadProgressBar = false }
                .also {
                    it.cancelButtonCustomization.setLocation(
                        FaceTecCancelButtonCustomization.ButtonLocation.TOP_LEFT
                    )
                }
                .also {
                    it.vocalGuidanceCustomization.mode =
                        FaceTecVocalGuidanceCustomization.VocalGuidanceMode.NO_VOCAL_GUIDANCE
                }
                .also { it.frameCustomization.borderWidth = 0 }
    }

    /**
     * Holds the Pair returned by layout.isBrandingImageVisible(). Its first value is a Boolean
     * used by shouldShowBranding, and its second is the drawable id for the branding image. The
     * initializer runs once during construction, so the base customization is already on all three
     * objects before the first applyFaceTecTheme call. Because also returns its receiver, the
     * stored value is the Pair itself.
     */
    private val brandingEnabled =
        layout.isBrandingImageVisible().also { brandingEnabled ->

            brandingEnabled.second.also { image ->
                applyBaseCustomization(defaultCustomization, image)
                applyBaseCustomization(lowLightCustomization, image)
                applyBaseCustomization(dynamicDimmingCustomization, image)
            }
        }

    /**
     * The caller's flag can only add branding, never remove it. For example, layout false with
     * caller true shows the image, and layout true shows it whatever the caller passes.
     */
    private fun shouldShowBranding(brandingByTextVisible: Boolean) =
        brandingEnabled.first || brandingByTextVisible

    /**
     * Each theme color is optional. A value of 0 (ARGB 0, fully transparent) counts as unset and
     * leaves the field as it was, so a transparent color cannot be chosen through the theme. The
     * object passed in is changed and then returned.
     */
    private fun applyDefaultTheme(
        theme: CaptureTheme, customization: FaceTecCustomization,
        brandingByTextVisible: Boolean
    ) : FaceTecCustomization{

        if (theme.vocalGuidanceButtonTextColor != 0)
                customization.ovalCustomization.strokeColor = theme.vocalGuidanceButtonTextColor

        // Both progress colors get the same value, so the oval progress is drawn in one color.
        if (theme.errorTextColor != 0) {
            customization.ovalCustomization.progressColor1 = theme.errorTextColor
            customization.ovalCustomization.progressColor2 = theme.errorTextColor
        }

        // This one background color also becomes the result animation foreground color.
        if(theme.cameraViewBackgroundColor != 0) {
            customization.guidanceCustomization.backgroundColors = theme.cameraViewBackgroundColor
            customization.overlayCustomization.backgroundColor =
                theme.cameraViewBackgroundColor
            customization.resultScreenCustomization.backgroundColors =
                theme.cameraViewBackgroundColor
            customization.frameCustomization.backgroundColor = theme.cameraViewBackgroundColor
            customization.resultScreenCustomization.resultAnimationForegroundColor =
                theme.cameraViewBackgroundColor
        }

        // A single text color is spread across the guidance, frame border, feedback and result
        // screen fields, including the activity indicator.
        if(theme.cameraViewTextColor != 0) {
            customization.guidanceCustomization.foregroundColor = theme.cameraViewTextColor
            customization.guidanceCustomization.retryScreenHeaderTextColor =
                theme.cameraViewTextColor
            customization.guidanceCustomization.retryScreenSubtextTextColor =
                theme.cameraViewTextColor
            customization.guidanceCustomization.readyScreenHeaderTextColor =
                theme.cameraViewTextColor
            customization.guidanceCustomization.readyScreenSubtextTextColor =
                theme.cameraViewTextColor
            customization.guidanceCustomization.retryScreenImageBorderColor =
                theme.cameraViewTextColor
            customization.guidanceCustomization.buttonBorderColor = theme.cameraViewTextColor
            customization.frameCustomization.borderColor = theme.cameraViewTextColor
            customization.feedbackCustomization.textColor = theme.cameraViewTextColor
            customization.resultScreenCustomization.foregroundColor = theme.cameraViewTextColor
            customization.resultScreenCustomization.activityIndicatorColor =
                theme.cameraViewTextColor
        }

        if(theme.buttonBackgroundColor != 0) {
            customization.guidanceCustomization.buttonBackgroundNormalColor = theme.buttonBackgroundColor
            customization.guidanceCustomization.buttonBackgroundHighlightColor =
                theme.buttonBackgroundColor
            // setAlphaComponent keeps the RGB channels and sets alpha to 77 out of 255, about 30
            // percent. For example, 0xFF2196F3 becomes 0x4D2196F3, which gives a faded version of
            // the same button color for the disabled state.
            customization.guidanceCustomization.buttonBackgroundDisabledColor =
                ColorUtils.setAlphaComponent(theme.buttonBackgroundColor, 77)
        }

        // Disabled, highlighted and normal button text all get the same color, so text alone does
        // not show the button state.
        if(theme.buttonTextColor != 0) {
            customization.guidanceCustomization.buttonTextDisabledColor = theme.buttonTextColor
            customization.guidanceCustomization.buttonTextHighlightColor = theme.buttonTextColor
            customization.guidanceCustomization.buttonTextNormalColor = theme.buttonTextColor
        }

        if(theme.feedbackBackgroundColor != 0)
            customization.feedbackCustomization.backgroundColors = theme.feedbackBackgroundColor

        // The cancel icon is set on every call, whatever the theme colors are.
        customization.cancelButtonCustomization.customImage = R.drawable.ic_close
        // This is recalculated on every call and replaces the false set by applyBaseCustomization.
        customization.overlayCustomization.showBrandingImage = shouldShowBranding(brandingByTextVisible)

        return customization
    }

    /**
     * The low light variant ignores the theme's camera view colors and feedback background. It
     * always uses white backgrounds, black text, a white feedback background and the black close
     * icon. Only the oval and button colors still come from the theme, with the same 0-means-unset
     * rule.
     */
    private fun applyLightTheme(
        theme: CaptureTheme,
        customization: FaceTecCustomization,
        brandingByTextVisible: Boolean
    ) : FaceTecCustomization {

        if(theme.vocalGuidanceButtonTextColor != 0)
                customization.ovalCustomization.strokeColor = theme.vocalGuidanceButtonTextColor

        if(theme.errorTextColor != 0) {
            customization.ovalCustomization.progressColor1 = theme.errorTextColor
            customization.ovalCustomization.progressColor2 = theme.errorTextColor
        }

        customization.guidanceCustomization.backgroundColors = Color.WHITE
        customization.overlayCustomization.backgroundColor = Color.WHITE
        customization.resultScreenCustomization.backgroundColors = Color.WHITE
        customization.frameCustomization.backgroundColor = Color.WHITE
        customization.resultScreenCustomization.resultAnimationForegroundColor = Color.WHITE

        customization.guidanceCustomization.foregroundColor = Color.BLACK
        customization.guidanceCustomization.retryScreenHeaderTextColor = Color.BLACK
        customization.guidanceCustomization.retryScreenSubtextTextColor = Color.BLACK
        customization.guidanceCustomization.readyScreenHeaderTextColor = Color.BLACK
        customization.guidanceCustomization.readyScreenSubtextTextColor = Color.BLACK
        customization.guidanceCustomization.retryScreenImageBorderColor = Color.BLACK
        customization.guidanceCustomization.buttonBorderColor = Color.BLACK
        customization.frameCustomization.borderColor = Color.BLACK
        customization.feedbackCustomization.textColor = Color.BLACK
        customization.resultScreenCustomization.foregroundColor = Color.BLACK

        if(theme.buttonBackgroundColor != 0) {
            customization.guidanceCustomization.buttonBackgroundNormalColor = theme.buttonBackgroundColor
            customization.guidanceCustomization.buttonBackgroundHighlightColor =
                theme.buttonBackgroundColor
            customization.guidanceCustomization.buttonBackgroundDisabledColor =
                ColorUtils.setAlphaComponent(theme.buttonBackgroundColor, 77)
        }

        if(theme.buttonTextColor != 0) {
            customization.guidanceCustomization.buttonTextDisabledColor = theme.buttonTextColor
            customization.guidanceCustomization.buttonTextHighlightColor = theme.buttonTextColor
            customization.guidanceCustomization.buttonTextNormalColor = theme.buttonTextColor
        }

        // Black is set here unconditionally, unlike the default theme, where the activity
        // indicator follows cameraViewTextColor.
        customization.resultScreenCustomization.activityIndicatorColor = Color.BLACK

        customization.feedbackCustomization.backgroundColors = Color.WHITE

        customization.cancelButtonCustomization.customImage = R.drawable.ic_close_black

        customization.overlayCustomization.showBrandingImage = shouldShowBranding(brandingByTextVisible)

        return customization
    }

    /**
     * Mirrors applyLightTheme with black backgrounds, white text and the white close icon.
     * feedbackCustomization.backgroundColors is never set here, so it keeps whatever value the
     * dynamic dimming object already has.
     */
    private fun applyDarkTheme(
        theme: CaptureTheme,
        customization: FaceTecCustomization,
        brandingByTextVisible: Boolean
    ) : FaceTecCustomization {

        if(theme.vocalGuidanceButtonTextColor != 0)
                customization.ovalCustomization.strokeColor = theme.vocalGuidanceButtonTextColor

        if(theme.errorTextColor != 0) {
            customization.ovalCustomization.progressColor1 = theme.errorTextColor
            customization.ovalCustomization.progressColor2 = theme.errorTextColor
        }

        customization.guidanceCustomization.backgroundColors = Color.BLACK
        customization.overlayCustomization.backgroundColor = Color.BLACK
        customization.resultScreenCustomization.backgroundColors = Color.BLACK
        customization.frameCustomization.backgroundColor = Color.BLACK
        customization.resultScreenCustomization.resultAnimationForegroundColor = Color.BLACK

        customization.guidanceCustomization.foregroundColor = Color.WHITE
        customization.guidanceCustomization.retryScreenHeaderTextColor = Color.WHITE
        customization.guidanceCustomization.retryScreenSubtextTextColor = Color.WHITE
        customization.guidanceCustomization.readyScreenHeaderTextColor = Color.WHITE
        customization.guidanceCustomization.readyScreenSubtextTextColor = Color.WHITE
        customization.guidanceCustomization.retryScreenImageBorderColor = Color.WHITE
        customization.guidanceCustomization.buttonBorderColor = Color.WHITE
        customization.frameCustomization.borderColor = Color.WHITE
        customization.feedbackCustomization.textColor = Color.WHITE
        customization.resultScreenCustomization.foregroundColor = Color.WHITE
        customization.resultScreenCustomization.activityIndicatorColor = Color.WHITE

        if(theme.buttonBackgroundColor != 0) {
            customization.guidanceCustomization.buttonBackgroundNormalColor = theme.buttonBackgroundColor
            customization.guidanceCustomization.buttonBackgroundHighlightColor =
                theme.buttonBackgroundColor
            customization.guidanceCustomization.buttonBackgroundDisabledColor =
                ColorUtils.setAlphaComponent(theme.buttonBackgroundColor, 77)
        }

        if(theme.buttonTextColor != 0) {
            customization.guidanceCustomization.buttonTextDisabledColor = theme.buttonTextColor
            customization.guidanceCustomization.buttonTextHighlightColor = theme.buttonTextColor
            customization.guidanceCustomization.buttonTextNormalColor = theme.buttonTextColor
        }

        customization.cancelButtonCustomization.customImage = R.drawable.ic_close_white

        customization.overlayCustomization.showBrandingImage = shouldShowBranding(brandingByTextVisible)

        return customization
    }

    /** Applies the theme to the default, low light and dynamic dimming Face Tec SDK customizations */
    override fun applyFaceTecTheme(themeValue: CaptureTheme, isBrandingImageVisible: Boolean?) {
        // A null branding flag counts as false, which leaves the layout setting to decide. Each
        // customization is fully updated before it is passed to its setter.
        FaceTecSDK.setCustomization(applyDefaultTheme(themeValue, defaultCustomization, (isBrandingImageVisible ?: false)))
        FaceTecSDK.setLowLightCustomization(applyLightTheme(themeValue, lowLightCustomization, (isBrandingImageVisible ?: false)))
        FaceTecSDK.setDynamicDimmingCustomization(applyDarkTheme(themeValue, dynamicDimmingCustomization, (isBrandingImageVisible ?: false)))
    }
}
