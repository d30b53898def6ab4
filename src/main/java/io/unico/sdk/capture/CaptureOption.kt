package io.unico.sdk.capture

/** One of the capture's options, as the configuration holds it. */
interface CaptureOption
