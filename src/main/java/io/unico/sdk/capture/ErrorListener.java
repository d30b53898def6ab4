/*
 * Single-method callback that receives a CaptureError.
 */
package io.unico.sdk.capture;

public interface ErrorListener {
    void onError(CaptureError error);
}
