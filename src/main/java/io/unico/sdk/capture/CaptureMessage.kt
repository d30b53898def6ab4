package io.unico.sdk.capture

/** A message handed to the capture delegate through [SdkBridge.sendMessage]; its users read no member of it. */
class CaptureMessage
