package io.unico.sdk.capture

/** A child view or hidden-state candidate that [TripleTester] and [Controller] test. */
interface ChildVisibility
