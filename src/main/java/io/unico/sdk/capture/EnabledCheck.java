/*
 * A single argument-free boolean query that reports whether something is enabled.
 */
package io.unico.sdk.capture;

public interface EnabledCheck {
    boolean isEnabled();
}
