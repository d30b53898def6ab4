/*
 * Receives a root-detection result as an int code plus an extra int value.
 */
package io.unico.sdk.capture;

public interface RootDetectionCallback {
    void onRootDetectionResultReceived(int resultCode, int extra);
}
