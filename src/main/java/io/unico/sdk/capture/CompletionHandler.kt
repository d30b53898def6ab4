package io.unico.sdk.capture

/** The loaded value under the name [CompositeRequestFactory] resolves it by (the repository's thirteenth argument). */
typealias CompletionHandler = LoadedValue
