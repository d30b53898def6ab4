package io.unico.sdk.capture

/** Parameters of a [SelfieCheckUseCase]; its users read no member of it. */
class SelfieCheckParams
