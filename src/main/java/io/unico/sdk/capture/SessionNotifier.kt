package io.unico.sdk.capture

/** The notifier of a capture session, as CaptureSessionFactory resolves it. */
interface SessionNotifier
