/*
 * Declares a Kotlin suspend-style call that loads injections for a key and delivers an Outcome
 * through the given continuation.
 */
package io.unico.sdk.capture;

import kotlin.coroutines.Continuation;

public interface InjectionLoader {
    Object loadInjections(String key, Continuation<? super Outcome<UnicoCheckLoaderloadSdkInjections12>> continuation);
}
