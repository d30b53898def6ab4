package io.unico.sdk.capture

/** The service that [CaptureDependencyModule] registers under this name; its users read no member of it. */
class TextChangeObserver
