package io.unico.sdk.capture

/* Batch 6's other names for the decoders' working state. */
typealias BlockCursor = CipherState
typealias BlockDecodeState = CipherState
typealias IndexDecodeState = CipherState
typealias PairDecodeState = CipherState
typealias StreamCursor = CipherState
typealias onStop = CipherState
typealias onProvideAssistData = CipherState
typealias freeMemory = CipherState
