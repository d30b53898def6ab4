package io.unico.sdk.capture

/** The event tracker under the name [CompositeRequestFactory] resolves it by (the repository's twelfth argument). */
typealias NavigationHandler = EventTracker
