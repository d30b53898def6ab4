package io.unico.sdk.capture

/** The status use case under the name [CompositeRequestFactory] resolves it by (the repository's eighth argument). */
typealias CaptureStateStore = StatusUseCase
