package io.unico.sdk.capture

/* The hidden-string decoders' working state under the other names that its callers give it. */
typealias XorCipherState = DecodeState
typealias StringCipher = DecodeState
typealias MaskState = CipherState
