/*
 * Declares one boolean query reporting whether something is currently available.
 */
package io.unico.sdk.capture;

public interface AvailabilityCheck {
    boolean isAvailable();
}
