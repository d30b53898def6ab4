package io.unico.sdk.capture

/** Listener of a session created through [SdkBridge.createSession]; its users read no member of it. */
interface SessionListener
