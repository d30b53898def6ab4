/*
 * Single-method sink that receives a TrackedEvent.
 */
package io.unico.sdk.capture;

public interface EventTracker {
    void track(TrackedEvent event);
}
