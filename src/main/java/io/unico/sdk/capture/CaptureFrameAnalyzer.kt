package io.unico.sdk.capture

/** A capture dependency that the service locator builds with no arguments; its callers only register and resolve it. */
class CaptureFrameAnalyzer
