package io.unico.sdk.capture

/** The saved-state store registered with the [ServiceLocator]; its users read no member of it. */
interface SavedStateStore
