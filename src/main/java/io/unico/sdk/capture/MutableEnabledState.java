/*
 * Enabled flag that callers can both read and change, through a getter and a setter.
 */
package io.unico.sdk.capture;

public interface MutableEnabledState {
  boolean isEnabled();

  void setEnabled(boolean enabled);
}
