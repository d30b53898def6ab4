/*
 * Generic store whose get and put infer the value type T at each call site.
 */
package io.unico.sdk.capture;

public interface ValueStore {
    <T> T get(String key);

    <T> void put(String key, T value);
}
