package io.unico.sdk.capture

/** The liveness session's configuration, handed to its processor; its callers read no member of it. */
class CaptureConfiguration
