package io.unico.sdk.capture

/** The request-body encoder under the name its lookup gives it. */
typealias Encoder = PayloadEncoder
