package io.unico.sdk.capture

/** The response of a [LookupApi] lookup. */
interface LookupResponse
