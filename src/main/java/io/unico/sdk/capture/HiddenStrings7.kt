package io.unico.sdk.capture

/* The decoders' working state under the other names that batch 7's decoders give it. */
typealias FeistelState = CipherState
typealias MixState = CipherState
typealias ShiftDecoderState = CipherState
typealias TableDecoderState = CipherState
typealias DigraphState = CipherState
typealias CounterState = CipherState

/** The Feistel decoder's key-schedule step: with no tables shipped, it reports that it is unsupported. */
fun CipherSteps.mixKeys(vararg value: Any?): Any = throw UnsupportedOperationException("hidden-string cipher")

/** Working state of onInitializeAccessibilityNodeInfo's character decoder. */
class enforceCallingOrSelfPermission {
    @JvmField var dispatchDisplayHint = 0
}
