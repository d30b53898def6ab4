package io.unico.sdk.capture;

import kotlin.coroutines.Continuation;

public interface SdkInjectionsLoader {
    Object load(String input, Continuation<? super Outcome<UnicoCheckLoaderloadSdkInjections12>> continuation);
}
