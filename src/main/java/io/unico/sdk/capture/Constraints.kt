package io.unico.sdk.capture

/* What ContextModule registers as the Constraints are the capture constraints that ConstraintsProvider makes. */
typealias Constraints = CaptureConstraints
