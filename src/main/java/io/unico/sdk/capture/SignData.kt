package io.unico.sdk.capture

/** A part of [CaptureData] read from its JSON; nothing in the SDK reads its values yet. */
class SignData
