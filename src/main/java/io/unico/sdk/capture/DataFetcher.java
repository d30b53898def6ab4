/*
 * Declares Kotlin suspend-style calls, each taking a Continuation, that produce a VisibilityState
 * or a String.
 */
package io.unico.sdk.capture;

import kotlin.coroutines.Continuation;

public interface DataFetcher {

    Object fetchVisible(Continuation<? super VisibilityState> continuation);

    Object fetchString(Continuation<? super String> continuation);
}
