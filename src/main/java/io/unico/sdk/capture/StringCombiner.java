/*
 * Merges two strings into a single result string.
 */
package io.unico.sdk.capture;

public interface StringCombiner {
    String combine(String first, String second);
}
