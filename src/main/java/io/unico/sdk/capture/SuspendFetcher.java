package io.unico.sdk.capture;

import kotlin.coroutines.Continuation;

public interface SuspendFetcher {
    Object fetch(String first, String second, Continuation<? super FetchResult<FetchPayload>> continuation);
}
