package io.unico.sdk.capture

/** The layout a [SourceLayoutProvider] fetches; its users read no member of it. */
class SourceLayout
