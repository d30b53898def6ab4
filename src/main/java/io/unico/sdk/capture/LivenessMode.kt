package io.unico.sdk.capture

/** How the liveness check of a capture is run. */
interface LivenessMode
