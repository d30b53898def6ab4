package io.unico.sdk.capture

/** The feature flags under the name the token repository takes them by. */
typealias FeatureToggles = FeatureFlags
