package io.unico.sdk.capture

/** A capture that the camera screen could not complete; it is handed on to the request's callback as it is. */
class CaptureFailure
