/*
 * Specializes ValueCallback to Double values and adds no members of its own.
 */
package io.unico.sdk.capture;

public interface DoubleCallback extends ValueCallback<Double> {
}
