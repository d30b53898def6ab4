/*
 * Generic suspend supplier whose get resumes the continuation with a value of type R.
 */
package io.unico.sdk.capture;

import kotlin.coroutines.Continuation;

public interface SuspendSupplier<R> {
    Object get(Continuation<? super R> continuation);
}
