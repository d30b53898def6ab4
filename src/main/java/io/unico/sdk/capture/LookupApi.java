/*
 * Asynchronous lookup by one string that completes with a CallResult of LookupResponse.
 */
package io.unico.sdk.capture;

import kotlin.coroutines.Continuation;

public interface LookupApi {
    Object lookup(String value, Continuation<? super CallResult<LookupResponse>> continuation);
}
