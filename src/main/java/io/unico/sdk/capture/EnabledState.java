/*
 * Read-only view of whether something is enabled, through one boolean query.
 */
package io.unico.sdk.capture;

public interface EnabledState {
  boolean isEnabled();
}
