package io.unico.sdk.capture

/** A request a [SessionProvider] resolves to a pair of strings; its users read no member of it. */
class SessionRequest
