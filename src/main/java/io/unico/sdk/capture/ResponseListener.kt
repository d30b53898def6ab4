package io.unico.sdk.capture

/** Receives the response to a session's request. */
interface ResponseListener
