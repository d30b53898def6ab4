package io.unico.sdk.capture;

import kotlin.coroutines.Continuation;

public interface TextSource {

    Object fetchText(Continuation<? super String> continuation);

    String getText();
}
