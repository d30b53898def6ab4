package io.unico.sdk.capture

/* The feature flags' response under the name that [setTextLocale] gives it. */
typealias requestDragAndDropPermissions = FeatureFlagsResponse
