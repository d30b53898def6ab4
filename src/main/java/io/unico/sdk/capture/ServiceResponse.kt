package io.unico.sdk.capture

/** The answer a [RequestService] sends back; its users read no member of it. */
class ServiceResponse
