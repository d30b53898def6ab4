/*
 * Contract for a single yes-or-no check reported through isSecure.
 */
package io.unico.sdk.capture;

public interface DeviceSecurityCheck {
    boolean isSecure();
}
