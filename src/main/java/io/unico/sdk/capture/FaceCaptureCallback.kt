package io.unico.sdk.capture

/** Told about the face found in a selfie capture. */
interface FaceCaptureCallback
