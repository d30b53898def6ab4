/*
 * Single boolean query that takes no arguments, named isActive.
 */
package io.unico.sdk.capture;

public interface StateCheck {
    boolean isActive();
}
