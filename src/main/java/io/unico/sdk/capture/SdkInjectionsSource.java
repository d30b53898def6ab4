/*
 * Declares a suspend-style fetch keyed by one string that resumes with an ApiResult.
 */
package io.unico.sdk.capture;

import kotlin.coroutines.Continuation;

public interface SdkInjectionsSource {
    Object fetch(String str, Continuation<? super ApiResult<UnicoCheckLoaderloadSdkInjections12>> continuation);
}
