package io.unico.sdk.capture

/** The capture session that CaptureSessionFactory builds from the registered picture taker, notifier and events. */
class DefaultCaptureSession(
    private val pictureTaker: PictureTaker,
    private val notifier: SessionNotifier,
    private val events: SessionEvents
) : CaptureSession()
