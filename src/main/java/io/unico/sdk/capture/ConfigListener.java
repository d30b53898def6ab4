/*
 * Receives ConfigEntry values one at a time through add, and supports clear.
 */
package io.unico.sdk.capture;

public interface ConfigListener {
    void add(ConfigEntry entry);

    void clear();
}
