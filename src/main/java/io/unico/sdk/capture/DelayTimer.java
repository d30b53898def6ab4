/*
 * Declares cancelling a timer and replacing its delay with a long value.
 */
package io.unico.sdk.capture;

public interface DelayTimer {
    void cancel();

    void setDelay(long delayMs);
}
