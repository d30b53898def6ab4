package io.unico.sdk.capture

/** A response as the [ApiClient] receives it, before it is read into the class a call asks for. */
interface RawResponse
