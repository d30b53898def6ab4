package io.unico.sdk.capture

/** The decoders' other names for the hidden-string layer's working state. */
typealias CursorState = CipherState
typealias DecodeCounter = CipherState
typealias IndexState = CipherState
typealias KeyedDecodeCursor = CipherState
typealias PairCursor = CipherState
typealias XorDecodeState = CipherState
