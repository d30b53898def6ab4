package io.unico.sdk.capture

/* The liveness step's outcome is the capture's outcome under another name. */
typealias LivenessOutcome = CaptureOutcome
