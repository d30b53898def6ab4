package io.unico.sdk.capture

/* The decoders' working state under the other names their callers give it (see HiddenStrings.kt). */
typealias CharDecoderState = CipherState
typealias BlockDecoderState = CipherState
typealias LongCipherState = CipherState
typealias IndexCursor = CipherState

/** The key-order step of the block decoders: like the other cipher steps, unsupported here. */
fun CipherSteps.swapKeyOrder(vararg value: Any?): Any = throw UnsupportedOperationException("hidden-string cipher")
