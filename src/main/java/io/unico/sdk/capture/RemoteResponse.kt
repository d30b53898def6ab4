package io.unico.sdk.capture

/** The response of a remote request. */
class RemoteResponse
