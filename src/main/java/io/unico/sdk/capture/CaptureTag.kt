package io.unico.sdk.capture

/** A tag handed to the capture delegate through [SdkBridge.setTag]; its users read no member of it. */
class CaptureTag
