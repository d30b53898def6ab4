package io.unico.sdk.capture

/** A status change reported during a capture session. */
interface StatusUpdate
