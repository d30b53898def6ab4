/*
 * Suspend-style producer of an R, returned as Object or as a suspension marker.
 */
package io.unico.sdk.capture;

import kotlin.coroutines.Continuation;

public interface SuspendProvider<R> {
    Object provide(Continuation<? super R> continuation);
}
