package io.unico.sdk.capture

/** The kind of configuration a session is started with; its users read no member of it. */
class ConfigType
