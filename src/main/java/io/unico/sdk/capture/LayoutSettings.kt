package io.unico.sdk.capture

/** How the capture screen is laid out. */
interface LayoutSettings {
    fun layoutMode(): String

    fun layoutStyle(): String

    fun layoutTheme(): String
}
