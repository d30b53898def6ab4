/*
 * Declares one no-argument probe call that returns a primitive boolean.
 */
package io.unico.sdk.capture;

public interface BooleanProbe {
    boolean probe();
}
