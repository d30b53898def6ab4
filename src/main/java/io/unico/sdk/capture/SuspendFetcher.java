/*
 * Two Kotlin suspend-style calls: each takes a Continuation and returns Object, either the result
 * itself or a suspension marker.
 */
package io.unico.sdk.capture;

import kotlin.coroutines.Continuation;

public interface SuspendFetcher {
    Object fetch(String first, String second, Continuation<? super FetchResult<FetchPayload>> continuation);

    Object next(Continuation<? super getRotationY> continuation);
}
