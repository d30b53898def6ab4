package io.unico.sdk.capture

/** The state a [StartPredicate] tests; its users read no member of it. */
class StartState
