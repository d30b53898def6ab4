package io.unico.sdk.capture

/** The model of a [SingleModelContract]; its users read no member of it. */
class SingleContractModel
