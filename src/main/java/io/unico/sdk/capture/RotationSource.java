/*
 * Declares a Kotlin suspend-style call, taking a Continuation, that produces a Rotation.
 */
package io.unico.sdk.capture;

import kotlin.coroutines.Continuation;

public interface RotationSource {
    Object fetchRotation(Continuation<? super Rotation> continuation);
}
