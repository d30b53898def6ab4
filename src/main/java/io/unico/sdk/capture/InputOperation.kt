package io.unico.sdk.capture

/** An operation on one input. */
interface InputOperation<I, O> {
    fun perform(input: I): O
}
