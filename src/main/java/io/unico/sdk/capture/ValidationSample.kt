package io.unico.sdk.capture

/** A sample that a [Validator] accepts or refuses. */
interface ValidationSample
