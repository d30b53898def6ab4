package io.unico.sdk.capture

/** Parameters of a [SaveUseCase]; its users read no member of it. */
class SaveParams
