package io.unico.sdk.capture

/** The images of a liveness session: its face scan and audit trail, as the session result gives them. */
typealias CaptureImages = FaceScanData
