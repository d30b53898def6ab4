/*
 * Receives either a CaptureResult or a failure message String.
 */
package io.unico.sdk.capture;

public interface ResultCallback {
    void onResult(CaptureResult result);

    void onFailure(String message);
}
