package io.unico.sdk.capture

/** A capture direction (the screen's orientation); its change is reported under its orientation. */
class CaptureDir(val orientation: String)
