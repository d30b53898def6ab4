package io.unico.sdk.capture

/** The capture menu's listener with its state. */
class MenuCallbacks(val listener: MenuListener, val state: MenuState)
