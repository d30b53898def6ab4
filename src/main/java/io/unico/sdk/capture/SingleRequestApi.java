/*
 * Asynchronous request with one string that completes with a CallResult of RemoteResponse.
 */
package io.unico.sdk.capture;

import kotlin.coroutines.Continuation;

public interface SingleRequestApi {
    Object request(String value, Continuation<? super CallResult<RemoteResponse>> continuation);
}
