package io.unico.sdk.capture

/** Applies a capture theme to the face scan screens. */
interface ThemeCustomizer {
    fun applyFaceTecTheme(themeValue: CaptureTheme, isBrandingImageVisible: Boolean?)
}
