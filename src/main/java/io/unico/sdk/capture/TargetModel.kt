package io.unico.sdk.capture

/** The model that a [ModelConverter] converts to. */
interface TargetModel
