package io.unico.sdk.capture

/** A message a capture session sends to its screen. */
interface BridgeMessage
