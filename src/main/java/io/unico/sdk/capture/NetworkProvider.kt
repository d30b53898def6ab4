package io.unico.sdk.capture

/** The network provider handed to the capture delegate through [SdkBridge.setNetworkProvider]; its users read no member of it. */
interface NetworkProvider
