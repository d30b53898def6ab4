package io.unico.sdk.capture

typealias ModuleLoader = InjectionModule
