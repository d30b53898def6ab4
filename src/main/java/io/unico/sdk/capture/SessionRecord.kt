package io.unico.sdk.capture

/** One thing recorded during a capture session. */
interface SessionRecord
