package io.unico.sdk.capture

/** The selfie part of a [RemoteConfig]: the key the selfie capture is opened with. */
class SelfieConfig(val key: String)
