package io.unico.sdk.capture

/** The picture taker of a capture session, as CaptureSessionFactory resolves it. */
interface PictureTaker
