package io.unico.sdk.capture

/** The storage a [SavedStateStore] keeps its state in; its users read no member of it. */
interface StateStorage
