package io.unico.sdk.capture

/** The model of a [ModelSpec]. */
interface DualSpecModel
