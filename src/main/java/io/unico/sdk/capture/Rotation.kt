package io.unico.sdk.capture

/** The rotation a [RotationSource] fetches; its users read no member of it. */
class Rotation
