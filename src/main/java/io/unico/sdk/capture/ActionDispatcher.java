/*
 * Declares one asynchronous dispatch call that completes with a DispatchResult through a Kotlin
 * Continuation.
 */
package io.unico.sdk.capture;

import kotlin.coroutines.Continuation;

public interface ActionDispatcher {
    Object dispatch(Continuation<? super DispatchResult> continuation);
}
