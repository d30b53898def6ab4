package io.unico.sdk.capture

/** The model of a [ModelContract]. */
interface DualContractModel
