/*
 * Suspend function resuming with an identifier String.
 */
package io.unico.sdk.capture;

import kotlin.coroutines.Continuation;

public interface IdentifierProvider {
    Object fetchIdentifier(Continuation<? super String> continuation);
}
