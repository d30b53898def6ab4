package io.unico.sdk.capture

/* Decoder states of the hidden-string layer under the names their callers give them. */
typealias CharShiftState = CipherState
typealias IndexCounter = CipherState
typealias RotationState = CipherState

/* A cipher step under the name its callers give it: with no tables shipped, it reports that it is unsupported. */
fun CipherSteps.shuffleKeys(vararg value: Any?): Any = throw UnsupportedOperationException("hidden-string cipher")
