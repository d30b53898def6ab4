package io.unico.sdk.capture

interface VisibilityState
