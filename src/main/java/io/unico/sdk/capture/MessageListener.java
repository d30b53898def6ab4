/*
 * Receives a message either together with a boxed Integer code or as text alone.
 */
package io.unico.sdk.capture;

public interface MessageListener {
    void onMessage(Integer code, String message);

    void onMessage(String message);
}
