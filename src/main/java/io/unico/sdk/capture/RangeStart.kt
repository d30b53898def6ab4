package io.unico.sdk.capture

/** The range start that a [TripleTester] tests against. */
interface RangeStart
