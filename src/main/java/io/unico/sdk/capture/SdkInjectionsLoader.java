/*
 * Declares a suspend-style load keyed by one string that resumes with an ApiResult.
 */
package io.unico.sdk.capture;

import kotlin.coroutines.Continuation;

public interface SdkInjectionsLoader {
    Object load(String str, Continuation<? super ApiResult<UnicoCheckLoaderloadSdkInjections12>> continuation);
}
