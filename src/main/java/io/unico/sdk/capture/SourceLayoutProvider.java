/*
 * Declares a Kotlin suspend-style call, taking a Continuation, that produces a SourceLayout.
 */
package io.unico.sdk.capture;

import kotlin.coroutines.Continuation;

public interface SourceLayoutProvider {
    Object fetchSourceLayout(Continuation<? super SourceLayout> continuation);
}
