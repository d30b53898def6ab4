package io.unico.sdk.capture

/* The decoders' working state under the other names that batch 1's callers give it. */
typealias DecryptionState = CipherState
typealias KeyedCipherState = CipherState
typealias KeyedDecoder = CipherState
typealias LongDecodeState = CipherState
typealias PairCipherState = CipherState
typealias ReverseDecodeState = CipherState
typealias dropByte = CipherState
