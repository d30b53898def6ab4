/*
 * Produces the next Frame as a Kotlin suspend call that takes a Continuation.
 */
package io.unico.sdk.capture;

import kotlin.coroutines.Continuation;

public interface Renderer {
    Object next(Continuation<? super Frame> continuation);
}
