package io.unico.sdk.capture

typealias DependencyRegistry = ServiceLocator
