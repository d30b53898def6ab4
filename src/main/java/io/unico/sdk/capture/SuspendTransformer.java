/*
 * Suspend-style mapping of a P to an R through a Kotlin Continuation.
 */
package io.unico.sdk.capture;

import kotlin.coroutines.Continuation;

public interface SuspendTransformer<P, R> {
    Object transform(P param, Continuation<? super R> continuation);
}
