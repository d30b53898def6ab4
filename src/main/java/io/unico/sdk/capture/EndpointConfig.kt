package io.unico.sdk.capture

/** The endpoint that a pivot response is read for. */
interface EndpointConfig
