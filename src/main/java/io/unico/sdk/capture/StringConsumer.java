/*
 * Takes one string and returns nothing, acting only by side effect.
 */
package io.unico.sdk.capture;

public interface StringConsumer {
    void accept(String value);
}
