package io.unico.sdk.capture;

import kotlin.coroutines.Continuation;

public interface CaptureSender {
    Object send(SendRequest request, Continuation<? super Outcome<Boolean>> continuation);
}
