/*
 * Exposes one boolean value through getValue, taking no parameters.
 */
package io.unico.sdk.capture;

public interface BooleanSource {
    boolean getValue();
}
