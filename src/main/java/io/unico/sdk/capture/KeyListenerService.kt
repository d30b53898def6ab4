package io.unico.sdk.capture

/** The environment provider under the name [ScrollCaptureRegistry] registers it by. */
typealias KeyListenerService = EnvironmentProvider
