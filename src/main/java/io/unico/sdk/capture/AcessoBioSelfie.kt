package io.unico.sdk.capture

/** A selfie request that a [Processor] processes. */
interface AcessoBioSelfie
