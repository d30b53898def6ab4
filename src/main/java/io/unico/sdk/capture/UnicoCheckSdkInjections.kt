package io.unico.sdk.capture

/* The SDK injections under the name their liveness callers give them. */
typealias UnicoCheckSdkInjections = UnicoCheckLoaderloadSdkInjections12
