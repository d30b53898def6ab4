package io.unico.sdk.capture

/** The capture SDK's configuration value, as CaptureModule.create receives it. */
class CaptureSdkConfig(val value: String)
