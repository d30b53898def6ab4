package io.unico.sdk.capture

/** The label source under the name [CompositeRequestFactory] resolves it by (the repository's seventh argument). */
typealias FrameAnalyzer = LabelSource
