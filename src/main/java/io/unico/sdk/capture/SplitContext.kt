package io.unico.sdk.capture

/** The context a [SettingsProvider] or [Resolver] hands out; its callers read no member of it. */
class SplitContext
