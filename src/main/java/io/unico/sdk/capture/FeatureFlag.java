/*
 * Single boolean query that takes no arguments, named isEnabled.
 */
package io.unico.sdk.capture;

public interface FeatureFlag {
    boolean isEnabled();
}
