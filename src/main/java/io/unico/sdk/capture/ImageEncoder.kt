package io.unico.sdk.capture

/** The details use case under the name [CompositeRequestFactory] resolves it by (the repository's fourth argument). */
typealias ImageEncoder = DetailsUseCase
