/*
 * Resettable text source with token, activity and start controls; readText takes a Continuation
 * and returns Object, the Kotlin suspend-function shape.
 */
package io.unico.sdk.capture;

import io.unico.liveness.sdk.network.model.Token;
import kotlin.coroutines.Continuation;

public interface ContentSource {
    void reset();

    void setActive(boolean active);

    void setToken(Token token);

    void start();

    void start(SourceCallback callback);

    Object readText(Continuation<? super String> continuation);
}
