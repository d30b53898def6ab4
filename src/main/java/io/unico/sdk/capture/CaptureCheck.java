/*
 * Declares a single no-argument check that answers true or false.
 */
package io.unico.sdk.capture;

public interface CaptureCheck {

    boolean check();
}
