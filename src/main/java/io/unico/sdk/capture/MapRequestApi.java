/*
 * Asynchronous request taking string key-value parameters that completes with a CallResult of
 * RemoteResponse.
 */
package io.unico.sdk.capture;

import java.util.Map;

import kotlin.coroutines.Continuation;

public interface MapRequestApi {
    Object request(Map<String, String> params, Continuation<? super CallResult<RemoteResponse>> continuation);
}
