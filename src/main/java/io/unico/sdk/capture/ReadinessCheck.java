/*
 * Single boolean query that takes no arguments, named isReady.
 */
package io.unico.sdk.capture;

public interface ReadinessCheck {
    boolean isReady();
}
