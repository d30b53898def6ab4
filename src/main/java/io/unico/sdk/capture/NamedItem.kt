package io.unico.sdk.capture

/** The other name of [NamedEntry]. */
typealias NamedItem = NamedEntry
