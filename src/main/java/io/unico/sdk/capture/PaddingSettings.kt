package io.unico.sdk.capture

/** The service that [ContextModule] registers under this name; its users read no member of it. */
class PaddingSettings
