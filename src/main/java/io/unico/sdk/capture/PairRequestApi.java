/*
 * Asynchronous request with two string arguments that completes with a CallResult of PairResponse.
 */
package io.unico.sdk.capture;

import kotlin.coroutines.Continuation;

public interface PairRequestApi {
    Object request(String first, String second, Continuation<? super CallResult<PairResponse>> continuation);
}
