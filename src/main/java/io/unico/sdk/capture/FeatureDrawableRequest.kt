package io.unico.sdk.capture

typealias FeatureDrawableRequest = setFeatureDrawableResource
