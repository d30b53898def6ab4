package io.unico.sdk.capture

/** The injection module under the name its obfuscated implementations give it. */
typealias getFilters = InjectionModule
