package io.unico.sdk.capture

/** The capture engine that CaptureEngineFactory builds from the registered session and support. */
class Geolocation(
    private val session: CaptureSession,
    private val support: CaptureSupport
) : CaptureEngine
