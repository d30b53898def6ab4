package io.unico.sdk.capture

interface CaptureDependency
