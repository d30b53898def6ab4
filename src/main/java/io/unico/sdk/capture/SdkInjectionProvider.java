/*
 * Coroutine-style contract whose provide continuation resumes with SdkInjectionResult.
 */
package io.unico.sdk.capture;

import kotlin.coroutines.Continuation;

public interface SdkInjectionProvider {
    Object provide(Continuation<? super SdkInjectionResult> continuation);
}
