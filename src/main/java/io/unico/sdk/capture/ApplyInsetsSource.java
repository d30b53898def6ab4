/*
 * Supplies an InsetsRequest on demand through its single get method.
 */
package io.unico.sdk.capture;

public interface ApplyInsetsSource {
    InsetsRequest get();
}
