package io.unico.sdk.capture

/** A capture result that [RSA256] receives; only a [setAlpha] is handed on to the owner. */
interface setTextDirection
