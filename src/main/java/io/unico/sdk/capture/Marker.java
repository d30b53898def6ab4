package io.unico.sdk.capture;

/**
 * Marker interface without members
 */
public interface Marker {
}
