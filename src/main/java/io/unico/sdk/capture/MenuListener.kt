package io.unico.sdk.capture

/** Listener that the app registers for the capture menu. */
interface MenuListener
