/*
 * Declares one boolean query reporting whether a feature is enabled.
 */
package io.unico.sdk.capture;

public interface FeatureToggle {
    boolean isEnabled();
}
