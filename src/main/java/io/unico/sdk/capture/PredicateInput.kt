package io.unico.sdk.capture

/** The input that a [VisibilityPredicate] evaluates. */
interface PredicateInput
