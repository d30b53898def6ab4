package io.unico.sdk.capture

/** The feature toggle under the name its delegating callers give it. */
typealias FeatureSettings = FeatureToggle
