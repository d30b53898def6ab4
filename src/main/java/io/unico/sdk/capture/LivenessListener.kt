package io.unico.sdk.capture

/** Listens to the liveness check of a capture. */
interface LivenessListener
