package io.unico.sdk.capture

/** A capture screen button; its change is reported under its action. */
class CaptureButton(val action: String)
