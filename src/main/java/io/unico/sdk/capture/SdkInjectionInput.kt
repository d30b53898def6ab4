package io.unico.sdk.capture

/** The device input that [RSA384.query] sends. */
interface SdkInjectionInput
