package io.unico.sdk.capture

/* The module that registers the scroll capture's dependencies: an injection module under another name. */
typealias ScrollDetectorFilter = InjectionModule
