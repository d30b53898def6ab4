package io.unico.sdk.capture

/* The SDK key under the name that the production key response gives it. */
typealias ProductionKey = SdkKey
