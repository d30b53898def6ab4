package io.unico.sdk.capture

/** The capture data that the repository fetches for an identifier. */
interface CaptureModel
