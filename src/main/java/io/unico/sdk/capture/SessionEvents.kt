package io.unico.sdk.capture

/** The events of a capture session, as CaptureSessionFactory resolves them. */
interface SessionEvents
