package io.unico.sdk.capture

/** The parameters that a selfie is taken with. */
interface SelfieCaptureParams
