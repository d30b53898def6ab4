/*
 * Declares a Kotlin suspend-style call, taking a Continuation, that saves a jsonified string and
 * completes with Unit.
 */
package io.unico.sdk.capture;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface NameStore {
    Object saveName(String jsonified, Continuation<? super Unit> continuation);
}
