/*
 * Accepts or rejects Double, ValidationInput or ValidationSample values, and reports readiness.
 */
package io.unico.sdk.capture;

public interface Validator {
    boolean accept(Double value);

    boolean accept(ValidationInput input);

    boolean accept(ValidationSample sample);

    boolean isReady();
}
