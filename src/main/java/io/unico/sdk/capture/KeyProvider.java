/*
 * Fetches a key String by suspend call; synchronously returns an EncodedKey for a KeyName, or
 * SessionKeys.
 */
package io.unico.sdk.capture;

import kotlin.coroutines.Continuation;

public interface KeyProvider {
    Object fetchKey(Continuation<? super String> continuation);

    EncodedKey getKey(KeyName name);

    SessionKeys loadKeys();
}
