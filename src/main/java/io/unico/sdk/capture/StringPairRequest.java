/*
 * Suspending Kotlin request that takes two strings; its continuation resumes with a RequestResult
 * of ResultBody.
 */
package io.unico.sdk.capture;

import kotlin.coroutines.Continuation;

public interface StringPairRequest {
  java.lang.Object execute(java.lang.String first, java.lang.String second, Continuation<? super io.unico.sdk.capture.RequestResult<io.unico.sdk.capture.ResultBody>> continuation);
}
