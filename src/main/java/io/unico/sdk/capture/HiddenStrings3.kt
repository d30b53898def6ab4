package io.unico.sdk.capture

/* The decoders' working state under the other names their callers give it (see HiddenStrings.kt). */
typealias CharDecoderState = CipherState
typealias BlockDecoderState = CipherState
typealias LongCipherState = CipherState
typealias IndexCursor = CipherState
