package io.unico.sdk.capture

import android.os.Bundle

/** Reads the document screen's colours from its extras, each under its name; a missing one is 0. */
object ThemeSettingsParser {
    @JvmStatic
    fun parse(extras: Bundle): ThemeSettings = ThemeSettings(
        extras.getInt("maskColor"),
        extras.getInt("bottomBackgroundColor"),
        extras.getInt("textColor"),
        extras.getInt("buttonBackgroundColor"),
        extras.getInt("buttonIconColor")
    )
}
