package io.unico.sdk.capture

/** The selection state registered with the [ServiceLocator]; its users read no member of it. */
interface SelectionState
