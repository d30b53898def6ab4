package io.unico.sdk.capture

import android.os.Bundle

/** Reads the selfie screen's colours from its extras, each under its name; a missing one is 0. */
object ThemeParser {
    @JvmStatic
    fun fromBundle(extras: Bundle): SelfieTheme = SelfieTheme(
        extras.getInt("backgroundColor"),
        extras.getInt("silhouetteNeutralColor"),
        extras.getInt("silhouetteSuccessColor"),
        extras.getInt("silhouetteErrorColor"),
        extras.getInt("buttonColor"),
        extras.getInt("buttonIconColor"),
        extras.getInt("statusTextColor"),
        extras.getInt("statusBackgroundColor")
    )
}
