package io.unico.sdk.capture

/** An input that a [Validator] accepts or refuses. */
interface ValidationInput
