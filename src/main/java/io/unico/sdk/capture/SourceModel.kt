package io.unico.sdk.capture

/** The model that a [ModelConverter] converts from. */
interface SourceModel
