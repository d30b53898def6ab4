package io.unico.sdk.capture

/** What the capture is aimed at, as TargetApplier hands it to the listeners. */
interface CaptureTarget
