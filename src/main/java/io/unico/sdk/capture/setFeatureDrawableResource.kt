package io.unico.sdk.capture

interface setFeatureDrawableResource
