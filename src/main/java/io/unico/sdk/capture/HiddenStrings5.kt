package io.unico.sdk.capture

/* Decoder states of the hidden-string layer under the names their callers give them. */
typealias CharShiftState = CipherState
typealias IndexCounter = CipherState
typealias RotationState = CipherState
