/*
 * Declares a suspend-style fetch from two strings that resumes with an ApiResult of String.
 */
package io.unico.sdk.capture;

import kotlin.coroutines.Continuation;

public interface RemoteStringSource {
    Object fetch(String str, String str2, Continuation<? super ApiResult<String>> continuation);
}
