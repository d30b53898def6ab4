/*
 * Declares callbacks for a capture flow covering start, finish, elapsed time, messages, codes,
 * errors, timings, actions and layout events, plus three filters that return whether a request,
 * state or step is accepted.
 */
package io.unico.sdk.capture;

public interface CaptureTracker {
    void onStarted();

    void onElapsed(long j);

    void onMessage(String str);

    void onCode(int i);

    void onError(String str);

    boolean accept(CheckRequest request);

    void onFinished();

    void onTimings(long j, long j2, long j3);

    void onAction(ActionEvent event);

    boolean acceptState(StateCheck check);

    boolean acceptStep(StepCheck check);

    void onLayoutEvent(LayoutEvent event);
}
