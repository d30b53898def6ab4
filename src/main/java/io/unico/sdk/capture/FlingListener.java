/*
 * Receives fling events with their state; setTag returns a FlingListener for chaining.
 */
package io.unico.sdk.capture;

public interface FlingListener {
    void onFling(FlingEvent event, FlingState state);

    FlingListener setTag(String tag);
}
