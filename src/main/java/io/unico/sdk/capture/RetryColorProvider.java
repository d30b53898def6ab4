/*
 * Coroutine-style contract whose fetch continuation resumes with RetryColors.
 */
package io.unico.sdk.capture;

import kotlin.coroutines.Continuation;

public interface RetryColorProvider {
    Object fetch(Continuation<? super RetryColors> continuation);
}
