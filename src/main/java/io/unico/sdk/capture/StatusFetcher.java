/*
 * Suspend function resuming with a CaptureStatus.
 */
package io.unico.sdk.capture;

import kotlin.coroutines.Continuation;

public interface StatusFetcher {
    Object fetchStatus(Continuation<? super CaptureStatus> continuation);
}
