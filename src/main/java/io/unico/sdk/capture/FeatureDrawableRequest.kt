package io.unico.sdk.capture

interface FeatureDrawableRequest
