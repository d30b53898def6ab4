package io.unico.sdk.capture

typealias ensureContentInsets = EnvironmentConfig
