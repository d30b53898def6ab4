/*
 * Callback that takes one Event at a time and returns nothing.
 */
package io.unico.sdk.capture;

public interface EventReceiver {
    void receive(Event event);
}
