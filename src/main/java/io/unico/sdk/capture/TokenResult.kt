package io.unico.sdk.capture

/** The token handed to [TokenCallback.onToken]. */
interface TokenResult
