/*
 * Three independent boolean switches with no parameters.
 */
package io.unico.sdk.capture;

public interface CaptureOptions {
    boolean primaryEnabled();

    boolean secondaryEnabled();

    boolean tertiaryEnabled();
}
