package io.unico.sdk.capture

/** The input that [FocusPredicate] tests. */
interface findFocus
