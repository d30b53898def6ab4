/*
 * Listener with onEvent and onUpdate overloads, selected by argument type at compile time.
 */
package io.unico.sdk.capture;

public interface CaptureEventListener {
    void onEvent(CaptureError error);

    void onEvent(CaptureStep step);

    void onEvent(CaptureMetrics metrics);

    void onStepFinished(CaptureStep step);

    void onUpdate(FrameInfo frame);

    void onUpdate(FocusInfo focus);
}
