package io.unico.sdk.capture

/** The initialization use case under the name [CompositeRequestFactory] resolves it by (the repository's last argument). */
typealias PreviewSizeResolver = InitUseCase
