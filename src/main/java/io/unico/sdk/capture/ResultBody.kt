package io.unico.sdk.capture

/** The body of a [StringPairRequest] result. */
interface ResultBody
