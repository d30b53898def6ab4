package io.unico.sdk.capture

/** The draw callback under the name [CompositeRequestFactory] resolves it by (the repository's eleventh argument). */
typealias OverlayRenderer = DrawCallback
