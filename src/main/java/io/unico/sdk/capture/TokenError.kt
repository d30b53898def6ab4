package io.unico.sdk.capture

/** The token failure that a [SessionHintListener] is told of, under the name it gives it. */
typealias TokenError = TokenException
