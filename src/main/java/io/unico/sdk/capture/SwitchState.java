/*
 * Single boolean query that takes no arguments, named isOn.
 */
package io.unico.sdk.capture;

public interface SwitchState {
    boolean isOn();
}
