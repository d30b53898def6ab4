/*
 * Suspend function taking a CaptureRequest and resuming with a CaptureResult of String.
 */
package io.unico.sdk.capture;

import kotlin.coroutines.Continuation;

public interface CaptureRequestSubmitter {
    Object submit(CaptureRequest request, Continuation<? super CaptureResult<String>> continuation);
}
